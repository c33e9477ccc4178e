/*
 * Shows a floating, fixed-size window that lists candidate apps four per page, and lets the user
 * pick one by voice, remote or click. show parses the JSON candidates into AppItems, announces
 * itself with a finish broadcast, and adds or refreshes a MultiAppView. The view and this class
 * share apps, currentPage, pageCount and forward, and the view recomputes pageCount and switches
 * pages. While shown, the panel is a scene executor: getSceneId describes the current page's names
 * as a voice scene, and execute launches, pages, closes or opens the store search. dismiss removes
 * the window and unregisters speech and the receiver.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.CommandInfo;
import tv.yuyin.net.Logger;
import tv.yuyin.platform.PlatformFactory;
import tv.yuyin.startup.EventTracker;
import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriManager;
import com.iflytek.xiri.scene.SceneExecutor;
import com.iflytek.xiri.scene.SceneReceiver;

/**
 * 多候选应用
 * 
 */
public final class MultiAppPanel implements SceneExecutor {

	/**
	 * Single shared panel. getInstance creates it on first use with that call's context, and later
	 * calls reuse it whatever context they pass.
	 */
	private static MultiAppPanel instance = null;

	/**
	 * Log tag, also read by the view and the finish receiver.
	 */
	String tag = APP_SELECT_VIEW;

	static final String APP_VIEW = "app_view";
	static final String APP_SELECT_VIEW = "AppSelectView";

	/**
	 * JSON scene template left open inside the cmd fuzzy-word array. getSceneId inserts the
	 * current page's quoted app names, and sceneSuffix closes the array and both enclosing
	 * objects.
	 */
	private static final String scenePrefix = "{\"_scene\":\"应用多候选\",\"_commands\":{\"key1\":[\"$W(cmd)\"],\"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"取消\",\"关闭\"],\"key5\":[\"去应用商城下载更多\"]," +
			"\"key6\": [\"最后一页\"]},\"_fuzzy_words\":{\"cmd\":[";
	private static final String sceneSuffix = "]}}";

	/**
	 * Read from dimension resources only on the first construction, then kept in static fields.
	 */
	private static int panelWidth = 0;
	private static int panelHeight = 0;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	/** The inflater used when selection view is instantiated. */
	LayoutInflater inflater = null;

	/**
	 * Parsed AppItems in display order; page p shows indices (p - 1) * 4 through (p - 1) * 4 + 3.
	 */
	List apps = null;

	/** view of the selection panel. */
	private MultiAppView panel = null;

	/**
	 * Set by MultiAppView.showPage: true when the new page number is not below the previous one.
	 */
	boolean forward = true;

	Context context;
	String title = null;
	String url = null;
	String postInfo = null;
	private SceneReceiver speechHelper;
	private float density;

	private FinishReceiver finishReceiver;

	List cpList;
	String appName;
	/**
	 * pageCount is recomputed by MultiAppView.refresh. currentPage is 1-based, reset to 1 in show
	 * and otherwise changed only by showPage.
	 */
	int pageCount = 0;
	int currentPage = 1;

	private final int pageSize = 4;
	/**
	 * Tracks whether finishReceiver is registered, so dismiss unregisters it only while it is
	 * registered.
	 */
	private boolean registered = false;
	/**
	 * JSON text of the candidates, forwarded to the store search screen by key5.
	 */
	String matchApps;

	/**
	 * Gets the panel instance.
	 * 
	 * @return MultiAppPanel instance.
	 */
	public static MultiAppPanel getInstance(Context context) {
		if (instance == null)
			instance = new MultiAppPanel(context);
		return instance;
	}

	private MultiAppPanel(Context context) {
		this.context = context;

		if (panelWidth == 0) {
			panelWidth = (int) context.getResources().getDimension(
					R.dimen.multiapp_width);
			panelHeight = (int) context.getResources().getDimension(
					R.dimen.multiapp_height);
		}

		density = this.context.getResources().getDimension(R.dimen.basic_coefficient);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		// Overlay window of the phone type, centered and sized from the dimension resources.
		layoutParams.flags = layoutParams.flags
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.y = 0;
		layoutParams.x = 0;
		layoutParams.alpha = 1.0f;
		layoutParams.height = panelHeight;
		layoutParams.width = panelWidth;

		inflater = LayoutInflater.from(context);
		speechHelper = new SceneReceiver(context);
	}

