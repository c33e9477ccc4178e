package tv.yuyin.servlet;

import android.content.Context;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class Servlet4FindDevice extends ServletBase {

	@Override
	public void execute(Context context, String json, HttpServletResponse httpResponse, HttpServletRequest request) {
		try {
			JSONObject object = new JSONObject(json);
			String devId = object.getString("deviceId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		writeText(httpResponse, "{\"cmd\":\"finddevice\"}");
	}
}
