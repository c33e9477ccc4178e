package tv.yuyin.servlet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class Servlet4OpenApp extends ServletBase {

	private static final String TAG = Servlet4OpenApp.class.getSimpleName();
	String name = "";
	private Handler mHandler = null;

	public String key()
	{
		return "";
	}

	@Override
	public void execute(final Context context, String json, HttpServletResponse httpResponse, HttpServletRequest request) {
		MyLog.logD(TAG, "--->handler");
		if (mHandler == null) {
			mHandler = new Handler(context.getMainLooper());
		}
		String jsoupcallback = "";
		String status = "2";
		try {
			JSONObject oject = new JSONObject(json);
			jsoupcallback = checkCallback(oject.getString("jsoupcallback"));
			name = oject.optString("name");
			String pkgname = oject.optString("pkgname");
			if (pkgname == null || "".equals(pkgname)) {
			} else {
				Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
				// no launch intent for unknown packages
				if (localIntent != null) {
					context.startActivity(localIntent);
					status = "1";
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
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

	private static String checkCallback(String name) throws JSONException {
		if (!name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*"))
			throw new JSONException("bad callback name: " + name);
		return name;
	}

}
