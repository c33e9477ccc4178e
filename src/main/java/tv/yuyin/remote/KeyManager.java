/*
 * Routes simulated key presses through one channel, chosen once in init. init sets sendKeyType to
 * 2 when a system-signed plugin or service is available, then lets a system property override it.
 * It creates only the client the chosen type needs: the HTTP client and key map for 3, the set-top
 * box unit for 4. sendKey relies on init having run, because types 2, 3 and 4 use appContext or
 * those clients.
 */
package tv.yuyin.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.xiri.control.magicbox.MagicBoxCommunicationUnit;
import com.iflytek.xiri.dongle.tool.MagicTool;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

/**
 * 按键发送管理，按 sendKeyType 选择发送方式。
 */
public final class KeyManager {
	private static Context appContext;
	static MagicTool magicTool;
	/**
	 * Shared pool of four threads, public so other code can run key work off the caller's thread.
	 */
	public static Executor executor = Executors.newFixedThreadPool(4);
	private static String model;
	private static Map keyMap;
	private static int sendKeyType = 1; // 发送按键的方式：1 不发送，2 系统签名服务，3 http，4 magicbox，其他 广播
	private static boolean enabled = true;
	private static HttpRequest httpClient;
	private static MagicBoxCommunicationUnit magicBox;
	private static boolean initialized = false; // 是否已经初始化

	public static void init(Context context) {

		// Only the first call does any work and its Context is kept; later calls return at once,
		// and the flag is not synchronised.
		if (!initialized) {
			initialized = true;
			appContext = context;
			Logger.log("KeyManager", "-->init");
			long t = System.currentTimeMillis();

			magicTool = new MagicTool();

			boolean isAudiolabMagicBox = 
					!"".equals(SystemSignApkManager.getInstance(appContext).getPluginName())
					|| SystemSignApkManager.getInstance(appContext).isSystemServiceValid();
			if (isAudiolabMagicBox) {
				sendKeyType = 2;
			}	
			// setting tv.yuyin.sendkeytype picks 3 (HTTP endpoint), 4 (set-top box TCP) or another path
			sendKeyType = Integer.getInteger("tv.yuyin.sendkeytype", sendKeyType);
			if (sendKeyType == 3) {
				httpClient = new HttpRequest();
				keyMap = com.iflytek.xiri.control.EventManager.xiaoMiKeyMap();
			} else if (sendKeyType == 4) {
				magicBox = new MagicBoxCommunicationUnit();
			}
			Logger.log("KeyManager",
					"<--init model=" + model + ", SendKeyType:" + sendKeyType
							+ ", initTime=" + (System.currentTimeMillis() - t));
		}
	}

	public static void sendKey(int keycode) {
		Logger.log("KeyManager", "sendKey gSendKeyType=" + sendKeyType
				+ " keycode=" + keycode);
		if (sendKeyType == 1) {
			// 方式1不发送按键
		} else if (sendKeyType == 2) {
			Bundle bundle = new Bundle();
			bundle.putInt("keycode", keycode);
			SystemSignApkManager.getInstance(appContext);
			SystemSignApkManager.sendAction(bundle, "SIMULATEKEY");
		} else if (sendKeyType == 3) {
			// For HTTP, keys with no entry in keyMap are dropped silently; mapped keys become a
			// GET to the base URL from tv.yuyin.keyhttp, which defaults to a local address.
			if (keyMap.get(Integer.valueOf(keycode)) != null) {

				String url = System.getProperty("tv.yuyin.keyhttp", "http://127.0.0.1:6095") + "/controller?action=keyevent&keycode="
						+ ((String) keyMap.get(Integer.valueOf(keycode)));
				httpClient.prepare("GET", url, null);
				httpClient.execute(null);

			}
		} else if (sendKeyType == 4) {
			magicBox.sendKey(keycode);
			
		} else {
			if ("".equals(AppUtil.getDefaultIme(appContext))) {
				Intent i = new Intent("com.iflytek.remote.KEY");
				i.putExtra("keycode",keycode);
				appContext.sendBroadcast(i);
			}
		}
	}
}
