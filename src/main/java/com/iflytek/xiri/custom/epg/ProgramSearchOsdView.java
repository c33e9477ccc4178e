/*
 * Shows a full-screen overlay that searches for programs and lists the results in pages of six
 * cells. show() builds the query from intent extras and sends it through ServerHelper. The
 * listener either shows a centered message or turns the "video" array into mDataList and opens
 * page 0. Paging alternates two cached grid views inside the ViewFlipper. Each page change posts
 * setContent, which fills the cells, rebuilds the title index used for voice picks and moves
 * focus. onQuery, onExecute and dispatchKeyEvent share the same page counters, so voice commands
 * and remote keys move through the same pages.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.Utility;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.XiriUtil;
import com.iflytek.xiri.video.OsdBaseView;
import com.iflytek.xiri.video.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

/**
 * Also receives the play callback from its cells: startVideoEpgView runs when a result is chosen,
 * whether by key, by title or by grid position.
 */
public class ProgramSearchOsdView extends OsdBaseView implements View.OnClickListener, View.OnFocusChangeListener , ProgramSearchOsdItem.OnStartVideoEpgView
{
    /**
     * Shared instance handed out by getProgramSearchOsdView; the Back key clears it when the view
     * was opened from another overlay, so the next request builds a new one.
     */
    private static ProgramSearchOsdView mProgramSearchOsdView;
    private static final String TAG = "ProgramSearchOsdView";
    private Intent mIntent;
    private ViewFlipper mFlipper;
    private TextView mTitle;
    private int mPageCount;
    
    /**
     * Zero-based page on screen; every data index is mPageIndex * MAXSIZE plus the cell position.
     */
    private int mPageIndex;
    /**
     * Direction for the no-argument changePage: true steps back one page with left-to-right
     * animations, false steps forward with right-to-left ones.
     */
    private boolean mIsLeft = false;
    private LinearLayout mPageChange;
    private Bitmap mDotSelected, mDotUnselected;
    private ImageView mImageViewsSelected;
    private ImageView[] mImageViewsUnselected;
    private Context mContext;
    private Handler mHandler = new Handler();

    public WindowManager.LayoutParams mWParams;
    private  Animation out_left2right, out_right2left;
    private  Animation in_left2right, in_right2left;

    /**
     * True from show() until the first changePage, which then adds cache view 0 without toggling
     * mViewIndex or moving the page index.
     */
    private boolean mIsFirstIn = true;
    /**
     * Zero-based cell that setContent focuses after a page change; the arrow-key handling sets it
     * to the cell on the opposite edge of the same row.
     */
    private int mNextFocusItem = 0;

    /**
     * Cells per page; the grid has two rows of three, matching the six gridlayout cells and the
     * row math in onExecute.
     */
    private static final int MAXSIZE = 6;
    private List<ProgramSearchOsdItem> mItemList1, mItemList2;
    private List<Map<String, Object>> mDataList;
    private int mItemCount;
    /**
     * Scale factor read from a dimension resource in the constructor; the message text sizes
     * multiply 40 by it.
     */
    private float coef;

