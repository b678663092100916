/*
 * Shows two pages in a swipeable pager with a matching action-bar tab for each, and keeps the two
 * in step. Choosing a tab moves the pager, and swiping the pager selects the tab. AllAddManager is
 * created once in onCreate and is then called from the options menu and from the back key.
 */
package com.task.killer.manager.booster;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.task.killer.manager.booster.constants.ConstantsMy;

/**
 * The start: two tabs over a pager, the task killer and the uninstaller.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {

    private ViewPager viewPager;
    private ActionBar actionBar;
    AllAddManager allAddManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The pager and its adapter must exist before the tabs are added. Adding the first tab to
        // an empty bar selects it and calls onTabSelected, which moves viewPager.
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));

        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(ConstantsMy.firstTab).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(ConstantsMy.secondTab).setTabListener(this));

        // Swiping the pager selects the matching tab
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When a swipe selects the tab, onTabSelected asks the pager for the page it
                // already shows, so the two listeners stop calling each other there.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        allAddManager = new AllAddManager(this, this);
        allAddManager.showStartAppAds();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more_apps) {
            // This menu item is consumed here; any other item falls through to the default
            // handling.
            allAddManager.showAllAdds(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This runs before super.onBackPressed, which by default finishes the activity.
        allAddManager.showAllAdds(false);
        super.onBackPressed();
    }
}
