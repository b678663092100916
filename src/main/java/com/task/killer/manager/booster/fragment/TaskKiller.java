/*
 * Builds one row per running package with its process memory on a background task, binds the rows
 * to the list, and kills the background processes of the rows the user checks. listApps is the one
 * list shared by the loader, the adapter, the row tap, the select-all box and the kill button. The
 * box and the button stay disabled until onPostExecute has bound the adapter, so their handlers
 * never run while adaptersListView is unset. Package icons go through an ImageLoader that onCreate
 * sets up with PackageIconDownloader.
 */
package com.task.killer.manager.booster.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.task.killer.manager.booster.R;
import com.task.killer.manager.booster.adapter.AllAppListAdapter;
import com.task.killer.manager.booster.libs.ProgressBarCircularIndeterminate;
import com.task.killer.manager.booster.pojo.AllAppsListItemPojo;
import com.task.killer.manager.booster.utils.PackageIconDownloader;
import com.task.killer.manager.booster.utils.UtilPm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the running apps by memory and kills the background processes of the checked ones.
 */
public class TaskKiller extends ListFragment {

    AllAppListAdapter adaptersListView;
    List<AllAppsListItemPojo> listApps;
    MyTask myTask;
    Button killselected;
    CheckBox cbAllSelector;
    private ProgressBarCircularIndeterminate mProgressPieView;
    TextView tvAllRuuningApps;
    ActivityManager am;
    Context mContext;

    protected ImageLoader imageLoader;
    DisplayImageOptions options;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every placeholder is the app icon, so a row shows it while its icon loads and whenever
        // the lookup fails, for example when PackageIconDownloader cannot find the package.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon) // resource or drawable
                .showImageForEmptyUri(R.drawable.icon) // resource or drawable
                .showImageOnFail(R.drawable.icon) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        // The loader is a process-wide singleton; only its first init takes effect.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new PackageIconDownloader(getActivity())).build());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.task_killer_fragment, container, false);
        // A fresh list is made each time the view is built; the loader fills this object, and the
        // handlers below read it.
        listApps = new ArrayList<AllAppsListItemPojo>();
        am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        mContext = getActivity();

        killselected = (Button) rootView.findViewById(R.id.button_killselected);
        killselected.setEnabled(false);
        killselected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit Iterator lets checked rows be removed during the walk; removing
                // inside a for-each loop would throw ConcurrentModificationException. Only the
                // unchecked rows are left, and the count text is reset from them.
                for (Iterator<AllAppsListItemPojo> it = listApps.iterator(); it.hasNext(); ) {
                    AllAppsListItemPojo item = it.next();
                    if (item.getChecked()) {
                        am.killBackgroundProcesses(item.getPkgName());
                        it.remove();
                    }
                }
                adaptersListView.notifyDataSetChanged();
                setTextAllRuuning();
            }
        });

        mProgressPieView = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.progressBarCircularIndetermininate);
        mProgressPieView.setBackgroundColor(Color.parseColor("#1E88E5"));

        cbAllSelector = (CheckBox) rootView.findViewById(R.id.checkBox_All);
        tvAllRuuningApps = (TextView) rootView.findViewById(R.id.textView_AllRunning);
        cbAllSelector.setEnabled(false);
        cbAllSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (AllAppsListItemPojo item : listApps) {
                    item.setChecked(isChecked);
                }
                adaptersListView.notifyDataSetChanged();
            }
        });

        // The running apps are loaded off the main thread; onPostExecute then binds the adapter.
        myTask = new MyTask();
        myTask.execute();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After cancel(true), onPostExecute is not delivered, so a finished load does not touch
        // views that are gone. doInBackground itself can still run to its end.
        if (myTask != null) {
            myTask.cancel(true);
        }
    }

    /**
     * One row per running package, other than this app and packages without a name.
     */
    void getAllRunningApps() {
        PackageManager pm = mContext.getPackageManager();
        String ownPkg = mContext.getPackageName();
        List<String> listedPkgs = new ArrayList<String>();
        // Null when nothing runs
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Memory is read once per process, as total PSS in kB, and given to every package in
            // its pkgList, since those packages share the process.
            long memoryKb = am.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss();
            for (String pkg : process.pkgList) {
                String appname = UtilPm.getAppName(pkg, pm);
                // With processes for Small, this app, Big, an uninstalled package and Mid, only
                // Small, Big and Mid become rows; the uninstalled one is caught by the "(unknown)"
                // label that UtilPm returns. listedPkgs lasts only for this call, so a package
                // found in two processes gets one row, with the first process's memory.
                if (pkg.equals(ownPkg) || appname.equals("(unknown)") || listedPkgs.contains(pkg)) {
                    continue;
                }
                listedPkgs.add(pkg);
                AllAppsListItemPojo item = new AllAppsListItemPojo();
                item.setPkgName(pkg);
                item.setAppname(appname);
                item.setMemoryTOSort(memoryKb);
                // For example, 2560 kB / 1024 gives 2.5, shown as "2.5 MB"; Locale.US keeps the
                // decimal separator a dot on every device. The raw kB value is stored alongside
                // the label.
                item.setMemory(String.format(Locale.US, "%.1f MB", memoryKb / 1024f));
                item.setChecked(false);
                listApps.add(item);
            }
        }
    }

    /**
     * Calls the adapter to set all running apps list
     */
    void setAdapterToListView() {
        cbAllSelector.setEnabled(true);
        setTextAllRuuning();
        adaptersListView = new AllAppListAdapter(getActivity(), listApps, options, imageLoader);
        setListAdapter(adaptersListView);
    }

    /**
     * Sets all running apps count
     */
    private void setTextAllRuuning() {
        tvAllRuuningApps.setText("All Running Apps :" + listApps.size());
    }

    /**
     * Click event of clicked list item
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position indexes listApps directly, so the rows must appear in listApps order. A tap
        // flips the row's check.
        listApps.get(position).setChecked(!listApps.get(position).getChecked());
        adaptersListView.notifyDataSetChanged();
    }

    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // This runs on a worker thread and only fills listApps; views are touched only in
            // onPostExecute, on the main thread.
            getAllRunningApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hiding the spinner also ends its redraw loop, since onDraw reposts only while the
            // view is visible.
            killselected.setEnabled(true);
            mProgressPieView.setVisibility(View.GONE);
            setAdapterToListView();
        }
    }
}
