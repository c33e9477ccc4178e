package tv.yuyin.smartcontrol;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import tv.yuyin.R;

/**
 * Highlights the selected title, shows its content and installs the
 * focus and key listeners of the title list.
 */
final class TitleItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	
	/** The owner. */
	final SmartBaseView owner;

	/** The placeholders. */
	final View[] placeholders;
	
	/** The title list. */
	final ListView titleList;

	/**
	 * Instantiates a new title item selected listener.
	 *
	 * @param baseView the base view
	 * @param views the views
	 * @param listView the list view
	 */
	TitleItemSelectedListener(SmartBaseView baseView, View[] views, ListView listView)
	{
		owner = baseView;
		placeholders = views;
		titleList = listView;
	}

	public final void onItemSelected(AdapterView<?> arg0, View itemView, int currentIndex,
			long arg3)
	{
		// Order matters: record the index, clear gridFocused, highlight the new row, restore the
		// previous row's colour and background, then remember the new row.
		SmartBaseView.selectedTitleIndex = currentIndex;
    	SmartBaseView.gridFocused = false;
        itemView.setBackgroundResource(R.drawable.smart_title_select);
    	Animation anim = AnimationUtils.loadAnimation(owner.appContext, R.anim.title_select_anim);
    	itemView.startAnimation(anim);
    	
		// The row's first child must be a TextView.
		TextView titleText = ((TextView)((ViewGroup)itemView).getChildAt(0));
		
    	titleText.setTextColor(Color.parseColor("#ffffff"));
    	if (placeholders[0] != null)
    	{
    		anim = AnimationUtils.loadAnimation(owner.appContext, R.anim.unselect_anim);;
    		placeholders[0].startAnimation(anim);
    		titleText = ((TextView)((ViewGroup)placeholders[0]).getChildAt(0));
    		titleText.setTextColor(Color.parseColor("#9cb7d3"));
    		placeholders[0].setBackgroundResource(0);
    	}
		placeholders[0] = itemView;
    	// Rebuilt on every selection so focus changes restyle the row selected now.
    	titleList.setOnFocusChangeListener(new TitleFocusListener(this, itemView));
    	// Both grids are made unfocusable before the content switch. Only DPAD_RIGHT in
    	// TitleKeyListener makes them focusable again.
    	owner.contentGrid.setFocusable(false);
    	owner.deviceGrid.setFocusable(false);
		owner.showTitleContent(currentIndex);
    	titleList.setOnKeyListener(new TitleKeyListener(this));
	}

	public final void onNothingSelected(AdapterView<?> arg0)
	{
	}
	
}
