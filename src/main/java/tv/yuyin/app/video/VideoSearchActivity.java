/*
 * Shows video search results as a twelve-item grid, pages through them with server requests, and
 * hands a chosen video to an external app. The static launchSearch and launchFilter build a query
 * URL from intent extras and post it before the activity is on screen. applyIntent and loadPage
 * rebuild the URL from the static queryParams, personList and teamList and post it with
 * serverListener, which also receives a preloaded "json" extra. Remote keys in onKeyDown and voice
 * commands in execute change pageIndex and call loadPage, or focus and click an item.
 * startShowcome parks luckyName, luckyVideoJson and episodeJson in static fields that
 * sendLuckyResponse reads when answering a query for that name.
 */
package tv.yuyin.app.video;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.SceneReceiver;
import com.iflytek.xiri.scene.SceneHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.extend.ExtendAppInfo;
import tv.yuyin.app.extend.ExtendDialog;
import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.servlet.RemoteWebServer;
import tv.yuyin.stats.StatsManager;
import tv.yuyin.util.DebugLog;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.HttpRequest;

/**
 * As a SceneHandler, getSceneId supplies the voice command set and execute handles matched
 * commands; the scene receiver is registered in onStart and unregistered in onStop.
 */
public class VideoSearchActivity extends Activity implements SceneHandler {

	Context context;
	VideoHistoryManager historyManager;
	/**
	 * Static copy of the last fresh search intent; follow-up filter intents are merged into it by
	 * mergeIntentExtras, and buildSearchTitle reads it for the heading.
	 */
	static Intent sourceIntent;
	ViewFlipper listFlipper;

	/**
	 * Package name and plugin flag per app; each extend entry's "app" number is an index into this
	 * list. loadPage clears it before each request, and startExtendSearch offers nothing while it
	 * is empty.
	 */
	ArrayList<Pair<String, Boolean>> appList = new ArrayList<Pair<String, Boolean>>();
	/**
	 * Static because the static sendLuckyResponse reads them: luckyName is matched against the
	 * requested name and luckyVideoJson becomes the "extends" object of the answer.
	 */
	static String luckyName;
	static String luckyVideoJson;
	String pendingText = "";
	/**
	 * onRestart shows the video background again only when isFresh is false and bgShown is true;
	 * each new search intent sets both true, and onStop sets bgShown back to true.
	 */
	boolean isFresh = true;
	boolean bgShown = true;
	boolean isPending = false;
	/**
	 * While true, onKeyDown swallows every key except back and escape; loadPage sets it after
	 * posting a request.
	 */
	boolean isLoading = false;
	protected Handler handler = new Handler();
	private SceneReceiver xiriHelper;
	/**
	 * Holds either a bare episode number taken from the caller or a serialized episode object
	 * found in the video's extends; episodeFromExtends tells sendLuckyResponse which of the two to
	 * parse, and sendLuckyResponse clears it after each answer.
	 */
	static String episodeJson;
	static boolean episodeFromExtends;
	/**
	 * Raw map from query key to String value, shared by applyIntent, loadPage and launchFilter so
	 * criteria survive paging and follow-up filters. Every value must be a String, because URL
	 * building casts each one; a fresh search clears it.
	 */
	private static HashMap queryParams = new HashMap();
	/**
	 * Static so the request begun by launchSearch or launchFilter is still referenced after those
	 * static methods return.
	 */
	static HttpRequest requestHelper;
	/**
	 * Accumulated names; each becomes its own person= (or team=) parameter. Follow-up filters
	 * append only names not already present, keeping order, while a fresh search replaces the list
	 * with the intent's, which may be null, so every reader checks for null.
	 */
	private static ArrayList<String> personList = new ArrayList<String>();
	private static ArrayList<String> teamList = new ArrayList<String>();
	private String category;
	String info;
	TextView sortText;
	View listView;
	/**
	 * Set by loadPage when a request is posted; while true, the paging keys and the voice open
	 * command are ignored.
	 */
	boolean isRequesting = false;
	private String appId = "iflytek";
	private String packageName = "";
	private boolean isPlugin = false;
	private HttpRequest serverHelper;
	private HttpCallback serverListener = new SearchResultListener(this);
	Runnable showRunnable = new ShowRunnable(this);

	/**
	 * Scene JSON up to the still-open _fuzzy_words object; getSceneId appends the "video" array
	 * and two closing braces. key5 appears only here, so the open/play command is offered only
	 * when there are titles.
	 */
	private String sceneJsonPrefix = "{\"_scene\":\"tv.yuyin.app.video:VideoSearchActivity\",\"_commands\": {\"key0\": [\"退出\",\"返回\",\"关闭\"],\"key1\": [\"最后一页\"], \"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"$W(video)\"],\"key5\":[\"打开\",\"播放\"]},\"_fuzzy_words\":{";
	/**
	 * Inserted verbatim between the brackets of the fuzzy "video" array, so it must already be a
	 * comma-separated list of JSON values; empty selects the fallback scene without titles.
	 */
	String videoJson = "";
	/**
	 * Items requested per page. startindex is computed with a literal 12 and the grid holds twelve
	 * item views, so all three must stay equal.
	 */
	int pageSize = 12;
	/**
	 * visibleItemCount is how many grid items hold a video on the current page and pageCount the
	 * total number of pages; key and voice handlers use them as bounds.
	 */
	protected int visibleItemCount, pageCount;
	/**
	 * The twelve grid views in order; slot = (row - 1) * 6 + column - 1, so items 0-5 form the
	 * first row and 6-11 the second. Rebuilt on each new intent.
	 */
	Vector<OndemandItem> items;
	/**
	 * Zero-based current page; shown to the user as pageIndex + 1.
	 */
	int pageIndex;
	/**
	 * Maps a video name to its item view for the voice select-by-name command; a new empty map is
	 * made on each new intent.
	 */
	HashMap itemViewsByName;
	protected JSONArray extendArray;
	private TextView typeText;
	TextView appText;
	protected int itemsPerPage;
	LinearLayout tipLayout;
	Button refreshButton;
	TextView totalPageText, nowPageText, noItemText;
	String logTag = "VideoSearchActivity";

	/**
	 * Sets up the layout, a transparent window and the scene receiver, then runs the launching
	 * intent through onNewIntent so the first launch and later intents share one setup path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ondemand_search);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		context = this;
		historyManager = VideoHistoryManager.getInstance(context);

		xiriHelper = new SceneReceiver(this);
		isFresh = true;
		// Without this the first intent would never reach applyIntent and no request would be
		// made.
		onNewIntent(getIntent());

	}

	/**
	 * Rebuilds the grid for a new search. An intent flagged "movetofront" only brings the activity
	 * forward and leaves the current results and views untouched.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		DebugLog.log(logTag,
				intent.getBooleanExtra("movetofront", false) + "");
		if (intent.getBooleanExtra("movetofront", false)) {
			return;
		}

		isFresh = true;
		bgShown = true;
		focusedIndex = 1;

		listFlipper = (ViewFlipper) findViewById(R.id.ondemandlist);
		sortText = (TextView) findViewById(R.id.nowsort);
		totalPageText = (TextView) findViewById(R.id.allpagecount);
		nowPageText = (TextView) findViewById(R.id.nowpage);
		typeText = (TextView) findViewById(R.id.typetext);
		appText = (TextView) findViewById(R.id.app_text);
		typeText.setVisibility(View.GONE);
		tipLayout = (LinearLayout) findViewById(R.id.tip);
		noItemText = (TextView) findViewById(R.id.noitem);
		refreshButton = (Button) findViewById(R.id.refresh_btn);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		tipLayout.setVisibility(View.GONE);

		refreshButton.setOnClickListener(new RefreshClickListener(this));
		itemViewsByName = new HashMap();
		// Removes the previous page so the flipper holds a single list child; otherwise each new
		// intent would stack another one.
		if (listView != null) {
			listFlipper.removeView(listView);
		}
		// A fresh inflation gives new OndemandItem views, so items from an earlier search cannot
		// carry over into this one.
		listView = View.inflate(context, R.layout.ondemand_listview, null);
		items = new Vector<OndemandItem>();

		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem1));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem2));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem3));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem4));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem5));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem6));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem7));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem8));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem9));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem10));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem11));
		items.add((OndemandItem) listView.findViewById(R.id.ondemanditem12));

		// Added at index 0 and then displayed, so the new page is what the user sees.
		listFlipper.addView(listView, 0);

		nowPageText.setText((pageIndex + 1) + "");
		listFlipper.setDisplayedChild(0);

		// A new request helper per intent, used by applyIntent and later by loadPage.
		serverHelper = new HttpRequest();
		applyIntent(intent);

	}

	/**
	 * Registers with the scene receiver on start; onStop unregisters, so each start pairs with one
	 * stop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		xiriHelper.register(this);

	}

	/**
	 * Leaving the screen also closes any open app chooser and marks the background to be shown
	 * again on restart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		xiriHelper.unregister();
		ExtendDialog.getInstance(this).dismiss();

		bgShown = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Brings back the background view after a restart unless the activity is still fresh.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!isFresh && bgShown) {
			findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
		}
	}

	private boolean isActive = true;
	ImageView appIcon;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
	}

	/**
	 * Records the chosen extend for the package in ExtendManager, logs the launch, then starts an
	 * AppLaunchTask with the package's start info and the history entry.
	 */
	void launchExtendApp(String appPackage, String extend, String videoId,
			String name, VideoHistoryManager.HistoryVideoInfo historyInfo) {
		ExtendManager.getInstance(context).setExtend(appPackage, extend);
		StatsManager.getInstance().onAppLaunch(appPackage, videoId, name);
		new AppLaunchTask(this, appPackage, ExtendManager.getInstance(context)
				.getStartInfo(appPackage), videoId, name, historyInfo).start();
	}

