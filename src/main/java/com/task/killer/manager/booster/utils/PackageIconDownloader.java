/*
 * Lets the image loader fetch the icons of installed apps. A URI that starts with the package
 * scheme is looked up in the PackageManager, drawn onto a bitmap and returned as a PNG byte
 * stream. Any other scheme keeps the parent's handling.
 */
package com.task.killer.manager.booster.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves "package://<package>" as that app's icon, a PNG stream; other schemes go to the parent.
 */
public class PackageIconDownloader extends BaseImageDownloader {

    private static final String SCHEME_PACKAGE = "package://";

    public PackageIconDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (!imageUri.startsWith(SCHEME_PACKAGE)) {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(imageUri.substring(SCHEME_PACKAGE.length()));
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package becomes an IOException, so the loader treats it as a failed load.
            throw new FileNotFoundException(imageUri);
        }
        // Drawables without a size of their own (a plain colour) are drawn on one pixel
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. The whole encoded image is held in
        // memory before the stream is returned.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