    /**
     * Open-ended JSON prefix for onQuery; it stops inside the "cmd" array so the current page's
     * quoted titles and the closing "]}}" can be appended.
     */
    private String mCommandTxts = "{\"_scene\":\"com.iflytek.xiri.video.osd:ProgramSearchOsdView\",\"_commands\": {\"key0\":[\"$P(_SELECT)\"],\"key1\": [\"退出\",\"返回\",\"关闭\"],\"key5\": [\"最后一页\"],\"key2\":[\"$P(_PAGE)\"], \"key3\":[\"$W(cmd)\"]},\"_fuzzy_words\":{\"cmd\":[";
    private String mText = "";
    private HashMap<String,View> mHashMap;
    /**
     * Two inflated page grids; a page change fills the one not on screen, so the outgoing page can
     * animate out while the new one animates in.
     */
    private View[] mViewCache = new View[2];
    /**
     * Index of the cache view now shown, 0 or 1, which also picks mItemList1 or mItemList2.
     */
    private int mViewIndex = 0;
    private long mFlipperTime = 0;
    /**
     * Titles of the visible cells in cell order; its size is the number of filled cells that
     * onExecute checks before picking a cell by position.
     */
    private List<String> nameLists = new ArrayList<String>();
    /**
     * Fills the current page from mDataList; changePage and the server listener post it, and the
     * queued copy is removed before each post so only one runs.
     */
    private Runnable setContent = new Runnable(){
        @Override
        public void run() {
            int itemcount;
            mHashMap.clear();
            mText = "";
            nameLists.clear();
            
            showPageIndex();
            // Number of filled cells on this page; e.g. 14 results on page index 2 give min(6, 14
            // - 12) = 2, so cells 2 to 5 are hidden.
            itemcount = Math.min(MAXSIZE, mItemCount - mPageIndex * MAXSIZE);
            List<ProgramSearchOsdItem> mItemList;
            // Selects the same cell list that changePage just reset; mViewIndex is the only link
            // between them.
            switch(mViewIndex){
            case 0:
                mItemList = mItemList1;
                break;
            case 1:
                mItemList = mItemList2;
                break;
            default:
                mItemList = mItemList1;
            }

            for (int i = 0; i < mItemList.size(); i++) {
                if(i>=itemcount){
                    mItemList.get(i).setVisibility(View.INVISIBLE);
                    continue;
                }
                mItemList.get(i).setVisibility(View.VISIBLE);
                ProgramSearchOsdItem item = mItemList.get(i);
                item.setContent(mDataList.get(mPageIndex * MAXSIZE + i));

                // 增加focus和文字匹配
                String title;
                // Uses "title" when the map has it and otherwise the "name" that onOK always
                // stores; the text serves as the voice key and the fuzzy word.
                if(mDataList.get(mPageIndex * MAXSIZE + i).get("title") != null){
                    title = mDataList.get(mPageIndex * MAXSIZE + i).get("title").toString();
                }else{
                    title = mDataList.get(mPageIndex * MAXSIZE + i).get("name").toString();
                }
                // Titles are map keys, so two results with the same title leave only the later
                // button in mHashMap. nameLists still holds both entries, and a pick by title then
                // resolves to that later button.
                mHashMap.put(title, item.getButton());
                nameLists.add(title);
                mText += "\""+title + "\",";
            }
            // Drops the trailing comma so onQuery can close the array; e.g. titles A and B end as
            // "A","B".
            if (mText.length() > 0) {
                mText = mText.substring(0, mText.length() - 1); 
            }
            // Case 2 and case 3 fall back to the last filled cell when the page is too short; e.g.
            // with two cells, case 3 focuses cell 1.
            switch (mNextFocusItem) {
            case 0:
                mItemList.get(0).myRequestFocus();
                break;
            case 2:
                if (itemcount > 2) {
                    mItemList.get(2).myRequestFocus();
                } else {
                    mItemList.get(itemcount - 1).myRequestFocus();
                }
                break;
            case 3:
                if (itemcount > 3) { 
                    mItemList.get(3).myRequestFocus();
                } else {
                    mItemList.get(itemcount - 1).myRequestFocus();
                }
                break;
            // itemcount is never above MAXSIZE, so this case always focuses cell itemcount - 1,
            // which for a full page is cell 5.
            case 5:
                if (itemcount > 6) {
                    mItemList.get(5).myRequestFocus();
                } else {
                    mItemList.get(itemcount - 1).myRequestFocus();
                }
                break;
            default:
                mItemList.get(0).myRequestFocus();
                break;
            }
        }
    };

