/*
 * Parses a translation service reply and reports either the translated text with code 0 or a fixed
 * not-found message with code 4. Malformed JSON and transport errors produce the same failure
 * report.
 */
package tv.yuyin.view.translate;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class TranslateResultListener implements HttpCallback {
    final TranslateActivity activity;

    TranslateResultListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextLoaded(String data) {
        try {
            JSONObject jsonobject = new JSONObject(data);
            // Accepts the array under "results" or, failing that, "result"; only its first element
            // is read.
            JSONArray dataObj = jsonobject.optJSONArray("results");
            if (dataObj == null) {
                dataObj = jsonobject.optJSONArray("result");
            }

            if (dataObj != null && dataObj.length() > 0) {
                String text = dataObj.getJSONObject(0).optString("dst");
                // optString yields "" for a missing "dst", which counts as no result; text
                // containing both "errcode" and "Failed" is treated the same way.
                if (TextUtils.isEmpty(text)
                    || text.contains("errcode") && text.contains("Failed")) {
                    activity.onTranslateRequest("没有找到翻译结果", 4);
                } else {
                    activity.onTranslateRequest(text, 0);
                }
            } else {
                activity.onTranslateRequest("没有找到翻译结果", 4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.onTranslateRequest("没有找到翻译结果", 4);
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {

    }

    @Override
    public final void onError() {
        Logger.debug(TranslateActivity.logTag, "onError");
        activity.onTranslateRequest("没有找到翻译结果", 4);
    }
}