	/**
	 * 生成显示对象
	 */
	public void show(JSONArray allApps, String title, boolean showStore, String url,
			String postInfo, List cpList, String appName) {
		this.url = url;
		this.postInfo = postInfo;
		this.matchApps = allApps.toString();
		
		this.cpList = cpList;
		this.appName = appName;

		// Speech registration happens even when allApps is empty; in that case no window is added.
		speechHelper.register(this);

		if (allApps != null && allApps.length() > 0) {
			// 注册结束广播
			finishReceiver = new AppSelectFinishReceiver(this);
			// The receiver is registered before the broadcast is sent, so the panel's own
			// announcement reaches it and is ignored because of its APP_SELECT_VIEW tag, while
			// other receivers of this action can act on it.
			IntentFilter filter = new IntentFilter();
			filter.addAction("tv.yuyin.app.store.finish");
			context.registerReceiver(finishReceiver, filter);
			registered = true;

			// 发送结束广播
			Intent intent = new Intent();
			intent.setAction("tv.yuyin.app.store.finish");
			intent.putExtra(APP_VIEW, APP_SELECT_VIEW);
			context.sendBroadcast(intent);

			// parseApps returns null if any entry lacks a string name or pkg.
			apps = parseApps(allApps);
			this.title = title;

			// Each show starts at page 1. The first show after a dismiss creates and adds a new
			// view; otherwise the existing view is retitled and refreshed in place.
			currentPage = 1;
			if (panel == null) {
				panel = new MultiAppView(this, context, showStore);
				panel.setKindName(title);
				windowManager.addView(panel, layoutParams);
			} else {
				panel.setKindName(title);
				panel.refresh();
			}
		}
		
		// Counted on every call, including an empty candidate list.
		EventTracker.getInstance().onEvent("appSearchLocal");
	}

	void dismiss() {

		// The window is removed only while one exists, and panel is cleared so the next show adds
		// a fresh view. The receiver is unregistered only if show registered it.
		speechHelper.unregister();
		if (panel != null)
			windowManager.removeView(panel);
		panel = null;
		
		if (registered) {
			context.unregisterReceiver(finishReceiver);
			registered = false;
		}
	}

	/**
	 * Returns the current page's slice of apps, up to pageSize items. With 6 apps and currentPage
	 * 2 it walks indices 4 to 7 and returns the items at 4 and 5. It returns an empty list when
	 * apps is null.
	 */
	private List getPageItems() {

		List items = new ArrayList();
		for (int i = 0; i < pageSize; i++) {
			int vis = (currentPage - 1) * pageSize + i;
			if (apps != null && vis < apps.size())
				items.add(apps.get(vis));
		}

		return items;
	}

