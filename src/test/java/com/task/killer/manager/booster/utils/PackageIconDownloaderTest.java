package com.task.killer.manager.booster.utils;

import static com.task.killer.manager.booster.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackageIconDownloaderTest {

    @Test
    public void packageUriGivesTheInstalledAppsIconAndFailsForAMissingOne() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        install("com.example.red", "Red");
        // The shadow package manager serves a solid red drawable, so every pixel of the decoded
        // icon, including (0, 0), should be red.
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.red", new ColorDrawable(Color.RED));
        PackageIconDownloader downloader = new PackageIconDownloader(context);

        Bitmap icon = BitmapFactory.decodeStream(downloader.getStream("package://com.example.red", null));
        assertEquals(Color.RED, icon.getPixel(0, 0));
        try {
            // Nothing installs this name, so getStream must throw; the fail call is reached only
            // if it returns a stream.
            downloader.getStream("package://com.example.missing", null);
            fail("a missing package gives no icon");
        } catch (IOException expected) {
        }
    }
}
