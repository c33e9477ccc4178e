/*
 * Answers the applist command with the installed apps, each as an object with name, pkgname and
 * systemapp, leaving out package names found in the blacklist map. The response shape depends on
 * the request. With jsoupcallback it is a JSONP call, with querycrack it is an object with a crack
 * flag, and otherwise it is a bare array.
 */
package com.iflytek.xiri.servlet;

import android.content.Context;
import android.util.Log;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.remote.client.APPUtil;
import com.iflytek.xiri.remote.client.TransData;
import com.iflytek.xiri.utility.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	获取系统安装应用列表信息
 * 	cmd=applist
	data = {
	    "cmd" : "applist", //key值
	    "jsoupcallback" : "" //回调函数名
	}
	result = {
	        "status":"1",
	        "data": //appData
	       }
   //没有jsoupcallback就是直接返回数组
 */

public class Servlet4AppList extends ServletBase{
	private static final String TAG             = Servlet4AppList.class.getSimpleName();
	/**
	 * Replaced with the full, unfiltered list on every request and shared statically.
	 */
	public static List<TransData> mAPPList=null;
	/**
	 * Accepts dotted JavaScript identifiers such as cb or app.cb1. Anything else, such as a-b or
	 * cb();x, is rejected.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private static String getCallbackName(JSONObject obj) throws JSONException {
		String name = obj.getString("jsoupcallback");
		if (!CALLBACK_NAME.matcher(name).matches()) {
			throw new JSONException("invalid jsoupcallback");
		}
		return name;
	}
	
	@Override
	public void execute(Context context, String info,
			HttpServletResponse webResponse, HttpServletRequest webRequest) {
		MyLog.logD(TAG, "---->handler");
		String result = "";
		
		try {
			JSONObject rObj = new JSONObject(info);

			mAPPList = APPUtil.getInstallAppInfo(context);
			JSONArray appArray = new JSONArray();
			HashMap<String, String> black = Constants.getAppBlackMap();
			for(TransData tdata : mAPPList){
				// A null blacklist means no app is left out.
				if(black!=null&&black.containsKey(tdata.getPkgName())){
					Log.v(TAG, "black app:" + tdata.getPkgName());
					continue;
				}
				JSONObject appInfo = new JSONObject();
				appInfo.put("name", tdata.getAppName());
				appInfo.put("pkgname", tdata.getPkgName());
				appInfo.put("systemapp", tdata.isSystemApp());
				appArray.put(appInfo);
				
			}
			
			if(rObj.has("jsoupcallback")){
				// An invalid or missing-format name throws JSONException here, leaving result
				// empty, so an empty body is written.
				String callbackName = getCallbackName(rObj);
				JSONObject resultObj = new JSONObject();
	
				resultObj.put("status", "1");
				// data holds the array serialized as a string, not as a nested JSON array.
				resultObj.put("data", appArray.toString());
				result = callbackName + "(" + resultObj.toString() + ");";
			} else if (rObj.has("querycrack")) {
				JSONObject resObj = new JSONObject();
				resObj.put("applist", appArray);
				resObj.put("crack", true);
				result = resObj.toString();
			} else {
				result = appArray.toString();
			}
			
			Log.d(TAG, "response:" + result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		writeText(webResponse, result);
	}

}
