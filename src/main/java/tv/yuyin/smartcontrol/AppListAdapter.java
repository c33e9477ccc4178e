/*
 * Binds a list of String arrays to rows that show an installed app's icon and label, reusing
 * inflated rows through an AppViewHolder stored as the view tag. Only element 0 of each array, a
 * package name, is read, and the icon and label are looked up from the package manager on every
 * bind.
 */
package tv.yuyin.smartcontrol;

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

final class AppListAdapter extends BaseAdapter {

    private List items;

    /**
     * Static and shared by all instances; it is set from the parent's context when the first row
     * is inflated, and both lookup helpers read it.
     */
    private static PackageManager packageManager;

    public AppListAdapter(List items) {
        this.items = items;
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
        AppViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.smart_device_layout, parent, false);
            holder = new AppViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.device_ic);
            holder.name = (TextView) view.findViewById(R.id.device_name);
            view.setTag(holder);
            // This must happen before the lookups below, because getView is the only place the
            // shared manager is assigned.
            if (packageManager == null) {
                packageManager = parent.getContext().getPackageManager();
            }
        } else {
            holder = (AppViewHolder) view.getTag();
        }

        // Element 0 is the package name; any further elements are ignored here.
        String[] appInfo = (String[]) items.get(position);
        String appPackage = appInfo[0];
        Drawable drawable = getAppIcon(appPackage);
        String appLabel = getAppLabel(appPackage);
        holder.icon.setImageDrawable(drawable);
        holder.name.setText(appLabel);
        return view;
    }


    /**
     * Returns null when the package is not installed, after printing the stack trace; that null is
     * passed straight to setText.
     */
    private static String getAppLabel(String packageName) {
        String result = null;
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName, 0);
            result = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same lookup as getAppLabel, but it returns the icon drawable, or null when the package is
     * not found.
     */
    private static Drawable getAppIcon(String packageName) {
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
