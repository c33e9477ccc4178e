/*
 * Caches a title row's text view so TitleListAdapter can rebind recycled rows.
 */
package tv.yuyin.smartcontrol;

import android.widget.TextView;

final class TitleViewHolder {
    final TitleListAdapter adapter;

    TextView title;

    TitleViewHolder(TitleListAdapter adapter) {
        this.adapter = adapter;
    }
}
