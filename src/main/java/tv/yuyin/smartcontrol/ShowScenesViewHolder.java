/*
 * Caches the name and icon views of one row so ShowScenesAdapter can rebind a recycled row.
 */
package tv.yuyin.smartcontrol;

import android.widget.ImageView;
import android.widget.TextView;

final class ShowScenesViewHolder {
    final ShowScenesAdapter owner;

    TextView name;

    ImageView icon;

    ShowScenesViewHolder(ShowScenesAdapter owner) {
        this.owner = owner;
    }
}
