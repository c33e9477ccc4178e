/*
 * Receives the HTTP reply for a channel list request and hands the text to a new ChannelListTask
 * thread, which fills the shared array. Bitmap and error replies are ignored.
 */
package tv.yuyin.app.extend;

import android.graphics.Bitmap;

import org.json.JSONArray;

import tv.yuyin.util.HttpCallback;

final class ChannelListCallback implements HttpCallback {

	final LinkinTvApp owner;
	final JSONArray channels;
	
	ChannelListCallback(LinkinTvApp linkinTvApp, JSONArray array) {
		owner = linkinTvApp;
		channels = array;
	}

	@Override
	public final void onTextLoaded(String json) {
		new Thread(new ChannelListTask(this, json)).start();
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bmp) {
	}

	@Override
	public final void onError() {
	}
}
