/*
 * Applies each animation frame to the target view by moving it from its start size toward its end
 * size by the animated fraction, either by scaling it or by resizing its layout params, and then
 * invalidates the layout.
 */
package tv.yuyin.home.pages;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

final class FocusAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FocusAnimator controller;

    FocusAnimatorUpdateListener(FocusAnimator controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator)
    {
        float percent = ((Float) animator.getAnimatedFraction()).floatValue();
        View targetView = (View) controller.target;
        int diffX = controller.target.getEndSize().x - controller.target.getStartSize().x;
        int diffY = controller.target.getEndSize().y - controller.target.getStartSize().y;
        if (controller.target.getScaleMode() == FocusScalable.SCALE_MODE_SCALE)
        {
            // The scale factor is the relative growth: start width 200, end 240 and fraction 0.5
            // give diffX 40 and scaleX 1 + 40*0.5/200 = 1.1, and the float fraction keeps the
            // division from being integer.
            targetView.setScaleX(1.0F + diffX * percent / controller.target.getStartSize().x);
            targetView.setScaleY(1.0F + diffY * percent / controller.target.getStartSize().y);
        }
        else if (controller.target.getScaleMode() == FocusScalable.SCALE_MODE_TRANSFORM)
        {
            // Shifting back by half the growth keeps the view centred as it widens: with diffX 40
            // at fraction 0.5, the width becomes 220 and translationX becomes -10.
            targetView.setTranslationX(-diffX * percent / 2);
            targetView.setTranslationY(-diffY * percent / 2);
            // The view's params must be RelativeLayout.LayoutParams, and they are pushed back only
            // while the view is still a direct child of this layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            params.width = (int) (diffX * percent) + controller.target.getStartSize().x;
            params.height = (int) (diffY * percent) + controller.target.getStartSize().y;
            if (targetView.getParent() == controller.layout) {
                controller.layout.updateViewLayout(targetView, params);
            }
        }
        controller.layout.invalidate();
        FocusScalable scalable = controller.target;
    }
}
