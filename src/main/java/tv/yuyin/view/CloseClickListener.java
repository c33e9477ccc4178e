package tv.yuyin.view;

import android.view.View;

import com.iflytek.xiri.XiriCore;

final class CloseClickListener implements View.OnClickListener {

	final MultiAppView parentView;
	
	final MultiAppPopup popup;

	CloseClickListener(MultiAppView v1, MultiAppPopup p1) {
		parentView = v1;
		popup=p1;
	}

	@Override
	public void onClick(View v) {
		// Closes the popup and resets XiriCore, the same as releasing Back.
		parentView.popup.hide();
		XiriCore.getInstance(parentView.popup.context).reset();
	}

}
