/*
 * Handles the response of the city lookup started by LocationUtil.locate. It stores the city in
 * the static LocationUtil.city and reports success or failure to the owner's listener.
 */
package tv.yuyin.net;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LocationCallback implements HttpCallback {

	final LocationUtil owner;

	LocationCallback(LocationUtil owner) {
		this.owner = owner;
	}

	@Override
	public void onTextLoaded(String result) {

		Logger.debug("LocationUtil", "ip city is " + result);
		try {
			JSONObject json = new JSONObject(result);
			// Success needs code 0 (optInt also gives 0 when the key is missing) and a non-empty
			// data.city. Every other parsed response clears city and reports failure.
			if (0 == json.optInt("code")) {
				JSONObject jsonObject = json.optJSONObject("data");
				String temp = jsonObject == null ? "" : jsonObject.optString("city");
				if (TextUtils.isEmpty(temp)) {
					LocationUtil.city = "";
					owner.listener.onFailure();
				} else {
					LocationUtil.city = temp;
					owner.listener.onSuccess();
				}
			} else {
				LocationUtil.city = "";
				owner.listener.onFailure();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap mBitmap) {

	}

	@Override
	public void onError() {

		LocationUtil.city = "";
		owner.listener.onFailure();
	}
}
