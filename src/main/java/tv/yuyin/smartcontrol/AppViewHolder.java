/*
 * Holds the icon and name views of one app row so AppListAdapter can rebind a recycled row without
 * calling findViewById.
 */
package tv.yuyin.smartcontrol;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    final AppListAdapter owner;

    ImageView icon;
    TextView name;

    AppViewHolder(AppListAdapter owner) {
        this.owner = owner;
    }
}
