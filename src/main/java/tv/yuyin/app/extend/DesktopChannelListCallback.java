package tv.yuyin.app.extend;

import android.graphics.Bitmap;

import org.json.JSONArray;

import tv.yuyin.net.HttpCallback;

final class DesktopChannelListCallback implements HttpCallback {
	final VstDesktopLiveApp owner;
	final JSONArray channels;

	DesktopChannelListCallback(VstDesktopLiveApp o, JSONArray c) {
		owner = o;
		channels = c;
	}

	@Override
	public void onTextLoaded(String rsp) {
		// Each response is parsed on its own new thread.
		Thread t = new Thread(new DesktopChannelListTask(
				DesktopChannelListCallback.this, rsp));
		t.start();
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {

	}

	/**
	 * Failures are dropped silently. The empty maps make the next channel request retry init.
	 */
	@Override
	public void onError() {
	}
}
