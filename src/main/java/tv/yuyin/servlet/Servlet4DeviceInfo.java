package tv.yuyin.servlet;

import android.content.Context;
import android.os.Handler;

import com.iflytek.xiri.Constants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class Servlet4DeviceInfo extends ServletBase {

	private static final String TAG = Servlet4DeviceInfo.class.getSimpleName();
	private Handler mHandler = null;

	public String key()
	{
		return "";
	}

	@Override
	public void execute(final Context context, String json, HttpServletResponse httpResponse, HttpServletRequest request) {
		MyLog.logD(TAG, "---->handler");
		if (mHandler == null) {
			mHandler = new Handler(context.getMainLooper());
		}
		String result = "";
		try
		{
			JSONObject object = new JSONObject(json);

			String jsoupcallback = checkCallback(object.getString("jsoupcallback"));
			String username = object.getString("username");

			JSONObject resultObj = new JSONObject();
			resultObj.put("uuid", Constants.getUUID(context));
			resultObj.put("status", "1");
			result = jsoupcallback + "(" + resultObj.toString() + ");";
			MyLog.logD(TAG, "response " + result);

		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		writeText(httpResponse, result);
	}

	private static String checkCallback(String name) throws JSONException {
		if (!name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*"))
			throw new JSONException("bad callback name: " + name);
		return name;
	}
}
