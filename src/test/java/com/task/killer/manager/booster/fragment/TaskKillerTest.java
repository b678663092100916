/*
 * Tests the running-apps page through the main activity, with the shadowed ActivityManager. It
 * covers which processes become rows and how their memory reads, checking rows by tap and by the
 * select-all box, and killing them. It also runs a load again after the activity is gone.
 */
package com.task.killer.manager.booster.fragment;

import static com.task.killer.manager.booster.MainActivityTest.install;
import static com.task.killer.manager.booster.MainActivityTest.page;
import static com.task.killer.manager.booster.MainActivityTest.setRunningApps;
import static com.task.killer.manager.booster.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.task.killer.manager.booster.MainActivity;
import com.task.killer.manager.booster.R;
import com.task.killer.manager.booster.ShadowMemoryActivityManager;
import com.task.killer.manager.booster.pojo.AllAppsListItemPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class)
public class TaskKillerTest {

    /**
     * Builds a fresh row view for the position and joins its title and memory text, for example
     * "Mid 2.5 MB".
     */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.tv_title_txt)).getText() + " "
                + ((TextView) view.findViewById(R.id.tv_memory_txt)).getText();
    }

    @Test
    public void listsRunningAppsByMemoryAndKillsTheCheckedOnes() {
        install("com.example.small", "Small");
        install("com.example.big", "Big");
        install("com.example.mid", "Mid");
        // This app itself and a package that is not installed are left out
        setRunningApps(new String[]{"com.example.small", "com.task.killer.manager.booster",
                        "com.example.big", "com.example.gone", "com.example.mid"},
                new int[]{1024, 9000, 4096, 8000, 2560});
        TaskKiller page = (TaskKiller) page(startMain(), 0);
        View root = page.getView();
        ListView list = page.getListView();
        ListAdapter adapter = list.getAdapter();

        assertEquals(3, adapter.getCount());
        // 4096 kB / 1024 gives "4.0 MB" and 2560 kB gives "2.5 MB"; the rows are expected in
        // falling memory order.
        assertEquals("Big 4.0 MB", row(list, 0));
        assertEquals("Mid 2.5 MB", row(list, 1));
        assertEquals("Small 1.0 MB", row(list, 2));
        TextView count = (TextView) root.findViewById(R.id.textView_AllRunning);
        assertEquals("All Running Apps :3", count.getText().toString());

        // A second tap on the same row clears its check, leaving every row unchecked before the
        // select-all box checks them all.
        list.performItemClick(null, 1, 1);
        assertTrue(((AllAppsListItemPojo) adapter.getItem(1)).getChecked());
        assertFalse(((AllAppsListItemPojo) adapter.getItem(0)).getChecked());
        list.performItemClick(null, 1, 1);
        assertFalse(((AllAppsListItemPojo) adapter.getItem(1)).getChecked());

        ((CheckBox) root.findViewById(R.id.checkBox_All)).performClick();
        root.findViewById(R.id.button_killselected).performClick();
        // All three checked packages are reported killed, in the order the rows are shown. Their
        // rows are removed, so the count drops to 0.
        assertEquals(Arrays.asList("com.example.big", "com.example.mid", "com.example.small"),
                ShadowMemoryActivityManager.killed);
        assertEquals(0, adapter.getCount());
        assertEquals("All Running Apps :0", count.getText().toString());
    }

    @Test
    public void loadLeftRunningAfterTheScreenIsGoneStillCompletes() {
        install("com.example.small", "Small");
        setRunningApps(new String[]{"com.example.small"}, new int[]{1024});
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TaskKiller page = (TaskKiller) page(controller.get(), 0);
        controller.pause().stop().destroy();
        // This is called straight on the fragment after destroy; mContext and am still hold their
        // references, so the scan runs. listedPkgs is new on each call, so Small is appended again
        // beside the row from the first load, which gives 2.
        page.getAllRunningApps();
        assertEquals(2, page.listApps.size());
    }
}
