/*
 * Shows a list of package names as rows that all carry the same title text, each with the icon of
 * the app its entry names. The package manager comes from the constructor's context, the icon is
 * looked up again on every bind, and rows are recycled through a ShowScenesViewHolder tag.
 */
package tv.yuyin.smartcontrol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.yuyin.R;

final class ShowScenesAdapter extends BaseAdapter {

    private List items;

    /**
     * One title for the whole list, written into every row.
     */
    private String title;

    /**
     * Belongs to each instance, unlike the static manager in AppListAdapter, and is set in the
     * constructor before any row can be bound.
     */
    private PackageManager packageManager;

    public ShowScenesAdapter(Context context, List items, String title) {
        packageManager = context.getPackageManager();
        this.items = items;
        this.title = title;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ShowScenesViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.smart_showscenes_layout_item, parent, false);
            holder = new ShowScenesViewHolder(this);
            holder.name = (TextView) view.findViewById(R.id.smart_show_scenes_name);
            holder.icon = (ImageView) view.findViewById(R.id.smart_show_scenesapp_ic);
            view.setTag(holder);
        } else {
            holder = (ShowScenesViewHolder) view.getTag();
        }

        holder.name.setText(title);
        // Each entry must be a String package name; any other type fails the cast.
        holder.icon.setImageDrawable(getAppIcon((String) items.get(position)));
        return view;
    }

    /**
     * Returns null when the package is not installed, after printing the stack trace, and the null
     * clears the row's icon.
     */
    private Drawable getAppIcon(String packageName) {
        Drawable result = null;
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName, 0);
            result = applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

}
