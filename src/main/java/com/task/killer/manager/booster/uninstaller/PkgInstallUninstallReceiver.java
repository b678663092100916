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
                // A trailing separator lets every entry, including the last, match as "name;". For
                // example "a;b" becomes "a;b;" and "b;" is found.
                installPkgs = installPkgs + ";";
                if (installPkgs.contains(pkgName + ";")) {
                    // Removal: "a;b;c;" minus "b;" gives "a;c;", then cutting at the last ';'
                    // stores "a;c". The name is used as a regex, so each '.' matches any
                    // character.
                    String strFinalPkgs = installPkgs.replaceAll(pkgName + ";", "");
                    int lastIndex = strFinalPkgs.lastIndexOf(";");
                    prefs.edit().putString("pkgpref", strFinalPkgs.substring(0, lastIndex)).commit();
                } else {
                    // Addition: the package was not listed, so it is appended after the added
                    // separator, "a;b" becoming "a;b;c".
                    prefs.edit().putString("pkgpref", installPkgs + pkgName).commit();
                }
            }
        }


    }
}
