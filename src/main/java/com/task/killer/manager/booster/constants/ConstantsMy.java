/*
 * Holds two tab title strings as public static constants on an Application subclass.
 */
package com.task.killer.manager.booster.constants;

import android.app.Application;

public class ConstantsMy extends Application {

    public static final String firstTab = "Task Killer";
    public static final String secondTab = "App Uninstaller";
}
