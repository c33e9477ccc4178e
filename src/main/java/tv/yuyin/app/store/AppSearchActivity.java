/*
 * Shows an app search result screen that pages through server results eight at a time, in two rows
 * of four slots. It caches result items by their absolute 1-based position and requests more from
 * the server. Remote keys and voice commands drive the same paths: `showPage` for paging,
 * `focusItem` and `focusByRowColumn` for focus, and `openApp` to launch or install the item in a
 * slot. A scene receiver, registered between onStart and onStop, queries `getSceneId` for the
 * spoken vocabulary of the current page and then calls `execute` with the matched command.
 * Installed items are launched directly, ads go through the recommender's install flow, and other
 * items are handed to the app store package the item names.
 */
package tv.yuyin.app.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;
import com.iflytek.xiri.AppChangeRegistry;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneReceiver;
import com.iflytek.xiri.scene.SceneHandler;

public class AppSearchActivity extends Activity implements View.OnClickListener, SceneHandler {

    private final String logTag = "AppSearchActivity";
    /**
     * Number of item slots on screen, matching the eight itemViews; two rows of four, which the
     * row and column arithmetic below relies on.
     */
    private final int pageSize = 8;
    /**
     * Items asked for per server request, three pages' worth, so one response can fill the cache
     * ahead of the page being shown.
     */
    private final int requestCount = 24;

    private HttpRequest httpClient;
    Context context;
    LinearLayout pageDotsContainer;
    private String url = "";
    private FinishReceiver finishReceiver;
    private String postInfo = "";
    /**
     * Items bound to the current page, in the order they were bound. Slot indexes from clicks and
     * voice commands are looked up here, and the list is rebuilt by each showPage.
     */
    List appList = new ArrayList();
    private int currentPage = 1;
    /**
     * Derived from appCount in initPageDots and reset to 1 by resetState; showPage refuses any
     * page outside 1..totalPages.
     */
    int totalPages=1;//总页数
    int appCount = 0;//应用总数
    /**
     * Number of ads placed at the front of page 1. Server start offsets for later pages subtract
     * it, because ads occupy cache positions but are not counted by the server's app index.
     */
    private int adCount = 0;
    //xiri
    private SceneReceiver xiriClient;

    /**
     * One view wrapper per slot; slot i on page p shows cache position (p - 1) * 8 + i + 1.
     */
    AppItemView[] itemViews = new AppItemView[pageSize];
    private View chooseLinearView = null;
    private TextView versionNameView = null;
    TextView nullTextView = null;
    LinearLayout appChooseLinear = null;
    LinearLayout appChooseLinear2 = null;

    /**
     * Scene JSON sent to the voice engine. key1 takes the fuzzy cmd words (the app names appended
     * by getSceneId), key2 and key3 take page and selection parameters, key4 lists the cancel and
     * close words, and key5 the last-page phrase.
     */
    private String scenePrefix = "{\"_scene\":\"应用搜索\",\"_commands\":" +
            "{\"key1\":[\"$W(cmd)\"],\"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"取消\",\"关闭\"],\"key5\": [\"最后一页\"]},\"_fuzzy_words\":{\"cmd\":[";
    private String sceneSuffix = "]}}";

    /**
     * Cache keyed by absolute 1-based result position (an Integer) holding the AppItem for that
     * position. It is filled by parseAppList and read by showPage, so a page already fetched is
     * shown without waiting for the network.
     */
    private HashMap cacheMap = null;
    private List matchPackages;
    /**
     * Lets onResume skip its refresh on the resume that directly follows onCreate, since onCreate
     * has just shown page 1.
     */
    private boolean firstResume = true;
    
    /**
     * Slot of the item last opened through openApp; onResume puts focus back there on return from
     * the launched app or store.
     */
    private int focusIndex = -1;

