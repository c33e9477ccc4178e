/*
 * Runs once after AltSmartGridFocusListener posts it when the grid gains focus; it selects
 * position 0 and gives the first child the smart_select2 background and the select animation.
 */
package tv.yuyin.smartcontrol;

import android.view.View;
import android.view.animation.AnimationUtils;

import tv.yuyin.R;

final class AltSmartGridFirstItemTask implements Runnable {

    final View view;
    final AltSmartGridFocusListener listener;

    AltSmartGridFirstItemTask(AltSmartGridFocusListener listener, View v) {
        this.listener = listener;
        this.view = v;
    }

    @Override
    public void run() {
        listener.gridView.setSelection(0);
        View v = listener.gridView.getChildAt(0);
        v.setBackgroundResource(R.drawable.smart_select2);
        v.clearAnimation();
        v.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
                R.anim.select_anim));
        // Stores the highlighted cell so the next onItemSelected call can reset it.
        listener.focusedViews[0] = v;
    }
}
