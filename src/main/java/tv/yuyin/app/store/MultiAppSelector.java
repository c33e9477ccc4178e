/*
 * Shows a window-manager overlay listing candidate apps from a JSON match result, four per page,
 * and lets voice commands pick an app, turn pages or leave. show() fills the shared state,
 * registers the scene handler and a finish broadcast receiver, and adds the AppPagePanel to the
 * window; dismiss() undoes those steps. While registered, getSceneId() publishes the current
 * page's app names as a voice scene and execute() receives the matched command keys. The panel and
 * its click listener read this object's package-level fields directly.
 */
package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;

public final class MultiAppSelector implements SceneHandler {

	String appsJson;
	String logTag = "AppSelectView";
	LayoutInflater inflater = null;
	private FinishReceiver finishReceiver;
	@SuppressWarnings("rawtypes")
	List apps = null;
	@SuppressWarnings("rawtypes")
	List commandList;
	String appName;

	private static MultiAppSelector INSTANCE = null;
	Context context;
	private SceneReceiver xiriSession;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	private AppPagePanel panel = null;

	/**
	 * Static, so they are read from resources only while still zero, on the first construction,
	 * and then size the overlay window.
	 */
	private static int itemWidth = 0;
	private static int itemHeight = 0;

	private float basicCoefficient;

	private MultiAppSelector(Context context) {
		this.context = context;
		if (itemWidth == 0) {
			itemWidth = (int) this.context.getResources().getDimension(R.dimen.multiapp_width);
			itemHeight = (int) this.context.getResources().getDimension(R.dimen.multiapp_height);
		}
		this.basicCoefficient = this.context.getResources().getDimension(R.dimen.basic_coefficient);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// TYPE_PHONE makes the panel a system overlay rather than part of an activity; it is
		// centred and sized to the fixed item dimensions.
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.gravity = Gravity.CENTER;
		this.layoutParams.y = 0;
		this.layoutParams.x = 0;
		this.layoutParams.alpha = 1f;
		this.layoutParams.height = itemHeight;
		this.layoutParams.width = itemWidth;

		this.inflater = LayoutInflater.from(context);

		// Registering this session in show makes getSceneId and execute receive queries and
		// commands; unregistering it in dismiss stops them.
		xiriSession = new SceneReceiver(context);
	}

