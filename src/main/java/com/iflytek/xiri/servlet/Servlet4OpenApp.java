/*
 * Launches an installed app named in a JSON request body and answers with a JSONP-style call.
 * execute reads jsoupcallback, name and pkgname, starts the package's launch intent when one
 * exists, and posts a toast to the main thread through a Handler created on the first call. The
 * reply wraps {"status": ...} in the callback: "1" means an activity was started and "2" means it
 * was not. isCallbackName filters the callback name before it is echoed back.
 */
package com.iflytek.xiri.servlet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.utility.MyLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class Servlet4OpenApp extends ServletBase {

	private static final String TAG = Servlet4OpenApp.class.getSimpleName();

    private Handler mHandler = null;

    /**
     * Kept as a field because the posted Runnable reads it when it runs on the main thread, not at
     * the moment execute posts it.
     */
    String name = "";

	public String key() {
		return "";
	}
	
	@Override
	public void execute(Context context, String body,
			HttpServletResponse httpResponse, HttpServletRequest request) {
		MyLog.logD(TAG, "--->handler");
        if(mHandler == null) {
            mHandler = new Handler(context.getMainLooper());
        }
		String jsoupcallback = "";
        String status="2";
		
		try {
			JSONObject oject = new JSONObject(body);
			// getString throws when the key is missing, so the launch is skipped and the reply
			// carries status "2" with an empty callback name.
			jsoupcallback = oject.getString("jsoupcallback");
			name = oject.optString("name");
			
			String pkgname=oject.optString("pkgname");
			
			if(pkgname==null||"".equals(pkgname)){
				
			}else{
				Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
				// not installed or not launchable: leave status as failure
				if (localIntent != null) {
					context.startActivity(localIntent);
					status="1";
					mHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        // The toast text ends with the requested name.
	                        Xiri.getInstance().showToastText("讯飞电视助手正在打开 " + name);
	                    }
	                });
				}
			}
			
		} catch (JSONException exception) {
			exception.printStackTrace();
		}

        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A name with any character other than letters, digits, '_', '$' or '.' is blanked: "cb"
        // gives cb({"status":"1"}); while "a(b" gives ({"status":"1"});.
        if (!isCallbackName(jsoupcallback)) {
            jsoupcallback = "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(jsoupcallback);
        buffer.append("(");
        buffer.append(resultObj.toString());
        buffer.append(");");
        String result = buffer.toString();
        MyLog.logD(TAG, "result: " + result);
        writeText(httpResponse, result);
    }

    /**
     * An empty string passes because the loop never runs, while null fails.
     */
    private static boolean isCallbackName(String callback) {
        if (callback == null) {
            return false;
        }
        for (int i = 0; i < callback.length(); i++) {
            char c = callback.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '.') {
                return false;
            }
        }
        return true;
    }
}
