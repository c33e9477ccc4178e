/*
 * Receives the HTTP reply for the VST channel list and passes the text to a DesktopChannelListTask
 * started on a new thread, together with the owning app, both channel maps and the JSON array
 * given at construction; the bitmap and error callbacks do nothing.
 */
package tv.yuyin.app.extend;

import android.graphics.Bitmap;

import java.util.HashMap;

import org.json.JSONArray;

import tv.yuyin.net.HttpCallback;

final class DesktopChannelListCallback implements HttpCallback {
	final ExtendApp owner;
	final HashMap mChannel, cNum2Name;
	final JSONArray channels;

	DesktopChannelListCallback(ExtendApp o, HashMap name2id, HashMap id2name, JSONArray c) {
		owner = o;
		mChannel = name2id;
		cNum2Name = id2name;
		channels = c;
	}

	@Override
	public void onTextLoaded(String rsp) {
		Thread t = new Thread(new DesktopChannelListTask(
				DesktopChannelListCallback.this, rsp));
		t.start();
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {

	}

	@Override
	public void onError() {
	}
}
