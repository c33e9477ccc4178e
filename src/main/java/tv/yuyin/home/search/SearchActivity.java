package tv.yuyin.home.search;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.video.VideoProcessDialog;
import tv.yuyin.app.video.VideoHistoryManager;
import tv.yuyin.app.video.VideoHistoryManager.HistoryVideoInfo;
import tv.yuyin.device.IntentKeys;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.HttpRequest;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * As a SceneHandler it supplies the voice scene through getSceneId and receives the matching
 * commands in execute while registered between onStart and onStop. As an ItemSelectionListener it
 * is told by LeftListView when a left entry or the list area gains focus.
 */
public class SearchActivity extends Activity implements SceneHandler, ItemSelectionListener {
    /**
     * Intent whose extras hold the accumulated filter conditions. showSearchIntent replaces it on
     * a plain search, and mergeFilterIntent adds to it when a filter request arrives; buildTitle
     * then reads the merged extras.
     */
    private static Intent lastFilterIntent;
    /**
     * Request started by the static startSearch or startFilter; each call replaces it with a new
     * HttpRequest.
     */
    static HttpRequest searchRequest;
    /**
     * Pairs of a package name and a Boolean flag. The "app" number in each entry of a video's
     * "extends" array is an index into this list, so every lookup reads sourceApps.get(app).
     * loadPage clears it before requesting a page, and openFocusedItem and chooseSource return
     * without doing anything while it is empty.
     */
    public static ArrayList sourceApps = new ArrayList();
    /**
     * Page turns from keys and voice commands use this flag to choose loadCategory or loadPage,
     * and startFilter uses it to restart a filter as a fresh search.
     */
    static boolean isFromHome = false;//是否从搜索首页进来
    /**
     * Static query parameters shared by showSearchIntent, loadPage and startFilter. Filter
     * requests add to the map without clearing it, so conditions accumulate until a plain search
     * clears it. loadPage only rewrites startindex and count, so the uuid and ver that
     * showSearchIntent put here stay in every later page URL.
     */
    private static HashMap<String, String> filterParams = new HashMap<String, String>();
    /**
     * Person names sent as repeated person parameters. A plain search replaces the list with the
     * intent's list, which may be null, while filter requests append only names not already
     * present.
     */
    private static ArrayList<String> personList = new ArrayList<String>();
    /**
     * Team names, kept the same way as personList and sent as repeated team parameters.
     */
    private static ArrayList<String> teamList = new ArrayList<String>();

    private RelativeLayout menuLayout;
    VideoHistoryManager historyManager;
    /**
     * Maps a spoken video name to its item view; the key4 voice command looks the view up here.
     */
    HashMap videoViews;
    private SceneReceiver scene;
    private Feedback feedback;
    private String p_category;
    String episode;
    /**
     * One-based page number; startindex sent to the server is derived from it.
     */
    int pageIndex;//当前页面的下标
    private String p_requestUrl;
    Context p_context;
    String p_tabname;
    String p_channelname;
    String p_showcomeName;
    String p_showcomeInfo;
    String p_showcomeEpisode;
    /**
     * True only when an extends entry of the chosen video supplied an "episode" object in
     * startShowcome.
     */
    boolean p_hasEpisode;
    protected JSONArray p_videoList;
    /**
     * Total result count and page count from the last response; the paging keys and voice commands
     * compare pageIndex against p_totalPages.
     */
    protected int p_totalCount;
    /**
     * Number of items on the current page; right from the end of row one and the row/index voice
     * selection check against it.
     */
    protected int p_itemCount;
    protected int p_totalPages;
    ViewFlipper mViewFlipper;
    private View p_videoListView;
    /**
     * The twelve grid items in reading order, filled once in onCreate.
     */
    Vector itemViews;
    LeftListView mListView;
    private HttpRequest p_httpRequest;
    LinearLayout p_tipsContainer;
    TextView noItemText;
    TextView p_pageCountText;
    TextView p_tvnowpage;
    private TextView p_typetext;
    ImageView p_video_left_tip;//向左图标
    TextView p_tvnowsort;
    SlidingLayout p_slidingLayout;

    /**
     * Items per page, two rows of six. startindex for page n is (n - 1) * 12 + 1, so page 3 starts
     * at item 25.
     */
    private final int p_pageLength = 12;
    String LOG_TAG = "SearchActivity";
    // The search server; the system properties (read where the URL is built) point it at another
    // host, e.g. a local stand-in.
    private String p_tabUrl = System.getProperty("tv.yuyin.search.tab.url", "http://q.api.search.example/tab/ch/?");
    /**
     * Id of the left-list entry last left with the right key. Pressing left from the first column
     * of the grid in category mode makes it the next-focus-left target, so focus returns to that
     * same entry.
     */
    int p_leftFocusId = LeftListView.BASE_ID;
    boolean p_firstLoading = true;
    /**
     * While true, dispatchKeyEvent consumes every key except back and escape. Each loader sets it
     * true right after sending its request and before posting p_refreashTask.
     */
    boolean p_loading = false;
    boolean p_needRefresh = true;
    String p_pendingText = "";
    boolean p_active = true;
    /**
     * Set true just before each list request. Paging keys and the voice open command are ignored
     * while it is true, so only one page request runs at a time.
     */
    boolean p_requesting = false;
    /**
     * Time of the last accepted paging key. A new page turn from the keys needs more than
     * p_keyInterval, 200 ms, since then, which stops a held key from firing several requests.
     */
    private long p_lastKeyTime = 0L;
    private long p_keyInterval = 200L;
    /**
     * This string is left open after "_fuzzy_words":{ on purpose. getSceneId appends the video
     * and left-text lists and then closes both objects.
     */
    private String p_lastSceneJson = "{\"_scene\":\"tv.yuyin.home.search.SearchActivity\",\"_commands\": {\"key0\": [\"退出\",\"返回\",\"关闭\"],\"key1\": [\"最后一页\"], \"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"$W(video)\"],\"key5\":[\"打开\",\"播放\"],\"key6\":[\"$W(lefttext)\"]},\"_fuzzy_words\":{";
    /**
     * getSceneId wraps this text in a "video" array, so it must already be comma-separated JSON
     * string elements; when it is empty, the command set is published without fuzzy words.
     */
    String p_videojson = "";//返回给小溪的每个节目列表字符串
    /**
     * Left-list names in the same element form, published as the "lefttext" array only when
     * non-empty; onNewIntent clears it.
     */
    String p_lefttxtjson = "";
    private boolean p_bIsPlugin = false;
    private String p_pkgname = "";
    /**
     * One-based position of the item to restore focus to. loadPage sets it from the focused item,
     * and fillHistoryExtend sets it from the matching video's place in the list.
     */
    int p_leftId = 1;
    private SlidingListener slidingListener = new SearchSlidingListener(this);
    String p_info = "";
    private String p_appid = "YOUR_APP_ID";
    /**
     * Sent as the count parameter, so each request asks for one full page of twelve.
     */
    int p_itemsPerPage = 12;
    protected Handler mHandler = new Handler();
    boolean mFirst = true;
    /**
     * Receives the list response for searches, category pages and page turns alike.
     * showSearchIntent also feeds it a JSON string carried in the intent, with no network call.
     */
    private HttpCallback p_listCallback = new SearchResponseHandler(this);
    Runnable p_renderTask = new PageRenderTask(this);
    /**
     * Posted one second after each request. Every loader removes the pending copy first, so at
     * most one is queued at a time.
     */
    private Runnable p_refreashTask = new FirstPageRefreshTask(this);

