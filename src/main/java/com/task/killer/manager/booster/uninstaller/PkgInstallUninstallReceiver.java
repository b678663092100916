package com.task.killer.manager.booster.uninstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the stored "pkgpref" list in step with package broadcasts by toggling the package named in
 * the intent.
 */
public class PkgInstallUninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string has the form "package:<name>", so dropping the first 8 characters
        // ("package:") leaves the bare package name.
        String pkgName = intent.getDataString().substring(8);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Broadcasts about this app itself are ignored so it never appears in its own list.
        if (!pkgName.equals(context.getApplicationContext().getPackageName())) {
            String installPkgs = prefs.getString("pkgpref", null);
            // With no stored list yet nothing is written; the first full scan seeds it instead.
            if (installPkgs != null) {
                // A trailing separator, and a leading one for the look-up, let every entry match
                // whole as ";name;". For example "a;b" becomes "a;b;" and ";b;" is found in ";a;b;".
                installPkgs = installPkgs + ";";
                if ((";" + installPkgs).contains(";" + pkgName + ";")) {
                    // Removal: ";a;b;c;" with ";b;" made ";" gives "a;c;", then cutting at the last
                    // ';' stores "a;c". With no entry left the list is dropped, and the next full
                    // scan seeds it again.
                    String strFinalPkgs = (";" + installPkgs).replace(";" + pkgName + ";", ";").substring(1);
                    int lastIndex = strFinalPkgs.lastIndexOf(";");
                    if (lastIndex < 0) {
                        prefs.edit().remove("pkgpref").commit();
                    } else {
                        prefs.edit().putString("pkgpref", strFinalPkgs.substring(0, lastIndex)).commit();
                    }
                } else {
                    // Addition: the package was not listed, so it is appended after the added
                    // separator, "a;b" becoming "a;b;c".
                    prefs.edit().putString("pkgpref", installPkgs + pkgName).commit();
                }
            }
        }


    }
}
