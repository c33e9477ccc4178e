package tv.yuyin.smartcontrol;

import android.view.KeyEvent;
import android.view.View;

/**
 * Makes the content grids focusable when the right key is pressed on the title list.
 */
final class TitleKeyListener implements View.OnKeyListener
{
    
    /** The owner. */
    private final TitleItemSelectedListener owner;

	/**
	 * Instantiates a new title key listener.
	 *
	 * @param itemSelectedListener the item selected listener
	 */
	TitleKeyListener(TitleItemSelectedListener itemSelectedListener)
	{
		owner = itemSelectedListener;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Only a DPAD_RIGHT key-down makes both grids focusable and sets gridFocused.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
    	{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_RIGHT:
		    	owner.owner.contentGrid.setFocusable(true);
		    	owner.owner.deviceGrid.setFocusable(true);
				SmartBaseView.gridFocused = true;
				break;
			}
    	}
		// Returning false leaves the event unconsumed, so the list's own focus movement still
		// runs.
		return false;
	}

}