    //通知小溪展示节目信息，并在视频应用中查找该节目
    static void startShowcome(SearchActivity activity, JSONObject object, String videoId, String name, String info,
            String episodeInfo, HistoryVideoInfo historyInfo, String packageName) {
        // Passes a chosen video's name, info and episode data to the Xiri service, then asks the
        // local server to open it and starts two watchers. The episode comes from the entry in
        // object's "videoList" whose "videoid" equals videoId; within its "extends", the entry
        // whose "app" equals the picked source index supplies "ex.episode", and p_hasEpisode
        // becomes true only then.
        Logger.log(activity.LOG_TAG, "startShowcome: videoid=" + videoId);
        activity.p_showcomeName = name;
        activity.p_showcomeInfo = info;
        activity.p_showcomeEpisode = episodeInfo;
        activity.p_hasEpisode = false;
        // appIndex keeps the index of the last of the three listed packages whose flag in
        // sourceApps is false. If none matches but the video has extends, index 0 is used instead.
        int appIndex = -1;
        for (int i = 0; i < sourceApps.size(); i++) {
            Pair pair = (Pair) sourceApps.get(i);
            if ("com.zbmv".equals(pair.first) && !(Boolean) pair.second
                    || "com.yuntv".equals(pair.first) && !(Boolean) pair.second
                    || "com.tv.xiaoyu8".equals(pair.first) && !(Boolean) pair.second) {
                appIndex = i;
            }
        }
        try {
            String groupId = new JSONObject(activity.p_showcomeInfo).optString("groupid");
            try {
                // When the numeric "groupid" in the info JSON has bit value 8 set, the passed
                // episode is cleared unless an extends entry supplies one below. A non-numeric or
                // missing groupid makes parseInt throw NumberFormatException, which is only
                // printed, and the episode is kept.
                if ((Integer.parseInt(groupId) & 8) != 0) {
                    activity.p_showcomeEpisode = null;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A missing "videoList" or malformed info JSON jumps to the catch below, which only
            // logs, so the service intent is still sent with whatever was gathered so far.
            JSONArray videoList = object.getJSONArray("videoList");
            JSONArray extendsArray = null;
            for (int i = 0; i < videoList.length(); i++) {
                JSONObject video = videoList.getJSONObject(i);
                if (videoId != null && videoId.equals(video.opt("videoid"))) {
                    extendsArray = video.getJSONArray("extends");
                    break;
                }
            }
            if (extendsArray != null) {
                if (appIndex == -1) {
                    appIndex = 0;
                }
                for (int i = 0; i < extendsArray.length(); i++) {
                    JSONObject extendObj = extendsArray.getJSONObject(i);
                    // Only the first extends entry for the picked app is checked; the loop stops
                    // there whether or not it carries an episode.
                    if (extendObj.getInt("app") == appIndex) {
                        JSONObject episodeObj = extendObj.getJSONObject("ex").optJSONObject("episode");
                        if (episodeObj != null) {
                            activity.p_showcomeEpisode = episodeObj.toString();
                            activity.p_hasEpisode = true;
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log(activity.LOG_TAG, "find episode for news failed");
        }
        // The lucky action carries the name, info, episode and whether an episode was found; the
        // service receives them in that order of keys.
        Intent intent = new Intent(activity.p_context, Xiri.class);
        intent.setAction(Xiri.actionLucky);
        intent.putExtra(IntentKeys.PRIMARY_KEY, activity.p_showcomeName);
        intent.putExtra(IntentKeys.SECONDARY_KEY, activity.p_showcomeInfo);
        intent.putExtra(IntentKeys.TERTIARY_KEY, activity.p_showcomeEpisode);
        intent.putExtra(IntentKeys.ENABLED_KEY, activity.p_hasEpisode);
        activity.p_context.startService(intent);
        // The local server port comes from shared preferences; -1 means none is stored, and then
        // only the service intent above has been sent and no watchers start.
        int port = activity.getSharedPreferences("serverport", 2).getInt("port", -1);
        Log.d("ppppp", "-----------> port1:" + port);
        if (port != -1) {
            Intent notifyIntent = new Intent("com.iflytek.xiri2.app.NOTIFY");
            notifyIntent.putExtra("_command", "_video");
            notifyIntent.putExtra("_action", "SEARCH");
            notifyIntent.putExtra("url",
                    "http://127.0.0.1:" + port + "/" + URLEncoder.encode("{") + "cmd:getlucky,name:"
                    + URLEncoder.encode("\"" + name + "\"") + URLEncoder.encode("}"));
            notifyIntent.putExtra("title", activity.p_info);
            notifyIntent.putExtra("prompt", activity.p_info);
            // The notify intent is limited to packageName, so only that app receives the search
            // command.
            notifyIntent.setPackage(packageName);
            Log.d(activity.LOG_TAG, "-----------> info:" + activity.p_info);
            Log.d(activity.LOG_TAG, "-----------> name:" + name);
            Log.d(activity.LOG_TAG,
                    "-----------> url:http://127.0.0.1:" + port + "/" + URLEncoder.encode("{") + "cmd:getlucky,name:"
                    + URLEncoder.encode("\"" + name + "\"") + URLEncoder.encode("}"));
            Log.d(activity.LOG_TAG, "-----------> startshowcome.intent:" + notifyIntent.toURI());
            activity.p_context.startService(notifyIntent);
            // Id of the task on top, read right after the requests are sent and handed to
            // ComeBackWatcher together with this activity.
            int taskId = ((ActivityManager.RunningTaskInfo) ((ActivityManager) activity.getSystemService("activity"))
                    .getRunningTasks(1).get(0)).id;
            new ComeBackWatcher(activity, taskId).startWatching();
            // The second watcher follows the play activity registered for the first of the three
            // listed packages, with the video id, name and history info to go with it.
            new TopActivityWatcher(activity, "com.zbmv", ExtendManager.getInstance().getPlayActivity("com.zbmv"),
                    videoId, name, historyInfo).startWatching();
        } else {
            Log.e(activity.LOG_TAG, "port = -1 error");
        }
    }

    //从节目列表中找到历史节目对应的来源数据，补全播放历史信息
    static void fillHistoryExtend(SearchActivity activity, HistoryVideoInfo info, JSONArray array) {
        // Finds the video in array whose "videoid" equals info.videoId, records its one-based
        // position in p_leftId, and fills info.extend and info.groupid from the first extends
        // entry whose source package equals info.packageName. groupid is a bitmask with bit (c -
        // 1) set for each category c in "cates", so cates [1, 3] give 1 | 4 = 5. If no entry
        // matches, info is left unchanged; JSON errors are only printed.
        String videoId = info.videoId;
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject video = array.getJSONObject(i);
                if (video.getString("videoid").equals(videoId)) {
                    activity.p_leftId = i + 1;
                    JSONArray cates_array = video.getJSONArray("cates");
                    int tags = 0;
                    if (cates_array != null) {
                        for (int index = 0; index < cates_array.length(); index++) {
                            tags |= 1 << cates_array.getInt(index) - 1;
                        }
                    }
                    JSONArray extendsArray = video.optJSONArray("extends");
                    for (int index = 0; index < extendsArray.length(); index++) {
                        JSONObject extendObj = extendsArray.getJSONObject(index);
                        // The extends entry's "app" index picks the source pair in sourceApps, and
                        // its package name is compared with the history's package.
                        if (((String) ((Pair) sourceApps.get(extendObj.getInt("app"))).first).equals(info.packageName)) {
                            info.extend = extendObj.optJSONObject("ex").toString();
                            info.groupid = tags;
                            return;
                        }
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the fixed grid once; every later search, category or page reuses these twelve
        // views by rebinding their data.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_videosearch);
        p_context = this;
        this.p_httpRequest = new HttpRequest();
        this.historyManager = VideoHistoryManager.getInstance(p_context);
        this.scene = new SceneReceiver(this);
        this.feedback = new Feedback(this);
        this.p_tipsContainer = (LinearLayout) this.findViewById(R.id.tip);
        this.noItemText = (TextView) this.findViewById(R.id.noitem);
        this.p_pageCountText = (TextView) this.findViewById(R.id.allpagecount);
        this.p_tvnowpage = (TextView) findViewById(R.id.nowpage);
        this.p_typetext = (TextView) findViewById(R.id.typetext);
        this.p_tvnowsort = (TextView) findViewById(R.id.nowsort);
        this.mViewFlipper = (ViewFlipper) findViewById(R.id.ondemandlist);
        videoViews = new HashMap();

        this.p_videoListView = View.inflate(this, R.layout.video_list, null);
        // Items are stored in reading order, row one (11 to 16) then row two (21 to 26), so grid
        // index = (row - 1) * 6 + column - 1, the formula execute uses for row and index voice
        // commands.
        this.itemViews = new Vector();
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_11));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_12));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_13));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_14));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_15));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_16));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_21));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_22));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_23));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_24));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_25));
        this.itemViews.add((OndemandItem) this.p_videoListView.findViewById(R.id.search_item_26));

        // The list view is the flipper's only child, placed and shown at position 0.
        mViewFlipper.addView(p_videoListView, 0);
        mViewFlipper.setDisplayedChild(0);

        this.p_video_left_tip = (ImageView) this.findViewById(R.id.left_tip);
        this.mListView = (LeftListView) this.findViewById(R.id.left_list);
        this.menuLayout = (RelativeLayout) this.findViewById(R.id.menu);
        // LeftListView reports focus changes back through onItemFocused and onListFocused.
        this.mListView.setListener(this);
        //初始化滑动布局
        p_slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
        // Slide events of the left panel go to SearchSlidingListener.
        p_slidingLayout.setSlidingListener(slidingListener);
        this.mFirst = true;
        Log.d(this.LOG_TAG, "----------------------------->1 " + isFromHome);
        // The launch intent goes through the same path as intents delivered later to the running
        // activity, so all setup for a search or a category lives in onNewIntent.
        onNewIntent(this.getIntent());
        Log.d(this.LOG_TAG, "----------------------------->4 " + isFromHome);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Resets per-request state, then dispatches on the action: the category action shows page
        // 1 of the given tab and channel, and the search action runs showSearchIntent and takes
        // the side menu out of focus. Any other action only resets the state and records the page
        // start.
        super.onNewIntent(intent);
        UsageTracker.getInstance(this).onPageStart();
        this.mFirst = true;
        this.p_leftId = 1;
        this.p_active = true;
        this.p_lefttxtjson = "";

        Log.d(this.LOG_TAG, "----------------------------->2 " + isFromHome);

        if ("tv.yuyin.home.search.searchactivity.category".equals(intent.getAction())) {
            isFromHome = true;
            // Category mode starts at page 1 and remembers tab and channel so page turns can
            // reload the same category.
            this.pageIndex = 1;

            String tab = intent.getStringExtra("tab");
            String channel = intent.getStringExtra("ch");
            this.p_tabname = tab;
            this.p_channelname = channel;
            this.loadCategory(tab, channel, this.pageIndex);
        } else if ("tv.yuyin.home.search.searchactivity.search".equals(intent.getAction())) {
            isFromHome = false;
            this.showSearchIntent(intent);

            // In search mode the side menu can neither be used nor focused, the sliding panel's
            // hide() is called when isOpen() is false, and the left arrow tip is hidden.
            menuLayout.setEnabled(false);
            menuLayout.setFocusable(false);
            if (!this.p_slidingLayout.isOpen()) {
                this.p_slidingLayout.hide();
            }
            this.p_video_left_tip.setVisibility(View.INVISIBLE);
        }

        Log.d(this.LOG_TAG, "----------------------------->3 " + isFromHome);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.p_active = true;
        // Unregistering here and registering in onStart means voice commands reach execute only
        // while the activity is visible; any open app selector is dismissed as well.
        this.scene.unregister();
        ExtendManager.getInstance().dismissAppSelector();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.scene.register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shows the video background again when coming back to an activity that is not on its
        // first load and is still marked active.
        if (!this.mFirst && this.p_active) {
            this.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
        }
    }

    private void showSearchIntent(Intent intent) {
        // Builds the search URL from the intent and the static filter state and starts the
        // request. The intent's "info" defaults to the literal set below, and an info that starts
        // with the filter prefix marks a follow-up filter to the previous search.
        Logger.log(LOG_TAG, "show intent=" + Uri.decode(intent.toURI()));
        this.pageIndex = 1;
        ((OndemandItem) itemViews.get(0)).requestFocus();

        // A missing category becomes the empty string, which the parameter checks below skip.
        p_category = intent.getStringExtra("category") != null ? intent.getStringExtra("category") : "";
        p_info = "";
        p_info = intent.getStringExtra("info");

        boolean shouldfilter = intent.getBooleanExtra("shouldfilter", false);

        if (p_info == null) this.p_info = "影视";

        String sInfo = this.p_info;

        // The base search URL is read fresh each time, so parameters never pile up across
        // searches.
        p_requestUrl = System.getProperty("tv.yuyin.search.url", "http://q.api.search.example/bs/?");

        // filter means info carries the filter prefix. Only when shouldfilter is also true is the
        // new intent merged into lastFilterIntent and the title built from the merged extras;
        // otherwise the intent becomes the new base, filterParams is cleared and the prefix is
        // removed, where replace removes every occurrence and not only the leading one.
        boolean filter = this.p_info.startsWith("筛选");

        if (shouldfilter) {
            if (filter) {
                mergeFilterIntent(intent);
                sInfo = buildTitle(lastFilterIntent);

            } else {
                lastFilterIntent = intent;
                filterParams.clear();
                p_info = p_info.startsWith("筛选") ? p_info.replace("筛选", "") : p_info;
                sInfo = p_info;
            }
        } else {
            lastFilterIntent = intent;
            filterParams.clear();
            p_info = p_info.startsWith("筛选") ? p_info.replace("筛选", "") : p_info;
            sInfo = p_info;
        }

        //提取搜索参数
        String area = intent.getStringExtra("area");
        String keyword = intent.getStringExtra("keyword");
        String modifier = intent.getStringExtra("modifier");
        String popularity = intent.getStringExtra("popularity");
        String name = intent.getStringExtra("name");
        String startyear = intent.getStringExtra("startyear");
        String endyear = intent.getStringExtra("endyear");
        String estartday = intent.getStringExtra("estartday");
        String eendday = intent.getStringExtra("eendday");
        String season = intent.getStringExtra("season");
        // A "json" extra holds a ready response, used instead of a network request further down.
        String videoJson = intent.getStringExtra("json");
        episode = intent.getStringExtra("episode");
        // The app id, plugin flag and package name are taken from the intent and overwrite any
        // earlier values.
        p_appid = intent.getStringExtra("appid");
        p_bIsPlugin = intent.getBooleanExtra("isplugin", false);
        p_pkgname = intent.getStringExtra("pkgname");

        //设置标题
        if ("影视".equals(sInfo) && !TextUtils.isEmpty(name)) {
            sInfo = name;
        } else if ("影视".equals(sInfo) && !TextUtils.isEmpty(modifier)) {
            sInfo = modifier;
        }

        // The title is HTML with the search text in bold, rendered through Html.fromHtml with
        // normal typeface; the sort label is cleared for searches.
        String s_color = "<font color=#ffffff >搜索“<B>" + sInfo + "</B>”结果</font>";

        this.p_typetext.setTypeface(Typeface.defaultFromStyle(0));
        p_typetext.setText(Html.fromHtml(s_color));
        this.p_tvnowsort.setText("");
        //解析人名

        if (!filter) {
            // A plain search takes the intent's person list as is, null included; a filter adds
            // only names not already in the list, keeping the earlier ones.
            personList = intent.getStringArrayListExtra("personlist");

        } else {
            ArrayList<String> newPersons = intent.getStringArrayListExtra("personlist");
            if (newPersons != null && newPersons.size() > 0) {
                if (personList == null) {
                    personList = new ArrayList<String>();
                    personList.addAll(newPersons);
                } else {
                    for (int x_i = 0; x_i < newPersons.size(); x_i++) {
                        if (!personList.contains(newPersons.get(x_i))) {
                            personList.add(newPersons.get(x_i));
                        }
                    }
                }
            }

        }

        // Teams follow the same rule as persons: replaced on a plain search, merged without
        // duplicates on a filter.
        if (!filter) {
            teamList = intent.getStringArrayListExtra("teamlist");

        } else {
            ArrayList<String> newTeams = intent.getStringArrayListExtra("teamlist");
            if (newTeams != null && newTeams.size() > 0) {
                if (teamList == null) {
                    teamList = new ArrayList<String>();
                    teamList.addAll(newTeams);
                } else {
                    for (int y_1 = 0; y_1 < newTeams.size(); y_1++) {
                        if (!teamList.contains(newTeams.get(y_1))) {
                            teamList.add(newTeams.get(y_1));
                        }
                    }
                }
            }

        }

        String tag = intent.getStringExtra("tag");

        // startindex follows pageIndex, which was reset to 1 above, so a new search always asks
        // for items 1 to 12.
        filterParams.put("count", "" + p_itemsPerPage);
        filterParams.put("startindex", "" + ((this.pageIndex - 1) * p_pageLength + 1));//此页面的第一个视频下标

        // Each condition enters the map only when non-empty, so an absent extra leaves any earlier
        // value from a previous filter in place.
        if (area != null && !area.equals("")) {
            filterParams.put("area", area);
        }

        if (!TextUtils.isEmpty(keyword)) {
            filterParams.put("keyword", keyword);
        }

        if (modifier != null && !modifier.equals("")) {
            filterParams.put("modifier", modifier);
        }

        if (p_category != null && !p_category.equals("")) {
            filterParams.put("category", p_category);
        }

        if (name != null && !name.equals("")) {
            filterParams.put("name", name);
        }

        if (popularity != null && !popularity.equals("")) {
            filterParams.put("sort", popularity);
        }

        if (startyear != null && !startyear.equals("")) {
            filterParams.put("startyear", startyear);
        }

        if (endyear != null && !endyear.equals("")) {
            filterParams.put("endyear", endyear);
        }

        if (estartday != null && !estartday.equals("")) {
            filterParams.put("estartday", estartday);
        }

        if (eendday != null && !eendday.equals("")) {
            filterParams.put("eendday", eendday);
        }

        if (season != null && !season.equals("")) {
            filterParams.put("season", season);
        }

        if (tag != null && !tag.equals("")) {
            filterParams.put("tag", tag);
        }

        if (!TextUtils.isEmpty(episode)) {
            filterParams.put("episode", episode);
        }

        //针对阿里系统的请求参数
        if (SystemSignApkManager.getInstance(p_context).isNoBlockedAppInstalled()) {
            filterParams.put("os", "ali");
        }
        // uuid and ver go into the static map, so later page turns through loadPage carry them
        // too.
        filterParams.put("uuid", DeviceInfo.getUuid(p_context));

        String vercode = DeviceInfo.getVersionCode(p_context) + "";
        filterParams.put("ver", vercode + "");
        this.p_tipsContainer.setVisibility(View.GONE);

        if (p_httpRequest == null) p_httpRequest = new HttpRequest();
        // Every non-empty value becomes &key=value, URL-encoded, in HashMap order. The value 电视
        // expands to two values for the same key plus cc=0, so category=电视 gives
        // &category=<电视剧>&category=<综艺>&cc=0 with both values encoded. Because the base URL ends
        // in "?", the first parameter follows "?&".
        if (filterParams != null && filterParams.size() > 0) {
            Iterator iter = filterParams.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = (String) filterParams.get(key);
                if (TextUtils.isEmpty(value)) continue;
                if ("电视".equals(value)) {
                    p_requestUrl += ("&" + key + "=" + URLEncoder.encode("电视剧") + "&" + key + "=" + URLEncoder.encode("综艺") + "&cc=0");
                } else
                    p_requestUrl += ("&" + key + "=" + URLEncoder.encode(value));
            }
        }

        // Each non-empty name in the static lists adds its own person or team parameter, so
        // several names send the key repeatedly.
        if (personList != null && personList.size() > 0) {
            for (String person : personList) {
                if (!TextUtils.isEmpty(person)) {
                    p_requestUrl += ("&person=" + URLEncoder.encode(person));
                }
            }
        }

        if (teamList != null && teamList.size() > 0) {
            for (String team : teamList) {
                if (!TextUtils.isEmpty(team)) {
                    p_requestUrl += ("&team=" + URLEncoder.encode(team));
                }
            }
        }
        //添加启动渠道的参数
        String channel = DeviceInfo.getChannel(p_context);
        if (!TextUtils.isEmpty(channel)) {
            p_requestUrl+=("&dchannel=" + URLEncoder.encode(channel));
        } else{
            p_requestUrl+=("&dchannel=");
        }
        Logger.log(LOG_TAG, "curURL:" + p_requestUrl);


        // If the intent already carries the response JSON, it goes straight to the list callback
        // and no request is sent; otherwise the twelve items are cleared to visible empty
        // placeholders and the POST is sent with ExtendManager's request body.
        if (!TextUtils.isEmpty(videoJson) && !"".equals(videoJson)) {
            Logger.log(LOG_TAG, "ServerHelper.getOndemandList " + ExtendManager.getInstance().getRequestBody());
            this.p_listCallback.onTextLoaded(videoJson);
        } else {
            Logger.log(LOG_TAG, "ServerHelper.getOndemandList 2");
            for (int k = 0; k < 12; k++) {
                ((OndemandItem) this.itemViews.get(k)).bind(null, k);
                ((OndemandItem) this.itemViews.get(k)).setVisibility(View.VISIBLE);
            }
            // The request flag is set before open, so a fast key press cannot start a second page
            // request while this one is pending.
            p_requesting = true;
            p_httpRequest.open("POST", p_requestUrl, true, this.p_listCallback);
            p_httpRequest.sendBody(ExtendManager.getInstance().getRequestBody());
        }

        // Keys are blocked from here on, and the refresh task is rescheduled one second out,
        // replacing any pending one.
        this.p_loading = true;
        this.mHandler.removeCallbacks(this.p_refreashTask);
        this.mHandler.postDelayed(this.p_refreashTask, 1000L);

        // With raw recognised text present, a click report pairs it with the shown title as
        // "rawtext|title"; any exception while sending is only printed.
        final String rawtext = intent.getStringExtra("rawtext");
        try {
            if (!TextUtils.isEmpty(rawtext)) {
                Intent reportIntent = new Intent("tv.yuyin.xiri.report.vs");
                reportIntent.setPackage(p_context.getPackageName());

                reportIntent.putExtra("opcode", "FB01001");
                reportIntent.putExtra("query", rawtext + "|" + sInfo);
                reportIntent.putExtra("d_action", "click");
                reportIntent.putExtra("d_position", "search");
                p_context.startService(reportIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // bHandled starts true, so every early return consumes the key. Every key other than back
        // and escape is swallowed while p_loading is true or nothing has focus, since super is
        // called only inside those checks.
        boolean bHandled = true;
        int keyCode = event.getKeyCode();

        // Back and escape always go to the default handling, even while loading.
        if ((keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_ESCAPE)) {
            Log.d(this.LOG_TAG, "settingcontent:" + this.p_loading);

            if (!this.p_loading) {
                View currentFocus = this.getCurrentFocus();
                if (currentFocus != null) {
                    //如果是按下的按键
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Navigation and paging happen on key down, while
                        // opening an item waits for key up.
                        Log.d(this.LOG_TAG, "curFocus:" + currentFocus.getClass().getName());
                        //如果当前焦点item
                        if (currentFocus instanceof OndemandItem) {
                            Log.d(this.LOG_TAG, "keyCode:" + keyCode);
                            // Menu and media-close open the source chooser for the focused video
                            // instead of playing it, so the user can pick among all supported
                            // apps.
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                this.chooseSource(((OndemandItem) currentFocus).getVideo());
                                return bHandled;
                            }
                            if (keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE) {
                                this.chooseSource(((OndemandItem) currentFocus).getVideo());
                                return bHandled;
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                Activity currentActivity = (Activity) p_context;
                                //第一行最后一个按右，跳到第二行第一个
                                if (currentActivity.getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_16))) {
                                    if (this.p_itemCount >= 7) {//显示7个以上
                                        this.findViewById(R.id.search_item_21).requestFocus();
                                    }
                                    return bHandled;
                                }
                                if (currentActivity.getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_26))) {
                                    // Right at the end of row two turns the page when the current
                                    // page is before the last, no request is in flight and more
                                    // than 200 ms passed since the last accepted page key. Focus
                                    // goes to the first item before the new page loads.
                                    if ((this.pageIndex <= this.p_totalPages - 1) && !this.p_requesting//不是请求状态，防狂点
                                            && System.currentTimeMillis() - this.p_lastKeyTime > this.p_keyInterval) {//按键间隔大于阈值
                                        this.p_lastKeyTime = System.currentTimeMillis();
                                        ((OndemandItem) this.itemViews.get(0)).requestFocus();
                                        this.pageIndex++;
                                        if (isFromHome) {
                                            this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                                            return bHandled;
                                        }
                                        this.loadPage(this.pageIndex);
                                    }
                                    return bHandled;
                                }
                            }

                            Log.d(this.LOG_TAG, "keycode =====-> " + keyCode);

                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                // While the panel is still scrolling, left is consumed so focus
                                // cannot move in the middle of the slide.
                                if (!this.p_slidingLayout.isScrollFinished()) {
                                    return bHandled;
                                }

                                Log.d(this.LOG_TAG, "isFromHome =====-> " + isFromHome);

                                View nowfocus = ((Activity) p_context).getCurrentFocus();
                                // In category mode, left from the first column unlocks the left
                                // list, points next-focus-left at the remembered entry and calls
                                // the panel's show() when isOpen() is true. Returning false
                                // without calling super leaves the move to the framework's default
                                // focus handling, which follows that id.
                                if (isFromHome) {
                                    if (nowfocus.equals(this.p_videoListView.findViewById(R.id.search_item_11))) {
                                        Log.d(this.LOG_TAG, "i am in isFromHome =====-> ");
                                        this.mListView.unlockFocus();
                                        nowfocus.setNextFocusLeftId(this.p_leftFocusId);
                                        if (this.p_slidingLayout.isOpen()) {
                                            Log.d(this.LOG_TAG, "slide isFromHome =====-> ");
                                            this.p_slidingLayout.show();
                                        }

                                    } else if (nowfocus.equals(this.p_videoListView.findViewById(R.id.search_item_21))) {
                                        this.mListView.unlockFocus();
                                        nowfocus.setNextFocusLeftId(this.p_leftFocusId);
                                        if (this.p_slidingLayout.isOpen()) {
                                            this.p_slidingLayout.show();
                                        }
                                    }
                                    return bHandled = false;
                                }

                                // In search mode left from the start of row two wraps to the end
                                // of row one, and left from the start of row one turns back a page
                                // with focus on the last grid item, index 11, under the same
                                // request and 200 ms guards.
                                if (nowfocus != null && nowfocus.equals(this.p_videoListView.findViewById(R.id.search_item_21))) {
                                    this.findViewById(R.id.search_item_16).requestFocus();
                                    return bHandled;
                                } else if (this.getCurrentFocus() != null && nowfocus.equals(this.p_videoListView.findViewById(R.id.search_item_11))) {
                                    if ((this.pageIndex > 1) && (this.itemViews.size() > 11)) {
                                        if (!this.p_requesting) {//不是请求状态，防狂点
                                            if (System.currentTimeMillis() - this.p_lastKeyTime > this.p_keyInterval) {//按键间隔大于阈值
                                                this.p_lastKeyTime = System.currentTimeMillis();
                                                ((OndemandItem) this.itemViews.get(11)).requestFocus();
                                                this.pageIndex--;
                                                this.loadPage(this.pageIndex);
                                            }
                                        }
                                    }
                                    return bHandled;
                                }
                            }


                            // Channel or page down steps forward from any page before the
                            // second-to-last; from the second-to-last page it steps to the last
                            // and moves focus to the first item when totalCount - pageIndex * 12
                            // <= 6. With 30 items in 3 pages, going from page 2 to 3 gives 30 - 36
                            // = -6, so focus moves. On the last page the key changes nothing but
                            // is still consumed.
                            if (((keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) || (keyCode == KeyEvent.KEYCODE_PAGE_DOWN))
                                    && !this.p_requesting//不是请求状态，防狂点
                                    && System.currentTimeMillis() - this.p_lastKeyTime > this.p_keyInterval) {//按键间隔大于阈值
                                this.p_lastKeyTime = System.currentTimeMillis();
                                if (this.pageIndex < this.p_totalPages - 1) {
                                    this.pageIndex++;
                                    if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                                    else this.loadPage(this.pageIndex);
                                } else if (this.pageIndex == this.p_totalPages - 1) {
                                    this.pageIndex++;
                                    if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                                    else this.loadPage(this.pageIndex);
                                    if (this.p_totalCount - this.pageIndex * 12 <= 6) {
                                        ((OndemandItem) this.itemViews.get(0)).requestFocus();
                                    }
                                }
                                return bHandled;
                            } else if ((keyCode == KeyEvent.KEYCODE_CHANNEL_UP) || (keyCode == KeyEvent.KEYCODE_PAGE_UP)) {
                                if ((this.pageIndex > 1)) {
                                    if (!this.p_requesting) {//不是请求状态，防狂点
                                        if (System.currentTimeMillis() - this.p_lastKeyTime > this.p_keyInterval) {//按键间隔大于阈值
                                            this.p_lastKeyTime = System.currentTimeMillis();
                                            this.pageIndex--;
                                            if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                                            else this.loadPage(this.pageIndex);
                                        }
                                    }
                                }
                                return bHandled;
                            }

                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 向下键
                                //最后一页只有一行时不翻页
                                if (this.pageIndex == this.p_totalPages && this.pageIndex * 12 - this.p_totalCount >= 6) {
                                    return bHandled;
                                }
                                boolean onItems21To25 = (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_21))) || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_22))) || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_23))) || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_24))) || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_25)));
                                boolean onRowTwo = onItems21To25 || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_26)));

                                // Down from any item in row two turns forward like page down; on
                                // the step to the last page focus moves to the first item when
                                // totalCount - pageIndex * 12 < 12. Down from row one is left to
                                // the framework so focus moves into row two.
                                if (onRowTwo && !this.p_requesting//第二行，不是请求状态
                                        && System.currentTimeMillis() - this.p_lastKeyTime > this.p_keyInterval) {//按键间隔大于阈值
                                    this.p_lastKeyTime = System.currentTimeMillis();

                                    if (this.pageIndex < this.p_totalPages - 1) {
                                        this.pageIndex++;
                                        if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                                        else this.loadPage(this.pageIndex);
                                    } else if (this.pageIndex == this.p_totalPages - 1) {
                                        this.pageIndex++;
                                        if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                                        else this.loadPage(this.pageIndex);
                                        if (this.p_totalCount - this.pageIndex * 12 < 12)
                                            ((OndemandItem) this.itemViews.get(0)).requestFocus();
                                    }
                                    return bHandled;
                                }
                            }

                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                boolean onItems11To15 = (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_11))) || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_12))) ||
                                        (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_13))) || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_14))) || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_15)));
                                // Up from row one turns back a page when one exists and is
                                // consumed either way; from row two it falls through to normal
                                // focus movement.
                                if ((onItems11To15 || (((Activity) p_context).getCurrentFocus().equals(this.p_videoListView.findViewById(R.id.search_item_16)))) && (!this.p_requesting)
                                        && (System.currentTimeMillis() - this.p_lastKeyTime > this.p_keyInterval)) {//按键间隔大于阈值
                                    this.p_lastKeyTime = System.currentTimeMillis();
                                    if (this.pageIndex > 1) {
                                        this.pageIndex--;
                                        if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                                        else this.loadPage(this.pageIndex);
                                    }
                                    return bHandled;
                                }
                            }
                        }

                        if (currentFocus instanceof TextView) {//左侧列表项
                            // Right from a left-list entry remembers its id as the target for the
                            // next left key, then slides the content in.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // The focused entry's id is saved as p_leftFocusId so a later left
                                // key from the grid returns to it.
                                final TextView tv = (TextView) ((Activity) p_context).getCurrentFocus();

                                Log.d("qqqhhh", "mListView.setPressRightKey(true)1" + currentFocus);
                                this.p_leftFocusId = tv.getId();
                                this.mListView.setRightKeyPressed(true);
                                if (!this.p_slidingLayout.isOpen()) {
                                    this.mListView.lockFocus();
                                    p_slidingLayout.hide();
                                }
                                Log.d("qqqhhh", "mListView.setPressRightKey(true)" + currentFocus);
                                return bHandled;
                            }
                            // Any other key on a left-list entry clears the right-key flag before
                            // default handling.
                            this.mListView.setRightKeyPressed(false);
                            Log.d("qqqhhh", "mListView.setPressRightKey(false)" + currentFocus);
                        }

                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Center and enter open the focused item on release.
                        if (this.getCurrentFocus() instanceof OndemandItem
                                && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                            // Center and enter open the item on release; the matching key-down
                            // went through the framework unchanged.
                            this.openFocusedItem();
                            return bHandled;
                        }
                        // Releasing left on the scroll view returns focus to the left-list entry
                        // tagged with the current channel and shows the panel if it is open, once
                        // scrolling has finished.
                        if (this.getCurrentFocus() instanceof LeftScrollView && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            if (this.p_slidingLayout.isScrollFinished()) {
                                this.mListView.unlockFocus();
                                this.mListView.focusItemByTag("" + this.p_channelname);
                                if (this.p_slidingLayout.isOpen()) {
                                    this.p_slidingLayout.show();
                                    return bHandled;
                                }
                            }
                            return bHandled;
                        }
                    }
                    bHandled = super.dispatchKeyEvent(event);
                }
            }
        } else {
            bHandled = super.dispatchKeyEvent(event);
        }

        return bHandled;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Plays or offers sources for the focused video. Nothing happens without a video or while
     * sourceApps is empty. Play history wins: if the video was played before in a still-installed
     * app, that app and its saved extend are used, except that when that app needs a Xiri update
     * only the update notice and a click report are sent.
     */
    private void openFocusedItem() {
        JSONObject item = ((OndemandItem) ((Activity) p_context).getCurrentFocus()).getVideo();
        if (item == null || sourceApps.size() == 0) {
            return;
        }

        String videoId = item.optString("videoid");

        item.optString("name");

        //先去播放器历史查找
        HistoryVideoInfo info = VideoHistoryManager.getInstance(p_context).findByVideoId(videoId);
        //如果此节目在本地有播放历史，则直接跳到播放界面
        if (info != null && AppUtil.isPackageInstalled(p_context, info.packageName)) {
            // A video with a "hitname" is shown as its name followed by that other name in
            // brackets.
            String name = item.optString("name");
            if (item.has("hitname")) {
                name = name + "(又名" + item.optString("hitname") + ")";
            }

            Logger.log("history222", "history.packageName:" + info.packageName);
            if (ExtendManager.getInstance().needUpdateXiri(info.packageName)) {
                Intent intent = new Intent(p_context, Xiri.class);
                intent.setAction("tv.yuyin.xiri.notify.update.xiri");
                p_context.startService(intent);
                if (!TextUtils.isEmpty(p_channelname) && !TextUtils.isEmpty(p_tabname)) {
                    this.reportPlay(videoId, p_tabname, p_channelname);
                } else {
                    this.reportSearch(videoId, this.p_info);
                }
            } else {
                this.playVideo(info.packageName, info.extend, info.videoId, name, new HistoryVideoInfo(info.packageName, info.extend, info.videoId, info.groupid));
            }
        } else {
            //解析extends数组，生成可选来源列表
            List episodes = new ArrayList();
            try {
                JSONArray extends_array = item.getJSONArray("extends");
                List supportApps = ExtendManager.getInstance().getAllSupportApps(1);

                if (sourceApps.size() == 0) {
                    return;
                }

                for (int i = 0; i < extends_array.length(); ++i) {
                    JSONObject extendObj = extends_array.getJSONObject(i);
                    // The entry's "app" number indexes sourceApps directly, so its pair gives the
                    // package name and the flag used below.
                    Pair sourceApp = (Pair) sourceApps.get(extendObj.getInt("app"));
                    String pkgname = (String) sourceApp.first;
                    String extends_str = extendObj.getJSONObject("ex").toString();

                    if (supportApps.contains(pkgname)) {
                        // For this package name a second package is accepted in its place when
                        // only that one is installed.
                        if ("com.zbmv".equals(pkgname)) {
                            if (AppUtil.isPackageInstalled(p_context, "com.zbmv")) {
                                pkgname = "com.zbmv";
                            } else if (AppUtil.isPackageInstalled(p_context, "com.zbsy")) {
                                pkgname = "com.zbsy";
                            }
                        }

                        // A source needing a Xiri update stops the whole loop: only the update
                        // notice is sent and nothing plays.
                        if (ExtendManager.getInstance().needUpdateXiri(pkgname)) {
                            Intent intent = new Intent(p_context, Xiri.class);
                            intent.setAction("tv.yuyin.xiri.notify.update.xiri");
                            p_context.startService(intent);
                            return;
                        }

                        //已安装且可直接播放，则马上播放
                        if ((!"cn.beevideo".equals(pkgname) || AppUtil.getVersionCode("cn.beevideo", p_context) >= 20905)
                                && AppUtil.isPackageInstalled(p_context, pkgname) && !(Boolean) sourceApp.second) {
                            // Reached when the package is installed, passes the version floor of
                            // 20905 for the one package that has one, and has a false flag in
                            // sourceApps; the video plays straight away.
                            String name = item.optString("name");
                            if (item.has("hitname")) {
                                name = name + "(又名" + item.optString("hitname") + ")";
                            }

                            // tags has bit (c - 1) set for each category c, so cates [2, 4] give 2
                            // | 8 = 10; it is stored with the history record.
                            int tags = 0;

                            JSONArray cates_array = item.optJSONArray("cates");
                            if (cates_array != null) {
                                for (int tag_index = 0; tag_index < cates_array.length(); ++tag_index) {
                                    int index = cates_array.getInt(tag_index) - 1;
                                    tags |= 1 << index;
                                }
                            }
                            this.playVideo(pkgname, extends_str, videoId, name, new HistoryVideoInfo(pkgname, extends_str, videoId, tags));
                            return;
                        }
                        // Entries that cannot play at once are listed with check meaning installed
                        // and usable, and support copied from the sourceApps flag.
                        SearchItemData app = new SearchItemData();
                        app.packageName = pkgname;
                        app.extend = extends_str;
                        if ("com.zbmv".equals(pkgname)) {
                            if (AppUtil.isPackageInstalled(p_context, "com.zbmv") || AppUtil.isPackageInstalled(p_context, "com.zbsy")) {
                                app.check = true;
                            } else
                                app.check = false;
                        } else if ("cn.beevideo".equals(pkgname)) {
                            if (AppUtil.getVersionCode("cn.beevideo", p_context) < 20905) {
                                app.check = false;
                            } else {
                                app.check = AppUtil.isPackageInstalled(p_context, pkgname);
                            }
                        } else app.check = AppUtil.isPackageInstalled(p_context, pkgname);
                        app.support = (Boolean) sourceApp.second;
                        episodes.add(app);
                    }
                }

                String name = item.optString("name");
                if (item.has("hitname")) {
                    name = name + "(又名" + item.optString("hitname") + ")";
                }

                int tags = 0;

                JSONArray cates_array = item.optJSONArray("cates");
                if (cates_array != null) {
                    for (int index = 0; index < cates_array.length(); ++index) {
                        int tag = cates_array.getInt(index) - 1;
                        tags |= 1 << tag;
                    }
                }

                // playFirst is true here, so the selector still plays the first checked entry
                // directly and shows the app list only when none is checked.
                this.showSourceSelector(episodes, name, item.optString("videoid"), tags, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists every supported source for the video in the app selector without auto-playing, even
     * when one is installed, and ignores play history. check marks an installed app; when the
     * first listed package is absent but its alternative is installed, the alternative's name is
     * listed and checked. JSON errors end the method with a printed trace.
     */
    private void chooseSource(JSONObject item) {
        if (item == null) return;

        List episodes = new ArrayList();
        try {
            JSONArray extendsList = item.getJSONArray("extends");
            item.getString("name");
            List supportApps = ExtendManager.getInstance().getAllSupportApps(1);
            List supportApps2 = sourceApps;

            if (supportApps2.size() == 0) {
                return;
            }
            for (int i = 0; i < extendsList.length(); ++i) {
                JSONObject extendObj = extendsList.getJSONObject(i);
                // The entry's "app" number indexes sourceApps, which must hold at least that many
                // pairs.
                Pair sourceApp = (Pair) supportApps2.get(extendObj.getInt("app"));
                String pkgName = (String) sourceApp.first;
                String extra = extendObj.getJSONObject("ex").toString();

                if (supportApps.contains(pkgName)) {
                    SearchItemData episode = new SearchItemData();
                    episode.packageName = pkgName;
                    episode.extend = extra;
                    if ("com.zbmv".equals(pkgName)) {
                        if (AppUtil.isPackageInstalled(p_context, "com.zbmv")) {
                            episode.check = true;
                        } else if (AppUtil.isPackageInstalled(p_context, "com.zbsy")) {
                            episode.packageName = "com.zbsy";
                            episode.check = true;
                        } else {
                            episode.check = false;
                        }
                    } else if ("cn.beevideo".equals(pkgName)) {
                        // This package counts as installed only from version code 20905 upward;
                        // older versions are listed unchecked.
                        if (AppUtil.getVersionCode("cn.beevideo", p_context) >= 20905) {
                            episode.check = AppUtil.isPackageInstalled(p_context, pkgName);
                        } else {
                            episode.check = false;
                        }
                    } else {
                        episode.check = AppUtil.isPackageInstalled(p_context, pkgName);
                    }
                    episode.support = (Boolean) sourceApp.second;
                    episodes.add(episode);
                }
            }

            String tempname = item.optString("name");
            if (item.has("hitname")) {
                tempname = tempname + "(又名" + item.optString("hitname") + ")";
            }

            int tags = 0;

            JSONArray cates_array = item.optJSONArray("cates");
            if (cates_array != null) {
                for (int index = 0; index < cates_array.length(); ++index) {
                    int tag = cates_array.getInt(index) - 1;
                    tags |= 1 << tag;
                }
            }

            this.showSourceSelector(episodes, tempname, item.optString("videoid"), tags, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each package to its extend JSON and picks the first entry with check set. With
     * playFirst false, or with no checked entry, the app selector is shown and
     * CachedDetailCallback gets the map; otherwise the checked entry plays at once. Two entries
     * with the same package keep both names in the list but only the later extend in the map.
     */
    private void showSourceSelector(final List<SearchItemData> episodes, String name, final String videoId, final int tags, boolean playFirst) {
        int index = -1;
        int size = episodes.size();

        final List<String> pkgnameList = new ArrayList<String>();
        final HashMap extendsMap = new HashMap();
        for (int i = 0; i < episodes.size(); ++i) {
            extendsMap.put(((SearchItemData) episodes.get(i)).packageName, ((SearchItemData) episodes.get(i)).extend);
            pkgnameList.add(((SearchItemData) episodes.get(i)).packageName);
        }

        for (int i = 0; i < size; i++) {
            if (episodes.get(i).check) {
                index = i;
                break;
            }
        }

        if (!playFirst || index == -1) {
            ExtendManager.getInstance().showAppSelector(pkgnameList, new CachedDetailCallback(this, extendsMap, videoId, name, tags), name);
        } else {
            String extend = null;
            try {
                // The extend string is parsed and re-serialised; if it is not valid JSON the error
                // is printed and playback goes ahead with a null extend.
                extend = new JSONObject(episodes.get(index).extend).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.playVideo(episodes.get(index).packageName, extend, videoId, name, new HistoryVideoInfo(episodes.get(index).packageName, extend, videoId, tags));
        }
    }

    //执行第三方方法，以及播放页面启动监控
    void playVideo(String packageName, String extend, String videoId, String name, final HistoryVideoInfo videoInfo) {
        // Reports the click first, as a tab|channel play when both names are set and as a search
        // click otherwise, then launches the item through ExtendManager and starts a
        // TopActivityWatcher on the package's play activity with the video details and videoInfo.
        if (!TextUtils.isEmpty(p_channelname) && !TextUtils.isEmpty(p_tabname)) {
            this.reportPlay(videoId, p_tabname, p_channelname);
        } else {
            this.reportSearch(videoId, this.p_info);
        }

        ExtendManager.getInstance().executeVideoItem(packageName, extend);
        new TopActivityWatcher(SearchActivity.this, packageName, ExtendManager.getInstance().getPlayActivity(packageName), videoId, name, videoInfo).startWatching();
    }

    @Override
    public final void onItemFocused(TextView view) {
        if (view != null) {
            // Focusing a left-list entry loads page 1 of its channel, the entry's tag, in the
            // current tab and makes that channel current for later page turns; a null view only
            // shows an error toast.
            String channel = p_channelname = (String) view.getTag();
            this.loadCategory(p_tabname, channel, 1);
            this.pageIndex = 1;
        } else {
            Toast.makeText(p_context, "出错了", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onListFocused() {
        // Called when focus enters the list area; moves it to the first grid item.
        if (itemViews.size() > 0) {
            ((OndemandItem) itemViews.get(0)).requestFocus();
        }
    }

    //将新的筛选条件合并到上一次的筛选intent中
    private static void mergeFilterIntent(Intent intent) {
        // Folds a follow-up filter intent into lastFilterIntent, which must already be set.
        // Season, episode and name replace the old value only when the new one is non-empty, while
        // location and date_orig replace it whenever the extra is present.
        final ArrayList<String> newPersons = intent.getStringArrayListExtra("personlist");
        String newValue = intent.getStringExtra("season");
        if (intent.hasExtra("season")) {//季数
            if (!TextUtils.isEmpty(newValue)) {
                lastFilterIntent.putExtra("season", newValue);
            }
        }
        String newEpisode = intent.getStringExtra("episode");
        if (intent.hasExtra("episode")) {//集数
            if (!TextUtils.isEmpty(newEpisode)) {
                lastFilterIntent.putExtra("episode", newEpisode);
            }
        }

        newValue = intent.getStringExtra("name");
        if (intent.hasExtra("name")) {
            if (!TextUtils.isEmpty(newValue)) {
                lastFilterIntent.putExtra("name", newValue);
            }

        }

        // Category lists merge: new plain categories are appended, and a new video type from the
        // six listed ones replaces every type already there. For example [电影, 动作] followed by
        // [电视剧, 喜剧] gives [动作, 喜剧, 电视剧]. Without an earlier list, a non-empty new one is stored as
        // is.
        ArrayList<String> cate_list = lastFilterIntent.getStringArrayListExtra("categorys");
        //如果没有
        if (cate_list == null) {
            ArrayList<String> new_list = intent.getStringArrayListExtra("categorys");
            if (new_list != null && new_list.size() > 0) {
                lastFilterIntent.putStringArrayListExtra("categorys", new_list);
            }

        } else {//如果已有
            String cate = "";
            ArrayList<String> new_list = intent.getStringArrayListExtra("categorys");//当前新数组
            if ((new_list != null) && (new_list.size() > 0)) {
                for (int a1 = 0; a1 < new_list.size(); a1++) {
                    final String catetemp2 = new_list.get(a1);
                    if (!cate_list.contains(catetemp2)) {
                        if (!catetemp2.equals("电影") && !catetemp2.equals("电视剧") && !catetemp2.equals("节目") && !catetemp2.equals("综艺") &&
                                !catetemp2.equals("动漫") && !catetemp2.equals("比赛")) {
                            cate_list.add(catetemp2);
                        } else {
                            cate = catetemp2;//新的节目类型
                        }
                    }

                }
                //有新的节目类型时，替换原有的节目类型
                if (!TextUtils.isEmpty(cate)) {
                    // All six video types are dropped before the new type is added, so at most one
                    // type remains.
                    cate_list.remove("电影");
                    cate_list.remove("电视剧");
                    cate_list.remove("节目");
                    cate_list.remove("综艺");
                    cate_list.remove("动漫");
                    cate_list.remove("比赛");
                }
                cate_list.add(cate);
            }
        }


        //处理排序问题
        ArrayList<String> rank;
        // Sort conditions: with no earlier list, the old single popularity comes first and the new
        // one follows when different, so old A and new B give [A, B], and the list is stored on
        // lastFilterIntent. With an earlier list, the new value is appended if not already there.
        rank = lastFilterIntent.getStringArrayListExtra("popularitys");
        if (rank == null) {//之前的筛选没有排序，才能加自己排序
            ArrayList<String> auto = new ArrayList<String>();
            String temp = intent.getStringExtra("popularity");
            String exp = lastFilterIntent.getStringExtra("popularity");

            if (!TextUtils.isEmpty(temp) || !TextUtils.isEmpty(exp)) {
                if (!TextUtils.isEmpty(exp)) {
                    auto.add(exp);
                }
                if (!TextUtils.isEmpty(temp) && !temp.equals(exp)) {
                    auto.add(temp);//先添自己的，再添后面进来的
                }
            }
            lastFilterIntent.putStringArrayListExtra("popularitys", auto);
        } else {//已有排序，添加新的
            newValue = intent.getStringExtra("popularity");
            if (!rank.contains(newValue)) {
                rank.add(newValue);
            }

        }

        ArrayList<String> tag_list = intent.getStringArrayListExtra("tags");
        if (tag_list == null) {
            ArrayList<String> auto = new ArrayList<String>();
            String temp = intent.getStringExtra("tag");
            String exp = lastFilterIntent.getStringExtra("tag");
            if (!TextUtils.isEmpty(temp) || !TextUtils.isEmpty(exp)) {
                if (!TextUtils.isEmpty(temp)) {
                    auto.add(exp);
                }
                if (!TextUtils.isEmpty(exp) && !exp.equals(temp)) {
                    auto.add(exp);
                }
            }
        } else {
            newValue = intent.getStringExtra("tag");
            if (!tag_list.contains(newValue)) {
                tag_list.add(newValue);
            }
        }

        //合并演员列表
        ArrayList<String> persons = lastFilterIntent.getStringArrayListExtra("personlist");
        if (newPersons != null) {
            if (persons == null) {
                lastFilterIntent.putStringArrayListExtra("personlist", newPersons);
            } else {
                for (int a1 = 0; a1 < newPersons.size(); a1++) {

                    final String catetemp2 = newPersons.get(a1);
                    if (!persons.contains(catetemp2)) {
                        persons.add(catetemp2);
                    }
                }
            }
        }

        //处理原有国家
        if (intent.hasExtra("location")) {
            // A present location or date_orig extra replaces the stored one, with no merging.
            String location = intent.getStringExtra("location");

            lastFilterIntent.putExtra("location", location);
        }
        //处理日期
        if (intent.hasExtra("date_orig")) {
            String date = intent.getStringExtra("date_orig");

            lastFilterIntent.putExtra("date_orig", date);
        }

    }

    //根据筛选条件生成标题
    private static String buildTitle(Intent intent) {
        // Produces the title shown for a merged filter from lastFilterIntent's extras. Names are
        // joined in reading order and collapsed where two joining characters meet.
        String tempname = "";
        String local = "";
        ArrayList<String> cate_list = intent.getStringArrayListExtra("tag");
        ArrayList<String> categorys2 = intent.getStringArrayListExtra("categorys");
        ArrayList<String> per = intent.getStringArrayListExtra("personlist");
        String date_orig = intent.getStringExtra("date_orig");
        String time = intent.getStringExtra("time_orig");
        String channel = intent.getStringExtra("channel");
        intent.getStringArrayListExtra("popularitys");
        String s_name = intent.getStringExtra("name");
        String season_exp = intent.getStringExtra("season");
        String episodeexp = intent.getStringExtra("episode");
        if (intent.hasExtra("location")) {
            local = intent.getStringExtra("location");
        }
        if (cate_list != null && cate_list.size() > 0) {
            for (int a = 0; a < cate_list.size(); a++) {
                if (!TextUtils.isEmpty(cate_list.get(a)))
                    tempname += cate_list.get(a);
            }
        }
        String cate_exp;
        String s_name2;
        // cate_exp keeps the first category that is neither one of the six video types nor one of
        // the generic words listed, and s_name2 keeps the first video type, with 综艺 shown as 节目.
        if (categorys2 != null && categorys2.size() > 0) {
            cate_exp = "";
            s_name2 = "";
            for (String catetemp2 : categorys2) {
                if (!catetemp2.equals("电影") && !catetemp2.equals("电视剧") && !catetemp2.equals("节目") && !catetemp2.equals("综艺") &&
                        !catetemp2.equals("动漫") && !catetemp2.equals("比赛")) {
                    if (!catetemp2.equals("电视") && !catetemp2.equals("转播") && !catetemp2.equals("直播") &&
                            !catetemp2.equals("点播") && !"影视".equals(catetemp2) && "".equals(cate_exp)) {
                        cate_exp += catetemp2;
                    }
                } else if ("".equals(s_name2)) {//类型
                    if ("综艺".equals(catetemp2)) {
                        s_name2 += "节目";//特殊处理综艺
                        continue;
                    }
                    s_name2 += catetemp2;
                }
            }
        } else {
            s_name2 = "";
            cate_exp = "";
        }

        boolean hasCondition = !(categorys2 == null && per == null && local == null && date_orig == null
                && time == null && channel == null && s_name == null);
        String title;
        if (hasCondition) {
            if (categorys2 != null && categorys2.size() > 0 && tempname.length() > 0) {
                tempname += "的";
            }
            // Persons are joined with 、 and with 和 before the last, so [A, B, C] give A、B和C.
            if (per != null && per.size() > 0) {
                for (int a = 0; a < per.size(); a++) {
                    if (per.size() > 1 && a == per.size() - 1) {
                        tempname += "和" + per.get(a);
                    } else if (a > 0) {
                        tempname += "、" + per.get(a);
                    } else {
                        tempname += per.get(a);
                    }
                }
            }
            title = tempname + ("".equals(local) ? "" : local);
            String date = TextUtils.isEmpty(date_orig) ? "" : date_orig;
            if (TextUtils.isEmpty(time)) time = "";
            if (channel == null || "queried".equals(channel)) channel = "";
            if (!TextUtils.isEmpty(s_name)) {
                title += cate_exp.replaceAll(",", "") + s_name2.replaceAll(",", "") + date + time;
                if (!channel.isEmpty()) {
                    title += channel;
                }
                if (!s_name.isEmpty()) {
                    title += (title.length() > 0 ? "的" : "") + s_name;
                }
            } else {
                title += date + time;
                if (!channel.isEmpty()) {
                    title += channel;
                }
                if ((!"".equals(cate_exp) || !"".equals(s_name2)) && title.length() > 0) {
                    title += "的";
                }
                title += cate_exp.replaceAll(",", "") + s_name2.replaceAll(",", "");
            }

            if ("".equals(s_name2) && "".equals(cate_exp) && "".equals(s_name) && !"".equals(title)) {
                title += "的节目";
            }

            title = title.replace("的的", "的");
        } else {
            title = "节目";
        }
        "".equals(title);
        // From here the title starts with date_orig and then the persons, joined the same way: [A,
        // B] give A和B.
        title = TextUtils.isEmpty(date_orig) ? "" : date_orig;

        if (per != null && per.size() > 0) {
            for (int a = 0; a < per.size(); a++) {
                if (per.size() > 1 && a == per.size() - 1) {
                    title += "和" + per.get(a);
                } else if (a > 0) {
                    title += "、" + per.get(a);
                } else {
                    title += per.get(a);
                }
            }
        }

        // Next come location, 的 plus cate_exp, the type or the default 影视 when neither a type nor
        // a name is given, and then the name. Categories [喜剧, 电影] with person A give A的喜剧电影.
        // Season and episode are appended unless empty or "-1", for example season 2 adds 第2季.
        if (hasCondition) {
            title += ("".equals(local) ? "" : local);
            if ("".equals(title)) {
                title += ("".equals(cate_exp) ? "" : "" + cate_exp.replaceAll("", ""));
            } else {
                title += ("".equals(cate_exp) ? "的" : "的" + cate_exp.replaceAll("", ""));
            }

            title += ("".equals(s_name2) && TextUtils.isEmpty(s_name) ? "影视" : s_name2.replaceAll(",", ""));
            title += (TextUtils.isEmpty(s_name) ? "" : s_name);

            title = title.replace("的的", "的");
            if (!TextUtils.isEmpty(season_exp) && !"-1".equals(season_exp)) {
                title += "第" + season_exp + "季";
            }
            if (!TextUtils.isEmpty(episodeexp) && !"-1".equals(episodeexp)) {
                title += "第" + episodeexp + "集";
            }
        }

        return title;
    }

    public static void startSearch(Context context, Intent intent) {
        Logger.log("SearchActivity", "want start " + intent.toURI());
        // Starts a fresh search from any context without the activity. It builds its own parameter
        // map from the intent, so the static filter state is neither read nor changed, then posts
        // the request with ComponentSearchLauncher handling the response, reports the URL and
        // shows the loading dialog. It always asks for the first 12 items.
        HashMap<String, String> filterParams = new HashMap<String, String>();

        filterParams.clear();
        String filterCategory = "";
        if (intent.getStringExtra("category") != null) {
            filterCategory = intent.getStringExtra("category");
        }

        intent.getStringExtra("info");

        String filterArea = intent.getStringExtra("area");
        String filterKeyword = intent.getStringExtra("keyword");
        String filterModifier = intent.getStringExtra("modifier");
        String filterOrderCondition = intent.getStringExtra("popularity");
        String filterName = intent.getStringExtra("name");
        String tag = intent.getStringExtra("tag");
        String startyear = intent.getStringExtra("startyear");
        String endyear = intent.getStringExtra("endyear");
        String estartday = intent.getStringExtra("estartday");
        String eendday = intent.getStringExtra("eendday");
        String filterSeason = intent.getStringExtra("season");
        String filterEpisode = intent.getStringExtra("episode");
        String rawText = intent.getStringExtra("rawtext");

        ArrayList<String> filterPersonList = intent.getStringArrayListExtra("personlist");
        ArrayList<String> filterTeamList = intent.getStringArrayListExtra("teamlist");


        // category is put even when empty; the URL loop skips empty values, so it appears only
        // when set.
        filterParams.put("category", filterCategory);
        filterParams.put("count", "12");
        filterParams.put("startindex", "1");

        if (!TextUtils.isEmpty(filterKeyword)) {
            filterParams.put("keyword", filterKeyword);
        }

        if (filterArea != null && !filterArea.equals("")) {
            filterParams.put("area", filterArea);
        }

        if (filterModifier != null && !filterModifier.equals("")) {
            filterParams.put("modifier", filterModifier);
        }

        if (filterCategory != null && !filterCategory.equals("")) {
            filterParams.put("category", filterCategory);
        }

        if (filterName != null && !filterName.equals("")) {
            filterParams.put("name", filterName);
        }
        if (tag != null && !tag.equals("")) {
            filterParams.put("tag", tag);
        }

        if (filterOrderCondition != null && !filterOrderCondition.equals("")) {
            filterParams.put("sort", filterOrderCondition);
        }

        if (startyear != null && !startyear.equals("")) {
            filterParams.put("startyear", startyear);
        }

        if (endyear != null && !endyear.equals("")) {
            filterParams.put("endyear", endyear);
        }

        if (estartday != null && !estartday.equals("")) {
            filterParams.put("estartday", estartday);
        }

        if (eendday != null && !eendday.equals("")) {
            filterParams.put("eendday", eendday);
        }

        if (filterSeason != null && !filterSeason.equals("")) {
            filterParams.put("season", filterSeason);
        }

        if (!TextUtils.isEmpty(filterEpisode)) {
            filterParams.put("episode", filterEpisode);
        }

        searchRequest = new HttpRequest();
        String url = System.getProperty("tv.yuyin.search.url", "http://q.api.search.example/bs/?");
        if (filterParams != null && filterParams.size() > 0) {
            Iterator iter = filterParams.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String val = filterParams.get(key);
                if (TextUtils.isEmpty(val)) continue;
                if ("电视".equals(val)) {
                    url += ("&" + key + "=" + URLEncoder.encode("电视剧") + "&" + key + "=" + URLEncoder.encode("综艺") + "&cc=0");
                } else
                    url += ("&" + key + "=" + URLEncoder.encode(val));
            }
        }

        if (filterPersonList != null && filterPersonList.size() > 0) {
            for (String person : filterPersonList) {
                if (!TextUtils.isEmpty(person))
                    url += ("&person=" + URLEncoder.encode(person));
            }
        }
        if (filterTeamList != null && filterTeamList.size() > 0) {
            for (String team : filterTeamList) {
                if (!TextUtils.isEmpty(team)) {
                    url += ("&team=" + URLEncoder.encode(team));
                }
            }
        }
        // uuid, ver and dchannel are appended directly, each with an empty value when unavailable,
        // and the os parameter only when the SystemSignApkManager check passes.
        String uuid = DeviceInfo.getUuid(context);
        if (!TextUtils.isEmpty(uuid)) {
            url += ("&uuid=" + URLEncoder.encode(uuid));
        } else {
            url += "&uuid=";
        }
        String vercode = DeviceInfo.getVersionCode(context) + "";

        if (!TextUtils.isEmpty(vercode)) {
            url += ("&ver=" + URLEncoder.encode(vercode));
        } else {
            url += "&ver=";
        }
        if (SystemSignApkManager.getInstance(context).isNoBlockedAppInstalled()) {
            url += ("&os=ali");
        }
        //添加启动渠道的参数
        String channel = DeviceInfo.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            url+=("&dchannel=" + URLEncoder.encode(channel));
        } else{
            url+=("&dchannel=");
        }
        System.out.println("url----- " + url);
        // The raw recognised text travels with the launcher so the response handling can use it
        // together with the original intent.
        searchRequest.open("POST", url, true, new ComponentSearchLauncher(intent, context, rawText));
        searchRequest.sendBody(ExtendManager.getInstance().getRequestBody());

        //进行搜索上报
        reportUrl(context, url);
        // The loading dialog is shown after the request is sent, with PlaybackEventRelay passed as
        // its listener.
        VideoProcessDialog.getInstance(context).show("正在为您加载...", new PlaybackEventRelay());
    }

    public static void startFilter(Context context, Intent intent) {
        // A filter spoken while a home category is shown starts a new search with shouldfilter
        // turned off. Otherwise the new conditions are added to the static filterParams,
        // personList and teamList, so they narrow the current search instead of replacing it, and
        // the request restarts at item 1 with SearchIntentLauncher handling the response.
        Logger.log("SearchActivity", "want start isFromHome " + isFromHome);
        if (isFromHome) {
            intent.putExtra("shouldfilter", false);
            startSearch(context, intent);
        } else {
            String filterCategory = "";
            if (intent.getStringExtra("category") != null) {
                filterCategory = intent.getStringExtra("category");
            }

            intent.getStringExtra("info");

            String filterArea = intent.getStringExtra("area");
            String filterModifier = intent.getStringExtra("modifier");
            String filterOrderCondition = intent.getStringExtra("popularity");
            String filterName = intent.getStringExtra("name");
            String tag = intent.getStringExtra("tag");
            String startyear = intent.getStringExtra("startyear");
            String endyear = intent.getStringExtra("endyear");
            String estartday = intent.getStringExtra("estartday");
            String eendday = intent.getStringExtra("eendday");
            String filterSeason = intent.getStringExtra("season");
            String filterEpisode = intent.getStringExtra("episode");
            ArrayList<String> filterPersonList = intent.getStringArrayListExtra("personlist");
            ArrayList<String> filterTeamList = intent.getStringArrayListExtra("teamlist");
            final String rawText = intent.getStringExtra("rawtext");

            if (filterPersonList != null && filterPersonList.size() > 0) {
                if (personList == null) {
                    personList = new ArrayList<String>();
                    personList.addAll(filterPersonList);
                } else {
                    for (int a = 0; a < filterPersonList.size(); a++) {
                        if (!personList.contains(filterPersonList.get(a))) {
                            personList.add(filterPersonList.get(a));
                        }
                    }
                }
            }

            if (filterTeamList != null && filterTeamList.size() > 0) {
                if (teamList == null) {
                    teamList = new ArrayList<String>();
                    teamList.addAll(filterTeamList);
                } else {
                    for (int a = 0; a < filterTeamList.size(); a++) {
                        if (!teamList.contains(filterTeamList.get(a))) {
                            teamList.add(filterTeamList.get(a));
                        }
                    }
                }
            }

            // Only startindex is reset; count, uuid and ver stay from the last showSearchIntent,
            // and any condition not in this intent keeps its earlier value.
            filterParams.put("startindex", "1");
            if (filterArea != null && !filterArea.equals("")) {
                filterParams.put("area", filterArea);
            }

            if (filterModifier != null && !filterModifier.equals("")) {
                filterParams.put("modifier", filterModifier);
            }

            if (filterCategory != null && !filterCategory.equals("")) {
                filterParams.put("category", filterCategory);
            }

            if (filterName != null && !filterName.equals("")) {
                filterParams.put("name", filterName);
            }
            if (tag != null && !tag.equals("")) {
                filterParams.put("tag", tag);
            }
            if (filterOrderCondition != null && !filterOrderCondition.equals("")) {
                filterParams.put("sort", filterOrderCondition);
            }

            if (startyear != null && !startyear.equals("")) {
                filterParams.put("startyear", startyear);
            }

            if (endyear != null && !endyear.equals("")) {
                filterParams.put("endyear", endyear);
            }

            if (estartday != null && !estartday.equals("")) {
                filterParams.put("estartday", estartday);
            }

            if (eendday != null && !eendday.equals("")) {
                filterParams.put("eendday", eendday);
            }

            if (filterSeason != null && !filterSeason.equals("")) {
                filterParams.put("season", filterSeason);
            }

            if (!TextUtils.isEmpty(filterEpisode)) {
                filterParams.put("episode", filterEpisode);
            }

            searchRequest = new HttpRequest();
            String url = System.getProperty("tv.yuyin.search.url", "http://q.api.search.example/bs/?");

            if (filterParams != null && filterParams.size() > 0) {
                Iterator iter = filterParams.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String val = filterParams.get(key);
                    if (TextUtils.isEmpty(val)) continue;

                    if ("电视".equals(val)) {
                        url += ("&" + key + "=" + URLEncoder.encode("电视剧") + "&" + key + "=" + URLEncoder.encode("综艺") + "&cc=0");
                    } else
                        url += ("&" + key + "=" + URLEncoder.encode(val));
                }
            }

            if (personList != null && personList.size() > 0) {
                for (String person : personList) {
                    if (!TextUtils.isEmpty(person))
                        url += ("&person=" + URLEncoder.encode(person));
                }
            }
            if (teamList != null && teamList.size() > 0) {
                for (String team : teamList) {
                    if (!TextUtils.isEmpty(team)) {
                        url += ("&team=" + URLEncoder.encode(team));
                    }
                }
            }
            if (SystemSignApkManager.getInstance(context).isNoBlockedAppInstalled()) {
                url += ("&os=ali");
            }

            //添加启动渠道的参数
            String channel = DeviceInfo.getChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                url+=("&dchannel=" + URLEncoder.encode(channel));
            } else{
                url+=("&dchannel=");
            }

            Logger.log("SearchActivity", "wantStartFilter url:" + url);
            searchRequest.open("POST", url, true, new SearchIntentLauncher(intent, context, rawText));
            searchRequest.sendBody(ExtendManager.getInstance().getRequestBody());

            //进行筛选上报
            reportUrl(context, url);
            // As in startSearch, the URL is reported and the loading dialog shown, here with
            // PlaybackEndRelay as its listener.
            VideoProcessDialog.getInstance(context).show("正在为您加载...", new PlaybackEndRelay());
        }
    }

    /*按 tab 和 channel 分页请求节目列表*/
    private void loadCategory(String tabName, String channelName, int index) {
        // Loads one page of a tab and channel. tabName is the tab name and channelName is the
        // channel.
        this.p_typetext.setTypeface(Typeface.defaultFromStyle(1));
        // The tab name is shown bold as the title, the channel as the sort label and index as the
        // page number, and the twelve items are cleared to visible placeholders before the
        // request.
        this.p_typetext.setText("" + tabName);
        this.p_tvnowsort.setText("" + channelName);
        this.p_tvnowpage.setText("" + index);

        //加载列表时，清空每个item数据
        for (int ii = 0; ii < 12; ii++) {
            ((OndemandItem) this.itemViews.get(ii)).bind(null, ii);
            ((OndemandItem) this.itemViews.get(ii)).setVisibility(View.VISIBLE);
        }
        // The category URL starts from p_tabUrl, which already ends in "?", so tab is the first
        // parameter; tab and ch are always present, empty when not given. startindex is (index -
        // 1) * 12 + 1, so index 2 asks from item 13. Unlike the search URL it also carries ver_n
        // and takes nothing from filterParams.
        p_requestUrl = this.p_tabUrl;
        if (!TextUtils.isEmpty(tabName)) {
            p_requestUrl+=("tab" + "=" + URLEncoder.encode(tabName));
        } else {
            p_requestUrl+=("tab" + "=");
        }

        if (!TextUtils.isEmpty(channelName)) {
            p_requestUrl+=("&ch" + "=" + URLEncoder.encode(channelName));
        } else {
            p_requestUrl+=("&ch" + "=");
        }
        if (SystemSignApkManager.getInstance(p_context).isNoBlockedAppInstalled()) {
            p_requestUrl+=("&os" + "=" + "ali");
        }
        p_requestUrl+=("&startindex" + "=" + ((index - 1) * p_pageLength + 1));
        String vercode = DeviceInfo.getVersionCode(p_context) + "";
        if (!TextUtils.isEmpty(vercode)) {
            p_requestUrl+=("&ver" + "=" + URLEncoder.encode(vercode));
        } else {
            p_requestUrl+=("&ver" + "=");
        }
        String versionName = DeviceInfo.getVersionName(p_context);
        if (!TextUtils.isEmpty(versionName)) {
            p_requestUrl+=("&ver_n" + "=" + URLEncoder.encode(versionName));
        } else {
            p_requestUrl+=("&ver_n" + "=");
        }
        String uuid = DeviceInfo.getUuid(p_context);
        if (!TextUtils.isEmpty(uuid)) {
            p_requestUrl+=("&uuid" + "=" + URLEncoder.encode(uuid));
        } else {
            p_requestUrl+=("&uuid" + "=");
        }
        String channel = DeviceInfo.getChannel(p_context);
        if (!TextUtils.isEmpty(channel)) {
            p_requestUrl+=("&dchannel=" + URLEncoder.encode(channel));
        } else{
            p_requestUrl+=("&dchannel=");
        }
        Log.d(this.LOG_TAG, "refreash url = " + p_requestUrl);

        // Same request sequence as every loader: mark requesting, POST with ExtendManager's body,
        // block keys, and reschedule the one-second refresh task.
        this.p_requesting = true;
        this.p_httpRequest.open("POST", p_requestUrl, true, this.p_listCallback);
        this.p_httpRequest.sendBody(ExtendManager.getInstance().getRequestBody());

        Log.d(this.LOG_TAG, "getRequestBody() = " + ExtendManager.getInstance().getRequestBody());

        this.p_loading = true;
        this.mHandler.removeCallbacks(this.p_refreashTask);
        this.mHandler.postDelayed(this.p_refreashTask, 1000L);
    }


    private void loadPage(final int index) {
        // Re-requests the current search for page index, reusing the static filterParams,
        // personList and teamList from the last search or filter; only startindex and count
        // change.
        p_tvnowpage.setText("" + index);

        View view = getCurrentFocus();

        // Records a one-based position for the focused item, falling back to 1 when focus is
        // elsewhere or the id is not one of the twelve listed.
        if (view != null) {
            if (view instanceof OndemandItem) {
                switch (((OndemandItem)view).getId()) {
                    case R.id.ondemanditem1 :
                        this.p_leftId = 1; //存储当前焦点的item位置
                        break;
                    case R.id.ondemanditem2 :
                        this.p_leftId = 2;
                        break;
                    case R.id.ondemanditem3 :
                        this.p_leftId = 3;
                        break;
                    case R.id.ondemanditem4 :
                        this.p_leftId = 4;
                        break;
                    case R.id.ondemanditem5 :
                        this.p_leftId = 5;
                        break;
                    case R.id.ondemanditem6 :
                        this.p_leftId = 6;
                        break;
                    case R.id.ondemanditem7 :
                        this.p_leftId = 7;
                        break;
                    case R.id.ondemanditem8 :
                        this.p_leftId = 8;
                        break;
                    case R.id.ondemanditem9 :
                        this.p_leftId = 9;
                        break;
                    case R.id.ondemanditem10 :
                        this.p_leftId = 10;
                        break;
                    case R.id.ondemanditem11 :
                        this.p_leftId = 11;
                        break;
                    case R.id.ondemanditem12 :
                        this.p_leftId = 12;
                        break;
                    default:
                        this.p_leftId = 1;
                        break;
                }
            } else {
                this.p_leftId = 1;
            }
        } else {
            this.p_leftId = 1;
        }

        // Items are cleared to empty placeholders but keep their visibility, while the other
        // loaders also make them visible.
        for (int k = 0; k < 12; k++) {
            ((OndemandItem) this.itemViews.get(k)).bind(null, k);
        }

        filterParams.put("startindex", "" + ((index - 1) * p_pageLength + 1));//此页面的第一个视频下标
        filterParams.put("count", "" + p_itemsPerPage);

        if (p_httpRequest == null) p_httpRequest = new HttpRequest();
        // The base URL is read again, so the parameters are rebuilt from the maps each time and
        // never pile up.
        this.p_requestUrl =System.getProperty("tv.yuyin.search.url", "http://q.api.search.example/bs/?");
        if (filterParams != null && filterParams.size() > 0) {
            Iterator iter = filterParams.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = (String) filterParams.get(key);
                if (TextUtils.isEmpty(value)) continue;
                if ("电视".equals(value)) {
                    p_requestUrl += ("&" + key + "=" + URLEncoder.encode("电视剧") + "&" + key + "=" + URLEncoder.encode("综艺") + "&cc=0");
                } else
                    p_requestUrl += ("&" + key + "=" + URLEncoder.encode(value));
            }
        }

        if (personList != null && personList.size() > 0) {
            for (String person : personList) {
                if (!TextUtils.isEmpty(person)) {
                    p_requestUrl += ("&person=" + URLEncoder.encode(person));
                }
            }
        }

        if (teamList != null && teamList.size() > 0) {
            for (String team : teamList) {
                if (!TextUtils.isEmpty(team)) {
                    p_requestUrl += ("&team=" + URLEncoder.encode(team));
                }
            }
        }
        if (SystemSignApkManager.getInstance(p_context).isNoBlockedAppInstalled()) {
            p_requestUrl += ("&os" + "=" + "ali");
        }

        //添加启动渠道的参数
        String channel = DeviceInfo.getChannel(p_context);
        if (!TextUtils.isEmpty(channel)) {
            p_requestUrl+=("&dchannel=" + URLEncoder.encode(channel));
        } else{
            p_requestUrl+=("&dchannel=");
        }

        System.out.println("url----- 2  " + p_requestUrl);

        //翻页时先清空已缓存的app列表
        sourceApps.clear();

        //设置请求中标志位
        this.p_requesting = true;

        // sourceApps was emptied just before this, so openFocusedItem and chooseSource do nothing
        // while it is empty.
        this.p_httpRequest.open("POST", p_requestUrl, true, this.p_listCallback);
        Log.d(this.LOG_TAG, "requestBody:" + ExtendManager.getInstance().getRequestBody());
        this.p_httpRequest.sendBody(ExtendManager.getInstance().getRequestBody());

        this.p_loading = true;

        this.mHandler.removeCallbacks(this.p_refreashTask);
        this.mHandler.postDelayed(this.p_refreashTask, 1000L);


        //进行翻页上报
        reportUrl(p_context, p_requestUrl);
    }

    @Override
    public final void execute(Intent intent) {
        // Handles voice commands for this scene, the keys declared in getSceneId; intents for
        // another scene or without _command only reach feedback.begin. feedback gets 4 for the
        // "already there" or "no such" answers below and 2 otherwise.
        Log.d(this.LOG_TAG, "---->==intent:" + intent.toURI());
        this.feedback.begin(intent);
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("tv.yuyin.home.search.SearchActivity")
                && intent.hasExtra("_command")) {
            final String command = intent.getStringExtra("_command");
            if ("key0".equals(command)) {
                this.feedback.feedback("返回", 2);
                finish();
            } else if ("key5".equals(command)) {
                // Opening by voice needs a focused grid item and no pending request; otherwise the
                // user is told to wait.
                if (getCurrentFocus() != null && getCurrentFocus() instanceof OndemandItem && !this.p_requesting) {
                    this.feedback.feedback("正在打开", 2);
                    this.openFocusedItem();
                } else {
                    this.feedback.feedback("加载中，请稍后", 2);
                }
            } else if ("key1".equals(command)) {
                // Jumps to the last page, p_totalPages, unless already there.
                if (pageIndex == this.p_totalPages)
                    this.feedback.feedback("已是最后一页", 4);
                else {
                    this.feedback.feedback("最后一页", 2);
                    this.pageIndex = this.p_totalPages;
                    if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                    else
                        this.loadPage(this.pageIndex);
                }
            } else if ("key2".equals(command)) {
                String action = intent.getStringExtra("_action");
                // A key2 command with no "_action" extra makes action null, and equals then throws.
                if (action.equals("NEXT")) {
                    // Unlike the paging keys, voice next and previous skip the p_requesting and
                    // 200 ms checks.
                    if (pageIndex < this.p_totalPages) {
                        this.feedback.feedback("下一页", 2);
                        this.pageIndex++;
                        if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                        else this.loadPage(this.pageIndex);
                    } else {
                        this.feedback.feedback("已是最后一页!", 4);
                    }
                } else if (action.equals("PREV")) {
                    if (pageIndex > 1) {
                        this.feedback.feedback("上一页", 2);
                        this.pageIndex--;
                        if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                        else this.loadPage(this.pageIndex);
                    } else {
                        this.feedback.feedback("已是第一页", 4);
                    }
                } else if (action.equals("INDEX")) {
                    // INDEX jumps to an absolute page between 1 and p_totalPages; the current page
                    // and out-of-range numbers get a refusal instead.
                    int index = intent.getExtras().getInt("index");
                    if (index <= this.p_totalPages && index > 0) {
                        if (index == pageIndex) {
                            this.feedback.feedback("已是第" + index + "页", 4);
                        } else {
                            this.feedback.feedback("第" + index + "页", 2);
                            this.pageIndex = index;
                            if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                            else this.loadPage(this.pageIndex);
                        }
                    } else {
                        this.feedback.feedback("没有第" + index + "页!", 4);
                    }
                } else if (action.equals("DESINDEX")) {
                    // DESINDEX counts from the end: page = totalPages + 1 - index, so with 5 pages
                    // index 2 means page 4.
                    int index = intent.getExtras().getInt("index");
                    if (index <= this.p_totalPages && index > 0) {
                        if (index == this.p_totalPages + 1 - pageIndex) {
                            this.feedback.feedback("已是倒数第" + index + "页", 4);
                        } else {
                            this.feedback.feedback("倒数第" + index + "页", 2);
                            this.pageIndex = this.p_totalPages + 1 - index;
                            if (isFromHome) this.loadCategory(this.p_tabname, this.p_channelname, this.pageIndex);
                            else this.loadPage(this.pageIndex);
                        }
                    } else {
                        this.feedback.feedback("没有倒数第" + index + "页!", 4);
                    }
                }
            } else if ("key3".equals(command)) {
                // Selection by position: with a row, position = (row - 1) * 6 + index - 1, so row
                // 2 index 3 is grid index 8; without a row (0 when absent), index counts across
                // both rows. The item must be within p_itemCount and shown, and is then focused
                // and opened.
                int row = intent.getExtras().getInt("row");
                int index = intent.getExtras().getInt("index");
                if (row > 0) {
                    int position = (row - 1) * 6 + index - 1;
                    if (position < this.p_itemCount && index <= 6 && position < this.itemViews.size()) {
                        View view = (View) this.itemViews.get(position);
                        if (view != null && view.isShown()) {
                            this.feedback.feedback("第" + row + "行第" + index + "个", 2);
                            view.requestFocus();
                            this.openFocusedItem();
                        } else {
                            this.feedback.feedback("没有第" + row + "行第" + index + "个节目!", 4);
                        }
                    } else {
                        this.feedback.feedback("没有第" + row + "行第" + index + "个节目!", 4);
                    }
                } else {
                    int position = index - 1;
                    if (position < this.p_itemCount && position < this.itemViews.size()) {
                        View view = (View) this.itemViews.get(position);
                        if (view != null && view.isShown()) {
                            this.feedback.feedback("第" + index + "个", 2);
                            view.requestFocus();
                            this.openFocusedItem();
                        } else {
                            this.feedback.feedback("没有第" + index + "个节目!", 4);
                        }
                    } else {
                        this.feedback.feedback("没有第" + index + "个节目!", 4);
                    }
                }
            } else if ("key4".equals(command)) {
                // The spoken video name looks up its item view in videoViews; an unknown name gets
                // only the spoken feedback and nothing opens.
                String video = intent.getStringExtra("video");
                this.feedback.feedback(video, 2);
                View view = (View) videoViews.get(video);
                if (view != null) {
                    if (!this.p_slidingLayout.isOpen()) {
                        this.p_slidingLayout.hide();
                    }
                    view.requestFocus();
                    this.openFocusedItem();
                }
            } else if ("key6".equals(command)) {
                // A spoken left-list entry slides the panel in if open, unlocks the list and
                // focuses the entry with that tag.
                String lefttext = intent.getStringExtra("lefttext");
                this.feedback.feedback(lefttext, 2);
                if (this.p_slidingLayout.isOpen()) {
                    this.p_slidingLayout.show();
                }
                this.mListView.unlockFocus();
                this.mListView.focusItemByTag(lefttext);
            }
        }
    }

    @Override
    public final String getSceneId() {
        // Completes p_lastSceneJson: with page videos it appends "video":[...] and, when present,
        // "lefttext":[...], then closes _fuzzy_words and the root object. So p_videojson "\"A\""
        // yields ..."_fuzzy_words":{"video":["A"]}}. Without videos a fixed JSON with only key0 to
        // key4 and no fuzzy words is returned, so key5 and key6 are not offered.
        String finiProps;
        if (this.p_videojson.length() > 0) {
            String sceneText = this.p_lastSceneJson + "\"video\":[" + this.p_videojson + "]";
            if (this.p_lefttxtjson.length() > 0) {
                sceneText = sceneText + ",\"lefttext\":[" + this.p_lefttxtjson + "]";
            }
            finiProps = sceneText + "}}";

        } else {
            finiProps = "{\"_scene\":\"tv.yuyin.home.search.SearchActivity\",\"_commands\": {\"key0\": [\"退出\",\"返回\",\"关闭\"],\"key1\": [\"最后一页\"], \"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"$W(video)\"]}}";

        }
        Logger.log("GLOBAL", "mLeftTxts Text>>" + p_lefttxtjson);
        Logger.log("GLOBAL", "Text>>" + finiProps);

        return finiProps;
    }

    /**
     * Sends the request URL to the Xiri service's report action; startSearch, startFilter and
     * loadPage call it.
     */
    private static void reportUrl(Context context, String url) {
        //开启上报
        Intent intent = new Intent(context, Xiri.class);
        intent.setAction("tv.yuyin.xiri.report.polysearch.start");
        intent.putExtra("url", url);
        context.startService(intent);
    }

    /**
     * Click report for a search result; nothing is sent when query is empty, and any exception
     * while sending is only printed.
     */
    void reportSearch(String itemId, String query) {
        try {
            if (!TextUtils.isEmpty(query)) {
                Intent intent = new Intent("tv.yuyin.xiri.report.vs");
                intent.setPackage(p_context.getPackageName());
                intent.putExtra("opcode", "FB01001");
                intent.putExtra("Itemid", itemId);
                intent.putExtra("query", query);
                intent.putExtra("d_action", "click");
                intent.putExtra("d_position", "搜索结果页");
                p_context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click report for an item opened from a category, with the position given as tab|channel;
     * unlike reportSearch it is sent even when the names are empty.
     */
    void reportPlay(String itemId, String tab, String channel) {
        try {
            Intent intent = new Intent("tv.yuyin.xiri.report.vs");
            intent.setPackage(p_context.getPackageName());
            intent.putExtra("opcode", "FB01001");
            intent.putExtra("Itemid", itemId);
            intent.putExtra("d_action", "click");
            intent.putExtra("d_position", tab + "|" + channel);
            p_context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
