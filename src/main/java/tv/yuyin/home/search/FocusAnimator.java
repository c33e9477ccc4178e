/*
 * Builds 200 ms scale animations that grow a view to 110% or shrink it back to 100%, keeping the
 * end state, with a higher pivot for first-row items.
 */
package tv.yuyin.home.search;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class FocusAnimator {
    private static Animation createScaleAnimation(float start, float end, boolean isFirstRow) {
        // The pivot is centred horizontally; vertically it sits at 30% of the view's height for
        // first-row items and 60% otherwise, so a 100 px tall item grows around y=30 or y=60.
        ScaleAnimation animation = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, isFirstRow ? 0.3f : 0.6f);

        // Fill-after keeps the final scale, so a focused item stays enlarged until scaleDown runs.
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

    public final static void scaleUp(View view, boolean isFirstRow) {
        if (view != null) {
            Animation scaleAnimation = createScaleAnimation(1.0f, 1.1f, isFirstRow);
            view.startAnimation(scaleAnimation);
        }
    }

    public final static void scaleDown(View view, boolean isFirstRow) {
        if (view != null) {
            Animation scaleAnimation = createScaleAnimation(1.1f, 1.0f, isFirstRow);
            view.startAnimation(scaleAnimation);
        }
    }

}
