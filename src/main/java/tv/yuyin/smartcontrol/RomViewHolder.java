/*
 * Caches the image, name and state views of one row so RomListAdapter can rebind a recycled row.
 */
package tv.yuyin.smartcontrol;

import android.widget.ImageView;
import android.widget.TextView;

final class RomViewHolder {
    final RomListAdapter owner;

    ImageView image;
    TextView name;
    TextView state;

    RomViewHolder(RomListAdapter owner) {
        this.owner = owner;
    }
}
