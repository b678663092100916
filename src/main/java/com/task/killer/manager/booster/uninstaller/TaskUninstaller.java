/*
 * Shows installed apps as a checkable list and sends each checked package to the system uninstall
 * prompt. A background AsyncTask fills listApps in one of two ways: from the ';'-joined package
 * names cached in the "pkgpref" preference, or, when that entry is absent, by scanning
 * PackageManager and seeding it. onPostExecute then builds the adapter and enables the controls.
 * Install broadcasts go to PkgInstallUninstallReceiver. Removal broadcasts go to an anonymous
 * receiver that forwards to it and also deletes the row. Both receivers registered in onCreateView
 * are unregistered in onDestroy, which also cancels the task.
 */
package com.task.killer.manager.booster.uninstaller;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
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
import com.task.killer.manager.booster.adapter.AppListAdapterUnInstaller;
import com.task.killer.manager.booster.libs.ProgressBarCircularIndeterminate;
import com.task.killer.manager.booster.pojo.AppsListItemUnInstallerPojo;
import com.task.killer.manager.booster.utils.PackageIconDownloader;
import com.task.killer.manager.booster.utils.UtilPm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskUninstaller extends ListFragment {

    /**
     * Stays null until onPostExecute builds it; the removal receiver checks this before touching
     * rows.
     */
    AppListAdapterUnInstaller adaptersListView;
    /**
     * Row data shared by two threads: the background task appends to it, and on the UI thread the
     * adapter, receiver and click handlers read or remove rows. List positions double as row
     * indexes.
     */
    List<AppsListItemUnInstallerPojo> listApps;
    private String allInstallPakgs;
    private BroadcastReceiver receiver;
    private PkgInstallUninstallReceiver pkgReciver;
    Bundle savedInstanceState;
    /**
     * Kept so onDestroy can cancel the load.
     */
    MyTask myTask;
    private String[] arrMemoryString;
    float memoryRecoverd;
    private static int countSelectedApp = 0;
    private static final String TAG = "info";
    Button uninstallselected;
    DialogFragment newFragment;
    /**
     * Holds the "pkgpref" entry, package names joined by ';', for example "a;b;c".
     */
    SharedPreferences prefs;
    List pkgAppsList;
    CheckBox cbAllSelector;
    /**
     * Positions of the rows sent to the uninstall prompt by the last button click.
     */
    ArrayList<Integer> listIndex;
    private ProgressBarCircularIndeterminate mProgressPieView;
    TextView tvAllRuuningApps;

    protected ImageLoader imageLoader;
    DisplayImageOptions options;

    Context mContext;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;

        // Each icon shows the app icon resource while loading, for an empty URI or on failure, is
        // cached in memory and on disk, and is drawn with a 5 pixel corner radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon) // resource or drawable
                .showImageForEmptyUri(R.drawable.icon) // resource or drawable
                .showImageOnFail(R.drawable.icon) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        // The loader is a process-wide singleton; init is called on every fragment creation with a
        // configuration whose downloader serves package:// icons, and only the first takes effect.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(getActivity())
                .imageDownloader(new PackageIconDownloader(getActivity())).build());

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.task_uninstaller_fragment, container, false);
        prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        pkgAppsList = new ArrayList();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Limits the filter to package: URIs, so getDataString yields "package:<name>".
        intentFilter.addDataScheme("package");

        // Toggles "pkgpref" through PkgInstallUninstallReceiver, then removes the row from the
        // visible list.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // substring(8) drops the 8-character "package:" prefix, so "package:com.a.b"
                // becomes "com.a.b".
                String pkgName = intent.getDataString().substring(8);
                // Forwarded before the row lookup, so the stored list is updated whether or not a
                // row is found.
                pkgReciver.onReceive(context, intent);
                int removePosition = 0;

                // Drop the removed package from the shown list, once the background load has
                // filled it and the adapter is set
                for (Iterator<AppsListItemUnInstallerPojo> it = listApps.iterator(); adaptersListView != null && it.hasNext(); ) {
                    it.next();
                    // The iterator's own element is discarded, so removePosition advances in step
                    // with it and indexes the same element; the match ignores case.
                    if (listApps.get(removePosition).getPkgName().equalsIgnoreCase(pkgName)) {
                        it.remove();
                        adaptersListView.notifyDataSetChanged();
                        // Redraws the rows and updates the count label to the new size, for
                        // example from 12 apps to 11.
                        getListView().invalidateViews();
                        setTextAllRuuning();


                        break;
                    } else {
                        removePosition++;
                    }
                }
            }
        };
        getActivity().registerReceiver(receiver, intentFilter);

        allInstallPakgs = prefs.getString("pkgpref", null);
        listApps = new ArrayList();
        mContext=getActivity();
        uninstallselected = (Button) rootView.findViewById(R.id.button_uninstallselected);
        // Disabled until onPostExecute, so no click can run before the list is loaded.
        uninstallselected.setEnabled(false);
        int color = Color.parseColor("#1E88E5");
        listIndex = new ArrayList<Integer>();
        final ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        uninstallselected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on each click, so it records only the rows sent by this click.
                listIndex = new ArrayList<Integer>();
                int size = listApps.size();
                for (int i = 0; i < size; i++) {
                    if (listApps.get(i).getChecked()) {
                        String str = listApps.get(i).getPkgName();
                        Uri packageUri = Uri.parse("package:" + str);
                        Intent uninstallIntent =
                                new Intent(Intent.ACTION_DELETE, packageUri);
                        // Opens one system uninstall prompt per checked row. Rows are not removed
                        // here, only when the removal broadcast arrives, so a cancelled prompt
                        // leaves its row in place.
                        startActivity(uninstallIntent);
                        listIndex.add(i);
                    }
                }


            }
        });

        mProgressPieView = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.progressBarCircularIndetermininate);

        mProgressPieView.setBackgroundColor(color);

        cbAllSelector = (CheckBox) rootView.findViewById(R.id.checkBox_All);
        tvAllRuuningApps = (TextView) rootView.findViewById(R.id.textView_AllRunning);
        // Disabled until setAdapterToListView enables it, because the listener calls
        // notifyDataSetChanged on an adapter that is null before then.
        cbAllSelector.setEnabled(false);
        cbAllSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int listSize = listApps.size();
                // Sets every row to the box's new state, so unticking it also clears rows that
                // were checked one by one.
                if (isChecked) {
                    for (int i = 0; i < listSize; i++) {
                        listApps.get(i).setChecked(true);
                    }
                    adaptersListView.notifyDataSetChanged();
                } else if (!isChecked) {
                    for (int i = 0; i < listSize; i++) {
                        listApps.get(i).setChecked(false);
                    }
                    adaptersListView.notifyDataSetChanged();
                }

            }
        });


        pkgReciver = new PkgInstallUninstallReceiver();
        IntentFilter intentFilterInstallUninstall = new IntentFilter();
        intentFilterInstallUninstall.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilterInstallUninstall.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilterInstallUninstall.addDataScheme("package");
        // The separate receiver hears installs only; removals are left to the fragment's own
        // receiver above, so each broadcast toggles "pkgpref" once.
        getActivity().getApplicationContext().registerReceiver(pkgReciver, intentFilterInstallUninstall);
        // Started on each view creation; it fills listApps off the main thread and hands back in
        // onPostExecute.
        myTask = new MyTask();
        myTask.execute();

        return rootView;
    }


    /**
     * Returns false when getApplicationInfo throws NameNotFoundException for an unknown package,
     * and true otherwise.
     */
    public static boolean isAppPresent(String packageName, Context context) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver calls in onCreateView; the task is then cancelled so it
        // does not post to a destroyed view.
        getActivity().unregisterReceiver(receiver);
        getActivity().getApplicationContext().unregisterReceiver(pkgReciver);
        super.onDestroy();
        // cancel(true) may interrupt the background load, and AsyncTask then skips onPostExecute.
        if (myTask != null) {
            myTask.cancel(true);
        }
    }

    /**
     * Builds a dialog titled with the app name that lists arrMemoryString. Both click handlers are
     * empty, so choosing an item or OK has only AlertDialog's default effect of closing it.
     */
    public class FireMissilesDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.app_name)
                    .setItems(arrMemoryString, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The 'which' argument contains the index position
                            // of the selected item
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                }
            });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application flags.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    /**
     * Full scan, used when no cached list exists. It keeps apps that have a launch intent, a name
     * other than "(unknown)", no FLAG_SYSTEM and a package other than this app. Each kept app
     * becomes a row, and its package name is appended to "pkgpref".
     */
    public void getAllInfoAboutApp() {
        final PackageManager pm = mContext.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            // Packages with no launch intent are skipped before the name and flag lookups.
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                String appname = UtilPm.getAppName(packageInfo.packageName, pm);
                try {
                    if (!appname.equalsIgnoreCase("(unknown)")) {
                        if (!isSystemPackage(pm.getPackageInfo(packageInfo.packageName, 100))) {
                            if (!packageInfo.packageName.equals(mContext.getApplicationContext().getPackageName())) {
                                AppsListItemUnInstallerPojo item = new AppsListItemUnInstallerPojo();
                                item.setMemory("123MB");
                                item.setPkgName(packageInfo.packageName);
                                // Appends with a ';' separator: once "a" is stored, adding "b"
                                // stores "a;b", the form MyTask later splits.
                                String previousPkgs = prefs.getString("pkgpref", null);
                                if (previousPkgs != null) {
                                    previousPkgs = prefs.getString("pkgpref", null) + ";";
                                    prefs.edit().putString("pkgpref", previousPkgs + packageInfo.packageName).commit();

                                } else {
                                    prefs.edit().putString("pkgpref", packageInfo.packageName).commit();
                                }
                                item.setAppname(appname);
                                item.setChecked(false);
                                listApps.add(item);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package whose lookup fails is logged and left out of the list.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls the adapter to set all running apps list
     */

    void setAdapterToListView() {
        // Runs on the main thread after the load; select-all is enabled because the adapter exists
        // from the next line on.
        cbAllSelector.setEnabled(true);
        setTextAllRuuning();
        // The adapter wraps listApps itself, so later removals and checked changes show after
        // notifyDataSetChanged without a new adapter.
        adaptersListView = new AppListAdapterUnInstaller(getActivity(), listApps, options, imageLoader);
        setListAdapter(adaptersListView);


    }

    /**
     * Sets all running apps count
     */
    private void setTextAllRuuning() {
        // Counts every row in listApps, including rows loaded from the cached list.
        tvAllRuuningApps.setText("Installed Non System Apps :" + listApps.size());
    }

    /**
     * Click event of clicked list item
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position indexes listApps directly because the adapter was built on that list; each
        // click flips the row's checked flag.
        boolean checked = listApps.get(position).getChecked();
        if (!checked) {
            listApps.get(position).setChecked(true);
            adaptersListView.notifyDataSetChanged();
        } else {
            listApps.get(position).setChecked(false);
            adaptersListView.notifyDataSetChanged();
        }

    }

    class MyTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {

            // A cached list skips the full scan. Its names are used as stored, without the launch,
            // system or own-package checks that getAllInfoAboutApp applies.
            if (prefs.getString("pkgpref", null) != null) {
                final PackageManager pm = mContext.getPackageManager();
                // Split on ';', so "a;c" gives two rows, "a" and "c", with each display name taken
                // from UtilPm.
                String[] arrayPkgs = prefs.getString("pkgpref", null).split(";");
                for (int i = 0; i < arrayPkgs.length; i++) {
                    AppsListItemUnInstallerPojo item = new AppsListItemUnInstallerPojo();
                    item.setMemory("123MB");
                    item.setPkgName(arrayPkgs[i]);
                    item.setAppname(UtilPm.getAppName(arrayPkgs[i], pm));
                    item.setChecked(false);
                    listApps.add(item);
                }
            } else {
                // No cache yet, so scan the installed apps, which also writes "pkgpref" for the
                // next run.
                getAllInfoAboutApp();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(Void result) {
            // Main-thread step once listApps is complete: it enables uninstall, hides the spinner
            // and attaches the list.
            uninstallselected.setEnabled(true);
            mProgressPieView.setVisibility(View.GONE);
            setAdapterToListView();
        }
    }


}