	/**
	 * Builds one AppItem per JSON entry with its installed icon, or a null icon when the package
	 * is not found. Entries for the one package checked below are held back and inserted at index
	 * 0, so that app leads the first page; if it appears more than once, only the last entry is
	 * kept. Any JSONException discards the whole list and returns null.
	 */
	private ArrayList parseApps(JSONArray arr) {
		ArrayList allitems = null;

		if (arr != null) {
			allitems = new ArrayList();
			PackageManager manager = context.getPackageManager();
			JSONObject appObj;
			AppItem game = null;
			try {
				for (int i = 0; i < arr.length(); i++) {
					appObj = arr.getJSONObject(i);

					String name = appObj.getString("name");
					String pkg = appObj.getString("pkg");
					Drawable icon = null;
					try {
						icon = manager.getApplicationIcon(pkg);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if ("com.iflytek.game.doudizhu".equals(pkg)) {
						game = new AppItem();
						game.setAppName(name);
						game.setIcon(icon);
						game.setPackageName(pkg);
					} else {
						AppItem item = new AppItem();
						item.setAppName(name);
						item.setIcon(icon);
						item.setPackageName(pkg);
						allitems.add(item);
					}
				}

				if (game != null) {
					allitems.add(0, game);
				}
			} catch (JSONException e) {
				allitems = null;
				Logger.debug(tag, "getMatchList JSONException:"
						+ e.getMessage());
			}
		}

		return allitems;
	}

	/**
	 * Handles voice commands from the scene built by getSceneId; the _command extra names which
	 * key of the scene template matched.
	 */
	@Override
	public void execute(Intent intent) {

		PackageManager manager = context.getPackageManager();
		String command = intent.getStringExtra("_command");
		if (command.equals("key1")) {// 选择项
			
			// key1: the recognized word is matched by exact equality against names on the current
			// page only. The first match gets focus and is launched if it has a launch intent;
			// then the panel closes and the name is spoken back.
			String strIndex = intent.getStringExtra("cmd");
			List temp = getPageItems();
			if (!TextUtils.isEmpty(strIndex) && temp != null) {
				for (int j = 0; j < temp.size(); j++) {
					AppItem test = (AppItem) temp.get(j);
					if (test != null && strIndex.equals(test.getAppName())) {
						panel.changeFocus(j);
						Intent intent2 = new Intent();
						intent2 = manager.getLaunchIntentForPackage(test.getPackageName());
						PlatformFactory.getInstance(context).changeInputSource();
						if (intent2 != null)
							context.startActivity(intent2);
						dismiss();
						XiriManager.getInstance(context).speak(strIndex,
								2);

						return;
					}
				}
			}
		} else if (command.equals("key2")) {// 上一页,下一页,第几页

			// NEXT and PREV speak a boundary message on the last or first page, otherwise they
			// move one page. INDEX jumps to a 1-based page, and DESINDEX counts from the end: with
			// pageCount 5 and index 2 it shows page 5 - 2 + 1 = 4. Out-of-range numbers are spoken
			// back as missing.
			String action = intent.getStringExtra("_action");
			if (action.equals("NEXT")) {
				int nextPage = currentPage + 1;
				if (currentPage == pageCount) {
					XiriManager
							.getInstance(context).speak("已经是最后一页",
									2);
				} else if (nextPage > 0 && nextPage <= pageCount) {
					XiriManager.getInstance(context).speak("下一页",
							2);
					panel.showPage(nextPage);
				}
			} else if (action.equals("PREV")) {
				int prePage = currentPage - 1;
				if (currentPage == 1) {
					XiriManager
							.getInstance(context).speak("已经是第一页",
									2);
				} else if (prePage > 0 && prePage <= pageCount) {
					XiriManager.getInstance(context).speak("上一页",
							2);
					panel.showPage(prePage);
				}
			} else if (action.equals("INDEX")) {
				int pageIndex = intent.getIntExtra("index", -1);
				if (pageIndex > 0 && pageIndex <= pageCount) {
					XiriManager.getInstance(context).speak("第"
							+ pageIndex + "页", 2);
					panel.showPage(pageIndex);
				} else {
					XiriManager.getInstance(context).speak("没有第"
							+ pageIndex + "页", 2);
				}
			} else if (action.equals("DESINDEX")) {
				int pageIndex = intent.getIntExtra("index", -1);
				if (pageIndex > 0 && pageIndex <= pageCount) {
					int index = pageCount - pageIndex + 1;
					XiriManager.getInstance(context).speak("倒数第"
							+ pageIndex + "页", 2);
					panel.showPage(index);
				} else {
					XiriManager.getInstance(context).speak("没有第"
							+ pageIndex + "页", 2);
				}
			}

		} else if (command.equals("key3")) {// 第几个
			// key3: index is 1-based within the current page and defaults to 1, so index 3 focuses
			// and opens page item 2. The panel closes and the ordinal is spoken even when the item
			// has no launch intent.
			int index = intent.getIntExtra("index", 1);
			List temp = getPageItems();
			Logger.debug(tag, "--->key3: " + index + "/apps: " + temp.size());
			if (temp != null && index - 1 < temp.size()) {
				panel.changeFocus(index - 1);
				int openIndex = index - 1;
				Logger.debug(tag, "---->openApp" + openIndex);
				if(openIndex >=0 && openIndex <= 4){
					List apps = getPageItems();
					
					if(apps !=null && apps.size() > 0 && openIndex < apps.size()){
						AppItem recommend = (AppItem) apps.get(openIndex);
						
						if(recommend != null && recommend.getPackageName() != null && !"".equals(recommend.getPackageName())){
							Logger.debug(tag, "openApp packagename: " + recommend.getPackageName());
							PackageManager pkgManager = context.getPackageManager();
							Intent packIntent = pkgManager.getLaunchIntentForPackage(recommend.getPackageName());
							
							PlatformFactory.getInstance(context).changeInputSource();
							if (packIntent != null)
								context.startActivity(packIntent);
						}
					}
				}
				
				dismiss();
				XiriManager.getInstance(context).speak(
						"第" + index + "个",
						2);
			} else {
				XiriManager.getInstance(context).speak("找不到第" + index + "个",
						2);
			}
		} else if (command.equals("key4")) {// 取消,关闭
			dismiss();
			XiriManager.getInstance(context).speak("返回",
					2);
		} else if (command.equals("key5")) {// 去应用商城下载更多
			// key5: the panel closes first. On the channel checked below, with a non-empty cpList,
			// a service intent goes to the first CommandInfo's package, carrying appName, its
			// command and the XiriManager token. Otherwise AppSearchActivity opens with the title,
			// url, candidate JSON and postInfo saved by show.
			dismiss();
			XiriManager.getInstance(context).speak("去应用商城下载更多",
					2);
			
			// cp
			if ("iflytek-tcl".equals(ChannelUtil.getChannel(context)) && cpList != null && cpList.size() >0) {
				
				Intent cpIntent = new Intent(
						"com.iflytek.xiri2.app.NOTIFY");
				cpIntent.putExtra("name", appName);
				cpIntent.putExtra("_action", "EXECUTE");
				cpIntent.putExtra("_command",
						((CommandInfo) cpList.get(0)).command);
				cpIntent.putExtra("_token", XiriManager
						.getInstance(context).getToken());
				cpIntent.setPackage(((CommandInfo) cpList
						.get(0)).packageName);
				cpIntent.putExtra("pkgname",
						context.getPackageName());
				context.startService(cpIntent);
			} else {
				// 应用商城搜索
				Intent storeIntent = new Intent(context,
						AppSearchActivity.class);
				storeIntent.putExtra("title", title);
				storeIntent.putExtra("url", url);
				storeIntent.putExtra("matchApps", matchApps);
				storeIntent.putExtra("postInfo", postInfo);
				storeIntent.putExtra("isUninstallView", false);
				storeIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(storeIntent);
			} 
		} else if (command.equals("key6")) {// 最后一页
			// key6: jumps to the last page; the spoken text changes only when currentPage already
			// equals pageCount.
			String strSpeek = "";
			if (currentPage == pageCount) {
				strSpeek = "已是最后一页";
			} else {
				strSpeek = "最后一页";
			}
			XiriManager.getInstance(context).speak(strSpeek,
					2);
			Logger.debug(tag, "---->key6");
			panel.showPage(pageCount);
		}
	}

	/**
	 * Describes the current page as a voice scene. Each name is quoted and comma-joined, the
	 * trailing comma is dropped, and the result sits between scenePrefix and sceneSuffix, so names
	 * A and B give ["A","B"]}}. A page with no items yields an empty string.
	 */
	@Override
	public String getSceneId() {
		Logger.debug(tag, "onQuery");
		StringBuilder buff = null;
		String scene = "";
		List temp = getPageItems();
		if (temp != null) {
			buff = new StringBuilder();
			boolean flag = false;
			for (int i = 0; i < temp.size(); i++) {
				AppItem item = (AppItem) temp.get(i);

				buff.append("\"");
				buff.append(item.getAppName());
				buff.append("\"");
				buff.append(",");
				flag = true;
			}

			if (flag) {
				String names = buff.substring(0, buff.length() - 1);
				scene = scenePrefix + names + sceneSuffix;
				Log.v(tag, "scene:" + scene);
			}
		}
		return scene;
	}
}
