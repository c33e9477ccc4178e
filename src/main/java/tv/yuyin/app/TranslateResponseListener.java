/*
 * Turns the translation service's JSON reply into an on-screen message. A usable translated text
 * from the first result is shown as is; a parse error, an empty or missing results array, an
 * unusable text or a request error all show the same not-found message.
 */
package tv.yuyin.app;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

final class TranslateResponseListener implements HttpCallback {
	final TranslateQuery owner;

	TranslateResponseListener(TranslateQuery owner) {
		this.owner = owner;
	}

	@Override
	public void onTextLoaded(String responseBody) {
		Logger.log("Translate", "json:" + responseBody);
		try {
			JSONObject result = new JSONObject(responseBody);
			// Only the first element of results is read, so for results [{translated: hello},
			// {translated: hi}] only hello is shown.
			JSONArray info = result.optJSONArray("results");
			if(info != null && info.length()>0){
				String translated = info.getJSONObject(0).optString("translated");
				// A text that contains both errcode and Failed is treated as an error reply, not a
				// translation.
				if(!TextUtils.isEmpty(translated) && !(translated.contains("errcode") && translated.contains("Failed")))
				{
					XiriCore.getInstance(owner.context).showResult(translated,
							0);
				}else{
					XiriCore.getInstance(owner.context).showResult(
							"没有找到翻译结果", 3);
				}
			}else{
				XiriCore.getInstance(owner.context).showResult(
						"没有找到翻译结果", 3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			XiriCore.getInstance(owner.context).showResult("没有找到翻译结果",
					3);
		}
	}

	/**
	 * Only text responses are expected; bitmap callbacks are ignored.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bm) {
	}

	/**
	 * A failed request gets the same not-found message as an empty result.
	 */
	@Override
	public void onError() {

		XiriCore.getInstance(owner.context).showResult("没有找到翻译结果",
				3);
	}
}
