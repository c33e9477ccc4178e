/*
 * Keeps the device list's scroll arrows and its highlighted item in step with the selection. Arrow
 * visibility is set from the position and the list count. The item stored in
 * activity.placeholders[0] plays the unselect animation, and the new item plays the select
 * animation and is then stored there. That one-slot array carries the previous selection between
 * calls. Item views must be ViewGroups with at least three children, since child 2 is the marker
 * that is shown or hidden.
 */
package tv.yuyin.smartcontrol;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import tv.yuyin.R;

/**
 * Updates the scroll hints and the selection animation of the device list.
 */
final class DevicesItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    
    /** The activity. */
    private final ShowDevicesFaceplateActivity activity;
    
    /**
     * Instantiates a new devices item selected listener.
     *
     * @param activity the activity
     */
    DevicesItemSelectedListener(ShowDevicesFaceplateActivity activity)
    {
        
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // While the list is unscrolled and the position is below six, the up arrow is hidden,
        // except at position 1 when it is already visible; elsewhere it is shown.
        if (position<6 && activity.itemListView.getFirstVisiblePosition()<=0)
        {
        	if (position == 1 && activity.scrollUpView.getVisibility() == View.VISIBLE)
        	{
        		activity.scrollUpView.setVisibility(View.VISIBLE);
        	}
        	else
        	{
    	        activity.scrollUpView.setVisibility(View.GONE);
        	}
        }
        else
    	{
            activity.scrollUpView.setVisibility(View.VISIBLE);
    	}
        
        // The down arrow hides on the last item and shows when more than six items remain below.
        // In between it keeps its state: with 10 items, position 7 leaves it unchanged.
        if (position == activity.itemListView.getCount() - 1)
        {
            activity.scrollDownView.setVisibility(View.GONE);
        }
        else if (position<(activity.itemListView.getCount()-6))
        {
            activity.scrollDownView.setVisibility(View.VISIBLE);
        }
        
        if (activity.placeholders[0]!=null)
        {
        	activity.placeholders[0].startAnimation(AnimationUtils.loadAnimation(
        			activity, R.anim.smart_show_item_unselect_anim));
			((ViewGroup) activity.placeholders[0]).getChildAt(2).setVisibility(View.INVISIBLE);
		}
        view.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.smart_show_item_select_anim));
        
    	((ViewGroup) view).getChildAt(2).setVisibility(View.VISIBLE);
        activity.placeholders[0] = view;
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    public final void onNothingSelected(AdapterView<?> arg0)
    {
    }
}
