package tv.yuyin.smartcontrol;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import tv.yuyin.R;

/**
 * Highlights the clicked title and shows its content.
 */
final class TitleItemClickListener implements AdapterView.OnItemClickListener
{
	
	/** The owner. */
	private final SmartBaseView owner;

	/**
	 * Instantiates a new title item click listener.
	 *
	 * @param baseView the base view
	 */
	TitleItemClickListener(SmartBaseView baseView)
	{
		owner = baseView;
	}

	/**
	 * Highlights the clicked row and shows its content. Unlike selection, a click leaves
	 * selectedTitleIndex and gridFocused unchanged.
	 */
	public final void onItemClick(AdapterView<?> arg0, View v, int currentIndex,
			long arg3)
	{
		v.setBackgroundResource(R.drawable.smart_select);
    	Animation anim = AnimationUtils.loadAnimation(owner.appContext, R.anim.title_select_anim);
    	v.startAnimation(anim);
		owner.showTitleContent(currentIndex);
	}
	
}