    private Feedback mReply;
    /**
     * Handles the reply to getProgramList; every outcome replaces the flipper content, with the
     * grid on success or a single centered message otherwise.
     */
    private ServerHelper.ServerListener mServerListener = new ServerHelper.ServerListener() {

        @Override
        public void onOK(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                Utility.LOG(TAG, "jo=" + jo);
                // A missing "video" array, or any later JSONException from the loop below, lands
                // in the catch, which shows a message instead of the grid.
                JSONArray jsonArray = jo.getJSONArray("video");

                mItemCount = jsonArray.length();
                // No results: the flipper holds just the message view, and mPageCount and the dots
                // are left as they were.
                if (mItemCount == 0) {
                    mFlipper.removeAllViews();
                    TextView tv = new TextView(mContext);
                    tv.setText("无该节目");
                    tv.setTextSize(40 * coef);
                    tv.setTextColor(Color.WHITE);
                    RelativeLayout rl = new RelativeLayout(mContext);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    tv.setGravity(Gravity.CENTER);
                    rl.addView(tv, params);
                    mFlipper.addView(rl);
                    mFlipper.setDisplayedChild(0);
                    return;
                }
                // Ceiling division: 14 results give 14 / 6 = 2 plus 1 for the remainder, so 3
                // pages.
                mPageCount = mItemCount / MAXSIZE;
                if (mItemCount % MAXSIZE != 0) {
                    mPageCount++;
                }
                // One unselected dot for each page but the current one; showPageIndex uses them in
                // order around the single selected dot.
                mImageViewsUnselected = new ImageView[mPageCount - 1];
                for (int i = 0; i < mPageCount - 1; i++) {
                    mImageViewsUnselected[i] = new ImageView(mContext);
                    mImageViewsUnselected[i]
                            .setImageBitmap(mDotUnselected);
                }

                mImageViewsSelected = new ImageView(mContext);
                mImageViewsSelected.setImageBitmap(mDotSelected);

                mPageIndex = 0;
                mDataList = new ArrayList<Map<String, Object>>();

                // Only channelname, name and poster are copied; the order of mDataList follows the
                // server array.
                for (int i = 0; i < mItemCount; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Channel name comes from the first epg entry; any failure on that path is
                    // swallowed and the key is then absent from the map.
                    try{
                        map.put("channelname",
                                jsonObject.getJSONArray("epg").getJSONObject(0)
                                        .getJSONObject("channel")
                                        .optString("name", ""));
                    }catch (Exception e) {
                    }
                    // getString throws when "name" is missing, which aborts the whole list and
                    // shows the catch message.
                    map.put("name", jsonObject.getString("name"));
                    // A missing image URL is stored as the literal text "null", not as a null
                    // reference.
                    map.put("poster", jsonObject.optString("imgurl", "null"));
                    mDataList.add(map);
                }
                // mIsFirstIn was set by show(), so this adds cache view 0 and keeps page 0;
                // mDataList is already filled, so it also posts setContent.
                changePage();
                // Replaces the setContent that changePage just posted, if it is still queued, with
                // one delayed by 300 ms.
                mHandler.removeCallbacks(setContent);
                mHandler.postDelayed(setContent, 300);

            } catch (JSONException e) {
                mFlipper.removeAllViews();
                TextView tv = new TextView(mContext);
                tv.setText("无正在直播的该节目");
                tv.setTextSize(40 * coef);
                tv.setTextColor(Color.WHITE);
                RelativeLayout rl = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                tv.setGravity(Gravity.CENTER);
                rl.addView(tv, params);
                mFlipper.addView(rl);
                mFlipper.setDisplayedChild(0);
            }
        }

        @Override
        public void onError() {
            mFlipper.removeAllViews();
            TextView tv = new TextView(mContext);
            tv.setText("检查网络连接");
            tv.setTextSize(40 * coef);
            tv.setTextColor(Color.WHITE);
            RelativeLayout rl = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            tv.setGravity(Gravity.CENTER);
            rl.addView(tv, params);
            mFlipper.addView(rl);
            mFlipper.setDisplayedChild(0);
        }

