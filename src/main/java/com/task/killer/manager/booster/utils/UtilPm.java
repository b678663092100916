package com.task.killer.manager.booster.utils;

import android.content.pm.PackageManager;

/**
 * Package manager look-ups shared by the lists.
 */
public class UtilPm {

    /**
     * The package's label, or "(unknown)" when it is not installed.
     */
    public static String getAppName(String packageName, PackageManager pm) {
        // Callers compare against the "(unknown)" literal, so it must stay the same in both
        // places.
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "(unknown)";
        }
    }
}
