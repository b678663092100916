/*
 * Checks how PkgInstallUninstallReceiver edits the semicolon-separated package list under
 * "pkgpref". Nothing is written while the key is absent. Otherwise, a package not in the list is
 * appended, a listed one is removed, this app's own package is ignored, and removing the last
 * entry deletes the key.
 */
package com.task.killer.manager.booster.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkgInstallUninstallReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private void receive(String pkg) {
        // Every call sends PACKAGE_ADDED, yet a listed package gets removed, so the test expects
        // the list to toggle by package whatever the action.
        new PkgInstallUninstallReceiver().onReceive(context,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void togglesTheStoredListAndWritesNothingWhileNothingIsStored() {
        receive("com.d.dog");
        assertFalse(prefs.contains("pkgpref"));

        prefs.edit().putString("pkgpref", "com.a.ant;com.b.bee").commit();
        receive("com.d.dog");
        assertEquals("com.a.ant;com.b.bee;com.d.dog", prefs.getString("pkgpref", null));
        receive("com.a.ant");
        assertEquals("com.b.bee;com.d.dog", prefs.getString("pkgpref", null));
        receive(context.getPackageName());
        assertEquals("com.b.bee;com.d.dog", prefs.getString("pkgpref", null));

        prefs.edit().putString("pkgpref", "com.d.dog").commit();
        receive("com.d.dog");
        assertFalse(prefs.contains("pkgpref"));
    }
}
