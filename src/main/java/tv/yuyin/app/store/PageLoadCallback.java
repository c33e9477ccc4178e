/*
 * Receives loaded text for a request and passes the JSON to AppSearchActivity.parseAppList with
 * the stored index plus one; the bitmap and error callbacks do nothing.
 */
package tv.yuyin.app.store;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class PageLoadCallback implements HttpCallback {

	final AppSearchActivity activity;
	final int index;

	PageLoadCallback(AppSearchActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onTextLoaded(String json) {

		Logger.debug("AppSearchActivity", "onOK: " + json);
		activity.parseAppList(index + 1, json);

	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		
	}

	@Override
	public void onError() {
		
	}
	
}
