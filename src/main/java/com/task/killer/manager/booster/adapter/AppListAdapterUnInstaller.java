/*
 * Binds a list of installed-app items to rows showing the app name, a fixed text in the memory
 * field, a check state and the app icon. The constructor sorts the given list in place by name and
 * keeps it in a static field. The newest adapter's list is therefore the one all instances of this
 * class read. Rows are reused through ViewHolder, and icons come from ImageLoader with a package
 * URI. AnimateFirstDisplayListener fades each URI in only on its first completed load.
 */
package com.task.killer.manager.booster.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.task.killer.manager.booster.R;
import com.task.killer.manager.booster.pojo.AppsListItemUnInstallerPojo;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class AppListAdapterUnInstaller extends BaseAdapter {

    private static List<AppsListItemUnInstallerPojo> listItems;
    private LayoutInflater mInflater;
    Context context;
    AppsListItemUnInstallerPojo objBean;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public AppListAdapterUnInstaller(Context context,
                                     List<AppsListItemUnInstallerPojo> results,
                                     DisplayImageOptions options, ImageLoader imageLoader) {

        // Sort alphabetically by app name, ignoring case
        Collections.sort(results, new Comparator<AppsListItemUnInstallerPojo>() {
            public int compare(AppsListItemUnInstallerPojo a1, AppsListItemUnInstallerPojo a2) {
                // compareToIgnoreCase puts "apple" before "Banana", whereas a plain compareTo
                // would put the uppercase B first.
                return (a1.getAppname().compareToIgnoreCase(a2.getAppname()));
            }
        });

        // The sorted caller list itself is stored, and a later adapter of this class replaces it
        // for all instances.
        listItems = results;

        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.options = options;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Set on each call and read in the try block below for the package name.
        objBean = listItems.get(position);
        // New rows are inflated from apps_item_uninstaller with their views cached in a ViewHolder
        // tag. A recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.apps_item_uninstaller, null);
            holder = new ViewHolder();

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_txt);
            holder.tvMemory = (TextView) convertView.findViewById(R.id.tv_memory_txt);
            holder.image = (ImageView) convertView.findViewById(R.id.img_imageapp);
            holder.checkBox = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(listItems.get(position).getAppname());
        holder.tvMemory.setText("abc");
        // Reset on every bind so a recycled row does not show the check state of its previous
        // item.
        holder.checkBox.setChecked(listItems.get(position).getChecked());

        PackageManager pm = context.getPackageManager();

        try {
            // Throws for a package that no longer exists; the catch then shows the placeholder,
            // so a recycled row does not keep another app's image.
            pm.getApplicationInfo(objBean.getPkgName(), 0);
            // The package URI goes to ImageLoader with this adapter's options, and the listener
            // decides whether the icon fades in.
            imageLoader.getInstance().displayImage("package://" + objBean.getPkgName(), holder.image, options,
                    animateFirstListener);
        } catch (Exception e) {
            e.printStackTrace();
            imageLoader.getInstance().displayImage(null, holder.image, options);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvMemory;
        CheckBox checkBox;
        ImageView image;

    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by every instance of this listener class and only ever grows, so each URI fades
         * in at most once while the class stays loaded.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // With a null bitmap nothing is recorded, so a later non-null load of that URI still
            // fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
