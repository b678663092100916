package com.task.killer.manager.booster.fragment;

import android.support.v4.app.ListFragment;

/**
 * The task killer page.
 */
public class TaskKiller extends ListFragment {
}
