/*
 * Holds scan results and requests rescans by posting MSG_SCAN to the handler installed by the
 * background thread the constructor starts, with an incremented scanVersion in arg1. App changes
 * and new chat addresses each queue another scan, and setYosChatAddrs first stores a JSON command
 * description in addrsJson.
 */
package tv.yuyin.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class AppScanner {

	HashMap apps = null;
	List yosAppList = null;
	
	Context context;
	Handler handler;
	String scanTag = "ScanApp";
	
	String localFile = "local.xiri";
	String globalFile = "global.xiri";
	static final int MSG_SCAN = 0x10001;
	
	String addrsJson;

	/**
	 * Incremented before each request, so every queued message carries a new value in arg1.
	 */
	int scanVersion = 1;
	
	/**
	 * 构造方法，开启扫描的异步线程
	 * @param context
	 */
	public AppScanner(Context context) {
		this.context = context;
		new Thread(new AppScanRunnable(this)).start();
	}

	/**
	 * 应用变化时调用，重新发起扫描
	 * @param packageName
	 */
	public final void onAppChanged(String packageName) {
		Logger.log(scanTag, "appChange:" + packageName);
		scanVersion++;
		// Drops any scan still queued, so this newer request replaces it.
		handler.removeMessages(MSG_SCAN);
		Message msg = handler.obtainMessage(MSG_SCAN);
		msg.arg1 = scanVersion;
		handler.sendMessage(msg);
	}

	public final HashMap getApps() {
		return apps;
	}
	
	public final List getAppList(){
		return yosAppList;
	}
	
	/**
	 * 按传入的地址生成阿里云视频电话的命令配置，并重新发起扫描
	 * @param addrs
	 */
	public final void setYosChatAddrs(ArrayList addrs) {
		Logger.log(scanTag, "setYosChatAddrs");
		if (addrs != null && addrs.size() > 0) {
			JSONObject jsonRoot = new JSONObject();
			try {
				jsonRoot.put("_appname", "阿里云视频电话");
				JSONObject jsonObj = new JSONObject();
				for (int i = 0; i < addrs.size(); i++) {
					String phoneAddrs = (String) addrs.get(i);
					if (!TextUtils.isEmpty(phoneAddrs)) {
						// Each entry is split on '#': the first part becomes the key and the
						// second goes into the spoken text, so "k1#v1" adds "k1": ["打电话给v1"].
						// Entries without a non-empty second part are skipped, parts after the
						// second are ignored, and a repeated key keeps the last entry.
						String[] ss = phoneAddrs.split("#");
						if (ss != null && ss.length >= 2) {
							if(!TextUtils.isEmpty(ss[1])){
								JSONArray ccs = new JSONArray();
								ccs.put("打电话给" + ss[1]);
								jsonObj.put(ss[0], ccs);
							}
						}
					}
				}
				jsonRoot.put("_commands", jsonObj);
				addrsJson = jsonRoot.toString();
				Logger.log(scanTag, "yosChatJson:" + addrsJson);
				if(!TextUtils.isEmpty(addrsJson)){
					scanVersion++;
					Message msg = handler.obtainMessage(MSG_SCAN);
					msg.arg1 = scanVersion;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
