/*
 * List adapter that shows each DeviceItem as a row with its room, its name and the icon of the
 * application that owns it. Rows are recycled through a PanelViewHolder stored as the view's tag,
 * so findViewById runs only when a row is first inflated.
 */
package tv.yuyin.smartcontrol;

import android.content.Context;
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

@SuppressWarnings("rawtypes")
final class DeviceListAdapter extends BaseAdapter
{
    private List items;

    public DeviceListAdapter(Context context, List list)
    {
        packageManager = context.getPackageManager();
        items = list;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    /**
     * Positions double as ids, so an id stays tied to the same item only while the backing list is
     * unchanged.
     */
    public final long getItemId(int i)
    {
        return i;
    }

    @SuppressWarnings("deprecation")
	public final View getView(int i, View view, ViewGroup viewgroup)
    {
        DeviceItem deviceitem = (DeviceItem)items.get(i);
        PanelViewHolder panelviewholder;
        // A null convertView means there is no row to reuse. Inflating with attachToRoot false
        // lets the parent's layout params apply, while the ListView adds the row itself.
        if(view == null)
        {
            view = LayoutInflater.from(viewgroup.getContext()).inflate(
                R.layout.smart_showdevices_layout_item, viewgroup, false);
            panelviewholder = new PanelViewHolder(this);
            panelviewholder.titleView = (TextView)view.findViewById(R.id.smart_show_room_name);
            panelviewholder.subtitleView = (TextView)view.findViewById(R.id.smart_show_device_name);
            panelviewholder.iconView = (ImageView)view.findViewById(R.id.smart_show_app_ic);
            view.setTag(panelviewholder);
        } else
        {
            panelviewholder = (PanelViewHolder)view.getTag();
        }
        panelviewholder.titleView.setText(deviceitem.room);
        panelviewholder.subtitleView.setText(deviceitem.name);
        panelviewholder.iconView.setImageDrawable(loadAppIcon(deviceitem.packageName));
        return view;
    }

    /**
     * Returns the icon of the installed application named s, or null when no such package exists.
     * A null result makes setImageDrawable leave the row without an icon.
     */
    private Drawable loadAppIcon(String s)
    {
        Drawable drawable;
        try
        {
            drawable = packageManager.getApplicationInfo(s, 0).loadIcon(packageManager);
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
            drawable = null;
        }
        return drawable;
    }

    private PackageManager packageManager;
}
