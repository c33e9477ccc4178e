/*
 * Answers the deviceinfo connect command with a JSONP call carrying the TV's UUID and status 1,
 * then shows a connection toast on the main thread.
 */
package com.iflytek.xiri.servlet;

import android.content.Context;
import android.os.Handler;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.utility.MyLog;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遥控器连接逻辑
 * cmd=deviceinfo&username=xxx
 * 返回值:{"status": "1","uuid": "xxxx"}
 * uuid为电视标识码
 * username为用户输入的用户名
 */

public class Servlet4DeviceInfo extends ServletBase{
	private static final String TAG = Servlet4DeviceInfo.class.getSimpleName();
	/**
	 * Created on the first request from the context's main looper and reused afterwards.
	 */
	private Handler mHandler = null;
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private static String getCallbackName(JSONObject obj) throws JSONException {
		String name = obj.getString("jsoupcallback");
		if (!CALLBACK_NAME.matcher(name).matches()) {
			throw new JSONException("invalid jsoupcallback");
		}
		return name;
	}

	public String key() {
		return "";
	}
	
	@Override
	public void execute(Context context, String info,
			HttpServletResponse webResponse, HttpServletRequest webRequest) {
		MyLog.logD(TAG, "---->handler");
		if (null == mHandler) {
			mHandler = new Handler(context.getMainLooper());
		}
		String result = "";
		
		try {
			JSONObject rObj = new JSONObject(info);
			// Both jsoupcallback and username must be present. If either is missing or the
			// callback name fails the pattern, result stays empty, but the toast is still posted
			// and an empty body is written.
			String callbackName = getCallbackName(rObj);
			// username 为必填字段
			rObj.getString("username");
			JSONObject resultObj = new JSONObject();
			resultObj.put("uuid", Constants.getUUID());
			resultObj.put("status", "1");
			result = callbackName + "(" + resultObj.toString() + ");";
			
			MyLog.logD(TAG, "response " + result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				//弹出连接提示
				Xiri.getInstance().showToastText("微信端讯飞电视助手已连接");
			}
		});
		writeText(webResponse, result);
	}
}
