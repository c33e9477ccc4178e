/*
 * Wraps one 150 ms ValueAnimator that runs from 0 to 1 for a FocusScalable target inside a
 * CoolLayout. start plays it forward and reverse plays it back. The attached listeners turn each
 * frame into a size change and report the start and end of each run to the target.
 */
package tv.yuyin.home.pages;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

final class FocusAnimator {
    final CoolLayout layout;
    final FocusScalable target;
    private final ValueAnimator animator;
    private final int duration;
    private Animator.AnimatorListener startListener;
    private ValueAnimator.AnimatorUpdateListener updateListener;

    public FocusAnimator(CoolLayout layout, FocusScalable target) {
        this.duration = 150;
        this.startListener = new FocusAnimatorListener(this);
        this.updateListener = new FocusAnimatorUpdateListener(this);

        this.layout = layout;
        this.target = target;
        this.animator = ValueAnimator.ofFloat(new float[] {0.0F, 1.0F }).setDuration(this.duration);

        // Listeners are attached only when both sizes exist and the target is a View, because the
        // update listener casts it to View and reads both sizes; otherwise start and reverse run
        // with no visible effect.
        if ((this.target.getStartSize() != null) && (this.target.getEndSize() != null) && (target instanceof View))
        {
            this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.animator.addUpdateListener(this.updateListener);
            this.animator.addListener(this.startListener);
        }
    }

    public final void start() {
        this.animator.start();
    }

    public final void reverse() {
        this.animator.reverse();
    }
}