	/**
	 * Keeps the context passed on first use; contexts passed on later calls are ignored.
	 */
	public static MultiAppSelector getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new MultiAppSelector(context);
		}
		return INSTANCE;
	}

	boolean active = true;
	String title = null;
	String url = null;
	String postInfo = null;

	int pageCount = 0;
	/**
	 * pageIndex is 1-based: with perPage 4, page 1 covers apps 0 to 3.
	 */
	int pageIndex = 1;
	private final int perPage = 4;

	/**
	 * The query data is stored before the match is checked, so dismiss and later commands can
	 * reuse it; the receiver, app list and panel are set up only for a non-empty match.
	 */
	@SuppressWarnings("unchecked")
	public void show(JSONArray arrayMatch, String title, boolean isHotApps, String url, String postInfo, @SuppressWarnings("rawtypes") List commandList,
			String appName) {
		this.url = url;
		this.postInfo = postInfo;
		appsJson = arrayMatch.toString();
		this.commandList = commandList;
		this.appName = appName;
		xiriSession.register(this);
		if (arrayMatch != null && arrayMatch.length() > 0) {
			/** 广播接收者 **/
			finishReceiver = new FinishBroadcastReceiver(this);
			IntentFilter filterFinish = new IntentFilter();
			filterFinish.addAction("tv.yuyin.app.store.finish");
			context.registerReceiver(finishReceiver, filterFinish);
			receiverRegistered = true;
			/** 发送带有自定义数据的广播 **/
			Intent intentFinish = new Intent();
			intentFinish.setAction("tv.yuyin.app.store.finish");
			intentFinish.putExtra("app_view", "AppSelectView");
			// The broadcast uses the same action the receiver above listens for, and its app_view
			// extra names this view as the sender.
			context.sendBroadcast(intentFinish);

			this.apps = buildAppList(arrayMatch);
			this.title = title;
			// Each new result starts again at the first page.
			this.pageIndex = 1;

			// A first show creates the panel and adds it to the window; a repeat show while it is
			// still attached reuses it, only retitling and refocusing it.
			if (panel == null) {
				panel = new AppPagePanel(this, context, isHotApps);
				panel.setTitle(title);
				windowManager.addView(panel, layoutParams);
			} else {
				panel.setTitle(title);
				panel.enableFocus();
			}
		}
		Collector.getInstance().reportView("appSearchLocal");
	}

	private boolean receiverRegistered = false;

	void dismiss() {
		xiriSession.unregister();
		if (panel != null) {
			windowManager.removeView(panel);
		}
		// Clearing the reference makes the next show build and add a new panel instead of reusing
		// a removed view.
		panel = null;
		// The flag keeps dismiss from unregistering a receiver that was never registered, which
		// would throw IllegalArgumentException.
		if (receiverRegistered == true) {
			context.unregisterReceiver(finishReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Returns the slice for pageIndex: pageIndex 2 with 6 apps gives positions 4 and 5 only. The
	 * list is never null; it is empty when apps is null or the page lies past the end.
	 */
	@SuppressWarnings("rawtypes")
	private List currentPageApps() {
		List matched = new ArrayList();
		for (int i = 0; i < perPage; i++) {
			int pos = (pageIndex - 1) * perPage + i;
			if (apps != null && pos < apps.size()) {
				matched.add(apps.get(pos));
			}
		}
		return matched;
	}

	/**
	 * Turns each object's "name" and "pkg" into an AppItem; a JSONException, such as a missing
	 * key, makes the whole result null, which currentPageApps treats as an empty page.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList buildAppList(JSONArray arrayMatch) {
		ArrayList apps = null;
		if (arrayMatch != null) {
			apps = new ArrayList();
			PackageManager pm = context.getPackageManager();
			try {
				AppItem dzdApp = null;
				for (int i = 0; i < arrayMatch.length(); i++) {
					JSONObject obj = arrayMatch.getJSONObject(i);
					String namePreview = obj.getString("name");
					String pkPreview = obj.getString("pkg");

					Drawable appIcon = null;
					try {
						appIcon = pm.getApplicationIcon(pkPreview);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// this package is always placed first in the list
					if ("com.iflytek.game.doudizhu".equals(pkPreview)) {
						dzdApp = new AppItem();
						dzdApp.setAppName(namePreview);
						dzdApp.setIcon(appIcon);
						dzdApp.setPackageName(pkPreview);
					} else {
						AppItem appInfo = new AppItem();
						appInfo.setAppName(namePreview);
						appInfo.setIcon(appIcon);
						appInfo.setPackageName(pkPreview);
						apps.add(appInfo);
					}
				}
				// The game package is moved to the front; if it appears more than once, only its
				// last occurrence is kept.
				if (dzdApp != null) {
					apps.add(0, dzdApp);
				}
			} catch (JSONException e) {
				Logger.d(logTag, "getMatchList JSONException:" + e.getMessage());
				apps = null;
			}
		}
		return apps;
	}

	/**
	 * Dispatches on the _command key matched in the scene from getSceneId; each branch either acts
	 * on the panel or dismisses it, and reports text through showResult.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void execute(Intent intent) {
		PackageManager pm = context.getPackageManager();
		String command = intent.getStringExtra("_command");
		// cmd is a word from the scene's cmd fuzzy list and is compared exactly with names on the
		// current page only; i counts every slot, null ones included, so it stays equal to the
		// panel position given to selectItem.
		if (command.equals("key1")) { // 选择软件
			int i = 0;
			String cmd = intent.getStringExtra("cmd");
			List result = currentPageApps();
			if (TextUtils.isEmpty(cmd) || result == null)
				return;
			for (Iterator iterator = result.iterator(); iterator.hasNext();) {
				AppItem app = (AppItem) iterator.next();
				if (app == null) {
					i++;
					continue;
				}
				String platformAppName = app.getAppName();
				if (cmd.equals(platformAppName)) {
					panel.selectItem(i);
					Intent resultIntent = new Intent();
					resultIntent = pm.getLaunchIntentForPackage(app.getPackageName());
					if (resultIntent != null) {
						UsageTracker.getInstance(context).onAppLaunch();
						context.startActivity(resultIntent);
					}
					// The selector closes whether or not a launch intent exists;
					// getLaunchIntentForPackage returns null for a package without a launcher
					// activity.
					dismiss();
					XiriCore.getInstance(context).showResult(cmd, 2);
					break;
				}
				i++;
			}
		} else if (command.equals("key2")) {
			String action = intent.getStringExtra("_action");
			if (action.equals("NEXT")) { // 下一页
				int next = pageIndex + 1;
				// Example: pageCount 3 and pageIndex 2 give next 3 and showPage(3); at pageIndex 3
				// only the last-page message is shown.
				if (pageIndex == pageCount) {
					XiriCore.getInstance(context).showResult("已经是最后一页", 2);
				} else if (next <= 0 || next > pageCount) {
					return;
				} else {
					XiriCore.getInstance(context).showResult("下一页", 2);
					panel.showPage(next);
				}
			} else if (action.equals("PREV")) { // 上一页
				int prev = pageIndex - 1;
				if (pageIndex == 1) {
					XiriCore.getInstance(context).showResult("已经是第一页", 2);
				} else if (prev <= 0 || prev > pageCount) {
					return;
				} else {
					XiriCore.getInstance(context).showResult("上一页", 2);
					panel.showPage(prev);
				}
			} else if (action.equals("INDEX")) { // 顺数第几页
				int index = intent.getIntExtra("index", -1);
				if (index <= 0 || index > pageCount) {
					XiriCore.getInstance(context).showResult("没有第" + index + "页", 2);
				} else {
					XiriCore.getInstance(context).showResult("第" + index + "页", 2);
					panel.showPage(index);
				}
			} else if (action.equals("DESINDEX")) { // 倒数第几页
				int index = intent.getIntExtra("index", -1);
				if (index <= 0 || index > pageCount) {
					XiriCore.getInstance(context).showResult("没有第" + index + "页", 2);
				} else {
					XiriCore.getInstance(context).showResult("倒数第" + index + "页", 2);
					// Counts from the end: pageCount 5 and index 2 give page 4, and index 1 gives
					// the last page.
					int realIndex = pageCount - index + 1;
					panel.showPage(realIndex);
				}
			}
		} else if (command.equals("key3")) { // 选择除软件名外的第几个
			// index is 1-based within the current page, default 1; with two apps on the page,
			// index 3 gives 2 >= 2 and the not-found message.
			int index = intent.getIntExtra("index", 1);
			List result = currentPageApps();

			Logger.d(logTag, "--->key3: " + index + "/apps: " + result.size());

			if (result == null || (index - 1) >= result.size())
				XiriCore.getInstance(context).showResult("找不到第" + index + "个", 2);

			else {
				panel.selectItem(index - 1);
				// After the decrement index is the 0-based slot; the result text below adds 1 back
				// so it repeats the number the user said.
				index--;
				Logger.d(logTag, "---->openApp" + index);
				if (index >= 0 && index <= perPage) {
					List matched = currentPageApps();
					if (matched != null && matched.size() > 0) {
						if (index < matched.size()) {
							AppItem app = (AppItem) matched.get(index);
							if (app != null && app.getPackageName() != null && !"".equals(app.getPackageName())) {
								Logger.d(logTag, "openApp packagename: " + app.getPackageName());
								PackageManager manager = context.getPackageManager();
								Intent resultIntent = new Intent();
								resultIntent = manager.getLaunchIntentForPackage(app.getPackageName());
								if (resultIntent != null) {
									UsageTracker.getInstance(context).onAppLaunch();
									context.startActivity(resultIntent);
								}
							}
						}
					}
				}
				dismiss();
				XiriCore.getInstance(context).showResult("第" + (index + 1) + "个", 2);
			}
		} else if (command.equals("key4")) { // 返回
			dismiss();
			XiriCore.getInstance(context).showResult("返回", 2);
		} else if (command.equals("key5")) { // 去应用商城下载更多
			dismiss();
			XiriCore.getInstance(context).showResult("去应用商城下载更多", 2);
			// Same hand-off as the panel's click listener: a service in the first command's target
			// package on the "iflytek-tcl" channel, otherwise AppSearchActivity with the saved
			// query.
			if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(context)) && commandList != null && commandList.size() > 0) {
				Intent nIntent = new Intent("com.iflytek.xiri2.app.NOTIFY");
				nIntent.putExtra("name", appName);
				nIntent.putExtra("_action", "EXECUTE");
				nIntent.putExtra("_command", ((ExtendCommand) commandList.get(0)).commandSource);
				nIntent.putExtra("_token", XiriCore.getInstance(context).getRequestToken());
				nIntent.setPackage(((ExtendCommand) commandList.get(0)).targetPackage);
				nIntent.putExtra("pkgname", context.getPackageName());
				context.startService(nIntent);
			} else {
				Intent intentDetail = new Intent(context, AppSearchActivity.class);
				intentDetail.putExtra("title", title);
				intentDetail.putExtra("url", url);
				intentDetail.putExtra("postInfo", postInfo);
				intentDetail.putExtra("matchApps", appsJson);
				intentDetail.putExtra("isUninstallView", false);
				intentDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentDetail);
			}
		} else if (command.equals("key6")) {
			// showPage(pageCount) runs in both cases; only the message differs when the last page
			// is already shown.
			if (pageIndex == pageCount) {
				XiriCore.getInstance(context).showResult("已是最后一页", 2);
			} else {
				XiriCore.getInstance(context).showResult("最后一页", 2);
			}
			Logger.d(logTag, "---->key6");
			panel.showPage(pageCount);
		}
	}

	/** 场景静态部分 */
	private static String scenePrefix = "{\"_scene\":\"应用多候选\"," + "\"_commands\":" + "{" + "\"key1\":" + "[\"$W(cmd)\"]," + "\"key2\":" + "[\"$P(_PAGE)\"]," + "\"key3\":"
			+ "[\"$P(_SELECT)\"]," + "\"key4\":" + "[\"取消\",\"关闭\"]," + "\"key5\":" + "[\"去应用商城下载更多\"]," + "\"key6\": " + "[\"最后一页\"]" + "}," + "\"_fuzzy_words\":"
			+ "{" + "\"cmd\":" + "[";
	/**
	 * The prefix and this suffix wrap the cmd fuzzy-word list, giving the JSON scene with keys
	 * key1 to key6 that execute dispatches on; key1 matches words from that list.
	 */
	private static String sceneSuffix = "]" + "}" + "}";

	@SuppressWarnings("unchecked")
	@Override
	public String getSceneId() {
		Logger.d(logTag, "onQuery");
		List apps = currentPageApps();
		if (null != apps) {
			StringBuilder builder = new StringBuilder();
			boolean validScene = false;
			for (int i = 0; i < apps.size(); i++) {
				validScene = true;
				AppItem app = (AppItem) apps.get(i);
				builder.append("\"");
				builder.append(app.getAppName());
				builder.append("\"");
				builder.append(",");
			}
			if (validScene) {
				// The substring drops the trailing comma: for names A and B the builder holds
				// "A","B", and the scene ends with "cmd":["A","B"]}}.
				String scene = scenePrefix + builder.substring(0, builder.length() - 1) + sceneSuffix;
				Log.v(logTag, "scene:" + scene);
				return scene;
			} else {
				// An empty page yields an empty string instead of a scene with an empty word list.
				return "";
			}
		}
		return "";
	}
}
