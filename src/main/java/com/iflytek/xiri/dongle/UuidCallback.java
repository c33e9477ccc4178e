/*
 * Parses a JSON reply and keeps its "uuid" on the session's holder only if it is non-empty and
 * passes isValidUuid. On success or failure it then quits the Looper of the thread running the
 * callback, so that thread's message loop can return.
 */
package com.iflytek.xiri.dongle;

import android.graphics.Bitmap;
import android.os.Looper;

import org.json.JSONObject;

import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

final class UuidCallback implements HttpCallback{
	final DongleSession dongleManager;
	UuidCallback(DongleSession session){
		this.dongleManager = session;
	}
	@Override
	public void onUuidReceived(String json) {
		Logger.log("DongleYoung", "getUUID ok json="+json);
		try {
			JSONObject obj = new JSONObject(json);
			String uuid = obj.getString("uuid");
			if (uuid != null && !"".equals(uuid)){
				if (dongleManager.uuidHolder.isValidUuid(uuid)){
					dongleManager.uuidHolder.uuid = uuid;
				}
			}
		} catch (Exception e) {
			// ignored
		}
		// This runs even after a parse error, because exceptions are swallowed above.
		Looper.myLooper().quit();
		return;
	}
	@Override
	public void onUuidFailed() {
		try {
			Looper.myLooper().quit();
		} catch (Exception e) {
			// ignored
		}
		return;
	}
	@Override
	public void onBitmapReceived(Bitmap bmp) {

		return;
	}
}
