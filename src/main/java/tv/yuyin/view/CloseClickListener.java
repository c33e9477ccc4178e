/*
 * Click handler for the picker's close button: hides the popup that the owning MultiAppView points
 * to and resets the XiriCore instance for that popup's context.
 */
package tv.yuyin.view;

import android.view.View;

import com.iflytek.xiri.XiriCore;

final class CloseClickListener implements View.OnClickListener {

	final MultiAppView parentView;
	
	final MultiAppPopup popup;

	CloseClickListener(MultiAppView view, MultiAppPopup owner) {
		parentView = view;
		popup=owner;
	}

	@Override
	public void onClick(View v) {
		parentView.popup.hide();
		XiriCore.getInstance(parentView.popup.context).reset();
	}

}
