/*
 * Passes the start and end of each FocusAnimator run to its target as onScaleStart and onScaleEnd,
 * with the animator's fraction at that moment; cancel and repeat are ignored.
 */
package tv.yuyin.home.pages;

import android.animation.Animator;
import android.animation.ValueAnimator;

final class FocusAnimatorListener implements Animator.AnimatorListener {
    final FocusAnimator controller;

    FocusAnimatorListener(FocusAnimator controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The target tells a forward finish from a backward one by this fraction; PosterItem
        // treats exactly 1.0 as the focused end.
        this.controller.target.onScaleEnd(((ValueAnimator) animator).getAnimatedFraction());
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.controller.target.onScaleStart(((ValueAnimator) animator).getAnimatedFraction());
    }
}
