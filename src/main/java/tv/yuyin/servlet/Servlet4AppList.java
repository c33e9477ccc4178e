package tv.yuyin.servlet;

import android.content.Context;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.mobile.TransData;
import tv.yuyin.utility.MyLog;

public class Servlet4AppList extends ServletBase {

	private static final String TAG = Servlet4AppList.class.getSimpleName();
	public static List<TransData> mAPPList = null;

	@Override
	public void execute(Context context, String json, HttpServletResponse httpResponse, HttpServletRequest request) {
		MyLog.logD(TAG, "---->handler");
		String result = "";
		try
		{
			JSONObject object = new JSONObject(json);
			
			mAPPList = APPUtil.getInstallAppInfo(context);
			
			JSONArray appArray = new JSONArray();
			for (TransData appInfo : mAPPList) {
				JSONObject appObj = new JSONObject();
				appObj.put("name", appInfo.getAppName());
				appObj.put("pkgname", appInfo.getPkgName());
				appObj.put("systemapp", appInfo.isSystemApp());
				appArray.put(appObj);
			}
			
			if(object.has("jsoupcallback")){
				String jsoupcallback = checkCallback(object.getString("jsoupcallback"));
				JSONObject resultObj = new JSONObject();
				resultObj.put("status", "1");
				resultObj.put("data", appArray.toString());
				result = jsoupcallback + "(" + resultObj.toString() + ");";
			}
			else if(object.has("querycrack"))
			{
				JSONObject resObj = new JSONObject();
				resObj.put("applist", appArray);
				resObj.put("crack", true);
				result = resObj.toString();
			}
			else
				result = appArray.toString();
			MyLog.logD(TAG, "response:" + result);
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
