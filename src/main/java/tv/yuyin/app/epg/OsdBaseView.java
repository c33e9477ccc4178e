package tv.yuyin.app.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the guide overlays. ViewManager adds one at a time to the window, calling onStart
 * before it shows and onStop when it goes.
 */
public class OsdBaseView extends FrameLayout {
	/** Set by ViewManager while the view is in the window. */
	public boolean isAdded = false;
	/** Closing this overlay also brings back the overlay it was opened from. */
	protected boolean closeAllOnExit = false;
	protected boolean launchFlag = false;
	protected boolean fromOsdView = false;
	protected boolean isHighlight = false;
	protected boolean showFlag = false;

	public OsdBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
