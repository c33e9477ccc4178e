/*
 * Shows video search results as a twelve-slot grid that the remote's keys or spoken commands can
 * page through and select from. show turns the launching intent's extras into a request map and
 * either parses a JSON string carried in the intent or asks ServerHelper for the list. Both paths
 * end in serverhelp, which computes the page count and posts setContents to fill the slots.
 * setContents also records the visible names for onQuery and a name-to-button map for onExecute.
 * Key handling and voice commands share mPageIndex, mPageCount and maxIndex, and each page change
 * goes back through refreshView to the same listener.
 */
package com.iflytek.xiri.custom.ondemand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.ServerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

/**
 * Implements ISceneListener so the Scene created in onCreate can ask for the current command set
 * (onQuery) and hand back recognised commands (onExecute).
 */
public class VideoSearchActivity extends Activity implements ISceneListener {
    private ViewFlipper ondemand_RelativeLayout;
    private TextView nowsort,totalcount,nowpage,typetext,tiptext;
    private TextView noitem;
    private View view;
    private Context mContext;
    private String category;
    /**
     * Request parameters for ServerHelper.getOndemandList; show rebuilds it and refreshView only
     * rewrites "startindex", so filters carry over between pages.
     */
    private HashMap<String,String> map;
    private ArrayList<String> personList;
    private ArrayList<String> teamList;
    /**
     * Maps a video name to the button of the slot showing it; filled in setContents and read by
     * the key4 voice command.
     */
    private HashMap<String,View> mHashMap;
    /**
     * Zero-based page number; the page label shows it plus one and the request start index is
     * derived from it.
     */
    private int mPageIndex;

    protected JSONArray mVideoList;
    protected int mPageCount;
    protected int totalCount;
    /**
     * Number of entries in the last response, then capped at PAGE_SIZE by setContents, so after a
     * page loads it is the number of filled slots.
     */
    protected int maxIndex;
    private Vector<OndemandItem> mOndemandItems;

