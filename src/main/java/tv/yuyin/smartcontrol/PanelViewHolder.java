/*
 * Holds the title, subtitle and icon views of one row for DeviceListAdapter, with a reference back
 * to that adapter.
 */
package tv.yuyin.smartcontrol;

import android.widget.ImageView;
import android.widget.TextView;

final class PanelViewHolder {
    final DeviceListAdapter owner;

    TextView titleView;
    TextView subtitleView;
    ImageView iconView;

    PanelViewHolder(DeviceListAdapter owner) {
        this.owner = owner;
    }
}
