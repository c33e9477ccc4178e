/*
 * Translates a recognized Chinese phrase into English through a remote HTTP service and speaks the
 * result. process pulls the phrase from the first name tag under the first object and passes it to
 * translate. translate builds a JSON query, sends it as a GET, and handles the reply in a
 * callback. Every failure, whether a bad reply, an empty result or a network error, speaks the
 * same not-found message with code 3. Success speaks the translation with code 0.
 */
package tv.yuyin.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;

public class Translate extends AppBase {
    private static String TAG = "Translate";

    private String name = "";
    private String url = "http://isap.example/service/isap?";

    private Context mContext;

    private Handler mHandler;

    @Override
    public void process(Context c, Element semantic, List<AppManager.SupportApp> lstApp) {
        mContext = c;
        // The handler is created once per instance and bound to the main looper, so any Runnable
        // posted to it runs on the UI thread.
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // name is reset so that a semantic without an object or name tag sends an empty string for
        // translation.
        name = "";

        if(semantic.getElementsByTagName("object").getLength() > 0) {
            Element object = (Element)semantic.getElementsByTagName("object").item(0);
            if(object.getElementsByTagName("name").getLength()>0) {
                Element s = (Element)object.getElementsByTagName("name").item(0);

                name = s.getTextContent();
            }
        }

        translate(name);
    }

    private void translate(String name) {
        // The request names its source and target languages and the text inside this JSON object.
        // The object travels URL-encoded as the single q parameter.
        JSONObject tObj = new JSONObject();
        try {
            tObj.put("oriLang","zh");
            tObj.put("transLang","en");
            tObj.put("original",name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The one-argument URLEncoder.encode uses the platform default charset.
        String requestUrl = url + "&appid=YOUR_APP_ID&appKey=YOUR_APP_KEY&category=translate&sourceNames=translate&q="+ URLEncoder.encode(tObj.toString());

        HttpRequest httpRequest=new HttpRequest();
        httpRequest.open("GET", requestUrl, new HttpRequest.ServerListener() {

            @Override
            public void onOK(String result) {
                MyLog.logD(TAG, "json:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only the first element of the results array is used, and only its translated
                    // field.
                    JSONArray mArray = json.optJSONArray("results");
                    if(mArray != null && mArray.length() > 0) {
                        json = mArray.getJSONObject(0);
                        result = json.optString("translated");
                        if(!TextUtils.isEmpty(result)) {
                            // A non-empty translation that contains both "errcode" and "Failed" is
                            // treated as an error reply rather than spoken.
                            if (result.contains("errcode") && result.contains("Failed")) {
                                XiriCore.getInstance(mContext).feedBack("没有找到翻译结果",3);
                            } else {
                                XiriCore.getInstance(mContext).feedBack(result,0);
                            }
                        } else {
                            XiriCore.getInstance(mContext).feedBack("没有找到翻译结果",3);
                        }
                    } else {
                        XiriCore.getInstance(mContext).feedBack("没有找到翻译结果",3);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    XiriCore.getInstance(mContext).feedBack("没有找到翻译结果",3);
                }
            }

            @Override
            public void onBitmapOK(Bitmap bitmap) {
            }

            @Override
            public void onError() {
                XiriCore.getInstance(mContext).feedBack("没有找到翻译结果",3);
            }
        });
        // This is a GET, so no body is sent.
        httpRequest.send(null);
    }

    private Runnable mExitRunnable = new Runnable() {

        @Override
        public void run() {
            XiriCore.getInstance(mContext).exit();
        }

    };
}
