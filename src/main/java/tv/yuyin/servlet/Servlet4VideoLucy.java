/*
 * Logs the incoming JSON and parses it into a JSONObject. A parse error is printed and swallowed,
 * and the response is left unwritten, with no status, headers or body set.
 */
package tv.yuyin.servlet;

import android.content.Context;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class Servlet4VideoLucy extends ServletBase {
	
	private static final String TAG = "Servlet4VideoLucy";
	
	@Override
	public void execute(Context context, String json,
			HttpServletResponse httpResponse, HttpServletRequest request) {
		try {
			MyLog.logD(TAG, "query json: " + json);
			// The request is only parsed; nothing further is done with it.
            JSONObject reqObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
