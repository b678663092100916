/*
 * Replaces two ActivityManager calls under Robolectric. Memory info is looked up per pid in
 * pssKbByPid, and each kill request is logged in killed before the default shadow handles it. Both
 * collections are static and therefore shared across tests; setRunningApps clears them.
 */
package com.task.killer.manager.booster;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives Robolectric's ActivityManager the host data it lacks: each pid's memory, and every kill.
 */
@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {

    public static final Map<Integer, Integer> pssKbByPid = new HashMap<>();
    public static final List<String> killed = new ArrayList<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // Only otherPss is set, so getTotalPss reports exactly the stored kB, with the other
            // parts at zero. A pid with no entry reports 0.
            infos[i].otherPss = pssKbByPid.getOrDefault(pids[i], 0);
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
        super.killBackgroundProcesses(packageName);
    }
}
