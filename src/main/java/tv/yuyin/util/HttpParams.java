package tv.yuyin.util;

import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.xiri.XiriApplication;

/**
 * Builds the POST body of the EPG requests: the package that will play the
 * result and its installed version code.
 */
public final class HttpParams {

	public static String create(String packageName) {
		JSONObject json = new JSONObject();
		try {
			json.put("pkgname", packageName == null ? "" : packageName);
			int versionCode = -1;
			try {
				versionCode = XiriApplication.appContext.getPackageManager()
						.getPackageInfo(packageName, 0).versionCode;
			} catch (Exception e) {
				// not installed: -1
			}
			json.put("versioncode", versionCode);
		} catch (JSONException e) {
			Logger.e("HttpParams", e.toString());
		}
		return json.toString();
	}

	public static String build(String packageName) {
		return create(packageName);
	}

	public static String forPackage(String packageName) {
		return create(packageName);
	}
}
