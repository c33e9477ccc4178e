package tv.yuyin.smartcontrol;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import tv.yuyin.R;

/**
 * Switches the selected title between its focused and unfocused look.
 */
final class TitleFocusListener implements View.OnFocusChangeListener
{
    
    /** The view. */
    private final View view;
    
    /** The owner. */
    private final TitleItemSelectedListener owner;

	/**
	 * Instantiates a new title focus listener.
	 *
	 * @param itemSelectedListener the item selected listener
	 * @param itemView the item view
	 */
	TitleFocusListener(TitleItemSelectedListener itemSelectedListener, View itemView)
	{
		owner = itemSelectedListener;
		view = itemView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
	 */
	public final void onFocusChange(View v, boolean hasFocus)
	{
		// On focus loss the row stops animating and drops its background, and the text child takes
		// title_select to mark the chosen title. On focus gain the row background and animation
		// return and the text background is cleared. The text stays white either way.
		if (!hasFocus)
		{
			view.clearAnimation();
			view.setBackgroundResource(0);
	    	View titleText = ((ViewGroup) view).getChildAt(0);
	    	titleText.setBackgroundResource(R.drawable.title_select);
	    	((TextView)titleText).setTextColor(Color.parseColor("#ffffff"));
		}
		else
		{
	        view.setBackgroundResource(R.drawable.smart_title_select);
        	Animation anim = AnimationUtils.loadAnimation(owner.owner.appContext, R.anim.title_select_anim);
        	view.startAnimation(anim);
        	View titleText = ((ViewGroup) view).getChildAt(0);
        	titleText.setBackgroundResource(0);
        	((TextView)titleText).setTextColor(Color.parseColor("#ffffff"));
		}
	}
}
