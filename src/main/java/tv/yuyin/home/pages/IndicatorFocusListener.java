/*
 * When a child of an IndicatorBar gains focus, makes every child focusable and moves the viewPager
 * to the page at that child's position; losing focus does nothing.
 */
package tv.yuyin.home.pages;

import android.view.View;

final class IndicatorFocusListener implements View.OnFocusChangeListener { 
    final IndicatorBar indicatorBar;

    IndicatorFocusListener(IndicatorBar indicatorBar) { 
        this.indicatorBar = indicatorBar;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) { 
    	if (hasFocus) {
    		for (int i = 0; i < indicatorBar.getChildCount(); ++i) {
    			indicatorBar.getChildAt(i).setFocusable(true);
    		}
    		
    		// Matching is by identity, so the third child selects page 2.
    		for (int i = 0; i < indicatorBar.getChildCount(); ++i) {
    			if (indicatorBar.getChildAt(i) == view && 
    					indicatorBar.viewPager != null) {
    				indicatorBar.viewPager.setCurrentItem(i);
    			}
    		}
    	}
    }
}
