/*
 * Tests the uninstaller page on the second tab: which installed apps it lists, and how that list
 * is seeded into and read back from "pkgpref". It also covers row and select-all checks, the
 * uninstall intents, and how package broadcasts update both the page and the stored list. The
 * @Before step installs four launchable apps, one flagged as system, plus one app without a
 * launcher entry, so only Ant, bee and Cat are expected in the list.
 */
package com.task.killer.manager.booster.uninstaller;

import static com.task.killer.manager.booster.MainActivityTest.install;
import static com.task.killer.manager.booster.MainActivityTest.page;
import static com.task.killer.manager.booster.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.task.killer.manager.booster.MainActivity;
import com.task.killer.manager.booster.R;
import com.task.killer.manager.booster.ShadowMemoryActivityManager;
import com.task.killer.manager.booster.pojo.AppsListItemUnInstallerPojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class)
public class TaskUninstallerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Gives the package a MAIN/LAUNCHER activity. The No Launcher package is installed without one
     * and is expected to stay out of the list.
     */
    private static void installLaunchable(String pkg, String label) {
        install(pkg, label);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Before
    public void installApps() {
        installLaunchable("com.b.bee", "bee");
        installLaunchable("com.a.ant", "Ant");
        installLaunchable("com.c.cat", "Cat");
        installLaunchable("com.s.system", "System");
        // Sets FLAG_SYSTEM on the stored package info, so System is expected to be left out of the
        // list.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.s.system")
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        install("com.n.nolauncher", "No Launcher");
    }

    private TaskUninstaller openSecondTab(MainActivity activity) {
        activity.getActionBar().getTabAt(1).select();
        // Selecting the tab moves the pager; idling then delivers the results posted to the main
        // looper before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (TaskUninstaller) page(activity, 1);
    }

    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.append(((TextView) row.findViewById(R.id.tv_title_txt)).getText()).append(';');
        }
        return titles.toString();
    }

    private String count(TaskUninstaller page) {
        return ((TextView) page.getView().findViewById(R.id.textView_AllRunning)).getText().toString();
    }

    private void removed(String pkg) {
        // Deletes the package and then broadcasts its removal, idling so that registered receivers
        // run before the test checks anything.
        shadowOf(context.getPackageManager()).deletePackage(pkg);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HashSet<String> stored() {
        // The stored list is compared as a set, so its order is ignored.
        return new HashSet<>(Arrays.asList(prefs.getString("pkgpref", "").split(";")));
    }

    private boolean checked(ListAdapter adapter, int position) {
        return ((AppsListItemUnInstallerPojo) adapter.getItem(position)).getChecked();
    }

    @Test
    public void firstStartScansAndSeedsPrefsAndSecondStartReadsThem() {
        TaskUninstaller page = openSecondTab(startMain());
        // Titles are expected in case-insensitive order, with bee between Ant and Cat, and without
        // System or No Launcher.
        assertEquals("Ant;bee;Cat;", titles(page.getListView()));
        assertEquals("Installed Non System Apps :3", count(page));
        assertEquals(new HashSet<>(Arrays.asList("com.a.ant", "com.b.bee", "com.c.cat")), stored());

        // With the key already present, the second start is expected to show only the stored
        // packages, here Ant and Cat.
        prefs.edit().putString("pkgpref", "com.c.cat;com.a.ant").commit();
        page = openSecondTab(startMain());
        assertEquals("Ant;Cat;", titles(page.getListView()));
    }

    @Test
    public void rowClicksSelectAllAndUninstallSelected() {
        MainActivity activity = startMain();
        TaskUninstaller page = openSecondTab(activity);
        ListView list = page.getListView();
        ListAdapter adapter = list.getAdapter();

        // Position 2 is Cat, so the single delete intent targets com.c.cat and no second one
        // follows.
        list.performItemClick(null, 2, 2);
        assertTrue(checked(adapter, 2));
        assertFalse(checked(adapter, 0) || checked(adapter, 1));
        page.getView().findViewById(R.id.button_uninstallselected).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.c.cat", delete.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The uninstall button leaves the check in place, so this tap clears it.
        list.performItemClick(null, 2, 2);
        assertFalse(checked(adapter, 2));

        View selectAll = page.getView().findViewById(R.id.checkBox_All);
        selectAll.performClick();
        assertTrue(checked(adapter, 0) && checked(adapter, 1) && checked(adapter, 2));
        page.getView().findViewById(R.id.button_uninstallselected).performClick();
        // Consumed most recent first
        for (String pkg : new String[]{"com.c.cat", "com.b.bee", "com.a.ant"}) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, next.getAction());
            assertEquals("package:" + pkg, next.getDataString());
        }
        // A second click on the box clears every row.
        selectAll.performClick();
        assertFalse(checked(adapter, 0) || checked(adapter, 1) || checked(adapter, 2));
    }

    @Test
    public void scanLeftRunningAfterTheScreenIsGoneStillSeedsTheWholeList() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TaskUninstaller page = openSecondTab(controller.get());
        // With the key removed and the activity destroyed, calling the scan straight on the
        // fragment is expected to write all three listed packages back.
        prefs.edit().remove("pkgpref").commit();
        controller.pause().stop().destroy();
        page.getAllInfoAboutApp();
        assertEquals(new HashSet<>(Arrays.asList("com.a.ant", "com.b.bee", "com.c.cat")), stored());
    }

    @Test
    public void removalOfTheOnlyStoredPackageDropsTheList() {
        prefs.edit().putString("pkgpref", "com.b.bee").commit();
        TaskUninstaller page = openSecondTab(startMain());
        removed("com.b.bee");
        // Removing the only stored package deletes the key and empties the page, whose count then
        // reads 0.
        assertFalse(prefs.contains("pkgpref"));
        assertEquals("Installed Non System Apps :0", count(page));
    }

    @Test
    public void eachPackageBroadcastTogglesPrefsOnceAlsoAfterTheScreenIsRecreated() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openSecondTab(controller.get());
        // The activity is recreated before any broadcast, so a receiver left from the first
        // instance could toggle the stored list a second time. The checks below expect exactly one
        // change per broadcast.
        TaskUninstaller page = openSecondTab(controller.recreate().get());
        removed("com.b.bee");
        assertEquals("Ant;Cat;", titles(page.getListView()));
        assertEquals("Installed Non System Apps :2", count(page));
        assertFalse(stored().contains("com.b.bee"));

        installLaunchable("com.d.dog", "Dog");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.d.dog")));
        shadowOf(Looper.getMainLooper()).idle();
        String stored = prefs.getString("pkgpref", "");
        // indexOf equals lastIndexOf even when the name is absent, so endsWith is what shows Dog
        // was appended; together the two checks mean it appears once, at the end.
        assertEquals(stored.indexOf("com.d.dog"), stored.lastIndexOf("com.d.dog"));
        assertTrue(stored.endsWith(";com.d.dog"));
    }
}
