/*
 * Shows apps parsed from the JSON in the intent's "pkglist" extra as pages of eight tiles, and
 * opens the system uninstall screen for the tile the user picks. Input arrives three ways: tile
 * clicks reach onClick, D-pad left/right at the grid edges turns pages in dispatchKeyEvent, and
 * voice commands reach execute after getSceneId has described the current page's app names to the
 * scene receiver. apps, currentPage and pageCount are the shared state: showTitle resets to page 1
 * and rebuilds the dots, showPage fills the tiles, and uninstallApp turns a tile slot back into a
 * list index.
 */
package tv.yuyin.app.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.R;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

public class AppUninstallActivity extends Activity implements
        View.OnClickListener, SceneHandler {

    String logTag = "AppsUninstallView";

    /**
     * Tiles per page; several methods use the literal 8 instead of this field, so the two have to
     * stay equal.
     */
    private final int pageSize = 8;

    /**
     * AppItem entries from the pkglist extra; showTitle replaces null with an empty list, so code
     * that runs after it calls size() without a null check.
     */
    List apps = null;
    /**
     * Number of eight-app pages, recomputed by initPagePoints; currentPage below is 1-based.
     */
    int pageCount = 0;
    int currentPage = 1;
    /**
     * Tiles in layout order: indexes 0–3 form the first row and 4–7 the second, which
     * focusRowColumn and the D-pad edge checks depend on.
     */
    AppItemView[] items = new AppItemView[8];
    
    private View chooseLayout = null;
    private TextView versionText = null;
    private LinearLayout pageDots;
    
    /**
     * True when the last showPage call moved to the same or a later page, false when it moved
     * back.
     */
    boolean isForward = false;

    private Context context;
    
    private FinishReceiver finishReceiver; 
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver packageRemovedReceiver = new PackageRemovedReceiver(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_activity);
        // Must be assigned before parseApps, which takes the package manager from context.
        context = this;
        
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String pkglist = intent.getStringExtra("pkglist");
        // If pkglist is missing or not a JSON array, apps stays null and showTitle later turns it
        // into an empty list.
        try {
            apps = parseApps(new JSONArray(pkglist));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        // Created here but registered only between onStart and onStop, so voice commands reach
        // this screen only while it is visible.
        xiriSession = new SceneReceiver(this);
        //注册卸载广播Receiver
        IntentFilter filter = new IntentFilter();          
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);  
        filter.addDataScheme("package"); 
        registerReceiver(packageRemovedReceiver, filter);
        
        chooseLayout = findViewById(R.id.app_choose_linear);
        items[0] = new AppItemView(this, findViewById(R.id.app_item_1), this);
        items[1] = new AppItemView(this, findViewById(R.id.app_item_2), this);
        items[2] = new AppItemView(this, findViewById(R.id.app_item_3), this);
        items[3] = new AppItemView(this, findViewById(R.id.app_item_4), this);
        items[4] = new AppItemView(this, findViewById(R.id.app_item_5), this);
        items[5] = new AppItemView(this, findViewById(R.id.app_item_6), this);
        items[6] = new AppItemView(this, findViewById(R.id.app_item_7), this);
        items[7] = new AppItemView(this, findViewById(R.id.app_item_8), this);
        versionText = (TextView) chooseLayout.findViewById(R.id.versionName);
        pageDots = (LinearLayout)chooseLayout.findViewById(R.id.app_choose_points_inears);
        
        showTitle(title);
        

        // Listens for the same finish action this activity broadcasts a few lines below.
        finishReceiver = new UninstallFinishReceiver(this);
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("tv.yuyin.app.store.finish");
        registerReceiver(finishReceiver, finishFilter);
        // The broadcast carries app_view set to this class's name, so receivers of the finish
        // action can tell which screen sent it.
        Intent finishIntent = new Intent();
        finishIntent.setAction("tv.yuyin.app.store.finish");
        finishIntent.putExtra("app_view", "AppUninstallActivity");
        this.sendBroadcast(finishIntent);
        
        Collector.getInstance().reportView("appUninstall");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	this.unregisterReceiver(packageRemovedReceiver);
    }

    /**
     * Reuses the running activity for a new list. If the string is not a JSON array the previous
     * list is kept, because apps is assigned only on success; if an entry lacks name or pkg,
     * parseApps returns null and the screen becomes empty.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String title = intent.getStringExtra("title");
        String pkglist = intent.getStringExtra("pkglist");
        try {
            apps = parseApps(new JSONArray(pkglist));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        showTitle(title);
    }

    private void showTitle(String title) {
        // A list that failed to parse shows as an empty screen with an empty voice scene.
        if (apps == null) {
            apps = new ArrayList();
        }
        // Setting 1 before showPage(1) makes that first display count as forward.
        currentPage = 1;
        versionText.setText(title);

        // 清空点并重新生成
        initPagePoints();

        // 初始第一页
        showPage(1);
    }

    final void initPagePoints() {
        // 生成点
        Logger.debug(logTag, "--->initPagePoints: " + apps.size());
        // Rounds up: 17 apps give 17 / 8 = 2 plus 1 for the remainder, so 3 pages; 16 apps give
        // exactly 2; 0 apps give 0.
        if (apps != null) {
            int totalCount = apps.size();
            if (totalCount % pageSize > 0) {
                pageCount = totalCount / pageSize + 1;
            } else {
                pageCount = totalCount / pageSize;
            }
        }
        // Old dots are removed so the child count equals pageCount, which showPage relies on when
        // it reads dots by index.
        pageDots.removeAllViews();
        // 加入新的点
        for (int i = 0; i < pageCount; i++) {
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER_VERTICAL;
            ImageView point = new ImageView(this);
            point.setBackgroundResource(R.drawable.window_dot_unselected);
            pageDots.addView(point, params);
        }
    }

    void showPage(int page) {
        Log.v(logTag, "---->showPage: " + page + " / " + pageCount + "  CurrentPage: " + currentPage + " AppCount: " + apps.size());
        // Out-of-range pages leave tiles, dots and currentPage untouched; with 0 pages every call
        // returns here, and D-pad paging past either end relies on this.
        if (page <= 0 || page > pageCount) { // page越界返回
            return;
        }

        if (page >= currentPage) {
            isForward = true;
        } else {
            isForward = false;
        }
        currentPage = page;

        // First list index on the page: page 3 gives base 16, so with 17 apps only tile 0 is
        // filled and tiles 1–7 are hidden.
        int base = (currentPage - 1) * pageSize;
        for (int i = 0; i < pageSize; i++) {
            int num = base + i;
            if (num < apps.size()) {
                AppItem info = (AppItem) apps.get(num);
                // A null entry leaves its tile as it was, neither rebound nor hidden.
                if (info != null) {
                    Log.v(logTag, "updateView item:" + num + "package " + info.getAppName());
                    items[i].setViewVisibility(View.VISIBLE);
                    items[i].enableFocus();
                    items[i].bindItem(info.getAppName(), info.getIcon());
                }
            } else {
                items[i].setViewVisibility(View.INVISIBLE);
            }
        }

        // Mark page points
        for (int i = 0; i < pageCount; i++) {
            Log.v(logTag, "page>> " + currentPage);
            View point = pageDots.getChildAt(i);
            if (i == currentPage - 1) {
                point.setBackgroundResource(R.drawable.window_dot_selected);
            } else {
                point.setBackgroundResource(R.drawable.window_dot_unselected);
            }
        }

        // 延时1毫秒查找焦点
        Handler handler = new Handler();
        // Posting instead of running now lets the visibility and focus changes above take effect
        // first; a Handler created here is bound to the UI thread's looper.
        handler.postDelayed(new UninstallRunnable(this), 1);
    }

    @Override
    public void onClick(View view) {
        // An id not in the list keeps -1, which uninstallApp ignores.
        int index = -1;
        switch (view.getId()) {
        case R.id.app_item_1:
            index = 0;
            break;
        case R.id.app_item_2:
            index = 1;
            break;
        case R.id.app_item_3:
            index = 2;
            break;
        case R.id.app_item_4:
            index = 3;
            break;
        case R.id.app_item_5:
            index = 4;
            break;
        case R.id.app_item_6:
            index = 5;
            break;
        case R.id.app_item_7:
            index = 6;
            break;
        case R.id.app_item_8:
            index = 7;
            break;
        default:
            break;
        }
        Logger.debug(logTag, "---->onClick: " + index);

        uninstallApp(index);
    }

    private void uninstallApp(int position) {
        if (position >= 0) {
            // Slot to list index: page 2, slot 3 gives 8 + 3 = 11; an index past the end of the
            // list does nothing.
            int index = (currentPage - 1) * 8 + position;
            if (index < apps.size()) {
                String packageName = ((AppItem)apps.get(index)).getPackageName();
                Log.v(logTag, "unstallApp: " + packageName);
                // ACTION_DELETE with a package: URI opens the system uninstall prompt; removal, if
                // confirmed, is reported through the ACTION_PACKAGE_REMOVED broadcast registered
                // in onCreate.
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
                uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                this.startActivity(uninstallIntent);
                
                UsageTracker.getInstance(this).track();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.debug(logTag, "dispatchKeyEvent keyCode=" + keyCode + "  view="
                    + chooseLayout);

            // Back and Escape close the screen and consume the event so it does not reach super.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_ESCAPE) {// 退出选择页面
                finish();
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Tiles 0 and 4 are the left column of the two rows, tiles 3 and 7 the right;
                // moving past that edge turns the page, and at the first or last page showPage
                // ignores the out-of-range number.
                if (items[0].hasItemFocus() || items[4].hasItemFocus()) {
                    showPage(currentPage - 1);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (items[items.length - 1].hasItemFocus() || items[3].hasItemFocus()) {
                    showPage(currentPage + 1);
                }
            }
        }
        // Arrow keys still go to super, so normal focus movement runs after any page turn.
        return super.dispatchKeyEvent(event);
    }

    // Indexes from 0
    private boolean focusItem(int index) {
        Logger.debug(logTag, "changeFocus： " + index);
        if (index < 0 || index > 8) {
            return false;
        }
        // Only a visible tile receives focus; the return value tells whether focus was requested.
        if (items[index].isViewVisible()) {
            items[index].requestItemFocus();
            return true;
        }
        return false;
    }

    private boolean focusRowColumn(int row, int col) {
        // row, col must in [1, 2] and [1, 4]
        if (row <= 0 || row > 2 || col <= 0 || col > 4) {
            return false;
        }
        // Row and column to tile index: row 2, column 3 gives 4 + 3 - 1 = 6.
        int index = (row - 1) * 4 + col - 1;
        Logger.debug(logTag, "changeFocus： " + index);
        return focusItem(index);
    }

    private SceneReceiver xiriSession;

    @Override
    protected void onStart() {
        super.onStart();
        xiriSession.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        xiriSession.unregister();
    }

    @Override
    public final String getSceneId() {
        // Collects the quoted names of the current page's apps, each followed by a comma.
        StringBuilder wordsBuilder = new StringBuilder();
        boolean empty = true;
        for (AppItem app : (List<AppItem>) currentPageApps()) {
            if (app != null) {
                wordsBuilder.append("\"").append(app.getAppName()).append("\"").append(",");
                empty = false;
            }
        }

        // A page with no apps yields an empty string instead of a scene.
        String queryJson = "";
        if (!empty) {
            // Drops the trailing comma: names A and B give "A","B", wrapped into
            // ..."cmd":["A","B"]}}.
            String fuzzyWords = wordsBuilder.substring(0, wordsBuilder.length() - 1);
            queryJson = queryPrefix + fuzzyWords + querySuffix;
        }
        
        Logger.debug(logTag, "onQuery: " + queryJson);
        return queryJson;
    }

    /**
     * Each command key here matches a branch in execute: key1 an app name from the fuzzy word
     * list, key2 paging, key3 selection by position, key4 the cancel words, key5 the last page.
     */
    private String queryPrefix = "{\"_scene\":\"全部应用\",\"_commands\":{\"key1\":[\"$W(cmd)\"],"
            + "\"key2\":[\"$P(_PAGE)\"],"
            + "\"key3\":[\"$P(_SELECT)\"],"
            + "\"key4\":[\"取消\",\"关闭\"],"
            + "\"key5\": [\"最后一页\"]},"
            + "\"_fuzzy_words\":{\"cmd\":[";
    
    private String querySuffix = "]}}";        

    @Override
    public final void execute(Intent intent) {
        String command = intent.getStringExtra("_command");
        Log.v(logTag, "intent:" + Uri.decode(intent.toURI()));
        Log.v(logTag, "command:" + command);

        // The spoken name is matched only against the current page; its position in that list is
        // used as the tile slot both for focus and for uninstalling.
        if (command.equals("key1")) {// 点击名称
            String key = intent.getStringExtra("cmd");
            Log.v(logTag, "cmd:" + key);
            if (!TextUtils.isEmpty(key)) {
                int index = 0;
                for (AppItem app : (List<AppItem>) currentPageApps()) {
                    if (app != null && key.equals(app.getAppName())) {
                        focusItem(index);
                        uninstallApp(index);
                        XiriCore.getInstance(context).showResult(key, 2);
                        break;
                    }
                    index++;
                }
                return;
            }
        } else if (command.equals("key2")) {
            String action = intent.getStringExtra("_action");
            // On the last page only a notice is shown; otherwise the page number is checked again
            // before moving.
            if (action.equals("NEXT")) {
                int pageNext = currentPage + 1;
                // 判断是否是最后一页
                if (currentPage == pageCount) {
                    XiriCore.getInstance(context).showResult("已经是最后一页", 4);
                } else {
                    if (pageNext > 0 && pageNext <= pageCount) {
                        XiriCore.getInstance(context).showResult("下一页", 2);
                        showPage(pageNext);
                    }
                }
                return;
            } else if (action.equals("PREV")) {
                int pagePrev = currentPage - 1;
                // 判断是否是第一页
                if (currentPage == 1) {
                    XiriCore.getInstance(context).showResult("已经是第一页", 4);
                } else {
                    if (pagePrev > 0 && pagePrev <= pageCount) {
                        XiriCore.getInstance(context).showResult("上一页", 2);
                        showPage(pagePrev);
                    }
                }
                return;
            } else if (action.equals("INDEX")) {
                int i = intent.getIntExtra("index", -1);
                
                if (i > 0 && i <= pageCount) {
                    XiriCore.getInstance(context).showResult("第" + i + "页", 2);
                    showPage(i);
                } else {
                    XiriCore.getInstance(context).showResult("没有第" + i + "页", 2);
                }
                return;
            } else if (action.equals("DESINDEX")) {
                // Counts from the end: with 5 pages, "2nd from last" shows page 5 - 2 + 1 = 4.
                int i = intent.getIntExtra("index", -1);
                
                if (i > 0 && i <= pageCount) {
                    XiriCore.getInstance(context).showResult("倒数第" + i + "页", 2);
                    showPage(pageCount - i + 1);
                } else {
                    XiriCore.getInstance(context).showResult("没有第" + i + "页", 2);
                }
                return;
            }
        } else if (command.equals("key3")) {
            // index is the position the user spoke and row is optional; both default to -1 when
            // absent.
            int index = intent.getIntExtra("index", -1);
            int row = intent.getIntExtra("row", -1);
            if (row > 0) {
                // With a row: row 2, index 3 gives slot 6, rejected if the current page holds
                // fewer than 7 apps.
                int i = (row - 1) * 4 + (index - 1);
                if (i >= currentPageApps().size()) {
                    XiriCore.getInstance(context).showResult("没有第" + row + "行第" + index + "个应用!", 4);
                } else {
                    focusRowColumn(row, index);
                    uninstallApp(i);
                    XiriCore.getInstance(context).showResult("第" + row + "行第" + index + "个", 2);
                }
            } else {
                // Without a row, index 1–8 counts across both rows: index 6 becomes row 2, column
                // 2, slot 5. Index 0 or negative maps to row 1 with a negative slot, so neither
                // focus nor uninstall happens.
                if (index > 8) {
                    XiriCore.getInstance(context).showResult("没有第" + index + "个应用!", 4);
                } else {
                    XiriCore.getInstance(context).showResult("第" + index + "个", 4);
                    if (index > 4) {
                        if (index > 4) {
                            index = index - 4;
                            row = 2;
                        }
                    } else {
                        row = 1;
                    }
                    int i = (row - 1) * 4 + (index- 1);
                    focusRowColumn(row, index);
                    uninstallApp(i);
                }
            }
        } else if (command.equals("key4")) {
            XiriCore.getInstance(context).showResult("取消", 2);
            finish();
        } else if (command.equals("key5")) {
            // Both branches jump to the last page; only the spoken reply differs.
            if (currentPage == pageCount) {
                XiriCore.getInstance(context).showResult("已是最后一页", 2);
            } else {
                XiriCore.getInstance(context).showResult("最后一页", 2);
            }
            showPage(pageCount);
        }
    }
    
    /**
     * Returns the non-null AppItems of the current page, at most eight, or null when apps is null.
     * The local list shadows the field, so the field is read through this.currentPage.
     */
    private List currentPageApps() {
        if (apps != null) {
            List currentPage = new ArrayList();
            for (int i = 0; i < 8; i++) {
                int index = (this.currentPage - 1) * 8 + i;
                if (index < apps.size()) {
                    AppItem app = (AppItem)apps.get(index);
                    if (app != null) {
                        currentPage.add(app);
                    }
                }
            }
            return currentPage;
        }
        return null;
    }
    
    /**
     * Builds one AppItem per JSON entry with its name, package and icon. A null array or any entry
     * without name or pkg makes the whole result null instead of a partial list.
     */
    private ArrayList parseApps(JSONArray apps) {
        ArrayList pkgList;
        if (apps != null) {
            pkgList = new ArrayList();
            PackageManager pkMng = context.getPackageManager();
            try {
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    String name = app.getString("name");
                    String pkg = app.getString("pkg");
                    Drawable icon = null;
                    try {
                        // A package that is not installed keeps its entry with a null icon.
                        icon = pkMng.getApplicationIcon(pkg);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    AppItem appInfo = new AppItem();
                    appInfo.setAppName(name);
                    appInfo.setIcon(icon);
                    appInfo.setPackageName(pkg);
                    pkgList.add(appInfo);
                }
            } catch (JSONException e) {
                Logger.debug(logTag, "getMatchList JSONException:" + e.getMessage());
                pkgList = null;
            }
        } else {
            pkgList = null;
        }
        return pkgList;
    }
}
