/*
 * Builds a JSON string of the form {"app":[{"pkg":...,"chs":[...]}]} from one package name and a
 * list of strings, and logs it before returning it.
 */
package tv.yuyin.utility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpgUtility {

	private static String TAG = "EpgUtility";

	public static String postString(String pkgname, List<String> cns) {
		JSONObject appJson = null;
		JSONObject allJson = null;
		try {
			appJson = new JSONObject();
			appJson.put("pkg", pkgname);

			JSONArray chsArr = new JSONArray();
			// A null list yields an empty "chs" array rather than omitting the key.
			if (cns != null) {
				for (int j = 0; j < cns.size(); j++) {
					chsArr.put(cns.get(j));
				}
			}
			appJson.put("chs", chsArr);
			JSONArray appArray = new JSONArray();
			appArray.put(appJson);
			
			allJson = new JSONObject();
			allJson.put("app", appArray);
			MyLog.logD(TAG, "allJson = " + allJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return allJson.toString();
	}
}
