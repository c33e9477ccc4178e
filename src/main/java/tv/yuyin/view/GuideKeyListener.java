/*
 * Key listener for the guide image: back dismisses the guide, and every key, back or not, is
 * reported as consumed.
 */
package tv.yuyin.view;

import android.view.KeyEvent;
import android.view.View;

final class GuideKeyListener implements View.OnKeyListener {
    final GuideOverlay overlay;

    GuideKeyListener(GuideOverlay guideOverlay) {
        overlay = guideOverlay;
    }

    @Override
    public final boolean onKey(View view, int code, KeyEvent keyEvent) {
        if (code == KeyEvent.KEYCODE_BACK) {
            overlay.dismiss();
        }
        return true;
    }
}
