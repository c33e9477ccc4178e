/*
 * Runs CoolLayout's focus effects: a child found in layout.itemMap plays its FocusAnimator forward
 * on gaining focus and backward on losing it, and any other view is ignored.
 */
package tv.yuyin.home.pages;

import android.view.View;

final class CoolLayoutFocusListener implements View.OnFocusChangeListener {
    final CoolLayout layout;

    CoolLayoutFocusListener(CoolLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (layout.itemMap.containsKey(view))
            if (hasFocus) {
                FocusAnimator animator = (FocusAnimator) layout.itemMap.get(view);
                animator.start();
                // Bringing the focused child to the front lets the growing tile draw over its
                // neighbours, and postInvalidate asks for the redraw.
                layout.bringChildToFront(view);
                layout.postInvalidate();
            } else {
                ((FocusAnimator) layout.itemMap.get(view)).reverse();
            }
    }   
}