    // Rebuilds the page indicator dots from the current app count
    void initPageDots() {
        // Ceiling division: an appCount of 19 gives 19 / 8 = 2 with remainder 3, so 3 pages; an
        // appCount of 0 gives 0 pages and no dots.
        if (appCount % pageSize > 0) {
            totalPages = appCount / pageSize + 1;
        } else {
            totalPages = appCount / pageSize;
        }
        Logger.log(logTag, "initData mPageCount: " + totalPages);
        // Dots are rebuilt from scratch, so calling this again after appCount changes does not
        // leave stale dots behind; the first dot starts as selected.
        pageDotsContainer.removeAllViews();
        for (int i = 0; i < totalPages; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.gravity = Gravity.CENTER_VERTICAL;
            ImageView dotView = new ImageView(this);
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.window_dot_selected);
            } else {
                dotView.setBackgroundResource(R.drawable.window_dot_unselected);
            }
            pageDotsContainer.addView(dotView, params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_activity);
        context = this;

        Logger.log(logTag, "---->onCreate");

        httpClient = new HttpRequest();
        Intent intn = this.getIntent();
        Logger.log(logTag, "Intent: " + intn.toUri(0));
        String title = intn.getStringExtra("title");
        url = intn.getStringExtra("url");
        postInfo = intn.getStringExtra("postInfo");
        Logger.log(logTag, "---->onCreate mPostInfo = " + postInfo);
        // matchApps is a JSON array of objects whose "pkg" values mark result apps as selected in
        // parseAppList. If parsing fails, the packages read before the bad element are kept.
        String matchApps = intn.getStringExtra("matchApps");
        if(!TextUtils.isEmpty(matchApps)){
            try {
                JSONArray array = new JSONArray(matchApps);
                matchPackages = new ArrayList(); 
                for(int i=0; i<array.length(); i++){
                    JSONObject jobj = array.getJSONObject(i);
                    String pkg = jobj.optString("pkg");
                    matchPackages.add(pkg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cache must exist before resetState below, which clears it.
        cacheMap = new HashMap();

        xiriClient = new SceneReceiver(this);

        // The handler must be set before showPage posts pageFocusTask.
        handler = new Handler();

        resetState();

        // The eight slots are wired to this activity as click listener, so onClick maps their view
        // ids back to slot indexes.
        chooseLinearView = findViewById(R.id.app_choose_linear);
        itemViews[0] = new AppItemView(this, findViewById(R.id.app_item_1), this);
        itemViews[1] = new AppItemView(this, findViewById(R.id.app_item_2), this);
        itemViews[2] = new AppItemView(this, findViewById(R.id.app_item_3), this);
        itemViews[3] = new AppItemView(this, findViewById(R.id.app_item_4), this);
        itemViews[4] = new AppItemView(this, findViewById(R.id.app_item_5), this);
        itemViews[5] = new AppItemView(this, findViewById(R.id.app_item_6), this);
        itemViews[6] = new AppItemView(this, findViewById(R.id.app_item_7), this);
        itemViews[7] = new AppItemView(this, findViewById(R.id.app_item_8), this);
        

        versionNameView = (TextView) findViewById(R.id.versionName);
        pageDotsContainer = (LinearLayout) findViewById(R.id.app_choose_points_inears);
        appChooseLinear = (LinearLayout) findViewById(R.id.appchoose_linear);
        appChooseLinear2 = (LinearLayout) findViewById(R.id.appchoose_linear2);
        nullTextView = (TextView) findViewById(R.id.appchoose_null_text);

        versionNameView.setText(title);

        // totalPages is still 1 from resetState, so page 1 passes the range check and its first
        // request is sent.
        showPage(1);

        // The receiver is registered for the finish action before the broadcast below, and the
        // broadcast carries an app_view extra naming this screen.
        finishReceiver = new AppSearchFinishReceiver(this);
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("tv.yuyin.app.store.finish");

        registerReceiver(finishReceiver, finishFilter);
        
        Intent intent = new Intent();
        intent.setAction("tv.yuyin.app.store.finish");
        intent.putExtra("app_view", "AppSearchActivity");
        sendBroadcast(intent);
        
        Collector.getInstance().reportView("appSearchMarket");
    }

    @Override
    protected void onDestroy() {
        Logger.log(logTag, "---->onDestroy");
        super.onDestroy();
        // The cache and counters are cleared before the receiver registered in onCreate is
        // released.
        resetState();
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if (!firstResume) {
            Logger.log(logTag, "---->onResume");
            // Installation state is rechecked on each later resume, since the user may have
            // installed an app from the store in the meantime. A missing package only logs and
            // leaves the item's state as it was.
            if (appList != null) {
                Iterator iterator = appList.iterator();
                while (iterator.hasNext()) {
                    AppItem info = (AppItem)iterator.next();
                    String pkg = info.getPackageName();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = getPackageManager().getPackageInfo(pkg, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if(packageInfo != null){
                        info.markInstalled();
                    }
                }
            }
            // The page is re-rendered so the new installed marks are shown. The delayed focus task
            // that showPage posts is then cancelled, and focus goes to the slot the user last
            // opened instead.
            showPage(currentPage);
            handler.removeCallbacks(pageFocusTask);
            focusItem(focusIndex);
        }

        firstResume = false;
    }

    /**
     * Returns paging to page 1 with nothing cached. A fresh showPage(1) then takes the network
     * path, because the cache no longer holds position 1.
     */
    void resetState(){
        appList.clear();
        cacheMap.clear();
        currentPage = 1;
        totalPages = 1;
        appCount = 0;
        adCount = 0;
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        resetState();
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        postInfo = intent.getStringExtra("postInfo");
        Logger.log(logTag, "---->onCreate mPostInfo2 = " + postInfo);
        versionNameView.setText(title);
        String matchApps = intent.getStringExtra("matchApps");
        if(!TextUtils.isEmpty(matchApps)){
        	try {
        		 JSONArray array = new JSONArray(matchApps);
                 matchPackages = new ArrayList(); 
                 for(int i=0; i<array.length(); i++){
                     JSONObject jobj = array.getJSONObject(i);
                     String pkg = jobj.optString("pkg");
                     matchPackages.add(pkg);
                 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        showPage(1);
    }

    @Override
    public void onClick(View view) {

        // An id outside the eight slots leaves -1, which openApp rejects.
        int index = -1;

        switch (view.getId()) {
            case R.id.app_item_1: index = 0; break;
            case R.id.app_item_2:index = 1;	break;
            case R.id.app_item_3:index = 2;	break;
            case R.id.app_item_4:index = 3;	break;
            case R.id.app_item_5:index = 4;	break;
            case R.id.app_item_6:index = 5;	break;
            case R.id.app_item_7:index = 6;	break;
            case R.id.app_item_8:index = 7;	break;
        }

        openApp(index);
    }

    private void openApp(int index){
        // The index is checked against the items actually bound, so a hidden or empty slot does
        // nothing.
        if (index < 0 || index >= appList.size()) {
            return;
        }

        Logger.log(logTag, "---->onClick: " + index);
        
        focusIndex = index;
        
        AppItem ainfo = (AppItem) appList.get(index);

        // Installed items with a package name are launched through the package manager's launch
        // intent; if the package has no launchable activity the click is ignored.
        if(ainfo != null && ainfo.isInstalled() && ainfo.getPackageName()!=null && !"".equals(ainfo.getPackageName())){//已经安装
            Logger.log(logTag, "openApp packagename: "+ ainfo.getPackageName());
            Intent openIntent = getPackageManager().getLaunchIntentForPackage(ainfo.getPackageName());
            if (openIntent != null) {
                UsageTracker.getInstance(context).track();
                startActivity(openIntent);
            }
        }else{
            // Ads carry their own download url and go through the recommender's install flow with
            // a launch listener for this item.
            if (ainfo.ad) {
                AppRecommender.getInstance(context).installAppWithOptions(
                        "打开" + ainfo.getAppName(),
                        ainfo.getAppName(), ainfo.getPackageName(), "应用", new LaunchAppListener(this, ainfo),
                        false, 268435459, ainfo.url);
            } else {
                // Non-ad items are handed to the store package named on the item, as an EXECUTE
                // command carrying the item's extends data and name. If the extension manager
                // knows that package as an app store the intent goes to it, otherwise it is
                // started as a service.
                Intent startIt = new Intent("com.iflytek.xiri2.app.NOTIFY");
                startIt.putExtra("_command", "_appstore");
                startIt.putExtra("_action", "EXECUTE");
                startIt.putExtra("extends", ainfo.getExtends());
                startIt.putExtra("name", ainfo.getAppName());
                startIt.setPackage(ainfo.getStorePackage());
                boolean hasStoreManager = ExtendManager.getInstance(context).isAppStore(ainfo.getStorePackage());
                Logger.log("PLUGIN", "storemanager ishave:" + hasStoreManager);
                Logger.log("PLUGIN", "in ishave:" + startIt.toURI());
                UsageTracker.getInstance(this).track();
                if(hasStoreManager){
                    Logger.log("PLUGIN", "storemanager url:" + Uri.decode(startIt.toURI()));
                    ExtendManager.getInstance(context).handleIntent(startIt);
                } else {
                    startService(startIt);
                }
                
                // The package is registered with the change registry before the store installs it.
                AppChangeRegistry.putExpectedType(ainfo.getPackageName(), 268435458);
                Collector.getInstance().reportView("appDownMarket");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.log(logTag, "dispatchKeyEvent " + "keyCode=" + keyCode + "  view=" +chooseLinearView);
            // Back and escape are consumed on key down and acted on at key up, so the activity
            // resets and finishes once per press.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Slots 0 and 4 are the first column of each row, so pressing left there turns
                // back a page; on page 1 showPage ignores page 0. The event still reaches super
                // below, so normal focus movement also runs.
                if (itemViews[0].hasItemFocus() || itemViews[4].hasItemFocus()) {
                    showPage(currentPage - 1);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Slots 7 and 3 are the last column of each row, so pressing right there turns
                // forward a page; past the last page showPage does nothing.
                if (itemViews[itemViews.length - 1].hasItemFocus() || itemViews[3].hasItemFocus()) {
                    showPage(currentPage + 1);
                }
            }
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                resetState();
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Set by showPage: true when the requested page is at or after the current one, including a
     * redisplay of the same page.
     */
    boolean pageMovingForward = true;

    private void showPage(int page){
        Log.v(logTag, "---->showPage: " + page + " / " + totalPages + "  CurrentPage: " + currentPage + " AppCount: " + appCount);

        // Rejecting out-of-range pages here is what lets key and voice handlers call with
        // currentPage ± 1 without checking bounds themselves.
        if (page <= 0 || page > totalPages) {
            return;
        }
        
        if (page >= currentPage) {
            pageMovingForward = true;
        } else {
            pageMovingForward = false;
        }

        currentPage = page;
        
        appList.clear();

        // Absolute cache position of slot 0, e.g. page 3 gives (3 - 1) * 8 + 1 = 17.
        final int pageStartIndex = (currentPage - 1) * pageSize + 1;
        
        for (int i=0; i<pageSize; i++) {
            itemViews[i].reset();
        }

        // Cache path: presence of the page's first position decides that the page was already
        // fetched, and each slot is bound from its own position.
        if(cacheMap.containsKey(pageStartIndex)){
            Logger.log(logTag, "mCacheReqMap containsKey:" + pageStartIndex);

            for(int i = 0; i < pageSize; i++){
                int num = pageStartIndex + i;
                if(cacheMap.containsKey(num)){
                    Logger.log(logTag, "mCacheReqMap containsKey:" + num);
                    AppItem info = (AppItem) cacheMap.get(num);
                    itemViews[i].bindApp(info);

                    appList.add(info);

                }else{
                    // 4 is View.INVISIBLE; the slot keeps its place in the grid but shows nothing
                    // for a position the cache lacks.
                    itemViews[i].setViewVisibility(4);
                }
            }

            // Finds the highest cached position, so the prefetch continues from just after
            // everything already cached.
            int pMaxKey = 0;
            Set pKeyset = cacheMap.keySet();

            Iterator it = pKeyset.iterator();
            while(it.hasNext()){
                Integer pNum = (Integer) it.next();
                pMaxKey = pNum.intValue() > pMaxKey ? pNum.intValue() : pMaxKey;
            }

            Logger.log(logTag, "pMaxKey: " + pMaxKey);

            // Prefetch runs only while positions remain. With 2 ads and positions 1..8 cached, the
            // largest key is 8, the callback gets 8, and the server start becomes 9 - 2 = 7,
            // because the server's index does not count ads.
            if(pMaxKey + 1 <= appCount) {
                PageLoadCallback cacheCallback = new PageLoadCallback(this, pMaxKey);
                if (pMaxKey + 1 > adCount) {
                    pMaxKey = pMaxKey + 1 - adCount;
                } else {
                    pMaxKey = pMaxKey + 1;
                }
                String cacheUrl = url + "&start=" + pMaxKey + "&count=" + requestCount;
                httpClient.request("POST", cacheUrl, cacheCallback);
                Logger.log(logTag, "mfinal url mPostInfo:" + postInfo);
                httpClient.setPostInfo(postInfo);
                Logger.log(logTag, "mfinal url cache" + cacheUrl);
            } else{
                Logger.log(logTag, "缓存请求超出！");
            }
        } else {
            // Network path: the callback is keyed by the absolute position of slot 0. Page 1 asks
            // the server from 1, while a later page subtracts the ads, e.g. page 2 with 2 ads asks
            // from 9 - 2 = 7.
            SearchResultCallback resultCallback = new SearchResultCallback(this,pageStartIndex);

            int pageIndex = pageStartIndex;

            if(currentPage > 1){
                pageIndex = (currentPage - 1) * pageSize + 1 - adCount;
            }
            String finalUrl = url + "&start=" + pageIndex + "&count=" + requestCount;
            httpClient.request("POST", finalUrl, resultCallback);
            httpClient.setPostInfo(postInfo);
            Logger.log(logTag, "final mPostInfo " + postInfo);
            Logger.log(logTag, "final url " + finalUrl);
        }
        
        // Only the dot for the current page is shown as selected. Dots that were never created,
        // for example before initPageDots runs, are skipped.
        for(int i=0; i<totalPages; i++){
        	View childView = pageDotsContainer.getChildAt(i);
        	if(childView!=null){
        		if(i==currentPage-1){
        			childView.setBackgroundResource(R.drawable.window_dot_selected);
        			continue;
        		}
        		childView.setBackgroundResource(R.drawable.window_dot_unselected);
        	}
        }
        
        // pageFocusTask runs 100 ms after every page change. onResume removes it and focuses the
        // remembered item directly.
        handler.postDelayed(pageFocusTask, 100);

    }

    /**
     * Returns true only when index is a slot 0..7 whose view is visible and focus was requested;
     * hidden slots and out-of-range indexes return false.
     */
    private boolean focusItem(final int index){
        if(index >= 0 && index < pageSize){
            if (itemViews[index].isViewVisible()) {
                Logger.log(logTag, "---->changeFocus inner: " + index);
                itemViews[index].requestItemFocus();
                return true;
            }
        }else{
            return false;
        }
        return false;
    }

    private boolean focusByRowColumn(final int row, final int column){
        //行列校验
        boolean checkRowAndColumn = row > 0 && row <= 2 && column > 0 && column <= 4;

        if(checkRowAndColumn){
            //行列转化index
            int cIndex = ((row - 1) * 4 + column) -1;

            Logger.log(logTag, "changeFocus： " + cIndex);
            return  focusItem(cIndex);
        }else{
            return false;
        }
    }

    /**
     * Posted by showPage 100 ms after each page change and cancelled by onResume; it needs the
     * handler created in onCreate.
     */
    private Runnable pageFocusTask = new FocusRunnable(this);

    private Handler handler = null;

    @Override
    protected void onStart(){
        super.onStart();
        // Voice commands reach getSceneId and execute only between onStart and onStop.
        xiriClient.register(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        xiriClient.unregister();
    }


    @Override
    public final String getSceneId() {
        Logger.log(logTag, "---->onQuery: " + appList.size());

        // Each current item name becomes a quoted fuzzy word, and the trailing comma is cut off.
        // Items named A and B give "A","B" inside the cmd array. An empty page returns "", so no
        // scene is offered.
        if (appList != null && appList.size() > 0) {
            boolean hasres = false;

            StringBuilder resBuilder = new StringBuilder();
            for (int i = 0; i < appList.size(); i++) {
                AppItem info = (AppItem) appList.get(i);
                resBuilder.append("\"");
                resBuilder.append(info.getAppName());
                resBuilder.append("\"");
                resBuilder.append(",");
                hasres = true;
            }

            if (hasres) {
                String res = resBuilder.substring(0, resBuilder.length() - 1);
                Log.v(logTag, "res:" + res);
                return scenePrefix + res + sceneSuffix;
            }
        }

        return "";
    }

    @Override
    public final void execute(Intent intent) {
        String cmd = intent.getStringExtra("_command");
        Log.v(logTag, "intent:" + Uri.decode(intent.toURI()));
        Log.v(logTag, "command:" + cmd);
        // key1: the spoken name is compared exactly with the names on the current page, and the
        // first match is focused and opened.
        if (cmd.equals("key1")) {
            String localCmd = intent.getStringExtra("cmd");
            Log.v(logTag, "cmd:" + localCmd);

            if (!TextUtils.isEmpty(localCmd) && appList != null) {

                Iterator iterator = appList.iterator();

                int index = 0;
                while(iterator.hasNext()){

                    AppItem info = (AppItem)iterator.next();

                    if(info != null && localCmd.equals(info.getAppName())) {
                        XiriCore.getInstance(context).showResult(localCmd, 2);
                        //焦点及事件响应
                        focusItem(index);
                        openApp(index);
                        return;
                    }
                    index++;

                }
            }
        } else if(cmd.equals("key2")) {	
            int page = -1;
            String action = intent.getStringExtra("_action");
            // NEXT and PREV report the boundary instead of paging when already on the last or
            // first page.
            if (action.equals("NEXT")) {
                page = currentPage + 1;
                if (currentPage == totalPages) {
                    XiriCore.getInstance(context).showResult("已经是最后一页", 4);
                } else if (page > 0 && page <= totalPages) {
                    XiriCore.getInstance(context).showResult("下一页", 2);
                    showPage(page);
                }
            } else if (action.equals("PREV")) {
                page = currentPage - 1;
                if (currentPage == 1) {
                    XiriCore.getInstance(context).showResult("已经是第一页", 4);
                } else if (page > 0 && page <= totalPages) {
                    XiriCore.getInstance(context).showResult("上一页", 2);
                    showPage(page);
                }
            } else if(action.equals("INDEX")) {
                int index = intent.getIntExtra("index", -1);
                if (index > 0 && index <= totalPages) {
                    XiriCore.getInstance(context).showResult("第" + index + "页", 2);
                    showPage(index);
                } else {
                    XiriCore.getInstance(context).showResult("没有第" + index + "页", 4);
                }
            } else if(action.equals("DESINDEX")) {
                // DESINDEX counts from the end: with 5 pages, "second from last" (2) shows page 5
                // - 2 + 1 = 4.
                int desindex = intent.getIntExtra("index", -1);
                if (desindex > 0 && desindex <= totalPages) {
                    XiriCore.getInstance(context).showResult("倒数第" + desindex + "页", 2);
                    showPage(totalPages - desindex + 1);
                } else {
                    XiriCore.getInstance(context).showResult("没有第" + desindex + "页", 2);
                }
            }
        } else if (cmd.equals("key3")) {
            int col = intent.getIntExtra("index", -1);
            int row = intent.getIntExtra("row", -1);

            int index;

            // With a row, slots are row-major, e.g. row 2, column 1 gives slot 4. A slot at or
            // past the number of items on the page is reported as missing.
            if (row > 0) {
                index = (row - 1) * 4 + (col - 1);

                if(index >= appList.size()){
                    XiriCore.getInstance(context).showResult("没有第" + row + "行第" + col + "个应用!",4);
                }else{
                    //焦点转移
                   focusByRowColumn(row, col);
                   openApp(index);
                   XiriCore.getInstance(context).showResult("第" + row + "行第" + col + "个", 2);
                }

            }else{
                // Without a row, the number counts across the whole page from 1 to 8. Numbers
                // above 4 move to row 2, e.g. 6 becomes row 2, column 2, slot 5.
                if (col > 8){
                    XiriCore.getInstance(context).showResult("没有第" + col + "个应用!", 4);
                } else {
                    XiriCore.getInstance(context).showResult("第" + col + "个", 2);
                    int focusRow = 1;
                    if (col > 4) {
                        if (col > 4) {
                            col = col - 4;
                            focusRow = 2;
                        } else {
                            focusRow = row;
                        }
                    }

                    index = (focusRow - 1) * 4 + (col - 1);

                    focusByRowColumn(focusRow, col);
                    openApp(index);
                }
            }
        } else if (cmd.equals("key4")) {
            XiriCore.getInstance(context).showResult("取消", 4);
            finish();
        } else if (cmd.equals("key5")) {
            // Either way the last page is shown; only the spoken reply differs.
            if (currentPage == totalPages) {
                XiriCore.getInstance(context).showResult("已是最后一页", 2);
            } else {
                XiriCore.getInstance(context).showResult("最后一页", 2);
            }
            showPage(totalPages);
        }
    }

    /**
     * count is the absolute 1-based position of the response's first item. Items are stored in the
     * cache at count + offset, and up to one page of them is returned for display.
     */
    List parseAppList(int count, String jsonString) {
        List list = new ArrayList();
        JSONArray array;
        int max = 0;
        try {
            JSONObject resultObj = new JSONObject(jsonString);
            
            // totalcount is the server's number of apps excluding ads; appCount adds adCount to it
            // at the end, so ads get page slots of their own.
            max = resultObj.optInt("totalcount");
            Logger.log(logTag, "mAppCount: " + appCount);
            //ads
            int adsLength = 0;

            // Ads are read only for a response starting at position 1, so adCount is replaced only
            // by a page-1 load and later loads keep the previous value.
            if (count == 1) {// 只在首页展示广告
	            array = resultObj.optJSONArray("ads");
	            if (array != null && array.length() > 0) {
	                adsLength = array.length();
	                for (int j = 0; j < array.length(); j++) {
	                    JSONObject jobj = array.getJSONObject(j);
	                    String name = jobj.optString("name");
	                    String pkg = jobj.optString("pkg");
	
	                    AppItem ainfo = new AppItem();
	                    ainfo.setAppName(name);
	                    ainfo.setPackageName(pkg);
	                    ainfo.setIconUrl(jobj.optString("logo"));
	                    ainfo.url = jobj.optString("url");
	                    ainfo.ad = true;
	                    PackageInfo packageInfo = null;
	                    try {
	                        packageInfo = getPackageManager().getPackageInfo(jobj.optString("pkg"), 0);
	                    } catch (PackageManager.NameNotFoundException e) {
	                        e.printStackTrace();
	                    }
	                    if(packageInfo != null){
	                        ainfo.markInstalled();
	                    }
	
	                    list.add(ainfo);
	
	                    // Ads take positions count .. count + ads - 1, i.e. the first slots of
	                    // page 1.
	                    cacheMap.put(count + j, ainfo);
	
	                }
	            }
	            adCount = adsLength;
            }
            
            array = resultObj.optJSONArray("apps");
            for (int i = 0; array != null && i < array.length(); i++) {

                JSONObject jobj = (JSONObject) array.get(i);

                String name = jobj.optString("name");
                String pkg = jobj.optString("pkg");
                String logo = jobj.optString("logo");
                String extend = jobj.optString("extends");
                String storePkg = jobj.optString("storepkg");

                Logger.log(logTag, "name: " + name + "   pkg: " + pkg + "   logo: " + logo);

                AppItem ainfo = new AppItem();
                ainfo.setExtends(extend);
                ainfo.setAppName(name);
                ainfo.setPackageName(pkg);
                ainfo.setStorePackage(storePkg);
                // Items whose package was among the matchApps packages are flagged as selected.
                if(matchPackages != null && matchPackages.contains(pkg)){
                	ainfo.selected = true;
                }
                ainfo.setIconUrl(logo);

                // Only the first eight apps go into the returned list; the rest of the response
                // lives only in the cache.
                if (i < pageSize) {
                    list.add(ainfo);
                }

                // Apps follow the ads at position count + ads + i. When ads are present, caching
                // stops at the first position that is a multiple of 8: with count 1 and 2 ads,
                // apps fill positions 3..8 and the loop ends at i = 5. Without ads, every app in
                // the response is cached.
                if (adsLength > 0 && (count + adsLength + i) % pageSize == 0) {
                    cacheMap.put(count + adsLength + i, ainfo);
                    break;
                } else {
                    // 广告占的位置默认处理
                    cacheMap.put(count + adsLength + i, ainfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, and then max is 0 unless totalcount was already read.
        appCount = max + adCount;
        return list;
    }
}