	/**
	 * Prepares the lucky answer for one video and launches the fixed target package. Name, video
	 * JSON and episode go into static fields read by sendLuckyResponse; a service intent aimed at
	 * that package carries a local web server URL naming the video, then a MoveTaskToFrontTask
	 * with the top task's id and an AppLaunchTask are started.
	 */
	void startShowcome(JSONObject result, String videoId, String name,
			String extendJson, String episodeValue,
			VideoHistoryManager.HistoryVideoInfo historyInfo) {
		DebugLog.log(logTag, "startShowcome: videoid=" + videoId);
		luckyName = name;
		luckyVideoJson = extendJson;
		episodeJson = episodeValue;
		episodeFromExtends = false;
		// appIndex ends as the last non-plugin entry in appList for the target package, since the
		// loop does not break; with no such entry it falls back to 0 below.
		int appIndex = -1;
		for (int i = 0; i < appList.size(); i++) {
			if ("com.zbmv".equals(appList.get(i).first)
					&& !appList.get(i).second) {
				appIndex = i;
			}
		}
		try {
			// A groupid that is not an integer, such as an empty string, raises
			// NumberFormatException, which is printed and leaves the episode as given. An invalid
			// luckyVideoJson instead throws JSONException, skipping the extends search entirely.
			String groupId = new JSONObject(luckyVideoJson).optString("groupid");
			try {
				// groups with bit 8 set carry no episode number
				if ((Integer.parseInt(groupId) & 8) != 0) {
					episodeJson = null;
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			// Looks up the video with this id in the server result and takes its extends array; a
			// missing "videoList" or "extends" key ends the search through the JSONException
			// handler.
			JSONArray videoList = result.getJSONArray("videoList");
			JSONArray extendsArr = null;
			for (int i = 0; i < videoList.length(); i++) {
				JSONObject video = videoList.getJSONObject(i);
				if (videoId != null && videoId.equals(video.opt("videoid"))) {
					extendsArr = video.getJSONArray("extends");
					break;
				}
			}
			if (extendsArr != null) {
				if (appIndex == -1) {
					appIndex = 0;
				}
				for (int i = 0; i < extendsArr.length(); i++) {
					JSONObject extend = extendsArr.getJSONObject(i);
					// Only the first extend for the chosen app is checked; if its "ex" object has
					// no episode, episodeJson keeps its earlier value and episodeFromExtends stays
					// false.
					if (extend.getInt("app") == appIndex) {
						JSONObject episodeObj = extend.getJSONObject("ex")
								.optJSONObject("episode");
						if (episodeObj != null) {
							episodeJson = episodeObj.toString();
							episodeFromExtends = true;
						}
						break;
					}
				}
			}
		} catch (JSONException e1) {
			DebugLog.log(logTag, "find episode for news failed");
		}
		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("_command", "_video");
		intent.putExtra("_action", "SEARCH");
		// Only the braces and the quoted name are URL-encoded; for name abc the path becomes
		// %7Bcmd:getlucky,name:%22abc%22%7D on the local web server's port.
		intent.putExtra("url", "http://127.0.0.1:"
				+ RemoteWebServer.getInstance(context).getPort() + "/"
				+ URLEncoder.encode("{") + "cmd:getlucky,name:"
				+ URLEncoder.encode("\"" + name + "\"")
				+ URLEncoder.encode("}"));
		intent.putExtra("title", info);
		intent.putExtra("prompt", info);
		intent.setPackage("com.zbmv");
		context.startService(intent);
		// getRunningTasks(1) returns only the top task; its id is handed to MoveTaskToFrontTask.
		int taskId = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1).get(0).id;
		new MoveTaskToFrontTask(this, taskId).start();
		new AppLaunchTask(this, "com.zbmv", ExtendManager.getInstance(context)
				.getStartInfo("com.zbmv"), videoId, name, historyInfo).start();
	}

	/**
	 * Completes a history entry from a result array: finds the video with the entry's id, points
	 * focusedIndex at its one-based position, and copies the extend JSON and category mask of the
	 * extend whose app matches the entry's package. It stops after the first matching video
	 * whether or not an extend matched.
	 */
	void fillHistoryExtend(VideoHistoryManager.HistoryVideoInfo historyInfo,
			JSONArray videos) {
		String videoId = historyInfo.videoId;
		try {
			for (int i = 0; i < videos.length(); i++) {
				JSONObject video = videos.getJSONObject(i);
				if (video.getString("videoid").equals(videoId)) {
					// focusedIndex is one-based like the slots loadPage records: the video at
					// array index 4 gives focusedIndex 5.
					focusedIndex = i + 1;
					JSONArray cateArr = video.getJSONArray("cates");
					int cateMask = 0;
					if (cateArr != null) {
						for (int j = 0; j < cateArr.length(); j++) {
							// Shift binds looser than minus and tighter than OR, so this is (1 <<
							// (cate - 1)) | cateMask; cates [1, 3] give 1 | 4 = 5.
							cateMask = 1 << cateArr.getInt(j) - 1 | cateMask;
						}
					}
					JSONArray extendsArr = video.optJSONArray("extends");
					for (int j = 0; j < extendsArr.length(); j++) {
						JSONObject extend = extendsArr.getJSONObject(j);
						// The extend's app index is resolved through appList, so this needs
						// appList filled for the same result; groupid is only set when a package
						// matches.
						if (appList.get(extend.getInt("app")).first
								.equals(historyInfo.packageName)) {
							historyInfo.extend = extend.optJSONObject("ex").toString();
							historyInfo.groupid = cateMask;
							return;
						}
					}
					return;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Turns an intent into the grid's first page: resets paging, records title and query criteria,
	 * builds the request URL and either posts it or feeds a preloaded response straight to
	 * serverListener.
	 */
	private void applyIntent(Intent intent) {
		DebugLog.log(logTag,
				"show intent=" + Uri.decode(intent.toURI()));
		// Either flag hides the background image; otherwise it is shown.
		if (intent.getBooleanExtra("hashistory", false)
				|| intent.getBooleanExtra("haslucky", false)) {

			findViewById(R.id.video_bg).setVisibility(View.GONE);

		} else {
			findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
		}

		// Each intent starts on the first page with focus on the first item.
		pageIndex = 0;
		OndemandItem item = items.get(pageIndex);
		item.findViewById(R.id.ondemand_item_button).requestFocus();

		category = intent.getStringExtra("category") != null ? intent
				.getStringExtra("category") : "";
		info = intent.getStringExtra("info");
		if (info == null) {
			info = "影视";
		}
		boolean isFilter = true;
		String title = info;
		// The base ends in "?" and every parameter is appended as "&key=value", so the query
		// starts "?&"; the server address can be overridden with that system property.
		requestUrl = System.getProperty("tv.yuyin.voicetv.server", "http://q.api.voicetv.example") + "/bs/?";
		// Despite its name, isFilter stays true for a fresh search and turns false for a follow-up
		// whose info starts with 筛选.
		if (info.startsWith("筛选")) {
			isFilter = false;
		}
		// A fresh search replaces sourceIntent and drops all stored criteria; a follow-up merges
		// its extras into sourceIntent and titles the page from the merged result instead of from
		// info.
		if (isFilter) {
			sourceIntent = intent;
			queryParams.clear();
		} else {
			mergeIntentExtras(intent);
			title = buildSearchTitle(sourceIntent);
		}
		sortText.setText("搜索“" + title + "”结果");
		String area = intent.getStringExtra("area");
		String modifier = intent.getStringExtra("modifier");
		String popularity = intent.getStringExtra("popularity");
		String name = intent.getStringExtra("name");
		String startyear = intent.getStringExtra("startyear");
		String endyear = intent.getStringExtra("endyear");
		String estartday = intent.getStringExtra("estartday");
		String eendday = intent.getStringExtra("eendday");
		String season = intent.getStringExtra("season");
		String jsonStr = intent.getStringExtra("json");
		episode = intent.getStringExtra("episode");
		// appid and pkgname are read without defaults, so an intent lacking them leaves these
		// fields null rather than at their initial values.
		appId = intent.getStringExtra("appid");
		isPlugin = intent.getBooleanExtra("isplugin", false);

		packageName = intent.getStringExtra("pkgname");
		// Example for a follow-up: stored [A, B] and incoming [B, C] give [A, B, C]; an empty or
		// missing incoming list changes nothing.
		if (isFilter) {
			personList = intent.getStringArrayListExtra("personlist");
		} else {
			ArrayList<String> personListTemp = intent
					.getStringArrayListExtra("personlist");
			if (personListTemp != null && personListTemp.size() > 0) {
				if (personList == null) {
					personList = new ArrayList<String>();
					personList.addAll(personListTemp);
				} else {
					for (int i = 0; i < personListTemp.size(); i++) {
						if (personList.contains(personListTemp.get(i))) {
							continue;
						}
						personList.add(personListTemp.get(i));
					}
				}
			}
		}
		if (isFilter) {
			teamList = intent.getStringArrayListExtra("teamlist");
		} else {
			ArrayList<String> teamListTemp = intent
					.getStringArrayListExtra("teamlist");
			if (teamListTemp != null && teamListTemp.size() > 0) {
				if (teamList == null) {
					teamList = new ArrayList<String>();
					teamList.addAll(teamListTemp);
				} else {
					for (int i = 0; i < teamListTemp.size(); i++) {
						if (teamList.contains(teamListTemp.get(i))) {
							continue;
						}
						teamList.add(teamListTemp.get(i));
					}
				}
			}
		}
		String tag = intent.getStringExtra("tag");
		// startindex is one-based: page 0 gives 1, page 2 gives 25.
		queryParams.put("count", pageSize + "");
		queryParams.put("startindex", pageIndex * 12 + 1 + "");
		// Only non-empty extras are written, so on a follow-up an absent extra keeps the earlier
		// value; popularity is sent under the key "sort".
		if (area != null && !area.equals("")) {
			queryParams.put("area", area);
		}
		if (modifier != null && !modifier.equals("")) {
			queryParams.put("modifier", modifier);
		}
		if (category != null && !category.equals("")) {
			queryParams.put("category", category);
		}
		if (name != null && !name.equals("")) {
			queryParams.put("name", name);
		}
		if (popularity != null && !popularity.equals("")) {
			queryParams.put("sort", popularity);
		}
		if (startyear != null && !startyear.equals("")) {
			queryParams.put("startyear", startyear);
		}
		if (endyear != null && !endyear.equals("")) {
			queryParams.put("endyear", endyear);
		}
		if (estartday != null && !estartday.equals("")) {
			queryParams.put("estartday", estartday);
		}
		if (eendday != null && !eendday.equals("")) {
			queryParams.put("eendday", eendday);
		}
		if (season != null && !season.equals("")) {
			queryParams.put("season", season);
		}
		if (tag != null && !tag.equals("")) {
			queryParams.put("tag", tag);
		}
		if (!TextUtils.isEmpty(episode)) {
			queryParams.put("episode", episode);
		}
		// Device parameters are added on every intent and so stay in queryParams for loadPage and
		// launchFilter.
		if (SystemSignApkManager.getInstance(context).isAliOs()) {
			queryParams.put("os", "ali");
		}
		queryParams.put("uuid", DeviceInfo.getUuid(context));
		queryParams.put("ver", DeviceInfo.getVersionCode(context) + "");
		appIcon.setImageResource(R.drawable.menu_icon);
		appText.setText("按菜单键选择更多视频应用");
		tipLayout.setVisibility(View.GONE);
		if (serverHelper == null) {
			serverHelper = new HttpRequest();
		}
		// HashMap iteration order is unspecified, so parameter order in the URL may differ between
		// runs; each value passes through the one-argument URLEncoder.encode, which uses the
		// platform default charset.
		if (queryParams != null && queryParams.size() > 0) {
			Iterator iter = queryParams.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				requestUrl += "&" + key + "="
						+ URLEncoder.encode((String) queryParams.get(key));
			}
		}
		// Repeated keys: persons [A, B] add "&person=A&person=B".
		if (personList != null && personList.size() > 0) {
			for (String p : personList) {
				requestUrl += "&person=" + URLEncoder.encode(p);
			}
		}
		if (teamList != null && teamList.size() > 0) {
			for (String t : teamList) {
				requestUrl += "&team=" + URLEncoder.encode(t);
			}
		}
		DebugLog.log(logTag, "curURL:" + requestUrl);
		// The app list from ExtendManager becomes the POST body; both paths end in serverListener,
		// so a preloaded response goes through the same handler as a fetched one.
		if (TextUtils.isEmpty(jsonStr) || "".equals(jsonStr)) {
			DebugLog.log(logTag, "ServerHelper.getOndemandList 2");
			serverHelper.open("POST", requestUrl, true, serverListener);
			serverHelper.setPostInfo(ExtendManager.getInstance(context).getAppsParam());
		} else {
			// the list was already loaded before this activity was started
			DebugLog.log(logTag, "ServerHelper.getOndemandList ");
			serverListener.onTextLoaded(jsonStr);
		}
	}

	/**
	 * One-based index of the grid item that should take focus after a page loads; loadPage
	 * recomputes it from the current focus.
	 */
	int focusedIndex = 1;
	/**
	 * Time of the last accepted paging key, for the 200 ms repeat guard in onKeyDown.
	 */
	private long lastKeyTime = 0;
	String episode;

	/**
	 * Requests one page of the current query. It records which grid slot has focus, blanks all
	 * twelve items, rewrites startindex and count, rebuilds the whole URL from queryParams and the
	 * person and team lists, clears appList and posts with serverListener; callers set pageIndex
	 * before calling.
	 */
	void loadPage(int page) {
		View focusView = getCurrentFocus();
		// The refresh button, no focus, or any view not inside an OndemandItem resets the focus
		// slot to 1.
		if (focusView == null || focusView.getId() == R.id.refresh_btn) {
			focusedIndex = 1;
		} else if (focusView.getParent() != null) {

			// The focusable button sits two levels below its OndemandItem, so the grandparent's id
			// identifies the slot.
			if (((View) focusView.getParent()).getParent() instanceof OndemandItem) {
				int id = ((OndemandItem) ((View) focusView.getParent())
						.getParent()).getId();
				switch (id) {
				case R.id.ondemanditem1:
					focusedIndex = 1;
					break;
				case R.id.ondemanditem2:
					focusedIndex = 2;
					break;
				case R.id.ondemanditem3:
					focusedIndex = 3;
					break;
				case R.id.ondemanditem4:
					focusedIndex = 4;
					break;
				case R.id.ondemanditem5:
					focusedIndex = 5;
					break;
				case R.id.ondemanditem6:
					focusedIndex = 6;
					break;
				case R.id.ondemanditem7:
					focusedIndex = 7;
					break;
				case R.id.ondemanditem8:
					focusedIndex = 8;
					break;
				case R.id.ondemanditem9:
					focusedIndex = 9;
					break;
				case R.id.ondemanditem10:
					focusedIndex = 10;
					break;
				case R.id.ondemanditem11:
					focusedIndex = 11;
					break;
				case R.id.ondemanditem12:
					focusedIndex = 12;
					break;
				default:
					focusedIndex = 1;
					break;
				}
			} else {
				focusedIndex = 1;
			}
		} else {
			focusedIndex = 1;
		}
		// Clearing every slot first means no video from the previous page stays visible while the
		// request is pending.
		for (int index = 0; index < 12; index++) {
			OndemandItem item = items.get(index);
			String title = info;
			item.setVideo((JSONObject) null);
		}
		// Example: page 3 gives startindex 37 with count 12.
		queryParams.put("startindex", (page * 12 + 1) + "");
		queryParams.put("count", pageSize + "");
		if (serverHelper == null) {
			serverHelper = new HttpRequest();
		}
		// The URL is built from scratch each time so parameters from earlier pages do not pile up.
		requestUrl = System.getProperty("tv.yuyin.voicetv.server", "http://q.api.voicetv.example") + "/bs/?";
		if (queryParams != null && queryParams.size() > 0) {
			Iterator iter = queryParams.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				requestUrl += "&" + key + "="
						+ URLEncoder.encode((String) queryParams.get(key));
			}
		}
		if (personList != null && personList.size() > 0) {
			for (String p : personList) {
				requestUrl += "&person=" + URLEncoder.encode(p);
			}
		}
		if (teamList != null && teamList.size() > 0) {
			for (String t : teamList) {
				requestUrl += "&team=" + URLEncoder.encode(t);
			}
		}
		System.out.println("url----- 2  " + requestUrl);
		// appList is cleared because the new response's extend indices refer to a new app list.
		appList.clear();
		isRequesting = true;

		serverHelper.open("POST", requestUrl, true, serverListener);
		serverHelper.setPostInfo(ExtendManager.getInstance(context).getAppsParam());

		isLoading = true;
	}

	/**
	 * Routes remote keys: back and escape finish, paging keys and edge moves load the adjacent
	 * page, menu opens the app chooser, and moves between the two rows are handled by hand where
	 * default navigation would leave the grid.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checked first so the user can leave even during a load.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
			finish();
			return true;
		}

		// Blocks all other input while isLoading is set, so a page cannot be requested twice.
		if (isLoading) {
			return true;
		}
		View view = getCurrentFocus();
		// On the refresh button only enter and center fall through to default handling; all other
		// keys are consumed.
		if (view != null && view.getId() == R.id.refresh_btn) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			} else {
				return true;
			}
		}
		// Only a focused item button opens the chooser for that item's video; the key is consumed
		// even when nothing suitable is focused.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// menu键弹出app的列表
			if (view != null && view.getId() != R.id.refresh_btn
					&& view.getParent() != null
					&& view.getParent().getParent() instanceof OndemandItem) {
				startExtendSearch(((OndemandItem) view.getParent().getParent())
						.getVideo());
			}

			return true;
		}

		// Right on item 6, the end of the first row, jumps to item 7 when the page has at least
		// seven videos; right on item 12 turns to the next page with focus on the first item;
		// right on the last video of a partial page is swallowed so focus stays in the grid.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

			if (getCurrentFocus() != null
					&& ((Activity) context)
							.getCurrentFocus()
							.equals(listView.findViewById(R.id.ondemanditem6)
									.findViewById((R.id.ondemand_item_button)))) {
				if (visibleItemCount >= 7) {
					findViewById(R.id.ondemanditem7)
							.findViewById(R.id.ondemand_item_button)
							.requestFocus();

				}
				return true;
			} else if (getCurrentFocus() != null
					&& ((Activity) context)
							.getCurrentFocus()
							.equals(listView.findViewById(R.id.ondemanditem12)
									.findViewById((R.id.ondemand_item_button)))) {
				// Paging is ignored within 200 ms of the previous accepted paging key or while a
				// request is in flight: presses at 0 ms and 150 ms load one page, not two.
				if (System.currentTimeMillis() - lastKeyTime > 200 && !isRequesting) {
					lastKeyTime = System.currentTimeMillis();
					// pageCount - 1 is the last zero-based page, so nothing loads on the last
					// page.
					if (pageIndex < pageCount - 1) {
						items.get(0).findViewById(
								R.id.ondemand_item_button).requestFocus();
						pageIndex++;
						loadPage(pageIndex);
					}
				}
				return true;
			} else if (getCurrentFocus() != null
					&& visibleItemCount > 0
					&& visibleItemCount - 1 < items.size()
					&& ((Activity) context)
							.getCurrentFocus()
							.equals(items.get(visibleItemCount - 1)
									.findViewById(R.id.ondemand_item_button))
					&& visibleItemCount < 12) {
				return true;
			}
		}
		// Left on item 7 jumps back to item 6 at the end of the first row; left on item 1 turns to
		// the previous page with focus on item 12.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

			if (getCurrentFocus() != null
					&& ((Activity) context)
							.getCurrentFocus()
							.equals(listView.findViewById(R.id.ondemanditem7)
									.findViewById((R.id.ondemand_item_button)))) {
				findViewById(R.id.ondemanditem6).findViewById(
						R.id.ondemand_item_button).requestFocus();
				return true;
			} else if (getCurrentFocus() != null
					&& ((Activity) context)
							.getCurrentFocus()
							.equals(listView.findViewById(R.id.ondemanditem1)
									.findViewById((R.id.ondemand_item_button)))) {

				if (System.currentTimeMillis() - lastKeyTime > 200 && !isRequesting) {
					lastKeyTime = System.currentTimeMillis();
					// items.size() > 11 guards the access to index 11.
					if (pageIndex > 0 && items.size() > 11) {
						items.get(11).findViewById(
								R.id.ondemand_item_button).requestFocus();
						pageIndex--;
						loadPage(pageIndex);
					}
				}

				return true;
			}
		}
		// Channel and page keys page without moving focus and share the same repeat guard.
		if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
				|| keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {

			if (System.currentTimeMillis() - lastKeyTime > 200 && !isRequesting) {
				lastKeyTime = System.currentTimeMillis();
				if (pageIndex < pageCount - 1) {
					pageIndex++;
					loadPage(pageIndex);
				}
			}
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP
				|| keyCode == KeyEvent.KEYCODE_PAGE_UP) {
			if (System.currentTimeMillis() - lastKeyTime > 200 && !isRequesting) {
				lastKeyTime = System.currentTimeMillis();
				if (pageIndex > 0) {
					pageIndex--;
					loadPage(pageIndex);
				}
			}
			return true;
		}

		// The focused view's great-grandparent equal to the list's down_layout means focus is in
		// that row; down from there loads the next page, anywhere else it is default navigation.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (getCurrentFocus() != null
					&& ((Activity) context).getCurrentFocus().getParent()
							.getParent().getParent()
							.equals(this.listView.findViewById(R.id.down_layout))) {
				if (System.currentTimeMillis() - lastKeyTime > 200 && !isRequesting) {
					lastKeyTime = System.currentTimeMillis();
					if (pageIndex < pageCount - 1) {
						pageIndex++;
						loadPage(pageIndex);
					}
				}
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		// Mirror of the down case using up_layout and the previous page.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

			if (getCurrentFocus() != null
					&& ((Activity) context).getCurrentFocus().getParent()
							.getParent().getParent()
							.equals(this.listView.findViewById(R.id.up_layout))) {
				if (System.currentTimeMillis() - lastKeyTime > 200 && !isRequesting) {
					lastKeyTime = System.currentTimeMillis();
					if (pageIndex > 0) {
						pageIndex--;
						loadPage(pageIndex);
					}
				}
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Offers the apps returned by getApps(TYPE_VIDEO) that have an extend entry for this video. Nothing is
	 * shown while appList is empty, because extend indices could not be resolved.
	 */
	void startExtendSearch(JSONObject video) {
		// A null video does nothing; otherwise the selection is logged before any app lookup.
		if (video != null) {
			StatsManager.getInstance().onVideoSelected(video.optString("videoid"),
					video.optString("name"));
			// Candidates are kept in extend order; appName comes from ExtendManager and isPlugin
			// from appList.
			List<ExtendAppInfo> plset = new ArrayList<ExtendAppInfo>();
			try {
                JSONArray extendsArr = video.getJSONArray("extends");
                video.getString("name");
                List<String> runnings = ExtendManager.getInstance(context).getApps(ExtendManager.TYPE_VIDEO);
                if (appList.size() != 0) {
                    for (int j = 0; j < extendsArr.length(); j++) {
                        JSONObject extend = extendsArr.getJSONObject(j);
                        Pair<String, Boolean> singleIn = appList.get(extend.getInt("app"));
                        String wantStartAppId = singleIn.first;
                        String extend2Json = extend.getJSONObject("ex").toString();
                        if (runnings.contains(wantStartAppId)) {
                            ExtendAppInfo piInfo = new ExtendAppInfo();
                            piInfo.packageName = wantStartAppId;
                            piInfo.extend = extend2Json;
                            piInfo.appName = ExtendManager.getInstance(context).getAppName(wantStartAppId);
                            piInfo.isPlugin = singleIn.second;
                            plset.add(piInfo);

                        }
                    }
                    // The dialog title is the video name, with the hit alias appended in
                    // parentheses when the result has one.
                    String extendTitle = video.optString("name");
                    if (video.has("hitname")) {
                        extendTitle += "(又名" + video.optString("hitname") + ")";
                    }
                    // Same bitmask as fillHistoryExtend: cates [2, 5] give 2 | 16 = 18.
                    int cateMask = 0;
                    JSONArray cateArr = video.optJSONArray("cates");
                    if (cateArr != null) {
                        for (int i = 0; i < cateArr.length(); i++) {
                            int cate = cateArr.getInt(i);
                            cate = 0x1 << (cate - 1);
                            cateMask |= cate;
                        }
                    }
                    // queryExtendApps is called even when plset is empty, as long as appList is
                    // not.
                    queryExtendApps(plset, extendTitle, video.optString("videoid"), cateMask);
                    StatsManager.getInstance().onExtendShown();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

		}
	}

	/**
	 * Shows the shared chooser with the candidate apps; ExtendSelectCallback is built with the
	 * video id, title and category mask, and the title is also passed as the dialog's heading.
	 */
	final void queryExtendApps(List<ExtendAppInfo> plset, String extend,
			String videoId, int cateMask) {
		ExtendDialog.getInstance(context).show(plset,
				new ExtendSelectCallback(this, videoId, extend, cateMask), extend);
	}

	/**
	 * Returns the command set for this scene. Example: videoJson "\"A\",\"B\"" ends the JSON with
	 * "_fuzzy_words":{"video":["A","B"]}}.
	 */
	@Override
	public final String getSceneId() {
		String commandText;
		if (videoJson.length() > 0) {
			commandText = sceneJsonPrefix + "\"video\":[" + videoJson + "]";
			commandText += "}}";
		} else {
			// Fallback set without fuzzy words or key5.
			commandText = "{\"_scene\":\"tv.yuyin.app.video:VideoSearchActivity\",\"_commands\": {\"key0\": [\"退出\",\"返回\",\"关闭\"],\"key1\": [\"最后一页\"], \"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"$W(video)\"]}}";
		}
		DebugLog.log("GLOBAL", "VideoSearchActivity onQuery  commandText>>"
				+ commandText);

		return commandText;
	}

	/**
	 * Handles voice commands for this scene only; anything with another _scene or without _command
	 * is ignored. key0 leaves, key5 opens the focused item, key1 to key3 page or select by
	 * position, and key4 selects by name.
	 */
	@Override
	public final void execute(Intent intent) {
		DebugLog.log("GLOBAL", "VideoSearchActivity onExecute "
				+ Uri.decode(intent.toURI()));

		if (intent.hasExtra("_scene")) {
			String sceneName = intent.getStringExtra("_scene");
			if (sceneName.equals("tv.yuyin.app.video:VideoSearchActivity")) {
				if (intent.hasExtra("_command")) {

					String command = intent.getStringExtra("_command");
					if ("key0".equals(command)) {
						// 返回
						Feedback.getInstance(context).speak("返回", 2);
						finish();
					} else if ("key5".equals(command)) {
						// 打开

						if (getCurrentFocus() != null
								&& ((Activity) context).getCurrentFocus()
										.getId() == R.id.ondemand_item_button
								&& !isRequesting) {
							// Opening needs focus on an item button and no request in flight;
							// otherwise only the loading prompt is spoken.
							Feedback.getInstance(context).speak("正在打开", 2);
							getCurrentFocus().performClick();
						} else {
							Feedback.getInstance(context).speak("加载中，请稍后", 2);
						}
					} else if ("key1".equals(command)) {
						// 最后一页
						if (pageIndex == pageCount - 1) {
							Feedback.getInstance(context).speak("已是最后一页", 4);
						} else {
							Feedback.getInstance(context).speak("最后一页", 2);
							// Jumps straight to the last zero-based page.
							pageIndex = pageCount - 1;
							loadPage(pageIndex);
						}
					} else if ("key2".equals(command)) {
						String action = intent.getStringExtra("_action");

						if (action.equals("NEXT")) {
							// 下一页
							if (pageIndex < pageCount - 1) {
								Feedback.getInstance(context).speak("下一页", 2);
								pageIndex++;
								loadPage(pageIndex);
							} else {
								Feedback.getInstance(context).speak("已是最后一页!", 4);
							}

						}

						else if (action.equals("PREV")) {
							// 上一页
							if (pageIndex > 0) {
								Feedback.getInstance(context).speak("上一页", 2);
								pageIndex--;
								loadPage(pageIndex);
							} else {
								Feedback.getInstance(context).speak("已是第一页", 4);
							}
						}

						else if (action.equals("INDEX")) {
							// 第几页
							Bundle b = intent.getExtras();
							// The spoken page number is one-based: page 3 becomes pageIndex 2; 0,
							// negative or beyond pageCount are refused, and the current page only
							// gets a reminder.
							int index = b.getInt("index");
							if (index <= pageCount && index > 0) {

								if (index - 1 == pageIndex) {
									Feedback.getInstance(context).speak("已是第" + index + "页", 4);
								} else {
									Feedback.getInstance(context).speak("第" + index + "页", 2);
									index -= 1;
									pageIndex = index;
									loadPage(pageIndex);
								}
							} else {
								Feedback.getInstance(context).speak("没有第" + index + "页!", 4);
							}
						}
					} else if ("key3".equals(command)) {
						// 第几行第几个
						Bundle b = intent.getExtras();
						// row and index default to 0 when absent; row 0 or below means index
						// counts across the whole page.
						int row = b.getInt("row");
						int hang = b.getInt("index");
						if (row > 0) {
							// Example: row 2, item 3 gives (2 - 1) * 6 + 3 - 1 = 8, the ninth
							// slot; the column may not exceed 6 and the slot must be below
							// visibleItemCount.
							int pos = (row - 1) * 6 + hang - 1;
							if (hang > 0 && pos < visibleItemCount && hang <= 6
									&& pos < items.size()) {
								OndemandItem item = items.get(pos);
								if (item == null || !item.isShown()) {
									Feedback.getInstance(context)
											.speak("没有第" + row + "行第" + hang + "个节目!", 4);
								} else {
									Feedback.getInstance(context).speak(
											"第" + row + "行第" + hang + "个", 2);
									item.findViewById(R.id.ondemand_item_button)
											.requestFocus() ;
									item.findViewById(R.id.ondemand_item_button)
										.performClick();
								}
							} else {
								Feedback.getInstance(context).speak("没有第" + row + "行第" + hang + "个节目!", 4);
							}
						} else {
							// Example: item 8 with no row gives slot 7, the second item of the
							// second row.
							int pos = hang - 1;
							if (pos >= 0 && pos < visibleItemCount && pos < items.size()) {
								OndemandItem item = items.get(pos);
								if (item == null || !item.isShown()) {
									Feedback.getInstance(context).speak(
											"没有第" + hang + "个节目!", 4);
								} else {
									Feedback.getInstance(context).speak("第" + hang + "个", 2);
									item.findViewById(R.id.ondemand_item_button)
											.requestFocus();
									item.findViewById(R.id.ondemand_item_button)
											.performClick();
								}
							} else {
								Feedback.getInstance(context).speak("没有第" + hang + "个节目!", 4);
							}
						}

					} else if ("key4".equals(command)) {
						// 按节目名称选择
						String name = intent.getStringExtra("video");
						Feedback.getInstance(context).speak(name, 2);

						// The name is spoken even when no item has that name; only a match is
						// focused and clicked.
						View item = (View) itemViewsByName.get(name);
						if (item != null) {
							item.findViewById(R.id.ondemand_item_button)
									.requestFocus();
							item.findViewById(R.id.ondemand_item_button)
									.performClick();
						}

					}
				}
			}
		}
	}

	String requestUrl;

	/**
	 * Starts a fresh search before the activity exists: builds its own parameter map from the
	 * extras, posts the URL with SearchStartListener holding the intent, and shows the loading
	 * dialog. queryParams and the static lists are left untouched.
	 */
	public static void launchSearch(Context context, Intent intent) {
		DebugLog.log("VideoSearchActivity", "want start");
		HashMap params = new HashMap();
		params.clear();

		String categoryTemp = "";
		if (intent.getStringExtra("category") != null) {
			categoryTemp = intent.getStringExtra("category");
		}
		intent.getStringExtra("info");
		String areaTemp = intent.getStringExtra("area");
		String modifierTemp = intent.getStringExtra("modifier");
		String popularityTemp = intent.getStringExtra("popularity");
		String nameTemp = intent.getStringExtra("name");
		String tag = intent.getStringExtra("tag");

		String startyearTemp = intent.getStringExtra("startyear");
		String endyearTemp = intent.getStringExtra("endyear");
		String estartdayTemp = intent.getStringExtra("estartday");
		String eendyearTemp = intent.getStringExtra("eendday");
		String seasonTemp = intent.getStringExtra("season");

		String episodeTemp = intent.getStringExtra("episode");
		ArrayList<String> personList2 = intent.getStringArrayListExtra("personlist");
		ArrayList<String> teamList2 = intent.getStringArrayListExtra("teamlist");
		// category is put first unconditionally, so "&category=" is sent even when empty; count 12
		// and startindex 1 ask for the first page.
		params.put("category", categoryTemp);
		params.put("count", 12 + "");
		params.put("startindex", 1 + "");
		if (areaTemp != null && !areaTemp.equals("")) {
			params.put("area", areaTemp);
		}
		if (modifierTemp != null && !modifierTemp.equals("")) {
			params.put("modifier", modifierTemp);
		}
		if (categoryTemp != null && !categoryTemp.equals("")) {
			params.put("category", categoryTemp);
		}
		if (nameTemp != null && !nameTemp.equals("")) {
			params.put("name", nameTemp);
		}
		if (tag != null && !tag.equals("")) {
			params.put("tag", tag);
		}
		if (popularityTemp != null && !popularityTemp.equals("")) {
			params.put("sort", popularityTemp);
		}
		if (startyearTemp != null && !startyearTemp.equals("")) {
			params.put("startyear", startyearTemp);
		}
		if (endyearTemp != null && !endyearTemp.equals("")) {
			params.put("endyear", endyearTemp);
		}
		if (estartdayTemp != null && !estartdayTemp.equals("")) {
			params.put("estartday", estartdayTemp);
		}
		if (eendyearTemp != null && !eendyearTemp.equals("")) {
			params.put("eendday", eendyearTemp);
		}
		if (seasonTemp != null && !seasonTemp.equals("")) {
			params.put("season", seasonTemp);
		}
		if (!TextUtils.isEmpty(episodeTemp)) {
			params.put("episode", episodeTemp);
		}
		requestHelper = new HttpRequest();
		String url = System.getProperty("tv.yuyin.voicetv.server", "http://q.api.voicetv.example") + "/bs/?";
		if (params.size() > 0) {
			Iterator iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				url += "&" + key + "="
						+ URLEncoder.encode((String) params.get(key));
			}
		}
		if (personList2 != null && personList2.size() > 0) {
			for (String p : personList2) {
				url += "&person=" + URLEncoder.encode(p);
			}
		}
		if (teamList2 != null && teamList2.size() > 0) {
			for (String t : teamList2) {
				url += "&team=" + URLEncoder.encode(t);
			}
		}
		// uuid, ver and os are appended after persons and teams rather than through the map.
		url += "&uuid=" + URLEncoder.encode(DeviceInfo.getUuid(context));
		url += "&ver=" + URLEncoder.encode(DeviceInfo.getVersionCode(context) + "");
		if (SystemSignApkManager.getInstance(context).isAliOs()) {
			url += "&os=ali";
		}
		System.out.println("url----- " + url);
		// The app list is sent as POST body, as in applyIntent.
		requestHelper.open("POST", url, true,
				new SearchStartListener(intent, context));
		requestHelper.setPostInfo(ExtendManager.getInstance(context).getAppsParam());

		StatsManager.getInstance().onSearchRequest(url);
		ExtendDialog.getInstance(context).dismiss();
		// Any open app chooser is closed and the loading dialog shown while the request runs.
		VideoProcessDialog.getInstance(context).show("正在为您加载...", new SearchLoadingRunnable());
	}

	/**
	 * Starts a follow-up filter: new criteria are merged into the static queryParams, personList
	 * and teamList, so earlier criteria stay, and the request is posted with FilterStartListener.
	 * count, uuid, ver and os are not added here; they are sent only if queryParams still holds
	 * them from an earlier applyIntent.
	 */
	public static void launchFilter(Context context, Intent intent) {
		DebugLog.log("VideoSearchActivity", "want start filter");
		String categoryTemp = "";
		if (intent.getStringExtra("category") != null) {
			categoryTemp = intent.getStringExtra("category");
		}
		intent.getStringExtra("info");
		String areaTemp = intent.getStringExtra("area");
		String modifierTemp = intent.getStringExtra("modifier");
		String popularityTemp = intent.getStringExtra("popularity");
		String nameTemp = intent.getStringExtra("name");
		String tag = intent.getStringExtra("tag");

		String startyearTemp = intent.getStringExtra("startyear");
		String endyearTemp = intent.getStringExtra("endyear");
		String estartdayTemp = intent.getStringExtra("estartday");
		String eendyearTemp = intent.getStringExtra("eendday");
		String seasonTemp = intent.getStringExtra("season");
		String episodeTemp = intent.getStringExtra("episode");
		ArrayList<String> personListTemp = intent.getStringArrayListExtra("personlist");
		ArrayList<String> teamListTemp = intent.getStringArrayListExtra("teamlist");
		// Same deduplicating merge as applyIntent; the null check covers a fresh search whose
		// intent had no list.
		if (personListTemp != null && personListTemp.size() > 0) {
			if (personList == null) {
				personList = new ArrayList<String>();
				personList.addAll(personListTemp);
			} else {
				for (int i = 0; i < personListTemp.size(); i++) {
					if (personList.contains(personListTemp.get(i))) {
						continue;
					}
					personList.add(personListTemp.get(i));
				}
			}
		}
		if (teamListTemp != null && teamListTemp.size() > 0) {
			if (teamList == null) {
				teamList = new ArrayList<String>();
				teamList.addAll(teamListTemp);
			} else {
				for (int i = 0; i < teamListTemp.size(); i++) {
					if (teamList.contains(teamListTemp.get(i))) {
						continue;
					}
					teamList.add(teamListTemp.get(i));
				}
			}
		}

		// A filter result starts again from the first page.
		queryParams.put("startindex", 1 + "");
		if (areaTemp != null && !areaTemp.equals("")) {
			queryParams.put("area", areaTemp);
		}
		if (modifierTemp != null && !modifierTemp.equals("")) {
			queryParams.put("modifier", modifierTemp);
		}
		if (categoryTemp != null && !categoryTemp.equals("")) {
			queryParams.put("category", categoryTemp);
		}
		if (nameTemp != null && !nameTemp.equals("")) {
			queryParams.put("name", nameTemp);
		}
		if (tag != null && !tag.equals("")) {
			queryParams.put("tag", tag);
		}
		if (popularityTemp != null && !popularityTemp.equals("")) {
			queryParams.put("sort", popularityTemp);
		}
		if (startyearTemp != null && !startyearTemp.equals("")) {
			queryParams.put("startyear", startyearTemp);
		}
		if (endyearTemp != null && !endyearTemp.equals("")) {
			queryParams.put("endyear", endyearTemp);
		}
		if (estartdayTemp != null && !estartdayTemp.equals("")) {
			queryParams.put("estartday", estartdayTemp);
		}
		if (eendyearTemp != null && !eendyearTemp.equals("")) {
			queryParams.put("eendday", eendyearTemp);
		}
		if (seasonTemp != null && !seasonTemp.equals("")) {
			queryParams.put("season", seasonTemp);
		}
		if (!TextUtils.isEmpty(episodeTemp)) {
			queryParams.put("episode", episodeTemp);
		}
		requestHelper = new HttpRequest();
		String url = System.getProperty("tv.yuyin.voicetv.server", "http://q.api.voicetv.example") + "/bs/?";
		if (queryParams != null && queryParams.size() > 0) {
			Iterator iter = queryParams.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				url += "&" + key + "="
						+ URLEncoder.encode((String) queryParams.get(key));
			}
		}
		if (personList != null && personList.size() > 0) {
			for (String p : personList) {
				url += "&person=" + URLEncoder.encode(p);
			}
		}
		if (teamList != null && teamList.size() > 0) {
			for (String t : teamList) {
				url += "&team=" + URLEncoder.encode(t);
			}
		}

		DebugLog.log("VideoSearchActivity", "wantStartFilter url:" + url);

		requestHelper.open("POST", url, true,
				new FilterStartListener(intent, context));
		requestHelper.setPostInfo(ExtendManager.getInstance(context).getAppsParam());

		StatsManager.getInstance().onSearchRequest(url);
		ExtendDialog.getInstance(context).dismiss();
		VideoProcessDialog.getInstance(context).show("正在为您加载...", new FilterLoadingRunnable());
	}

	/**
	 * Answers a lucky query with the video prepared by startShowcome. It answers only when the
	 * query's name equals luckyName, writing {"lucky":{"videoid":...,"name":...,"extends":{...}}}
	 * with status 200 to the given response; it returns true then, and false on a name mismatch or
	 * JSON error.
	 */
	public static boolean sendLuckyResponse(String queryJson,
			HttpServletResponse resp) {
		DebugLog.log("VideoServlet", "query json: " + queryJson);
		try {
			JSONObject jo = new JSONObject(queryJson);
			String loadedKey = jo.getString("name");
			// A null luckyName never matches, so nothing is sent before startShowcome has run.
			if (loadedKey.equals(luckyName)) {

				JSONObject jo1 = new JSONObject();
				JSONObject jo2 = new JSONObject();
				JSONObject jo3 = new JSONObject(luckyVideoJson);
				jo2.put("videoid", jo3.getString("videoid"));
				jo2.put("name", loadedKey);
				// A bare episode number is clamped to the video's currentVolume and wrapped in a
				// minimal episode object: currentVolume 20 with episode 25 gives index 20 and name
				// "第20集".
				if (!episodeFromExtends) {
					if (!TextUtils.isEmpty(episodeJson)) {

						int index = Integer.parseInt(jo3
								.getString("currentVolume"));
						int eliposdeIndex = Integer.parseInt(episodeJson);
						eliposdeIndex = Math.min(index, eliposdeIndex);
						JSONObject eJ = new JSONObject();
						eJ.put("imgpath", "");
						eJ.put("index", eliposdeIndex);
						eJ.put("introduction", "");
						eJ.put("name", "第" + eliposdeIndex + "集");
						jo3.put("episode", eJ);
					}
				} else {
					// An episode found in the extends is inserted as the object it was.
					if (!TextUtils.isEmpty(episodeJson)) {
						jo3.put("episode", new JSONObject(episodeJson));
					}
				}
				jo2.put("extends", jo3);
				jo1.put("lucky", jo2);

				String sendInfo = jo1.toString();
				resp.setStatus(HttpServletResponse.SC_OK);
				resp.addHeader("Connection", "close");

				resp.addHeader("Server", "Apache/1.2.6");

				// Any origin may read the answer.
				resp.addHeader("Access-Control-Allow-Origin", "*");
				resp.addHeader("Content-Type", "text/html");
				DebugLog.log("VideoServlet", "sendInfo:" + sendInfo);

				try {
					OutputStream out = resp.getOutputStream();
					out.write(sendInfo.getBytes());
					out.flush();
					out.close();
				} catch (IOException ex) {
					DebugLog.log("RECOMMEND", "sendInfo exception:"
							+ ex.getMessage());
					ex.printStackTrace();
				}
				// episodeJson is cleared after an answer and also after a mismatch or JSON error,
				// so one episode choice is sent at most once.
				episodeJson = null;
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		episodeJson = null;
		return false;
	}

	/**
	 * Builds the result heading from the merged sourceIntent. It joins date, persons, popularity
	 * words, location, category, the type or 影视, and the name, collapses doubled 的, and appends
	 * season and episode unless they are "-1"; the returned string is infoPresonal.
	 */
	private static String buildSearchTitle(Intent styleIntent) {
		String title = "";
		String infoPresonal = "";
		ArrayList<String> tags = styleIntent.getStringArrayListExtra("tag");// 标签
		ArrayList<String> categories = styleIntent
				.getStringArrayListExtra("categorys");// 栏目
		ArrayList<String> personList = styleIntent
				.getStringArrayListExtra("personlist");// 演员与导演
		String date = styleIntent.getStringExtra("date_orig");// 日期
		String time = styleIntent.getStringExtra("time_orig");// 时间
		String channel = styleIntent.getStringExtra("channel");// 频道
		ArrayList<String> popularitys = styleIntent
				.getStringArrayListExtra("popularitys");// 热度
		String name = styleIntent.getStringExtra("name");// 节目名称
		String season = styleIntent.getStringExtra("season");// 季
		String episode = styleIntent.getStringExtra("episode");// 集
		String location = "";
		if (styleIntent.hasExtra("location")) {
			location = styleIntent.getStringExtra("location");
		}
		// Non-empty tags are concatenated without separators.
		String tag = "";
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				if (!TextUtils.isEmpty(tags.get(i))) {
					tag += tags.get(i);
				}
			}
		}
		String category = "";
		String category1 = "";
		// Only the first of the six type words goes into category1, with 综艺 stored as 节目; only the
		// first remaining word outside the excluded set goes into category.
		if (categories != null && categories.size() > 0) {
			for (String temp : categories) {
				if (temp.equals("电影") || temp.equals("电视剧")
						|| temp.equals("节目") || temp.equals("综艺")
						|| temp.equals("动漫") || temp.equals("比赛")) {
					if ("".equals(category1)) {
						if ("综艺".equals(temp)) {
							category1 += "节目";
						} else {
							category1 += temp;
						}
					}
				} else if (!temp.equals("电视") && !temp.equals("转播")
						&& !temp.equals("直播") && !temp.equals("点播")
						&& !"影视".equals(temp) && "".equals(category)) {
					category += temp;
				}
			}
		}
		boolean isFilter = true;
		if (categories != null || personList != null || location != null
				|| date != null || time != null || channel != null
				|| name != null) {
			isFilter = true;
		} else {
			isFilter = false;
		}
		if (isFilter) {
			if (categories != null && categories.size() > 0 && tag.length() > 0) {
				tag += "的";
			}
			if (personList != null && personList.size() > 0) {
				// 多人时最后一个前加“和”，其余用“、”分隔
				for (int i = 0; i < personList.size(); i++) {
					if (personList.size() > 1
							&& i == personList.size() - 1) {
						tag += "和" + personList.get(i);
					} else if (i > 0) {
						tag += "、" + personList.get(i);
					} else {
						tag += personList.get(i);
					}
				}
			}
			String prefix = tag
					+ ("".equals(location) ? "" : location);
			String dateTemp = TextUtils.isEmpty(date) ? "" : date;
			String timeTemp = TextUtils.isEmpty(time) ? "" : time;
			String channelTemp = channel == null
					|| "queried".equals(channel) ? "" : channel;
			if (!TextUtils.isEmpty(name)) {
				title = prefix + category.replaceAll(",", "")
						+ category1.replaceAll(",", "") + dateTemp + timeTemp;
				if (!channelTemp.isEmpty()) {
					title += channelTemp;
				}
				if (!name.isEmpty()) {
					title += (title.length() > 0 ? "的" : "") + name;
				}
			} else {
				title = prefix + dateTemp + timeTemp;
				if (!channelTemp.isEmpty()) {
					title += channelTemp;
				}
				if ((!"".equals(category) || !"".equals(category1))
						&& title.length() > 0) {
					title += "的";
				}
				title += category.replaceAll(",", "")
						+ category1.replaceAll(",", "");
			}
			if ("".equals(category1) && "".equals(category) && "".equals(name)
					&& !"".equals(title)) {// 纯时间查询
				title += "的节目";
			}
			title = title.replace("的的", "的");

		} else {// 初始
			title = "节目";
		}
		infoPresonal += TextUtils.isEmpty(date) ? "" : date;
		// Persons are joined with 、 and the last one with 和: [A, B, C] gives "A、B和C", [A, B] gives
		// "A和B".
		if (personList != null && personList.size() > 0) {
			for (int i = 0; i < personList.size(); i++) {
				if (personList.size() > 1 && i == personList.size() - 1) {
					infoPresonal += "和" + personList.get(i);
				} else if (i > 0) {
					infoPresonal += "、" + personList.get(i);
				} else {
					infoPresonal += personList.get(i);
				}
			}
		}
		// Everything after the date and persons is added only when isFilter is true.
		if (isFilter) {
			if (popularitys != null && popularitys.size() > 0) {
				for (int i = 0; i < popularitys.size(); i++) {
					String pop = popularitys.get(i);
					if (!TextUtils.isEmpty(pop)) {
						infoPresonal += pop + "的";
					}
				}
			}
			infoPresonal += ("".equals(location) ? "" : location);
			// The 的 is added only when something precedes it, so a heading never starts with a
			// bare 的 here.
			if ("".equals(infoPresonal)) {
				infoPresonal += "".equals(category) ? "" : ""
						+ category.replaceAll("", "");
			} else {
				infoPresonal += "".equals(category) ? "的" : "的"
						+ category.replaceAll("", "");
			}

			// Without a type and without a name the generic 影视 stands in.
			infoPresonal += "".equals(category1) && TextUtils.isEmpty(name) ? "影视"
					: category1.replaceAll(",", "");
			infoPresonal += TextUtils.isEmpty(name) ? "" : name;
			// Collapses the doubled 的 that appears when a popularity word is followed by the
			// joining 的.
			infoPresonal = infoPresonal.replace("的的", "的");
			// Example: persons [A], type 电影, nothing else gives "A", then "A的", then "A的电影"; with
			// season 2 it ends "A的电影第2季". With no criteria at all the result is "影视".
			if (!TextUtils.isEmpty(season) && !"-1".equals(season)) {
				infoPresonal += "第" + season + "季";
			}
			if (!TextUtils.isEmpty(episode) && !"-1".equals(episode)) {
				infoPresonal += "第" + episode + "集";
			}
		}
		title = infoPresonal;
		return title;
	}

	/**
	 * Merges a follow-up intent into the static sourceIntent: non-empty season, episode and name
	 * overwrite, categories, popularities and persons are combined without duplicates, and
	 * location and date_orig are copied whenever present.
	 */
	private static void mergeIntentExtras(Intent styleIntent) {
		ArrayList<String> personList = styleIntent
				.getStringArrayListExtra("personlist");
		String season = styleIntent.getStringExtra("season");// 季
		// Empty values are ignored, so a follow-up cannot clear an earlier season, episode or
		// name.
		if (styleIntent.hasExtra("season") && !TextUtils.isEmpty(season)) {
			sourceIntent.putExtra("season", season);
		}
		String episode = styleIntent.getStringExtra("episode");// 集
		if (styleIntent.hasExtra("episode") && !TextUtils.isEmpty(episode)) {
			sourceIntent.putExtra("episode", episode);
		}
		String name = styleIntent.getStringExtra("name");
		if (styleIntent.hasExtra("name") && !TextUtils.isEmpty(name)) {
			sourceIntent.putExtra("name", name);
		}
		ArrayList<String> categorys = sourceIntent
				.getStringArrayListExtra("categorys");
		// With no stored categories the new list is taken as is.
		if (categorys == null) {
			categorys = styleIntent.getStringArrayListExtra("categorys");
			if (categorys != null && categorys.size() > 0) {
				sourceIntent.putStringArrayListExtra("categorys", categorys);
			}
		} else {
			// New non-type words are appended; a new type word removes the six type words before
			// it is added. Example: stored [电影, 喜剧] and new [电视剧] give [喜剧, 电视剧].
			String category = "";
			ArrayList<String> styleCategories = styleIntent
					.getStringArrayListExtra("categorys");
			if(styleCategories!=null&&styleCategories.size()>0){
				for (int i = 0; i < styleCategories.size(); i++) {
					if (categorys.contains(styleCategories.get(i))) {
						continue;
					} else {
						String temp = styleCategories.get(i);
						// find category
						if (temp.equals("电影") || temp.equals("电视剧") || temp.equals("节目") || temp.equals("综艺")
								|| temp.equals("动漫") || temp.equals("比赛")) {
							category = temp;
						} else {
							categorys.add(temp);
						}
					}
				}
				if (!TextUtils.isEmpty(category)) {
					categorys.remove("电影");
					categorys.remove("电视剧");
					categorys.remove("节目");
					categorys.remove("综艺");
					categorys.remove("动漫");
					categorys.remove("比赛");
				}
				categorys.add(category);
			}

		}

		ArrayList<String> popularitys = sourceIntent
				.getStringArrayListExtra("popularitys");
		// Example: stored popularity 最新 and new 最热 give [最新, 最热]; equal values are kept once.
		if (popularitys == null) {
			popularitys = new ArrayList<String>();
			String sort = styleIntent.getStringExtra("popularity");
			String sourceSort = sourceIntent.getStringExtra("popularity");
			if (!TextUtils.isEmpty(sort) || !TextUtils.isEmpty(sourceSort)) {
				if (!TextUtils.isEmpty(sourceSort)) {
					popularitys.add(sourceSort);
				}
				if (!TextUtils.isEmpty(sort) && !sort.equals(sourceSort)) {
					popularitys.add(sort);
				}
			}
			sourceIntent.putStringArrayListExtra("popularitys", popularitys);
		} else {
			// With an existing list the new value is added only if absent.
			String sort = styleIntent.getStringExtra("popularity");
			if (!popularitys.contains(sort)) {
				popularitys.add(sort);
			}
		}
		ArrayList<String> tags = styleIntent.getStringArrayListExtra("tags");
		if (tags == null) {
			tags = new ArrayList<String>();
			String areaTemp = styleIntent.getStringExtra("tag");
			String source = sourceIntent.getStringExtra("tag");
			if (!TextUtils.isEmpty(areaTemp) || !TextUtils.isEmpty(source)) {
				if (!TextUtils.isEmpty(areaTemp)) {
					tags.add(source);
				}
				if (!TextUtils.isEmpty(source) && !source.equals(areaTemp)) {
					tags.add(source);
				}
			}
		} else {
			String areaTemp = styleIntent.getStringExtra("tag");
			if (!tags.contains(areaTemp)) {
				tags.add(areaTemp);
			}
		}
		// Same merge for persons as elsewhere: new names not already present are appended in
		// order.
		ArrayList<String> personList2 = sourceIntent
				.getStringArrayListExtra("personlist");
		if (personList != null) {
			if (personList2 == null) {
				sourceIntent.putStringArrayListExtra("personlist", personList);
			} else {
				for (int i = 0; i < personList.size(); i++) {
					if (personList2.contains(personList.get(i))) {

					} else {
						personList2.add(personList.get(i));
					}
				}
			}
		}
		// Copied whenever the extra exists, even if its value is null.
		if (styleIntent.hasExtra("location")) {
			String location = styleIntent.getStringExtra("location");
			sourceIntent.putExtra("location", location);
		}
		if (styleIntent.hasExtra("date_orig")) {
			String date = styleIntent.getStringExtra("date_orig");
			sourceIntent.putExtra("date_orig", date);
		}
	}
}
