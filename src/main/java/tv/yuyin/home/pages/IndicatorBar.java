package tv.yuyin.home.pages;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Row of page tabs bound to a ViewPager; the page-change calls are forwarded to pageListener. Only one tab
 * is focusable at a time, so focus entering the bar lands on it.
 */
public class IndicatorBar extends LinearLayout implements ViewPager.OnPageChangeListener
{
	private static final String tag = IndicatorBar.class.getSimpleName();
	ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageListener;
	private View.OnFocusChangeListener focusListener = new IndicatorFocusListener(this);


	public IndicatorBar(Context context){
		this(context, null);	
	}

	public IndicatorBar(Context context, AttributeSet attributeset){
		super(context, attributeset);
	}

	/**
	 * A null pager is ignored and nothing is bound. Only the child whose index equals
	 * viewPager.getCurrentItem() becomes focusable and selected.
	 */
	public final void bindViewPager(ViewPager viewpager, ViewPager.OnPageChangeListener onpageChangeListener){
		if (viewpager != null){
			viewPager = viewpager;
			viewPager.setOnPageChangeListener(this);
			pageListener = onpageChangeListener;
			int i = 0;
			while (i < getChildCount()){
				View view = getChildAt(i);
				if (i == viewPager.getCurrentItem()){
					view.setFocusable(true);
					view.setSelected(true);
				}else{
					view.setFocusable(false);
				}
				i++;
			}
		}
	}




	@Override
	public final void addView(View view,ViewGroup.LayoutParams layoutparams){
		super.addView(view, layoutparams);
		view.setOnFocusChangeListener(focusListener);
		// Counts the new child. A child without an id (-1) gets 1888 plus the count, so the third
		// child gets 1891.
		int i = getChildCount();
		if (view.getId() == -1){
			view.setId(i + 1888);
		}
		// Right from the newest tab leads back to itself, so focus stops at the last tab.
		view.setNextFocusRightId(view.getId());
		// j = i - 2 is the previous child, because i already counts the new one; with i = 3 the
		// previous child is at index 1.
		if (i > 1){
			int j = i - 2;
			View view1 = getChildAt(j);
			view1.setNextFocusRightId(view.getId());

			view.setNextFocusLeftId(view1.getId());

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent){
		boolean flag;
		// Key-up events pass through unchanged.
		if (keyevent.getAction() == KeyEvent.ACTION_UP){
			flag = super.dispatchKeyEvent(keyevent);
		}else{
			View view = null;
			switch (keyevent.getKeyCode()){
			default:
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				view = focusSearch(findFocus(), View.FOCUS_LEFT);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				view = focusSearch(findFocus(), View.FOCUS_RIGHT);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				view = focusSearch(findFocus(), View.FOCUS_DOWN);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				view = focusSearch(findFocus(), View.FOCUS_UP);
				break;
			}
			// When focus is about to leave the bar, focusability is reset so only the child at
			// viewPager.getCurrentItem() can take focus when it returns. A null target changes nothing.
			if ((view != null) && (view.getParent() != this)){
				for (int i = 0;i < getChildCount(); i ++){
					if ((viewPager != null) && (i == viewPager.getCurrentItem())){
						getChildAt(i).setFocusable(true);
					}else{
						getChildAt(i).setFocusable(false);
					}
				}
			}

			flag = super.dispatchKeyEvent(keyevent);
		}
		return flag;
	}

	@Override
	public final void onPageScrollStateChanged(int i){
		if (pageListener != null){
			pageListener.onPageScrollStateChanged(i);
		}
	}

	@Override
	public final void onPageScrolled(int i, float f, int j){
		if (pageListener != null){
			pageListener.onPageScrolled(i, f, j);
		}
	}

	@Override
	public final void onPageSelected(int i){
		for (int j = 0;j < getChildCount(); j ++){
			View view = getChildAt(j);
			if (i == j){
				view.setSelected(true);
				// Focusability changes only while the bar has no focus, so moving between tabs
				// inside the bar is not disrupted.
				if (!hasFocus()){
					view.setFocusable(true);
				}
			}else{
				view.setSelected(false);
				if (!hasFocus()){
					view.setFocusable(false);
				}
			}
		}
		// With more than one child, an index above 2 hides the first child and shows the last; 0
		// to 2 does the reverse. For example, 4 hides child 0.
		if (getChildCount() > 1){
			if (i > 2){
				if (i >= 3){
					getChildAt(0).setVisibility(View.GONE);
					getChildAt(getChildCount()-1).setVisibility(View.VISIBLE);
				}
			}else{
				getChildAt(0).setVisibility(View.VISIBLE);
				getChildAt(getChildCount()-1).setVisibility(View.GONE);
			}
		}
		if (pageListener != null){
			pageListener.onPageSelected(i);	
		}
	}
}
