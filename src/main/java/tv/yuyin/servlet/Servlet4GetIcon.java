package tv.yuyin.servlet;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.mobile.TransData;
import tv.yuyin.utility.MyLog;

public class Servlet4GetIcon extends ServletBase {

	private static final String TAG = Servlet4GetIcon.class.getSimpleName();

	@SuppressLint("NewApi")
	@Override
	public void execute(Context context, String json, HttpServletResponse httpResponse, HttpServletRequest request) {
		MyLog.logD(TAG, "---->handler");
		
		InputStream localInputStream = null;
		try
		{
			JSONObject object = new JSONObject(json);
			if(Servlet4AppList.mAPPList == null)
			Servlet4AppList.mAPPList = APPUtil.getInstallAppInfo(context);
			
			if(object.has("pkgname")){
				String pkgName = object.getString("pkgname");
				if (pkgName != null && !"".equals(pkgName)) {
					for (TransData appInfo : Servlet4AppList.mAPPList) {
							if (pkgName.equals(appInfo.getPkgName())) {
								localInputStream = APPUtil.toStream(appInfo
										.getDrawable());
							}
					}
				}
			}
			else if(object.has("name")){
				String name = object.getString("name");
				if (name != null && !name.isEmpty()) {
					for (TransData appInfo : Servlet4AppList.mAPPList) {
							if (name.equals(appInfo.getAppName())) {
								localInputStream = APPUtil.toStream(appInfo
										.getDrawable());
							}
					}
				}
			}
			writeStream(httpResponse, localInputStream);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
			writeError(httpResponse);
		}
	}
}
