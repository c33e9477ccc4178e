/*
 * Handles focus on a poster tile. On gain it enlarges the tile, adds the selection background and,
 * if no poster has loaded, shows the focused placeholder. On loss it reverses each step.
 */
package tv.yuyin.home.search;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import tv.yuyin.R;

final class PosterFocusListener implements View.OnFocusChangeListener {

    final OndemandItem owner;

    PosterFocusListener(OndemandItem item) {
        this.owner = item;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Log.d(OndemandItem.TAG, "=====> focus:" + hasFocus);
        Log.d(OndemandItem.TAG, "=====> v:" + v.getClass());
        Log.d(OndemandItem.TAG, "=====> mIndex:" + owner.index);
        if (hasFocus) {
            if (!owner.posterLoaded) {
                owner.poster.setImageResource(R.drawable.nocover_foc);
            }
            // Indexes 0 to 5 count as the first row and scale around a higher pivot; an unbound
            // tile (index -1) also counts.
            FocusAnimator.scaleUp(owner.itemView, owner.index < 6);
            owner.poster.setBackgroundResource(R.drawable.video_selector);
        } else {
            if (!owner.posterLoaded) {
                owner.poster.setImageResource(R.drawable.nocover);
            }
            FocusAnimator.scaleDown(owner.itemView, owner.index < 6);
            owner.poster.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
