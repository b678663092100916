/*
 * Supplies the pager's two pages: position 0 builds a TaskKiller list and position 1 a
 * TaskUninstaller list.
 */
package com.task.killer.manager.booster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

import com.task.killer.manager.booster.fragment.TaskKiller;
import com.task.killer.manager.booster.uninstaller.TaskUninstaller;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		ListFragment fragment = null;

		// Any other index falls through and returns null; getCount reporting 2 keeps the pager
		// from asking for one.
		switch (index) {
		case 0:
			fragment = new TaskKiller();
			break;
		case 1:
			fragment = new TaskUninstaller();
			break;

		}

		return fragment;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 2;
	}

}
