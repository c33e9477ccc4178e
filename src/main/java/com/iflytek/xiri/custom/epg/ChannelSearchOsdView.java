/*
 * Shows an on-screen overlay that lists the channels of one category in pages of nine, three per
 * row, and lets the user page, focus and play them by remote keys or by voice. show() resets
 * state, displays the overlay and asks ChannellistManager for the category's list. The result
 * arrives through onOK or onError, which either shows a centered message or computes the page
 * count and builds the first page. changePage swaps between two prebuilt grids inside a
 * ViewFlipper with slide animations, then posts setContent, which binds channels to the grid's
 * cells, rebuilds the voice lookup data and places focus. onQuery publishes the voice command
 * grammar built from the visible page, and onExecute and dispatchKeyEvent both drive the same
 * paging and selection state.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.app.manager.TVManager;
import com.iflytek.xiri.utility.XiriUtil;
import com.iflytek.xiri.video.OsdBaseView;
import com.iflytek.xiri.video.ViewManager;
import com.iflytek.xiri.video.channel.Channel;
import com.iflytek.xiri.video.channel.ChannellistManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.yuyin.R;

/**
 * Receives the channel list through onOK and onError as a ChannellistManager listener, and
 * channel-play requests from its grid cells through startPlayer.
 */
public class ChannelSearchOsdView extends OsdBaseView implements
        ChannellistManager.TypeChannelListListener, ChannelSearchOsdItem.OnPlayListener {

    private static final String TAG = "ChannelSearchOsdView";
    /**
     * Shared instance handed out by getChannelSearchOsdView; it is set to null when the overlay
     * closes after being opened by a click, so the next call builds a fresh view.
     */
    private static ChannelSearchOsdView mChannelSearchOsdView;
    private Context mContext;

    private LinearLayout mPageChange;
    private ViewFlipper mFlipper;
    private TextView mTitle;
    /**
     * Scale factor read from a dimension resource; message text is sized at 40 times this value.
     */
    private float coef;

    private Bitmap mDotSelected;
    private Bitmap mDotUnselected;
    private ImageView mImageViewsSelected;
    /**
     * Holds one dot per page other than the current one, so its length is mPageCount - 1; the
     * single selected dot is slotted in at the current page's position.
     */
    private ImageView[] mImageViewsUnselected;

    private List<Channel> mChannelList;// 频道列表
    /**
     * Number of channels in mChannelList, set in onOK and used to size the last, possibly partial,
     * page.
     */
    private int mItemCount;// total channel count

    /**
     * Cells per page, matching the nine item ids looked up in each grid; rows hold three cells, as
     * the key4 and DPAD handling assume.
     */
    private static final int MAXSIZE = 9;
    private int mPageCount;
    /**
     * Stays between 0 and mPageCount - 1 because every caller checks the bounds before turning a
     * page.
     */
    private int mPageIndex;// mPageIndex from 0

    private Animation out_left2right;
    private Animation in_left2right;

    private Animation out_right2left;
    private Animation in_right2left;
    /**
     * Direction of the next page turn: true steps back one page with left-to-right animations,
     * false steps forward with right-to-left ones.
     */
    private boolean mIsLeft = false;
    /**
     * Bound to the thread that constructs the view; setContent is posted through it so cells are
     * filled after the flipper has switched children.
     */
    private Handler mHandler = new Handler();
    /**
     * Cell index to focus once setContent fills a page: 0 normally, or the cell in the same row on
     * the far side after a DPAD turn.
     */
    private int mNextFocusItem = 0;
    /**
     * Cells of mViewCache[0] in index order 0 to 8; mItemList2 holds the same for mViewCache[1].
     */
    private List<ChannelSearchOsdItem> mItemList1;
    private List<ChannelSearchOsdItem> mItemList2;
    /**
     * Maps both a channel's name and its first program's title to the cell's button, so a spoken
     * phrase matching either one can click it.
     */
    private HashMap<String, View> mHashMap;

    private Feedback mReply;
    /**
     * Scene JSON prefix left open inside the fuzzy-word "cmd" array; onQuery appends channelTxt
     * and closes it with "]}}".
     */
    private String mCommandTxts = "{\"_scene\":\"com.iflytek.xiri.video.osd:ChannelSearchOsdView\",\""
            + "_commands\": {"
            + "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
            + "\"key2\":[\"$P(_PAGE)\"],"
            + "\"key3\":[\"$W(cmd)\"],"
            + "\"key4\":[\"$P(_SELECT)\"],"
            + "\"key5\": [\"最后一页\"]"
            + "},"
            + "\"_fuzzy_words\":{" + "\"cmd\": [";

    /**
     * Comma-separated, quoted channel names of the visible page, e.g. "A","B"; an empty value
     * makes onQuery publish the shorter grammar.
     */
    private String channelTxt = "";

    /**
     * Two grids used alternately, so the outgoing page stays intact while the incoming one
     * animates in.
     */
    private View[] mViewCache = new View[2];

    /**
     * Which of the two grids and item lists holds the visible page, 0 or 1.
     */
    private int mViewIndex = 0;
    /**
     * Time of the last accepted page turn; turns less than 1000 ms after it are dropped.
     */
    private long mFlipperTime = 0;

    /**
     * Set by show; the first changePage after it adds grid 0 without animation and without
     * stepping the page index.
     */
    private boolean mIsFirstIn = true;

    /**
     * Channel names of the visible page in cell order; key4 maps a row and position to an index in
     * this list.
     */
    private List<String> nameList = new ArrayList<String>();

    /**
     * Lazily creates the shared instance with the first context passed in; later calls return it
     * and ignore their context.
     */
    public static ChannelSearchOsdView getChannelSearchOsdView(Context context) {
        if (null == mChannelSearchOsdView) {
            mChannelSearchOsdView = new ChannelSearchOsdView(context);
        }
        return mChannelSearchOsdView;
    }

    public ChannelSearchOsdView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the overlay layout, loads the page dots and the four slide animations, then
     * pre-inflates both grids and collects their nine cells each.
     */
    public ChannelSearchOsdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
        setTag("EPG-ChannelSearchOsdView");
        LayoutInflater.from(context).inflate(
                R.layout.channellistsearch_view, this, true);
        mFlipper = (ViewFlipper) findViewById(R.id.channellistsearch_view_flipper);
        mTitle = (TextView) findViewById(R.id.channellistsearch_view_title);
        mPageChange = (LinearLayout) findViewById(R.id.channellistsearch_view_index);
        mDotSelected = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.dot_selected);
        mDotUnselected = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.dot_unselected);

        out_left2right = AnimationUtils.loadAnimation(mContext,
                R.anim.out_lefttoright);
        out_right2left = AnimationUtils.loadAnimation(mContext,
                R.anim.out_righttoleft);

        in_left2right = AnimationUtils.loadAnimation(mContext,
                R.anim.in_lefttoright);
        in_right2left = AnimationUtils.loadAnimation(mContext,
                R.anim.in_righttoleft);

        setFocusable(true);

        // Both grids are inflated once here and reused for every page turn instead of being
        // rebuilt.
        mViewCache[0] = inflate(mContext,
                R.layout.channellistsearch_gridlayout, null);
        mViewCache[1] = inflate(mContext,
                R.layout.channellistsearch_gridlayout, null);
        mItemList1 = new ArrayList<ChannelSearchOsdItem>();
        mItemList2 = new ArrayList<ChannelSearchOsdItem>();
        // The order of these adds defines cell indexes 0 to 8, which setContent adds to mPageIndex
        // * MAXSIZE to pick each channel.
        View view = mViewCache[0];
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_0));
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_1));
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_2));
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_3));
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_4));
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_5));
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_6));
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_7));
        mItemList1
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_8));

        view = mViewCache[1];
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_0));
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_1));
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_2));
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_3));
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_4));
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_5));
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_6));
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_7));
        mItemList2
                .add((ChannelSearchOsdItem) view
                        .findViewById(R.id.channelsearchosditem_8));
        mHashMap = new HashMap<String, View>();
        mReply = new Feedback(mContext);
    }

    /**
     * Rebuilds the dot row from scratch; j advances only on unselected dots, so with 3 pages on
     * index 1 the row is unselected[0], selected, unselected[1].
     */
    private void showPageIndex() {
        mPageChange.removeAllViews();
        if (mPageCount > 0) {
            for (int i = 0, j = 0; i < mPageCount; i++) {
                if (i != mPageIndex) {
                    mPageChange.addView(mImageViewsUnselected[j++]);
                } else {
                    mPageChange.addView(mImageViewsSelected);
                }
            }
        }
    }

    /**
     * 翻页
     */
    private void changePage(int pageIndex) {
        // Drops the turn when the previous one was under a second ago, leaving the page index
        // unchanged.
        if (System.currentTimeMillis() - mFlipperTime < 1000)
            return;
        mFlipperTime = System.currentTimeMillis();

        // On the first page after show, both grids are emptied and grid 0 is added with no
        // animation set.
        if (mIsFirstIn) {
            _clearData(0);
            _clearData(1);
            mFlipper.addView(mViewCache[0]);
        } else {
            mFlipper.clearAnimation();
            if (mIsLeft) {
                mFlipper.setInAnimation(in_left2right);
                mFlipper.setOutAnimation(out_left2right);

            } else {
                mFlipper.setInAnimation(in_right2left);
                mFlipper.setOutAnimation(out_right2left);

            }
            // 交换mViewIndex
            mViewIndex = (mViewIndex ^= 1);
            // The preceding toggle flips mViewIndex between 0 and 1, so the off-screen grid
            // becomes the incoming page; its cells are cleared before it is added.
            _clearData(mViewIndex);
            mFlipper.addView(mViewCache[mViewIndex]);
        }

        // Jumps straight to the requested page, unlike changePage() which steps by one in the
        // mIsLeft direction.
        mPageIndex = pageIndex;
        mIsFirstIn = false;
        // Shows the grid just added; removing child 0 afterwards leaves only the new page in the
        // flipper.
        mFlipper.setDisplayedChild(mFlipper.getChildCount() - 1);
        // 移除旧的view
        if (mFlipper.getChildCount() > 1) {
            mFlipper.removeViewAt(0);
        }

        // Picks the item list belonging to the grid now displayed.
        List<ChannelSearchOsdItem> mItemList;
        switch (mViewIndex) {
            case 0:
                mItemList = mItemList1;
                break;
            case 1:
                mItemList = mItemList2;
                break;
            default:
                mItemList = mItemList1;
        }

        // Hides every cell and rebinds its play listener; setContent later reveals only the cells
        // it fills.
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setVisibility(View.INVISIBLE);
            mItemList.get(i).setOnPlayListener(this);
        }
        // With no channel list loaded the grid stays blank and no content is posted.
        if (mChannelList == null || mChannelList.size() == 0)
            return;
        showPageIndex();
        // Removing any pending fill first keeps a single setContent queued.
        mHandler.removeCallbacks(setContent);
        mHandler.post(setContent);
    }

    /**
     * 翻页
     */
    private void changePage() {
        // Same flow as changePage(int) except that the target page comes from stepping mPageIndex
        // by one; on the first call after show it keeps the index onOK set to 0.
        if (System.currentTimeMillis() - mFlipperTime < 1000)
            return;
        mFlipperTime = System.currentTimeMillis();

        if (mIsFirstIn) {
            _clearData(0);
            _clearData(1);
            mFlipper.addView(mViewCache[0]);
        } else {
            mFlipper.clearAnimation();
            if (mIsLeft) {
                mFlipper.setInAnimation(in_left2right);
                mFlipper.setOutAnimation(out_left2right);
                // A left turn moves back one page and a right turn forward one; callers have
                // already checked the bounds.
                mPageIndex--;
            } else {
                mFlipper.setInAnimation(in_right2left);
                mFlipper.setOutAnimation(out_right2left);
                mPageIndex++;
            }
            // 交换mViewIndex
            mViewIndex = (mViewIndex ^= 1);
            _clearData(mViewIndex);
            mFlipper.addView(mViewCache[mViewIndex]);
        }

        mIsFirstIn = false;
        mFlipper.setDisplayedChild(mFlipper.getChildCount() - 1);
        // 移除旧的view
        if (mFlipper.getChildCount() > 1) {
            mFlipper.removeViewAt(0);
        }

        List<ChannelSearchOsdItem> mItemList;
        switch (mViewIndex) {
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
            mItemList.get(i).setOnPlayListener(this);
        }
        if (mChannelList == null || mChannelList.size() == 0)
            return;
        showPageIndex();
        mHandler.removeCallbacks(setContent);
        mHandler.post(setContent);
    }

    /**
     * Empties every cell of grid 0 or 1; any other index does nothing.
     */
    private void _clearData(int index) {
        switch (index) {
            case 0:
                for (ChannelSearchOsdItem i : mItemList1) {
                    i.clear();
                }
                break;
            case 1:
                for (ChannelSearchOsdItem i : mItemList2) {
                    i.clear();
                }
                break;
        }
    }

    private Runnable setContent = new Runnable() {

        @Override
        public void run() {
            // Voice data is rebuilt from scratch for each page, so names from a previous page
            // cannot be matched.
            nameList.clear();
            channelTxt = "";
            mHashMap.clear();
            showPageIndex();
            // Cells to fill on this page, e.g. 20 channels on page index 2 gives min(9, 20 - 18) =
            // 2.
            int itemcount = Math.min(MAXSIZE, mItemCount - mPageIndex * MAXSIZE);
            Log.d(TAG, "setContent " + itemcount);
            List<ChannelSearchOsdItem> mItemList;
            switch (mViewIndex) {
                case 0:
                    mItemList = mItemList1;
                    break;
                case 1:
                    mItemList = mItemList2;
                    break;
                default:
                    mItemList = mItemList1;
                    break;
            }

            for (int i = 0; i < mItemList.size(); i++) {
                if (i >= itemcount) {
                    mItemList.get(i).setVisibility(View.INVISIBLE);
                } else {
                    mItemList.get(i).setVisibility(View.VISIBLE);
                    ChannelSearchOsdItem item = mItemList.get(i);
                    // 设置内容
                    item.setContent(mChannelList.get(mPageIndex * MAXSIZE + i));
                    String name = "";
                    if (mChannelList.get(mPageIndex * MAXSIZE + i).name != null)
                        name = mChannelList.get(mPageIndex * MAXSIZE + i).name
                                .toString();
                    // A channel with a null name is stored under the empty-string key.
                    mHashMap.put(name, item.getButton());
                    nameList.add(name);
                    String title = "";
                    // Any exception while reading the first program, such as an empty program
                    // list, is swallowed and the title stays empty.
                    try {
                        if (mChannelList.get(mPageIndex * MAXSIZE + i).programList != null
                                && mChannelList.get(mPageIndex * MAXSIZE + i).programList
                                        .get(0) != null
                                && mChannelList.get(mPageIndex * MAXSIZE + i).programList
                                        .get(0).title != null)
                            title = mChannelList.get(mPageIndex * MAXSIZE + i).programList
                                    .get(0).title;
                    } catch (Exception e) {
                    }
                    // Titles share the map with names, so a title equal to another channel's name,
                    // or a repeated name, keeps only the later cell.
                    mHashMap.put(title, item.getButton());
                    // Each name is quoted and followed by a comma; the trailing comma is removed
                    // after the loop.
                    channelTxt += "\"" + name + "\",";

                }
            }
            if (channelTxt.length() > 0) {
                channelTxt = channelTxt.substring(0, channelTxt.length() - 1);
            }

            // Focuses the requested cell, or the last filled one when the page is shorter; e.g.
            // mNextFocusItem 5 with 4 cells focuses cell 3.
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
                case 5:
                    if (itemcount > 5) {
                        mItemList.get(5).myRequestFocus();
                    } else {
                        mItemList.get(itemcount - 1).myRequestFocus();
                    }
                    break;
                case 6:
                    if (itemcount > 6) {
                        mItemList.get(6).myRequestFocus();
                    } else {
                        mItemList.get(itemcount - 1).myRequestFocus();
                    }
                    break;
                case 8:
                    if (itemcount > 8) {
                        mItemList.get(8).myRequestFocus();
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

    /**
     * A null or empty list replaces the grid with a centered message; otherwise it stores the
     * list, counts pages, builds the dots and shows the first page.
     */
    @Override
    public void onOK(List<Channel> channellist) {
        if (channellist == null) {
            mFlipper.removeAllViews();

            TextView tv = new TextView(mContext);
            tv.setText("无相关频道");
            tv.setTextSize(coef * 40);
            tv.setTextColor(Color.WHITE);
            RelativeLayout rl = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            tv.setGravity(Gravity.CENTER);
            rl.addView(tv, params);
            mFlipper.addView(rl);
            mFlipper.setDisplayedChild(0);
            return;
        } else {
            mChannelList = channellist;
        }

        mItemCount = mChannelList.size();
        Log.d(TAG, "mItemCount=" + mItemCount);
        if (mItemCount == 0) {
            mFlipper.removeAllViews();
            TextView tv = new TextView(mContext);
            tv.setText("无相关频道");
            tv.setTextSize(coef * 40);
            tv.setTextColor(Color.WHITE);
            RelativeLayout rl = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            tv.setGravity(Gravity.CENTER);
            rl.addView(tv, params);
            mFlipper.addView(rl);
            mFlipper.setDisplayedChild(0);
            return;
        }

        // Rounds up: 20 channels give 20 / 9 = 2 full pages plus 1 for the remaining 2, so 3
        // pages.
        mPageCount = mItemCount / MAXSIZE;
        if (mItemCount % MAXSIZE != 0) {
            mPageCount += 1;
        }

        // One unselected dot for each page except the current one.
        mImageViewsUnselected = new ImageView[mPageCount - 1];
        for (int i = 0; i < mPageCount - 1; i++) {
            mImageViewsUnselected[i] = new ImageView(mContext);
            mImageViewsUnselected[i].setImageBitmap(mDotUnselected);
        }

        mImageViewsSelected = new ImageView(mContext);
        mImageViewsSelected.setImageBitmap(mDotSelected);

        // With mIsFirstIn still true from show, changePage() keeps this index and displays the
        // first page.
        mPageIndex = 0;
        changePage();
    }

    @Override
    public void onError() {
        Log.d(TAG, "onError");
        mFlipper.removeAllViews();

        TextView tv = new TextView(mContext);
        tv.setText("检查网络连接");
        tv.setTextSize(40 * coef);
        tv.setTextColor(Color.WHITE);
        RelativeLayout rl = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        tv.setGravity(Gravity.CENTER);
        rl.addView(tv, params);
        mFlipper.addView(rl);
        mFlipper.setDisplayedChild(0);
        return;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View view = null;
            // The focused descendant decides, through its parent's tag, which cell the DPAD keys
            // start from.
            if (getFocusedChild() != null) {
                view = getFocusedChild().findFocus();
            }
            Log.d(TAG, "dispatchKeyEvent keyCode=" + keyCode + "  view=" + view);
            // Back closes the overlay; when it was opened by a click, the previous overlay is
            // restored from the view manager's stack and the shared instance is dropped.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                ViewManager.getViewManager(mContext, this).unShowOsdView(
                        mChannelSearchOsdView);
                if (fromOsdView) {
                    ViewManager.getViewManager(mContext, this).popOsdView();
                    mChannelSearchOsdView = null;
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
                    || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                // Channel-down and page-down go forward one page with focus on cell 0; on the last
                // page the key is consumed with no effect.
                mNextFocusItem = 0;
                if (mPageIndex >= mPageCount - 1)
                    return true;
                mIsLeft = false;
                changePage();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                    || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                mNextFocusItem = 0;
                if (mPageIndex <= 0)
                    return true;
                mIsLeft = true;
                changePage();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (view != null) {
                    try {
                        // The parent's tag holds the cell index 0 to 8; a missing or non-numeric
                        // tag is swallowed and the key goes on to default focus movement.
                        int tag = Integer.parseInt(((View) view.getParent())
                                .getTag().toString());
                        Log.d(TAG, "tag=" + tag);
                        // Left from the left column (cells 0, 3, 6) turns back a page and focuses
                        // the right cell of the same row, e.g. 3 becomes 5.
                        if (tag == 0 || tag == 3 || tag == 6) {
                            mNextFocusItem = tag + 2;
                            if (mPageIndex <= 0)
                                return true;
                            mIsLeft = true;
                            changePage();
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (view != null) {
                    try {
                        int tag = Integer.parseInt(((View) view.getParent())
                                .getTag().toString());
                        Log.d(TAG, "tag=" + tag);
                        if (tag == 2 || tag == 5 || tag == 8) {
                            // Right from the right column (cells 2, 5, 8) turns forward and
                            // focuses the left cell of the same row, e.g. 8 becomes 6.
                            mNextFocusItem = tag - 2;
                            if (mPageIndex >= mPageCount - 1)
                                return true;
                            mIsLeft = false;
                            changePage();
                            return true;
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens the overlay for the intent's category; isClick decides whether closing it later
     * restores the previous overlay.
     */
    public void show(Intent intent, Boolean isClick) {
        mNextFocusItem = 0;
        fromOsdView = isClick;
        HashMap<String, String> channelMap = new HashMap<String, String>();
        channelMap
                .put("channel",
                        intent.getStringExtra("tvchannel") != null ? intent
                                .getStringExtra("tvchannel") : "");
        Log.d(TAG, "intent=" + intent.getExtras());
        // Title is the category extra followed by the word for channel.
        mTitle.setText(intent.getStringExtra("category") + "频道");

        // State is reset before the list request so that the first page, whenever onOK arrives, is
        // built as a fresh first entry.
        mIsFirstIn = true;
        mIsLeft = false;
        ViewManager.getViewManager(mContext, this).showOsdView(this,
                XiriUtil.mWParams);
        mFlipper.removeAllViews();
        mViewIndex = 0;
        // The list arrives later through onOK or onError with this view as the listener.
        ChannellistManager.getChannelList(intent.getStringExtra("category"),
                this);
        mPageIndex = 0;
        mPageChange.removeAllViews();
        this.requestFocus();
    }

    // =========================xiri命令接口===================================
    @Override
    public String onQuery() {
        String commandText = "";
        if (!isAdded) {
            return commandText;
        }

        if (channelTxt.length() > 0) {
            commandText = mCommandTxts + channelTxt + "]}}";
        } else {
            commandText = "{\"_scene\":\"com.iflytek.xiri.video.osd:ChannelSearchOsdView\","
                    + "\"_commands\": {"
                    + "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
                    + "\"key2\":[\"$P(_PAGE)\"],"
                    + "\"key5\": [\"最后一页\"]"
                    + "}"
                    + "}";
        }
        Log.d("GLOBAL", "ChannelSearchOsdView onQuery " + commandText);
        return commandText;
    }

    @Override
    public void onExecute(Intent intent) {
        Log.d("GLOBAL", "ChannelSearchOsdView onExecute " + intent.toURI());
        super.onExecute(intent);
        mReply.begin(intent);
        if (!intent.hasExtra("_scene")) {
            return;
        }
        if (!intent.getStringExtra("_scene").equals(
                "com.iflytek.xiri.video.osd:ChannelSearchOsdView")) {
            return;
        }
        if (intent.hasExtra("_command")) {
            String command = intent.getStringExtra("_command");
            if ("key1".equals(command)) {
                // Same close path as the back key.
                mReply.feedback("返回", 2);
                ViewManager.getViewManager(mContext, this).unShowOsdView(
                        mChannelSearchOsdView);
                if (fromOsdView) {
                    ViewManager.getViewManager(mContext, this).popOsdView();
                    mChannelSearchOsdView = null;
                }
            } else if ("key2".equals(command)) {
                String action = intent.getStringExtra("_action");
                // NEXT and PREV reuse the key paging with focus reset to cell 0 and refuse at the
                // last or first page.
                if (action.equals("NEXT")) {
                    if (mPageIndex < mPageCount - 1) {
                        mReply.feedback("下一页", 2);
                        mNextFocusItem = 0;
                        mIsLeft = false;
                        changePage();
                        return;
                    } else {
                        mReply.feedback("已经是最后一页", 4);
                        return;
                    }
                } else if (action.equals("PREV")) {
                    if (mPageIndex > 0) {
                        mReply.feedback("上一页", 2);
                        mNextFocusItem = 0;
                        mIsLeft = true;
                        changePage();
                        return;
                    } else {
                        mReply.feedback("已经是第一页！", 4);
                        return;
                    }
                } else if (action.equals("INDEX")) {
                    // Spoken page numbers are 1-based; with 5 pages, index 3 calls changePage(2).
                    int indexInt = intent.getIntExtra("index", 0);
                    Log.d(TAG,
                            "mPageIndex " + mPageIndex + " indexInt "
                                    + indexInt);
                    if (indexInt > 0 && indexInt <= mPageCount
                            && indexInt - 1 != mPageIndex) {
                        mReply.feedback("第" + indexInt + "页", 2);
                        changePage(indexInt - 1);
                        return;
                    } else if (indexInt - 1 == mPageIndex) {
                        mReply.feedback("已经是第" + indexInt + "页!", 4);
                        return;
                    }
                    mReply.feedback("没有第" + indexInt + "页!", 4);
                    return;
                }

            } else if ("key5".equals(command)) {
                System.out.println(mPageCount + "  " + mPageIndex);
                // mPageCount is 0 before any list has loaded, so this command is refused then.
                if (mPageCount == 0) {
                    mReply.feedback("暂不支持最后一页功能", 4);
                } else {
                    if (mPageIndex != mPageCount - 1) {
                        mReply.feedback("最后一页", 2);
                        changePage(mPageCount - 1);
                        return;
                    } else {
                        mReply.feedback("已经是最后一页", 4);
                        return;
                    }
                }
                return;
            } else if ("key3".equals(command)) {
                // Looks the spoken phrase up as either a channel name or a program title, then
                // focuses and clicks that cell.
                String textcommand = intent.getStringExtra("cmd");
                mReply.feedback(textcommand, 2);
                View view = mHashMap.get(textcommand);
                if (view != null) {
                    view.requestFocus();
                    view.performClick();
                }
            } else if ("key4".equals(command)) {
                // With a row, index is the position within a row of three, so row 2, index 3 gives
                // cell (2 - 1) * 3 + 3 - 1 = 5; indexes above 3 are refused.
                int rowInt = intent.getExtras().getInt("row");
                int indexInt = intent.getExtras().getInt("index");
                if (rowInt > 0) {
                    if (indexInt > 3) {
                        mReply.feedback("没有第" + rowInt + "行第" + indexInt + "个节目!",
                                4);
                        return;
                    }
                    int tmpIndex = (rowInt - 1) * 3 + indexInt - 1;
                    if (tmpIndex >= 0 && tmpIndex < nameList.size()) {
                        View view = mHashMap.get(nameList.get(tmpIndex));
                        // isShown filters cells on a grid that is not currently displayed.
                        if (view != null && view.isShown()) {
                            mReply.feedback("第" + rowInt + "行第" + indexInt + "个",
                                    2);
                            view.requestFocus();
                            view.performClick();
                            return;
                        }
                        mReply.feedback("没有第" + rowInt + "行第" + indexInt + "个节目!",
                                4);
                        return;
                    }
                    mReply.feedback("没有第" + rowInt + "行第" + indexInt + "个节目!",
                            4);
                    return;
                }

                // Without a row, index is the 1-based position on the page, so index 4 selects
                // cell 3.
                int tmpIndex = indexInt - 1;
                if (tmpIndex >= 0 && tmpIndex < nameList.size()) {
                    View view = mHashMap.get(nameList.get(indexInt - 1));
                    if (view != null && view.isShown()) {
                        mReply.feedback("第" + indexInt + "个", 2);
                        view.requestFocus();
                        view.performClick();
                        return;
                    }
                    mReply.feedback("没有第" + indexInt + "个节目!", 4);
                    return;
                }
                mReply.feedback("没有第" + indexInt + "个节目!", 4);
                return;
            }

        }
    }

    @Override
    public void startPlayer(String channelName) {
        TVManager.changeChannleByName(new Intent(), channelName, true);
        ViewManager.getViewManager(mContext, null).pushOsdView(
                mChannelSearchOsdView, XiriUtil.mWParams);

        ViewManager.getViewManager(mContext, this).unShowOsdView(
                mChannelSearchOsdView);
    }

}
