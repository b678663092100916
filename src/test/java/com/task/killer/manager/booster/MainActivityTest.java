/*
 * Robolectric tests of the main screen, plus helpers that the other tests import. install
 * registers a labelled package, setRunningApps feeds the shadowed ActivityManager, startMain
 * launches the activity with its background loads finished, and page fetches a page from the
 * pager. setRunningApps clears the shadow's static collections, so each test that calls it starts
 * from its own process list.
 */
package com.task.killer.manager.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;

import com.task.killer.manager.booster.constants.ConstantsMy;
import com.task.killer.manager.booster.uninstaller.TaskUninstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class)
public class MainActivityTest {

    /** Starts the app with its background loads run at once and their results delivered. */
    public static MainActivity startMain() {
        // The override makes AsyncTask run its background work at once, on the calling thread.
        // idle then runs the onPostExecute callbacks posted to the main looper, so the lists are
        // bound by the time this method returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static ListFragment page(MainActivity activity, int index) {
        // findFragmentByTag gives null when no fragment carries that tag.
        return (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    public static PackageInfo install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // getApplicationLabel reads this label, so it is the name that UtilPm returns and the row
        // shows.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** One running process per package, with pids from 1 and the given memory in kB. */
    public static void setRunningApps(String[] pkgs, int[] pssKb) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        ShadowMemoryActivityManager.pssKbByPid.clear();
        ShadowMemoryActivityManager.killed.clear();
        for (int i = 0; i < pkgs.length; i++) {
            // Pids start at 1 and match the keys put in pssKbByPid, so getProcessMemoryInfo finds
            // each package's memory; for example, the second package gets pid 2.
            processes.add(new ActivityManager.RunningAppProcessInfo(pkgs[i], i + 1, new String[]{pkgs[i]}));
            ShadowMemoryActivityManager.pssKbByPid.put(i + 1, pssKb[i]);
        }
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @Test
    public void launch() {
        install("com.example.notes", "Notes");
        install("com.example.maps", "Maps");
        setRunningApps(new String[]{"com.example.notes", "com.example.maps"}, new int[]{2048, 4096});
        MainActivity activity = startMain();
        ActionBar actionBar = activity.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        assertEquals(2, actionBar.getTabCount());
        assertEquals(ConstantsMy.firstTab, actionBar.getTabAt(0).getText());
        assertEquals(ConstantsMy.secondTab, actionBar.getTabAt(1).getText());
        // The two installed, running packages give two rows on the first page.
        assertEquals(2, page(activity, 0).getListAdapter().getCount());

        actionBar.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(activity, 1) instanceof TaskUninstaller);
    }

    @Test
    public void moreAppsOpensStoreSearchAmongItsPicks() {
        MainActivity activity = startMain();
        String expected = "market://search?q=pub:" + activity.getString(R.string.account_name);
        boolean opened = false;
        // Up to 60 menu clicks are tried, because a click may start a different activity or none
        // at all. The test passes once any click opens the store search for the account's
        // publisher.
        for (int i = 0; i < 60 && !opened; i++) {
            shadowOf(activity).clickMenuItem(R.id.more_apps);
            Intent started = shadowOf(activity).getNextStartedActivity();
            opened = started != null && Intent.ACTION_VIEW.equals(started.getAction())
                    && expected.equals(started.getDataString());
        }
        assertTrue(opened);
    }
}
