/*
 * Binds a list of running-app items to rows showing the name, the memory text, a check state and
 * the app icon. The constructor sorts the given list in place by memory, largest first, and stores
 * it in a static field. Creating another adapter therefore replaces the list that every instance
 * of this class reads. getView reuses rows through ViewHolder and loads icons through ImageLoader
 * with a package URI. AnimateFirstDisplayListener fades an icon in only the first time its URI
 * finishes loading.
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
import com.task.killer.manager.booster.pojo.AllAppsListItemPojo;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class AllAppListAdapter extends BaseAdapter {

    private static List<AllAppsListItemPojo> listItems;
    private LayoutInflater mInflater;
    Context context;
    AllAppsListItemPojo objBean;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public AllAppListAdapter(Context context, List<AllAppsListItemPojo> results,
                             DisplayImageOptions options, ImageLoader imageLoader) {

        // Sort by memory usage, largest first
        Collections.sort(results, new Comparator<AllAppsListItemPojo>() {
            public int compare(AllAppsListItemPojo lhs, AllAppsListItemPojo rhs) {
                // The difference is cast to int. For memory values 10 and 30, compare(10, 30)
                // returns 20, so the 30 item sorts before the 10 item.
                return (int) (rhs.getMemoryTOSort() - lhs.getMemoryTOSort());
            }
        });

        // The caller's own list object is kept, already reordered by the sort above.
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
        // The id is just the position, so it belongs to a slot rather than to a particular app.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // objBean is overwritten on every call and read below for the package name.
        objBean = listItems.get(position);
        // A null convertView means no row is available for reuse. A new row is then inflated and
        // its views are cached in a ViewHolder stored as the tag. Reused rows read that holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.apps_item, null);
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
        holder.tvMemory.setText(listItems.get(position).getMemory());
        // The check box is set from the item on every bind, because a reused row still shows the
        // state of the item it last held.
        holder.checkBox.setChecked(listItems.get(position).getChecked());

        PackageManager pm = context.getPackageManager();

        try {
            // Checks the package still exists; if it was removed this throws and the catch shows
            // the placeholder in place of the recycled view's old image.
            pm.getApplicationInfo(objBean.getPkgName(), 0);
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
         * This list is static, so a URI shown by any adapter instance counts. Entries are only
         * added, never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI already in the list is shown without the 500 ms fade, so scrolling back to
                // a row does not animate its icon again.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