        @Override
        public void onBitmapOK(Bitmap bitmap) {
        }
    };
    
    
    public ProgramSearchOsdView(Context context) {
        this(context, null);
    }
    
    /**
     * Clears every cell of cache view 0 or 1; other indexes do nothing.
     */
    private void _clearData(int index){

        switch(index){
        case 0:
            for(ProgramSearchOsdItem i : mItemList1){
                i.clear();
            }        
            break;
        case 1:
            for(ProgramSearchOsdItem i : mItemList2){
                i.clear();
            }        
            break;
        }
    }

    /**
     * Builds both page grids once, so paging reuses their cells instead of inflating new ones.
     */
    public ProgramSearchOsdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Read before any text size is set, because the message views multiply their size by coef.
        coef = mContext.getResources().getDimension(
                R.dimen.basic_coefficient);
        setTag("EPG-ProgramSearchOsdView");
        LayoutInflater.from(context).inflate(R.layout.programsearchosdview,
                this, true);
        findView();
        // Window settings that the ViewManager receives with this view when it is shown or pushed.
        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
        wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wParams.format = 1;
        wParams.gravity = Gravity.CENTER;
        wParams.y = 0;
        wParams.x = 0;
        wParams.alpha = 1.0F;
        mWParams = wParams;
        
        out_left2right = AnimationUtils.loadAnimation(mContext, R.anim.out_lefttoright);
        out_right2left = AnimationUtils.loadAnimation(mContext, R.anim.out_righttoleft);
        in_left2right = AnimationUtils.loadAnimation(mContext, R.anim.in_lefttoright);
        in_right2left = AnimationUtils.loadAnimation(mContext, R.anim.in_righttoleft);
        
        setFocusable(true);
        // Inflated with no parent; changePage attaches them to the flipper one at a time.
        mViewCache[0] = inflate(mContext, R.layout.programsearch_gridlayout, null);
        mViewCache[1] = inflate(mContext, R.layout.programsearch_gridlayout, null);
        
        mItemList1 = new ArrayList<ProgramSearchOsdItem>();
        mItemList2 = new ArrayList<ProgramSearchOsdItem>();

        // The six cells are stored in gridlayout order, so list index i matches tag i + 1 set in
        // changePage and the row math in onExecute.
        View view = mViewCache[0];
        mItemList1.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_1));
        mItemList1.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_2));
        mItemList1.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_3));
        mItemList1.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_4));
        mItemList1.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_5));
        mItemList1.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_6));

        view = mViewCache[1];
        mItemList2.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_1));
        mItemList2.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_2));
        mItemList2.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_3));
        mItemList2.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_4));
        mItemList2.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_5));
        mItemList2.add((ProgramSearchOsdItem) view.findViewById(R.id.gridlayout_6));
        
        mHashMap = new HashMap<String, View>();
        mReply = new Feedback(mContext);
    }

    /**
     * The dot bitmaps are decoded here once; onOK wraps them in new ImageViews for each result
     * set.
     */
    private void findView() {
        mFlipper = (ViewFlipper) findViewById(R.id.channelsearch_osd_view_flipper);
        mTitle = (TextView) findViewById(R.id.channelsearch_osd_view_title);
        mTitle.setTypeface(XiriUtil.getTypeface(mContext));
        mPageChange = (LinearLayout) findViewById(R.id.channelsearch_osd_view_pagechange);
        mDotSelected = BitmapFactory.decodeResource(getResources(),
                R.drawable.dot_selected);
        mDotUnselected = BitmapFactory.decodeResource(getResources(),
                R.drawable.dot_unselected);
    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {

    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * Lays out one dot per page; e.g. 3 pages at index 1 give unselected[0], selected,
     * unselected[1]. It needs mImageViewsUnselected to hold mPageCount - 1 views.
     */
    private void showPageIndex() {
        mPageChange.removeAllViews();
        if(mPageCount > 0){
            int j = 0;     
            for (int i = 0; i < mPageCount; i++) {
                if (i == mPageIndex) {
                    mPageChange.addView(mImageViewsSelected);
                } else {
                    // j counts only the unselected dots used, so it never reaches past mPageCount
                    // - 2.
                    mPageChange.addView(mImageViewsUnselected[j++]);
                }
                
            }
        }
       
    }
    
    /**
     * Jumps straight to page index; callers check the range. The animations are whatever the
     * flipper last had.
     */
    private void changePage(int index) {
        Utility.LOG(TAG, System.currentTimeMillis()+"   "+mFlipperTime);
        // ignore page changes within one second of the previous one
        if (System.currentTimeMillis() - mFlipperTime < 1000) {
            return;
        }
        mFlipperTime = System.currentTimeMillis();

        mPageIndex = index;
        
        // The first page after show() also clears the second cache view, so stale cells from an
        // earlier search are not shown later.
        if(mIsFirstIn){
            _clearData(0);
            _clearData(1);
            
            mFlipper.addView(mViewCache[0]);
            
        }else{

            mFlipper.clearAnimation();
            // alternate between the two cached page views
            mViewIndex ^= 1 ;
            
            _clearData(mViewIndex);
            mFlipper.addView(mViewCache[mViewIndex]);
            
            
        }
        mIsFirstIn = false;
        // The newly added cache view is the last child; showing it runs the in and out animations
        // against the old child.
        mFlipper.setDisplayedChild(mFlipper.getChildCount() - 1);
        // Removing the outgoing view keeps the flipper at one child, so a cache view is never
        // attached twice when it is added again.
        if(mFlipper.getChildCount() > 1){
            mFlipper.removeViewAt(0);    
        }

        List<ProgramSearchOsdItem> mItemList;
        
        switch(mViewIndex){
        case 0:
            mItemList = mItemList1;
            break;
        case 1:
            mItemList = mItemList2;
            break;
        default:
            mItemList = mItemList1;
        }
        // Every cell starts hidden until setContent fills it; tags 1 to 6 let dispatchKeyEvent
        // tell edge cells apart.
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setVisibility(View.INVISIBLE);
            mItemList.get(i).setTag(i+1);
            mItemList.get(i).setOnPlayListener(ProgramSearchOsdView.this);
        }

        // Before the data arrives, only the empty grid is attached; onOK calls changePage again
        // once mDataList exists.
        if (mDataList == null || mDataList.size() == 0) {
            return;
        }
        showPageIndex();
        mHandler.removeCallbacks(setContent);
        mHandler.post(setContent);
    }
    /**
     * Steps one page in the direction of mIsLeft; otherwise it works like changePage(int). Callers
     * check the bounds first, because the index is moved without a check.
     */
    private void changePage() {
        Utility.LOG(TAG, System.currentTimeMillis()+"   "+mFlipperTime);
        // ignore page changes within one second of the previous one
        if (System.currentTimeMillis() - mFlipperTime < 1000) {
            return;
        }
        mFlipperTime = System.currentTimeMillis();

        
        if(mIsFirstIn){
            _clearData(0);
            _clearData(1);
            
            mFlipper.addView(mViewCache[0]);
            
        }else{

            mFlipper.clearAnimation();
            // Each direction pairs its in and out animations with the matching change to
            // mPageIndex.
            if (mIsLeft) {
                mFlipper.setInAnimation(in_left2right);
                mFlipper.setOutAnimation(out_left2right);
                mPageIndex--;
            } else {
                mFlipper.setInAnimation(in_right2left);
                mFlipper.setOutAnimation(out_right2left);
                mPageIndex++;
            }
            // alternate between the two cached page views
            mViewIndex ^= 1 ;
            
            _clearData(mViewIndex);
            mFlipper.addView(mViewCache[mViewIndex]);
            
            
        }
        mIsFirstIn = false;
        mFlipper.setDisplayedChild(mFlipper.getChildCount() - 1);
        if(mFlipper.getChildCount() > 1){
            mFlipper.removeViewAt(0);    
        }

        List<ProgramSearchOsdItem> mItemList;
        
        switch(mViewIndex){
        case 0:
            mItemList = mItemList1;
            break;
        case 1:
            mItemList = mItemList2;
            break;
        default:
            mItemList = mItemList1;
        }
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setVisibility(View.INVISIBLE);
            mItemList.get(i).setTag(i+1);
            mItemList.get(i).setOnPlayListener(ProgramSearchOsdView.this);
        }

        if (mDataList == null || mDataList.size() == 0) {
            return;
        }
        showPageIndex();
        mHandler.removeCallbacks(setContent);
        mHandler.post(setContent);
    }

    /**
     * Builds the live-program intent from the start and end times of the show() intent plus the
     * chosen item's extras; the later putExtras overrides any duplicate key. This view is pushed
     * onto the ViewManager stack first, so the next view can return to it.
     */
    @Override
    public void startVideoEpgView(Intent intent) {
        Intent in = new Intent();
        in.putExtra("type","live");
        in.putExtra("fromOsdView",true);
        in.putExtra("starttime", 
            mIntent.getStringExtra("starttime")!=null
            ?mIntent.getStringExtra("starttime"):"");
        in.putExtra("endtime", 
            mIntent.getStringExtra("endtime")!=null
            ?mIntent.getStringExtra("endtime"):"");
        in.putExtras(intent.getExtras());
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ViewManager.getViewManager(mContext, ProgramSearchOsdView.this).pushOsdView(mProgramSearchOsdView,mWParams);
        VideoEpgOsdView.getVideoEpgView(mContext).show(in);
    }

    /**
     * Creates the instance on first use with the given context; later calls return it until the
     * Back key clears it.
     */
    public static ProgramSearchOsdView getProgramSearchOsdView(Context context) {
        if (mProgramSearchOsdView == null) {
            mProgramSearchOsdView = new ProgramSearchOsdView(context);
        }
        return mProgramSearchOsdView;
    }

    /**
     * Resets the view for a new search and sends the request; isClick sets fromOsdView, which
     * decides whether Back pops the view stack.
     */
    public void show(Intent intent,Boolean isClick) {
        mIntent = intent;
        fromOsdView = isClick;
        // Missing extras become empty strings, and sort is always "hot".
        HashMap<String, String> channelMap = new HashMap<String, String>();
        channelMap.put("channel", intent.getStringExtra("tvchannel") != null?
                intent.getStringExtra("tvchannel"):"");
        channelMap.put("modifier", intent.getStringExtra("modifier") != null?
                intent.getStringExtra("modifier"):"");
        channelMap.put("person", intent.getStringExtra("actor") !=null?
                intent.getStringExtra("actor"):"");
        channelMap.put("sort", "hot");
        channelMap.put("area", intent.getStringExtra("area") != null?
                intent.getStringExtra("area"):"");
        channelMap.put("starttime", intent.getStringExtra("starttime") != null?
                intent.getStringExtra("starttime"):"");
        channelMap.put("endtime", intent.getStringExtra("endtime") != null?
                intent.getStringExtra("endtime"):"");
        channelMap.put("name", intent.getStringExtra("name") != null?
                intent.getStringExtra("name"):"");
        channelMap.put("category", intent.getStringExtra("category") != null?
                intent.getStringExtra("category"):"");
        Utility.LOG(TAG, "intent="+intent.getExtras());
        mTitle.setText(intent.getStringExtra("info"));

        // Makes the reply's changePage attach cache view 0 and start at page 0.
        mIsFirstIn = true;
        mIsLeft = false;
       
        ViewManager.getViewManager(mContext, ProgramSearchOsdView.this).showOsdView(ProgramSearchOsdView.this,mWParams);

        // Clears the previous search's pages before the reply rebuilds them.
        mFlipper.removeAllViews();
        mViewIndex = 0;
        
        ServerHelper.getProgramList(channelMap, mServerListener);
        mPageIndex = 0;
        mDataList = null;
        mPageChange.removeAllViews();
        requestFocus();
    }

    /**
     * Turns remote keys into paging: left and right turn the page only from an edge cell, while
     * channel and page keys turn it from any cell.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // tw is the focused descendant; its Integer tag (1 to 6) tells which cell has focus.
        View tw = null;
        if(getFocusedChild()!=null){
            tw = getFocusedChild().findFocus();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Utility.LOG(TAG, "event.getKeyCode()=" + event.getKeyCode());
            // Back hides the overlay; it also pops the view stack and drops the shared instance
            // only when the view was opened from another overlay.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() ==  KeyEvent.KEYCODE_ESCAPE) {
                ViewManager.getViewManager(mContext, ProgramSearchOsdView.this).unShowOsdView(mProgramSearchOsdView);
                if(fromOsdView){
                    ViewManager.getViewManager(mContext, ProgramSearchOsdView.this).popOsdView();
                    mProgramSearchOsdView = null;
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (tw != null) {
                    try {
                        int tag = (Integer) tw.getTag();
                        Utility.LOG(TAG, "tag="+tag);
                        // Only the right column (tags 3 and 6) turns the page; focus then goes to
                        // the left cell of the same row, index 0 or 3.
                        if (tag == 3 || tag == 6) {
                            mNextFocusItem = tag - 3;
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                        // On the last page the key is consumed so focus does not leave the grid.
                        if (mPageIndex >= mPageCount - 1) {
                            return true;
                        }
                        mIsLeft = false;

                        changePage();
                        return true;
                    } catch (Exception e) {
                        return super.dispatchKeyEvent(event);
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (tw != null) {

                    try {
                        int tag = (Integer) tw.getTag();

                        // Left column (tags 1 and 4) turns back; focus then goes to the right cell
                        // of the same row, index 2 or 5.
                        if (tag == 1 || tag == 4) {
                            mNextFocusItem = tag + 1;
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                        if (mPageIndex <= 0) {
                            return true;
                        }
                        mIsLeft = true;

                        changePage();
                        return true;
                    } catch (Exception e) {
                        return super.dispatchKeyEvent(event);
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                // Channel and page keys leave mNextFocusItem as it is, so focus goes to the cell
                // last chosen by arrow or voice paging.
                if (mPageIndex >= mPageCount - 1) {
                    return true;
                }
                mIsLeft = false;

                changePage();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
                if (mPageIndex <= 0) {
                    return true;
                }
                mIsLeft = true;

                changePage();
                return true;
            }else{
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Gives the voice scene: select by position, exit, last page, paging, and the current page's
     * titles as fuzzy words. Returns an empty string while the view is not added.
     */
    @Override
    public String onQuery() {
        if(!isAdded){
            return "";
        }
        String commandText;
        // Without titles the "_fuzzy_words" block is left out so the JSON stays closed.
        if(mText.length() > 0){
            commandText = mCommandTxts + mText + "]}}";   
        }else{
            commandText = "{\"_scene\":\"com.iflytek.xiri.video.osd:ProgramSearchOsdView\",\"_commands\": {\"key0\":[\"$P(_SELECT)\"],\"key1\": [\"退出\",\"返回\",\"关闭\"],\"key5\": [\"最后一页\"],\"key2\":[\"$P(_PAGE)\"], \"key3\":[\"$W(cmd)\"]}}";   
        }
        Log.d("GLOBAL", "ProgramSearchOsdView onQuery " + commandText);
        return commandText;
    }
    
    /**
     * Acts on a recognized voice command for this scene and answers through mReply; intents for
     * other scenes are ignored here.
     */
    @Override
    public void onExecute(Intent intent) {
        super.onExecute(intent);
        Log.d("GLOBAL", "ProgramSearchOsdView onExecute " + Uri.decode(intent.toURI()));
        mReply.begin(intent);
        if (intent.hasExtra("_scene") 
                && intent.getStringExtra("_scene").equals("com.iflytek.xiri.video.osd:ProgramSearchOsdView")) {
            if (intent.hasExtra("_command")) {
                String key = intent.getStringExtra("_command");
                // Unlike the Back key, this only hides the overlay and leaves the view stack as it
                // is.
                if ("key1".equals(key)) {// 返回
                    mReply.feedback("返回", 2);
                    ViewManager.getViewManager(mContext, ProgramSearchOsdView.this).unShowOsdView(mProgramSearchOsdView);
                } else if ("key5".equals(key)) {//最后一页
                    System.out.println(mPageCount+"  "+mPageIndex);
                    // mPageCount is 0 until the first non-empty result arrives.
                    if(mPageCount == 0){
                        mReply.feedback("暂不支持最后一页功能！", 4);
                    }else if(mPageIndex!= mPageCount - 1){
                        mReply.feedback("最后一页", 2);
                        changePage(mPageCount - 1);
                    }else{
                        mReply.feedback("已经是最后一页！", 4);
                    }
                } else if("key2".equals(key)){
                    String action = intent.getStringExtra("_action");
                    if (action.equals("NEXT")) {
                        if(mPageIndex<mPageCount-1){
                            mReply.feedback("下一页", 2);
                            mNextFocusItem = 0;
                            mIsLeft = false;
                            changePage();
                        }else{
                            mReply.feedback("已经是最后一页！", 4);
                        }
                    } else if (action.equals("PREV")) {
                        if(mPageIndex>0){
                            mReply.feedback("上一页", 2);
                            mNextFocusItem = 0;
                            mIsLeft = true;
                            changePage();
                        }else{
                            mReply.feedback("已经是第一页！", 4);
                        }
                    } else if (action.equals("INDEX")) {
                        // Spoken page numbers are 1-based: with 3 pages, "3" calls changePage(2);
                        // "1" on page index 0 is reported as the current page; 0 or 4 is reported
                        // as missing.
                        int indexInt = intent.getExtras().getInt("index", 0); 
                        if((indexInt<=mPageCount)&&
                                (indexInt>0)&&(indexInt-1!=mPageIndex)){
                            mReply.feedback("第"+indexInt+"页", 2);
                            changePage(indexInt-1);
                        }else if(indexInt-1==mPageIndex){
                            mReply.feedback("已经是第"+indexInt+"页！", 4);
                        }else{
                            mReply.feedback("没有第"+indexInt+"页！", 4);
                        }
                    }
                }else if("key3".equals(key)){
                    // Looks up the spoken title in this page's mHashMap, then focuses and clicks
                    // that button, which reaches startVideoEpgView through the cell.
                    String textcommand = intent.getStringExtra("cmd");
                    mReply.feedback(textcommand, 2);
                    View v = mHashMap.get(textcommand);
                    if(v != null){
                        v.requestFocus();
                        v.performClick();
                    }
                }else if("key0".equals(key)){
                    // Picks a cell by row and position in a grid three wide; e.g. row 2, index 1
                    // gives (2 - 1) * 3 + 1 - 1 = 3, the fourth cell.
                    int rowInt =  intent.getExtras().getInt("row");   
                    int indexInt =  intent.getExtras().getInt("index");
                    if(rowInt > 0){
                        if(indexInt > 3 || indexInt < 1){
                            mReply.feedback("没有第" + rowInt + "行" + "第" + indexInt + "个节目！", 4);
                        }else{
                            
                            int tmpIndex =  (rowInt - 1) * 3 + indexInt - 1;
                            // The index must fall among the filled cells of this page, and the
                            // button must be on screen, before it is clicked.
                            if(tmpIndex >= 0 && tmpIndex < nameLists.size()){
                                View v = (mViewIndex == 1 ? mItemList2 : mItemList1).get(tmpIndex).getButton();
                                    if(v != null && v.isShown()){
                                        mReply.feedback("第" + rowInt + "行" + "第" + indexInt + "个", 2);
                                        v.requestFocus();
                                        v.performClick();
                                    }else{
                                        mReply.feedback("没有第" + rowInt + "行" + "第" + indexInt + "个节目！", 4);
                                    }
                            }else {
                                mReply.feedback("没有第" + rowInt + "行" + "第" + indexInt + "个节目！", 4);
                            }
                        }
                    }else{
                        // With no row, the index counts cells 1 to 6 across the whole page.
                        int tmpIndex = indexInt - 1;
                        if(tmpIndex >= 0 && tmpIndex < nameLists.size()){
                            View v = (mViewIndex == 1 ? mItemList2 : mItemList1).get(tmpIndex).getButton();
                                if(v != null && v.isShown()){
                                    mReply.feedback("第" + indexInt + "个", 2);
                                    v.requestFocus();
                                    v.performClick();
                                }else{
                                    mReply.feedback("没有第" + indexInt + "个节目！", 4);
                                }
                        }else {
                            mReply.feedback("没有第" + indexInt + "个节目！", 4);
                        }
                    }              
                }
            }
        }
    }
}
