package tv.yuyin.servlet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.Constants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class Servlet4QrCheck extends ServletBase {
	private String TAG = "Servlet4QrCheck";

	@Override
	public void execute(Context context, String json,
			HttpServletResponse httpResponse, HttpServletRequest request) {
		Log.v(TAG, "execute json:" + json);
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		httpResponse.addHeader("Access-Control-Allow-Origin", "*");
		String _dlUrl = null;
		try {
			JSONObject object = new JSONObject(json);
			_dlUrl = object.optString("dl");
			String stype=object.optString("stype");
			RemoteWebServer.getInstance(context).mScanType=stype;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String _apkName = null;
		if (!TextUtils.isEmpty(_dlUrl)) {
			RemoteWebServer.getInstance(context).mDlUrl = _dlUrl;
			int index = _dlUrl.lastIndexOf("/");

			if (index > 0 && index + 1 < _dlUrl.length()) {
				_apkName = _dlUrl.substring(index + 1);
			}

			if (TextUtils.isEmpty(_apkName) || !_apkName.contains(".apk")) {
				_apkName = "Xiri_mobile.apk";
			}
		}
		JSONObject uObj = new JSONObject();
		try {
			uObj.put("uuid", Constants.getUUID(context));
			String ip = Constants.getIPAddress(true, context);
			int port = RemoteWebServer.getInstance(context).getPort();
			String dl = "http://" + ip + ":" + port + "/" + _apkName;
			uObj.put("dl", dl);
			MyLog.logD(TAG, "DL:" + dl);
		} catch (JSONException e) {
			MyLog.logD(TAG, "uuid pj exception:" + e.getMessage());
			e.printStackTrace();
		}

		writeText(httpResponse, uObj.toString());
	}

}
