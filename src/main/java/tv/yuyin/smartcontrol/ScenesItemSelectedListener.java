/*
 * Keeps the scene list's up and down arrows and its highlighted row matched to the current
 * selection. Each call sets arrow visibility from the position and sceneListView's count. The row
 * remembered in activity.placeholders[0] loses its animation and marker, and the new row gains
 * them and replaces it there. Rows must be ViewGroups whose child at index 2 exists, because that
 * child is toggled as the selection marker.
 */
package tv.yuyin.smartcontrol;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import tv.yuyin.R;

/**
 * Updates the scroll hints and the selection animation of the scene list.
 */
final class ScenesItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    
    /** The activity. */
    private final ShowScenesFaceplateActivity activity;
    
    /**
     * Instantiates a new scenes item selected listener.
     *
     * @param activity the activity
     */
    ScenesItemSelectedListener(ShowScenesFaceplateActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // In the first six positions of an unscrolled list the up arrow hides, unless the position
        // is 1 and the arrow is already visible; anywhere else it shows.
        if (position<6 && activity.sceneListView.getFirstVisiblePosition()<=0)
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
        
        // On the last row the down arrow hides, and it shows when more than six rows lie below.
        // Otherwise it keeps its state: with a count of 10, positions 4 to 8 leave it as it was.
        if (position == activity.sceneListView.getCount() - 1)
        {
            activity.scrollDownView.setVisibility(View.GONE);
        }
        else if (position<(activity.sceneListView.getCount()-6))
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
