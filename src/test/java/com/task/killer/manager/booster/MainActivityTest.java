package com.task.killer.manager.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.task.killer.manager.booster.constants.ConstantsMy;
import com.task.killer.manager.booster.uninstaller.TaskUninstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ActionBar actionBar = activity.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        assertEquals(2, actionBar.getTabCount());
        assertEquals(ConstantsMy.firstTab, actionBar.getTabAt(0).getText());
        assertEquals(ConstantsMy.secondTab, actionBar.getTabAt(1).getText());

        actionBar.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1") instanceof TaskUninstaller);
    }

    @Test
    public void moreAppsOpensStoreSearchAmongItsPicks() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String expected = "market://search?q=pub:" + activity.getString(R.string.account_name);
        boolean opened = false;
        for (int i = 0; i < 60 && !opened; i++) {
            shadowOf(activity).clickMenuItem(R.id.more_apps);
            Intent started = shadowOf(activity).getNextStartedActivity();
            opened = started != null && Intent.ACTION_VIEW.equals(started.getAction())
                    && expected.equals(started.getDataString());
        }
        assertTrue(opened);
    }
}