    private Feedback mReply;
    private Scene mScene;
    /**
     * Head of the scene JSON for a filled page; it stops just after the opening brace of
     * "_fuzzy_words" so onQuery can append the video names and close both objects.
     */
    private String mCommandTxts="{\"_scene\":\"com.iflytek.xiri.video:VideoSearchActivity\",\"_commands\": {"
            + "\"key0\": [\"退出\",\"返回\",\"关闭\"],\"key1\": [\"最后一页\"], \"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"$W(video)\"]}," +
            "\"_fuzzy_words\":{";
    /**
     * Comma-separated, JSON-quoted names of the videos on the current page, or empty when nothing
     * is shown.
     */
    private String mVideoTxts="";
    protected Handler mHandler = new Handler();
    private int PAGE_SIZE = 12;
    private String TAG = "OndemandSearchListView";
    /**
     * Single callback for every list request, whether the JSON came with the intent or from the
     * server.
     */
    private ServerHelper.ServerListener serverhelp = new ServerHelper.ServerListener() {
        @Override
        public void onOK(String json) {
            try {
                JSONObject mJson = new JSONObject(json);
                mVideoList = mJson.getJSONArray("videoList");
                // totalCount is read as a string and parsed; a non-numeric value throws
                // NumberFormatException, which the JSONException handler below does not catch.
                totalCount = Integer.parseInt(mJson.getString("totalCount"));
                maxIndex = mVideoList.length();
                Log.e(TAG, "totalCount =" + totalCount + "  maxIndex=" + maxIndex);
                // Either a zero total or an empty array counts as no results: the grid is cleared
                // and the page labels blanked.
                if (totalCount == 0 || maxIndex == 0) {
                    ondemand_RelativeLayout.removeAllViews();
                    noitem.setText("无相关节目");
                    noitem.setVisibility(View.VISIBLE);
                    totalcount.setText("");
                    nowpage.setText("");
                } else {
                    noitem.setVisibility(View.INVISIBLE);
                    // Rounds up to whole pages, e.g. 25 results give 25 / 12 = 2 plus 1 = 3 pages,
                    // while 24 give exactly 2.
                    if (totalCount % PAGE_SIZE == 0) {
                        mPageCount = totalCount / PAGE_SIZE;
                    } else {
                        mPageCount = totalCount / PAGE_SIZE + 1;
                    }
                    totalcount.setText("/" + mPageCount);
                    nowpage.setText(""+(mPageIndex + 1));
                    // Removing any pending setContents before posting keeps only one fill queued
                    // when responses arrive in quick succession.
                    mHandler.removeCallbacks(setContents);
                    mHandler.postDelayed(setContents, 0);
                }
            } catch (JSONException e) {
                ondemand_RelativeLayout.removeAllViews();
                noitem.setText("无相关节目");
                noitem.setVisibility(View.VISIBLE);
                totalcount.setText("");
                nowpage.setText("");
            }
        }

        @Override
        public void onError() {
            nowpage.setText("");
            totalcount.setText("");
            ondemand_RelativeLayout.removeAllViews();
            noitem.setText("检查网络连接");
            noitem.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBitmapOK(Bitmap bitmap) {
        }
    };

    /**
     * Fills the grid from mVideoList; runs on the handler's thread after onOK has set maxIndex and
     * the page labels.
     */
    Runnable setContents = new Runnable(){
        public void run() {
            // The server may return more than a page, e.g. 20 entries; only the first 12 are shown
            // and maxIndex becomes 12.
            maxIndex = Math.min(PAGE_SIZE, maxIndex);
            MyLog.logD(TAG, "maxIndex= "+maxIndex + " PAGE_SIZE= "+PAGE_SIZE);
            mVideoTxts="";
            for (int i = 0; i < maxIndex; i++) {
                try {
                    // Across the loop, the map write below covers every index from maxIndex-1 down
                    // to 0, so each shown name ends up mapped to its own slot's button; with
                    // duplicate names the lowest slot wins because it is written last.
                    mOndemandItems.get(i).setContent((JSONObject) mVideoList.get(i));
                    String videoText = ((JSONObject) mVideoList.get(i)).optString("name", "");
                    mVideoTxts+=JSONObject.quote(videoText)+",";
                    mHashMap.put(((JSONObject) mVideoList.get(maxIndex - 1 - i)).optString("name", ""), mOndemandItems.get(maxIndex - 1 - i).getButton());
                } catch (JSONException e) {
                }
            }
            // Drops the trailing comma so the names can be placed directly inside a JSON array in
            // onQuery.
            if(mVideoTxts.length()>0){
                mVideoTxts=mVideoTxts.substring(0,mVideoTxts.length()-1);
            }
            Log.v(TAG, "mVideoTxts>>" + mVideoTxts);
            for (int i = 0; i < maxIndex; i++) {
                mOndemandItems.get(i).setVisibility(View.VISIBLE);
                MyLog.logD(TAG, "mOndemandItems.get(i) " + mOndemandItems.get(i).getVisibility());
                mOndemandItems.get(i).setFocusable(true);
            }
            // On a short page the unused slots are hidden and made unfocusable so D-pad focus
            // cannot land on empty items.
            if (maxIndex != PAGE_SIZE) {
                for (int i = maxIndex; i < PAGE_SIZE; i++) {
                    mOndemandItems.get(i).setVisibility(View.INVISIBLE);
                    mOndemandItems.get(i).setFocusable(false);
                }
                // With fewer than six results focus is moved back to the first slot.
                if (maxIndex < 6) {
                    mOndemandItems.get(0).findViewById(R.id.ondemand_item_button).requestFocus();
                }
            }
            // Each init inserts a new grid at position 0 of the flipper, so once more than two are
            // present the one at index 2 is removed.
            if (ondemand_RelativeLayout.getChildCount() > 2) {
                ondemand_RelativeLayout.removeViewAt(2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ondemand_view);
        mScene = new Scene(this);
        mContext = this;
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
        show(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mScene.init(this);
        // Reported as shown in onStart and as hidden in onPause, under the TAG name.
        Collector.getInstance(mContext).showView(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScene.release();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Collector.getInstance(mContext).unShowView(TAG);
    }

    /**
     * Looks up the header views and builds a fresh twelve-slot grid; show depends on the slot
     * vector created here, so init must run first.
     */
    private void init() {
        ondemand_RelativeLayout = (ViewFlipper) this.findViewById(R.id.ondemandlist);
        nowsort = (TextView) this.findViewById(R.id.nowsort);
        totalcount = (TextView) this.findViewById(R.id.allpagecount);
        nowpage = (TextView) this.findViewById(R.id.nowpage);
        typetext = (TextView) this.findViewById(R.id.typetext);
        tiptext = (TextView) this.findViewById(R.id.tip_text);
        tiptext.setVisibility(View.INVISIBLE);
        typetext.setVisibility(View.GONE);
        noitem = (TextView) this.findViewById(R.id.noitem);
        mReply = new Feedback(mContext);
        map = new HashMap();
        personList = new ArrayList();
        mHashMap = new HashMap();
        // The grid is inflated separately and its twelve items are collected in order, so slot i
        // in mOndemandItems is item i+1 of the layout.
        view = View.inflate(mContext, R.layout.ondemand_listview, null);
        mOndemandItems = new Vector<OndemandItem>();
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem1));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem2));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem3));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem4));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem5));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem6));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem7));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem8));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem9));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem10));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem11));
        mOndemandItems.add((OndemandItem) view.findViewById(R.id.ondemanditem12));
        // The new grid goes in at index 0 and is displayed, leaving any earlier grid behind it in
        // the flipper.
        ondemand_RelativeLayout.addView(view, 0);
        nowpage.setText("" + (mPageIndex + 1));
        ondemand_RelativeLayout.setDisplayedChild(0);
    }

    /**
     * Resets to page 0, copies the non-empty filter extras into the request map and starts
     * loading.
     */
    public void show(Intent intent) {
        Log.d(TAG, "show intent="+Uri.decode(intent.toURI()));
        map.clear();
        mPageIndex=0;
        mOndemandItems.get(0).findViewById(R.id.ondemand_item_button).requestFocus();
        // A missing category becomes an empty string, and the next line unconditionally puts it
        // into the map, so "category" is always sent even when empty.
        category = intent.getStringExtra("category") != null ? intent.getStringExtra("category") : "";
        nowsort.setText("搜索“" + intent.getStringExtra("info") + "”结果");
        String area = intent.getStringExtra("area");
        String modifier = intent.getStringExtra("modifier");
        String sort = intent.getStringExtra("popularity");
        String name = intent.getStringExtra("name");
        String beginyear = intent.getStringExtra("startyear");
        String endyear = intent.getStringExtra("endyear");
        String season = intent.getStringExtra("season");
        String json = intent.getStringExtra("json");
        personList = intent.getStringArrayListExtra("personlist");
        teamList = intent.getStringArrayListExtra("teamlist");
        map.put("category", category);
        map.put("count", "" + PAGE_SIZE);
        // Start index is one-based: page 0 asks from item 1 and page 1 from item 13.
        map.put("startindex", "" + (mPageIndex * 12 + 1));
        if (area != null && !area.equals(""))
            map.put("area", area);
        if (modifier != null && !modifier.equals(""))
            map.put("modifier", modifier);
        if (category != null && !category.equals(""))
            map.put("category", category);
        if (name != null && !name.equals(""))
            map.put("name", name);
        if (sort != null && !sort.equals(""))
            map.put("sort", sort);
        if (beginyear != null && !beginyear.equals(""))
            map.put("startyear", beginyear);
        if (endyear != null && !endyear.equals(""))
            map.put("endyear", endyear);
        if (season != null && !season.equals(""))
            map.put("season", season);
        noitem.setVisibility(View.INVISIBLE);
        // A JSON extra is parsed immediately through the same listener and no request is made;
        // otherwise the server is queried with the map and the person and team lists.
        if (!TextUtils.isEmpty(json) && !"".equals(json)) {
            Log.d(TAG, "ServerHelper.getOndemandList ");
            serverhelp.onOK(json);
        } else {
            Log.d(TAG, "ServerHelper.getOndemandList ");
            ServerHelper.getOndemandList(this, map, personList, teamList, serverhelp);
        }
    }

    /**
     * Clears all twelve slots before requesting the page, so the old items disappear until the new
     * response fills them.
     */
    private void refreshView(int pageIndex) {
        for (int i = 0; i < 12; i++) {
            mOndemandItems.get(i).setContent(null);
        }
        map.put("startindex", "" + (pageIndex * 12 + 1));
        ServerHelper.getOndemandList(this, map, personList, teamList, serverhelp);
    }

    /**
     * Time of the last accepted page change from a key; every paging key below ignores presses
     * within 200 ms of it.
     */
    private long startTime=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            finish();
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right on slot 6 jumps to slot 7 only if a seventh item exists; the key is consumed
            // either way, so focus stays put on a short page.
            if (getCurrentFocus() != null && ((Activity) mContext).getCurrentFocus().equals(view.findViewById(R.id.ondemanditem6).findViewById(R.id.ondemand_item_button))) {
                if (maxIndex >= 7) {
                    findViewById(R.id.ondemanditem7).findViewById(R.id.ondemand_item_button).requestFocus();
                }
                flag = true;
            } else if (getCurrentFocus() != null && ((Activity) mContext).getCurrentFocus().equals(view.findViewById(R.id.ondemanditem12).findViewById(R.id.ondemand_item_button))) {
                if (System.currentTimeMillis()-startTime>200) {
                    startTime=System.currentTimeMillis();
                    if (mPageIndex < mPageCount - 1) {//最后一页就不需要了
                        mOndemandItems.get(0).findViewById(R.id.ondemand_item_button).requestFocus();
                        mPageIndex++;
                        refreshView(mPageIndex);
                    }
                }
                flag = true;
            } else if (getCurrentFocus() != null && maxIndex > 0 && (maxIndex - 1) < mOndemandItems.size() && ((Activity) mContext).getCurrentFocus().equals(mOndemandItems.get(maxIndex - 1).findViewById(R.id.ondemand_item_button)) && maxIndex < 12) {
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

            // Left on slot 7 wraps back to slot 6, the end of the first row.
            if (getCurrentFocus() != null && ((Activity) mContext).getCurrentFocus().equals(view.findViewById(R.id.ondemanditem7).findViewById(R.id.ondemand_item_button))) {
                findViewById(R.id.ondemanditem6).findViewById(R.id.ondemand_item_button).requestFocus();
                flag = true;
            } else if (getCurrentFocus() != null && ((Activity) mContext).getCurrentFocus().equals(view.findViewById(R.id.ondemanditem1).findViewById(R.id.ondemand_item_button))) {
                if (System.currentTimeMillis()-startTime>200) {
                    startTime=System.currentTimeMillis();
                    if (mPageIndex > 0 && mOndemandItems.size() > 11) {
                        mOndemandItems.get(11).findViewById(R.id.ondemand_item_button).requestFocus();
                        mPageIndex--;
                        refreshView(mPageIndex);
                    }
                }
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            if (System.currentTimeMillis()-startTime>200) {
                startTime=System.currentTimeMillis();
                if (mPageIndex < mPageCount - 1) {//最后一页就不需要了
                    mPageIndex++;
                    refreshView(mPageIndex);
                }
            }
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            if (System.currentTimeMillis()-startTime>200) {
                startTime=System.currentTimeMillis();
                if (mPageIndex > 0) {
                    mPageIndex--;
                    refreshView(mPageIndex);
                }
            }
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // A down press turns the page only when the focused button's great-grandparent is the
            // grid's down_layout; the up key below uses up_layout in the same way.
            if (getCurrentFocus() != null && ((Activity) mContext).getCurrentFocus().getParent().getParent().getParent().equals(view.findViewById(R.id.down_layout))) {
                if (System.currentTimeMillis()-startTime>200) {
                    startTime=System.currentTimeMillis();
                    if (mPageIndex < mPageCount - 1) {
                        mPageIndex++;
                        refreshView(mPageIndex);
                    }
                }
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
            if (getCurrentFocus() != null && ((Activity) mContext).getCurrentFocus().getParent().getParent().getParent().equals(view.findViewById(R.id.up_layout))) {
                if (System.currentTimeMillis()-startTime>200) {
                    startTime=System.currentTimeMillis();
                    if (mPageIndex >0) {
                        mPageIndex--;
                        refreshView(mPageIndex);
                    }
                }
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    public String onQuery() {
        String commandText;
        if(mVideoTxts.length()>0){
            // Appends the name array under "video" and closes "_fuzzy_words" and the root object,
            // e.g. two names give ..."_fuzzy_words":{"video":["A","B"]}}.
            commandText=mCommandTxts + "\"video\":[" + mVideoTxts + "]";
            commandText+="}}";
        }else{
            // With no names on the page the same commands are sent without a "_fuzzy_words" block.
            commandText="{\"_scene\":\"com.iflytek.xiri.video:VideoSearchActivity\",\"_commands\": {"
                    + "\"key0\": [\"退出\",\"返回\",\"关闭\"],\"key1\": [\"最后一页\"], \"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"$W(video)\"]}}";
        }
        Log.d("GLOBAL", "VideoSearchActivity onQuery  commandText>>"+commandText);
        return commandText;
    }

    @Override
    public void onExecute(Intent intent) {
        Log.d("GLOBAL", "VideoSearchActivity onExecute "+Uri.decode(intent.toURI()));
        mReply.begin(intent);
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.iflytek.xiri.video:VideoSearchActivity") && intent.hasExtra("_command")) {
            String key = intent.getStringExtra("_command");
            mReply.begin(intent);
            if ("key0".equals(key)) {
                mReply.feedback("返回", 2);
                finish();
            }else if ("key1".equals(key)){
                // Last-page command: already on the last page only gives feedback; otherwise it
                // jumps there and reloads.
                if (mPageIndex == mPageCount - 1) {
                    mReply.feedback("已是最后一页", 4);
                }else{
                    mReply.feedback("最后一页", 2);
                    mPageIndex=mPageCount-1;
                    refreshView(mPageIndex);
                }
            }else if ("key2".equals(key)){
                String action = intent.getStringExtra("_action");
                if (action.equals("NEXT")) {
                    if (mPageIndex < mPageCount - 1) {
                        mReply.feedback("下一页", 2);
                        mPageIndex++;
                        refreshView(mPageIndex);
                    } else {
                        mReply.feedback("已是最后一页!", 4);
                    }
                } else if (action.equals("PREV")) {
                    if (mPageIndex > 0) {
                        mReply.feedback("上一页", 2);
                        mPageIndex--;
                        refreshView(mPageIndex);
                    } else {
                        mReply.feedback("已是第一页", 4);
                    }
                } else if (action.equals("INDEX")) {
                    // INDEX is a one-based page number, valid from 1 to mPageCount; asking for the
                    // current page only gives feedback.
                    int indexInt = intent.getExtras().getInt("index");
                    if (indexInt <= mPageCount && indexInt > 0) {
                        if ((indexInt - 1) == mPageIndex) {
                            mReply.feedback("已是第" + indexInt + "页", 4);
                        } else {
                            mReply.feedback("第" + indexInt + "页", 2);
                            mPageIndex = indexInt - 1;
                            refreshView(mPageIndex);
                        }
                    } else {
                        mReply.feedback("没有第" + indexInt + "页!", 4);
                    }
                }
            }else if ("key3".equals(key)){
                int rowInt = intent.getExtras().getInt("row");
                int indexInt = intent.getExtras().getInt("index");
                if (rowInt > 0) {
                    // Row and index are one-based over rows of six, e.g. row 2, index 3 gives
                    // (2-1)*6+3-1 = 8, the ninth slot; the index must be 1 to 6 and within the
                    // filled slots.
                    int tmpIndex = (rowInt - 1) * 6 + indexInt - 1;
                    if (indexInt > 0 && tmpIndex < maxIndex && indexInt <= 6 && tmpIndex < mOndemandItems.size()) {
                        View view = mOndemandItems.get(tmpIndex);
                        if (view!=null && view.isShown()) {
                            mReply.feedback("第" + rowInt + "行第" + indexInt + "个", 2);
                            view.requestFocus();
                            view.performClick();
                        } else {
                            mReply.feedback("没有第" + rowInt + "行第" + indexInt + "个节目!", 4);
                        }
                    } else {
                        mReply.feedback("没有第" + rowInt + "行第" + indexInt + "个节目!", 4);
                    }
                } else {
                    // Without a row, index counts slots from 1 across the whole grid, so index 8
                    // selects the eighth slot.
                    int tmpIndex = indexInt - 1;
                    if (tmpIndex >= 0 && tmpIndex < maxIndex && tmpIndex < mOndemandItems.size()) {
                        View view = mOndemandItems.get(tmpIndex);
                        if (view!=null && view.isShown()) {
                            mReply.feedback("第" + indexInt + "个", 2);
                            view.requestFocus();
                            view.performClick();
                        } else {
                            mReply.feedback("没有第" + indexInt + "个节目!", 4);
                        }
                    } else {
                        mReply.feedback("没有第" + indexInt + "个节目!", 4);
                    }
                }
            }else if ("key4".equals(key)){
                String textcommand = intent.getStringExtra("video");
                mReply.feedback(textcommand, 2);
                // The spoken name is looked up in the map built by setContents; an unknown name
                // still gets feedback but nothing is clicked.
                View view=mHashMap.get(textcommand);
                if (view!=null) {
                    view.requestFocus();
                    view.performClick();
                }
            }
        }
    }
}
