/*
 * Shows a full-screen overlay that asks a server for live programs matching a search intent, pages
 * the results six at a time, and lets the user pick one by remote keys or by voice. show() stores
 * the intent, builds the query and sends it to ServerHelper. mServerListener.onOK then parses the
 * reply into mDataList and counts the pages. It calls changePage(), which swaps one of two cached
 * grid views into the flipper, and posts setContent, which fills the visible cells and rebuilds
 * the name-to-button maps. onQuery publishes the voice commands built from those maps, and
 * onExecute handles them by paging, jumping, or clicking a cell or the More button. Playing a cell
 * goes back through startPlayer, which switches the TV channel.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.Utility;
import com.iflytek.xiri.app.manager.TVManager;
import com.iflytek.xiri.app.manager.VideoManager;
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
 * One shared instance is handed out by getProgramLiveSearchOsdView; it also acts as the play
 * listener of every grid cell it shows.
 */
public class ProgramLiveSearchOsdView extends OsdBaseView implements
		View.OnClickListener, View.OnFocusChangeListener,
		ProgramLiveSearchOsdItem.OnPlayListener {

	private static final String TAG = "ProgramLiveSearchOsdView";
	private Context mContext;
	private Intent mIntent;
	private ViewFlipper mFlipper;
	private TextView mTitle;
	private LinearLayout mPageChange;
	private ImageButton mClickMoreImgBtn;
	private ImageView mClickMoreImg;
	private Bitmap mDotSelected;
	private Bitmap mDotUnselected;
	private ImageView mImageViewsSelected;
	private ImageView[] mImageViewsUnselected;
	/**
	 * Parsed results in server order, one map per channel with keys channelname, name, optional
	 * title, poster and logo; it is null until a non-empty reply arrives.
	 */
	private List<Map<String, Object>> mDataList;

	/**
	 * mItemCount is the size of the server's channel array; mPageCount is that divided by MAXSIZE
	 * and rounded up.
	 */
	private int mItemCount;
	private int mPageCount;// 总页数
	private int mPageIndex;// 当前页数
	private static final int MAXSIZE = 6;

	/**
	 * Direction of the next changePage(): true moves back one page with left-to-right animations,
	 * false moves forward.
	 */
	private boolean mIsLeft = false;
	private Handler mHandler = new Handler();
	/**
	 * While true, the next changePage() places mViewCache[0] without animating and leaves
	 * mPageIndex as it is; show() sets it again for each new search.
	 */
	private boolean mIsFirstIn = true;
	/**
	 * Which cell gets focus after a key page turn: 0, 2, 3 or 5, read by setContent; other values
	 * fall back to the first cell.
	 */
	private int mNextFocusItem = 0;

	/**
	 * Left open after the "_fuzzy_words" brace so that onQuery can append the "cmd" and "channel"
	 * lists and then close both objects with "}}".
	 */
	private String mCommandTxts = "{\"_scene\":\"com.iflytek.xiri.video.osd:ProgramLiveSearchOsdView\","
			+ "\"_commands\": {\"key0\":[\"$P(_SELECT)\"],"
			+ "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
			+ "\"key2\":[\"$P(_PAGE)\"],"
			+ "\"key3\": [\"去影视库搜索更多\",\"更多\",\"搜索更多\"],"
			+ "\"key5\": [\"最后一页\"], \"key4\":[\"$W(cmd)\"],"
			+ "\"key6\":[\"$W(channel)\"]" + "},\"_fuzzy_words\":{";
	/**
	 * Program names of the shown page, each in quotes and joined by commas, ready to drop into a
	 * JSON array in onQuery.
	 */
	private String mText = "";

	/**
	 * Two grid pages used in turn, so the outgoing page can animate out while the other one is
	 * filled.
	 */
	private View[] mViewCache = new View[2];
	/**
	 * Index into mViewCache of the page on screen; it flips 0 and 1 with XOR on each animated page
	 * change.
	 */
	private int mViewIndex = 0;
	/**
	 * Time of the last accepted page change, so that changes less than 1000 ms apart are ignored.
	 */
	private long mFlipperTime = 0;
	private String mChannelText = "";

	private List<ProgramLiveSearchOsdItem> mItemList1;
	private List<ProgramLiveSearchOsdItem> mItemList2;
	/**
	 * Program name to its cell button on the current page, used by voice command key4; when two
	 * cells share a name, the later cell wins.
	 */
	private HashMap<String, View> mHashMap;
	/**
	 * Channel name to its cell button on the current page, used by voice command key6.
	 */
	private HashMap<String, View> mChannelViewMap;// 频道
	private Feedback mReply;
	/**
	 * The shared instance; dispatchKeyEvent sets it to null when the overlay was opened from
	 * another OSD, so the next request builds a new one.
	 */
	private static ProgramLiveSearchOsdView mProgramLiveSearchOsdView;

	/**
	 * Names of the cells filled on the current page; its size is the bound that key0 checks row
	 * and column picks against.
	 */
	private List<String> nameLists = new ArrayList<String>();// 存放节目名字的集合。

	/**
	 * Window parameters reused by every showOsdView and pushOsdView call for this overlay.
	 */
	public WindowManager.LayoutParams mWParams;

	public ProgramLiveSearchOsdView(Context context) {
		this(context, null);
	}

	/**
	 * Inflates the frame, sets up the window parameters and animations, and takes the six cells
	 * gridlayout_1 to gridlayout_6 from each of the two cached grid pages.
	 */
	public ProgramLiveSearchOsdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTag("EPG" + "-" + TAG);
		mContext = context;

		coef = mContext.getResources().getDimension(
				R.dimen.basic_coefficient);
		LayoutInflater.from(context).inflate(R.layout.channelsearch_osd_view,
				this, true);

		findView();

		// 设置OSD属性
		WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
		// Full-screen TYPE_PHONE window, centred with no offset, so it floats above the current
		// screen.
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = 1;
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0;
		wParams.alpha = 1.0f;
		mWParams = wParams;

		out_left2right = AnimationUtils.loadAnimation(mContext,
				R.anim.out_lefttoright);
		out_right2left = AnimationUtils.loadAnimation(mContext,
				R.anim.out_righttoleft);
		in_left2right = AnimationUtils.loadAnimation(mContext,
				R.anim.in_lefttoright);
		in_right2left = AnimationUtils.loadAnimation(mContext,
				R.anim.in_righttoleft);

		setFocusable(true);

		// 两个页面视图交替使用
		mViewCache[0] = inflate(mContext, R.layout.gridlayout, null);
		mViewCache[1] = inflate(mContext, R.layout.gridlayout, null);

		// The order of the lists matters: list position i is grid cell i+1, and changePage tags
		// cells 1 to 6 from it.
		mItemList1 = new ArrayList<ProgramLiveSearchOsdItem>();
		mItemList2 = new ArrayList<ProgramLiveSearchOsdItem>();
		View view = mViewCache[0];
		mItemList1.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_1));
		mItemList1.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_2));
		mItemList1.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_3));
		mItemList1.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_4));
		mItemList1.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_5));
		mItemList1.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_6));

		view = mViewCache[1];
		mItemList2.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_1));
		mItemList2.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_2));
		mItemList2.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_3));
		mItemList2.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_4));
		mItemList2.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_5));
		mItemList2.add((ProgramLiveSearchOsdItem) view
				.findViewById(R.id.gridlayout_6));

		mHashMap = new HashMap<String, View>();
		mChannelViewMap = new HashMap<String, View>();
		mReply = new Feedback(mContext);
	}

	/**
	 * Clears the six cells of cached page 0 or 1; any other index does nothing.
	 */
	private void _clearData(int index) {
		switch (index) {
		case 0: {
			for (ProgramLiveSearchOsdItem i : mItemList1) {
				i.clear();
			}
		}
			break;
		case 1: {
			for (ProgramLiveSearchOsdItem i : mItemList2) {
				i.clear();
			}
		}
			break;
		}
	}

	/**
	 * Looks up the fixed views and decodes the two page-dot bitmaps once, so that onOK can reuse
	 * them for each new result set.
	 */
	private void findView() {
		mFlipper = (ViewFlipper) findViewById(R.id.channelsearch_osd_view_flipper);
		mTitle = (TextView) findViewById(R.id.channelsearch_osd_view_title);
		mTitle.setTypeface(XiriUtil.getTypeface(mContext));
		mPageChange = (LinearLayout) findViewById(R.id.channelsearch_osd_view_pagechange);
		mClickMoreImgBtn = (ImageButton) findViewById(R.id.channelsearch_osd_view_clickmore);
		mClickMoreImgBtn.setOnClickListener(this);
		mClickMoreImgBtn.setOnFocusChangeListener(this);

		mClickMoreImg = (ImageView) findViewById(R.id.channelsearch_osd_view_clickmore_img);
		mDotSelected = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_selected);
		mDotUnselected = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_unselected);
	}

	/**
	 * While the More button has focus its overlay image is removed; when it loses focus the
	 * poster_shape frame is put back.
	 */
	public void onFocusChange(View view, boolean hasFocus) {

		if (view.getId() == mClickMoreImgBtn.getId()) {
			if (hasFocus) {
				mClickMoreImg.setImageBitmap(null);
			} else {
				mClickMoreImg.setImageResource(R.drawable.poster_shape);
			}
		}
	}

	/**
	 * The More button hides this overlay and hands all extras of the search intent to
	 * VideoManager, so show() must have run first to set mIntent.
	 */
	public void onClick(View v) {

		if (v.getId() == mClickMoreImgBtn.getId()) {
			// 更多
			ViewManager.getViewManager(mContext, this).unShowOsdView(
					mProgramLiveSearchOsdView);
			Intent intent = new Intent();
			intent.putExtras(mIntent.getExtras());
			VideoManager.execute(mContext, intent, true);

			return;
		}
	}

	/**
	 * Rebuilds the dot row: one selected dot at mPageIndex and one unselected dot for each other
	 * page. With 3 pages on index 1 it adds unselected[0], the selected dot, then unselected[1].
	 */
	private void showPageIndex() {

		mPageChange.removeAllViews();

		if (mPageCount > 0) {
			int px = 0;
			for (int i = 0; i < mPageCount; ++i) {
				try {
					// px counts only unselected dots, so the mPageCount - 1 unselected views built
					// in onOK are each used once.
					if (i != mPageIndex) {
						mPageChange.addView(mImageViewsUnselected[px++]);

					} else {
						mPageChange.addView(mImageViewsSelected);
					}
				} catch (Exception e) {
					mPageChange.removeAllViews();
					break;
				}
			}
		}
	}

	/**
	 * Jumps straight to page index (used by voice "last page" and "page N") with whatever flipper
	 * animations were set last. Like changePage(), it does nothing within 1000 ms of the previous
	 * change.
	 */
	private void changePage(int index) {

		if ((System.currentTimeMillis() - mFlipperTime) < 1000) {
			return;
		}

		mFlipperTime = System.currentTimeMillis();
		mPageIndex = index;

		// A first display has nothing to animate from: both caches are cleared and page 0 is
		// added.
		if (mIsFirstIn) {
			_clearData(0);
			_clearData(1);
			mFlipper.addView(mViewCache[0]);
		} else {
			mFlipper.clearAnimation();
			// Switches to the other cached page, so the view being removed is never the one being
			// filled.
			mViewIndex = mViewIndex ^ 1;
			_clearData(mViewIndex);
			mFlipper.addView(mViewCache[mViewIndex]);
		}

		mIsFirstIn = false;
		// Shows the newly added page, then drops the old child so the flipper never keeps more
		// than one page.
		mFlipper.setDisplayedChild(mFlipper.getChildCount() - 1);

		if (mFlipper.getChildCount() > 1) {
			mFlipper.removeViewAt(0);
		}

		List<ProgramLiveSearchOsdItem> mItemList;

		switch (mViewIndex) {
		case 0: {
			mItemList = mItemList1;
		}
			break;
		case 1: {
			mItemList = mItemList2;
		}
			break;
		default: {
			mItemList = mItemList1;
		}
		}

		// Hides all six cells until setContent fills them and tags them 1 to 6, so that
		// dispatchKeyEvent can tell edge cells from their tag.
		for (int i = 0; i < mItemList.size(); ++i) {
			mItemList.get(i).setVisibility(View.INVISIBLE);
			mItemList.get(i).setTag((i + 1));
			mItemList.get(i).setOnPlayListener(this);
		}

		// With no data the cells stay hidden and no dots or content are drawn.
		if (mDataList == null || mDataList.size() == 0) {
			return;
		}

		showPageIndex();

		// Removing the pending run first keeps quick page changes from running setContent twice.
		mHandler.removeCallbacks(setContent);
		mHandler.post(setContent);
	}

	/**
	 * Moves one page in the direction of mIsLeft, or shows page 0 on first entry. Callers check
	 * the page bounds first; this method only changes mPageIndex by one.
	 */
	private void changePage() {

		System.out.println("System.currentTIme "
				+ System.currentTimeMillis());

		System.out.println("The FlipperTime " + mFlipperTime);

		if ((System.currentTimeMillis() - mFlipperTime) < 1000) {
			System.out.println("return");
			return;
		}

		mFlipperTime = System.currentTimeMillis();

		if (mIsFirstIn) {
			_clearData(0);
			_clearData(1);
			mFlipper.addView(mViewCache[0]);
		} else {
			mFlipper.clearAnimation();
			// The animations are chosen before addView so that the new page slides in and the
			// removed page slides out in the same direction.
			if (mIsLeft) {
				mFlipper.setInAnimation(in_left2right);
				mFlipper.setOutAnimation(out_left2right);
				mPageIndex--;
			} else {
				mFlipper.setInAnimation(in_right2left);
				mFlipper.setOutAnimation(out_right2left);
				mPageIndex++;
			}

			mViewIndex = mViewIndex ^ 1;
			_clearData(mViewIndex);
			mFlipper.addView(mViewCache[mViewIndex]);
		}

		mIsFirstIn = false;
		mFlipper.setDisplayedChild(mFlipper.getChildCount() - 1);

		if (mFlipper.getChildCount() > 1) {
			mFlipper.removeViewAt(0);
		}

		List<ProgramLiveSearchOsdItem> mItemList;

		switch (mViewIndex) {
		case 0: {
			mItemList = mItemList1;
		}
			break;
		case 1: {
			mItemList = mItemList2;
		}
			break;
		default: {
			mItemList = mItemList1;
		}
		}

		for (int i = 0; i < mItemList.size(); ++i) {
			mItemList.get(i).setVisibility(View.INVISIBLE);
			mItemList.get(i).setTag((i + 1));
			mItemList.get(i).setOnPlayListener(this);
		}

		if (mDataList == null || mDataList.size() == 0) {
			return;
		}

		showPageIndex();

		mHandler.removeCallbacks(setContent);
		mHandler.post(setContent);
	}

	private Animation out_left2right;
	private Animation out_right2left;
	private Animation in_left2right;
	private Animation in_right2left;
	private float coef;

	private Runnable setContent = new Runnable() {

		// Fills the current page from mDataList and rebuilds the voice keyword lists for it. mText
		// and mChannelText are reset on every run, and onQuery also clears mChannelText once read.
		public void run() {
			mText = "";
			mChannelText = "";
			mHashMap.clear();
			mChannelViewMap.clear();
			nameLists.clear();
			showPageIndex();

			// Cells to fill on this page. With 13 items, page index 2 gives min(6, 13 - 12) = 1,
			// so only the first cell is shown.
			int itemcount = Math.min(MAXSIZE, (mItemCount - mPageIndex
					* MAXSIZE));
			List<ProgramLiveSearchOsdItem> mItemList;

			switch (mViewIndex) {
			case 0: {
				mItemList = mItemList1;
			}
				break;
			case 1: {
				mItemList = mItemList2;
			}
				break;
			default: {
				mItemList = mItemList1;
			}
			}

			for (int i = 0; i < mItemList.size(); ++i) {

				if (i >= itemcount) {
					mItemList.get(i).setVisibility(View.INVISIBLE);
				} else {
					mItemList.get(i).setVisibility(View.VISIBLE);
					{
						ProgramLiveSearchOsdItem item = (ProgramLiveSearchOsdItem) mItemList
								.get(i);
						// Cell i of page p shows mDataList entry p * 6 + i. For example, page 1,
						// cell 2 is entry 8.
						item.setContent(mDataList.get(mPageIndex * MAXSIZE + i));
						String name = mDataList.get(mPageIndex * MAXSIZE + i)
								.get("name").toString();
						mHashMap.put(name, item.getButton());
						nameLists.add(name);
						mText += "\"" + name + "\"" + ",";

						String channelText = mDataList.get(mPageIndex * MAXSIZE + i)
								.get("channelname").toString();
						mChannelViewMap.put(channelText, item.getButton());
						mChannelText += "\"" + channelText + "\"" + ",";
					}
				}

			}

			// Drops the trailing comma so that mText reads "A","B" and makes a valid JSON array
			// body.
			if(mText.length() > 0){
				mText = mText.substring(0, mText.length() - 1);
			}

			if(mChannelText.length() > 0){
				mChannelText = mChannelText.substring(0, mChannelText.length() - 1);
			}

			Log.v(TAG, "mChannelText>>" + mChannelText);

			// Focus follows the edge the user left from. Right from cell 3 or 6 gives 0 or 3, the
			// first cell of row one or row two. Left from cell 1 or 4 gives 2 or 5. On a short
			// page, focus drops to the last filled cell.
			switch (mNextFocusItem) {
			case 0: {
				mItemList.get(0).myRequestFocus();
			}
				break;
			case 2: {

				if (itemcount > 2) {
					mItemList.get(2).myRequestFocus();
				} else {
					mItemList.get(itemcount - 1).myRequestFocus();
				}
			}
				break;
			case 3: {

				if (itemcount > 3) {
					mItemList.get(3).myRequestFocus();
				} else {
					mItemList.get(itemcount - 1).myRequestFocus();
				}
			}
				break;
			case 5: {
				if (itemcount > 6) {
					mItemList.get(5).myRequestFocus();
				} else {
					mItemList.get(itemcount - 1).myRequestFocus();
				}
			}
				break;
			default: {
				mItemList.get(0).myRequestFocus();
			}
			}

		}
	};

	/**
	 * Called by a cell when its program is chosen. It pushes this overlay through ViewManager and
	 * then tunes the TV to the cell's channel by name.
	 */
	@Override
	public void startPlayer(String channelName) {
		ViewManager.getViewManager(mContext, this).unShowOsdView(
				mProgramLiveSearchOsdView);

		ViewManager.getViewManager(mContext, null)
				.pushOsdView(mProgramLiveSearchOsdView, mWParams);
		TVManager.changeChannleByName(new Intent(), channelName, true);

	}

	/**
	 * Lazy creation without locking, meant for the UI thread; the first caller's Context is kept
	 * by the instance.
	 */
	public static ProgramLiveSearchOsdView getProgramLiveSearchOsdView(
			Context context) {
		if (null == mProgramLiveSearchOsdView) {
			mProgramLiveSearchOsdView = new ProgramLiveSearchOsdView(context);
		}
		return mProgramLiveSearchOsdView;
	}

	/**
	 * Starts a new search: it stores the intent, shows the empty overlay and sends the query.
	 * Results arrive later through mServerListener. isClick is kept in fromOsdView and decides
	 * what Back does.
	 */
	public void show(Intent intent, Boolean isClick) {

		mIntent = intent;
		fromOsdView = isClick;
		HashMap<String, String> channelMap = new HashMap<String, String>();

		channelMap.put(
				"channel",
				intent.getStringExtra("tvchannel") != null ? intent
						.getStringExtra("tvchannel") : "");

		channelMap.put(
				"modifier",
				intent.getStringExtra("modifier") != null ? intent
						.getStringExtra("modifier") : "");
		// The actor is used as the person when one is given; the director is used only when no
		// actor is.
		if ((intent.getStringExtra("actor") != null)
				&& intent.getStringExtra("actor").length() > 0) {
			Utility.LOG(TAG, "length=" + intent.getStringExtra("actor").length());
			channelMap.put("person", intent.getStringExtra("actor"));
		} else {
			if ((intent.getStringExtra("director") != null)
					&& intent.getStringExtra("director").length() > 0) {
				channelMap.put("person", intent.getStringExtra("director"));
			}
		}
		channelMap.put("sort", "hot");
		channelMap.put("area",
				intent.getStringExtra("area") != null ? intent
						.getStringExtra("area") : "");
		channelMap.put("name",
				intent.getStringExtra("name") != null ? intent
						.getStringExtra("name") : "");

		channelMap.put(
				"startyear",
				intent.getStringExtra("startyear") != null ? intent
						.getStringExtra("startyear") : "");

		channelMap
				.put("endyear",
						intent.getStringExtra("endyear") != null ? intent
								.getStringExtra("endyear") : "");
		channelMap.put("category",
				intent.getStringExtra("category") != null ? intent
						.getStringExtra("category") : "");
		String onech = intent.getStringExtra("onech");
		channelMap.put("onech",
				intent.getStringExtra("onech") != null ? intent
						.getStringExtra("onech") : "");

		Utility.LOG(TAG, "intent="+intent.getExtras());

		// A non-empty onech gives the fixed "hot programs" title. Otherwise the title is built
		// from the intent's info extra.
		if (!TextUtils.isEmpty(onech)) {
			mTitle.setText("正在热播的节目");
		} else {
			mTitle.setText("正在直播的" + intent.getStringExtra("info"));
		}

		// Resets the paging state so that the first changePage() from onOK starts cleanly on
		// cached page 0.
		mIsFirstIn = true;
		mIsLeft = false;

		ViewManager.getViewManager(mContext, this).showOsdView(this,
				mWParams);
		mFlipper.removeAllViews();
		mViewIndex = 0;
		// The page index and data are reset after the request is sent, and onOK sets them again
		// from the reply.
		ServerHelper.getProgramLive(channelMap, mServerListener);
		mPageIndex = 0;
		mDataList = null;
		mPageChange.removeAllViews();
		requestFocus();
	}

	/**
	 * Handles paging keys on ACTION_DOWN before normal focus moves. Left and right only turn the
	 * page from edge cells; any other key goes to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View focused = null;

		// The deepest focused view is what carries the 1 to 6 cell tag.
		if (getFocusedChild() != null) {
			focused = getFocusedChild().findFocus();
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Utility.LOG(TAG, "event.getKeyCode()="+event.getKeyCode());
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {

				ViewManager.getViewManager(mContext, this).unShowOsdView(
						mProgramLiveSearchOsdView);
				// When opened from another OSD, Back also pops that OSD stack entry and drops the
				// shared instance.
				if(fromOsdView) {
					ViewManager.getViewManager(mContext, this).popOsdView();
					mProgramLiveSearchOsdView = null;
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (focused != null) {

					try {
						// A null or non-Integer tag throws here, and the catch lets the key go to
						// normal focus handling.
						int tag = ((Integer) focused.getTag());
						Utility.LOG(TAG, "tag="+tag);
						if (tag == 3 || tag == 6) {
							// Right on the last page is still consumed, so focus cannot leave the
							// grid sideways.
							mNextFocusItem = tag - 3;

							if (mPageIndex >= mPageCount - 1) {
								return true;
							}
							mIsLeft = false;
							changePage();
							return true;
						}
					} catch (Exception e) {
					}
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (focused != null) {
					try {
						int tag = ((Integer) focused.getTag());
						if (tag == 1 || tag == 4) {
							mNextFocusItem = tag + 1;

							if (mPageIndex <= 0) {
								return true;
							}
							mIsLeft = true;
							changePage();
							return true;
						}
					} catch (Exception e) {
					}
				}
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN)) {

				// Channel and page keys turn pages whatever has focus; at either end they are
				// consumed without effect.
				if (mPageIndex >= mPageCount - 1) {
					return true;
				}
				mIsLeft = false;
				changePage();
				return true;
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP)) {

				if (mPageIndex <= 0) {
					return true;
				}
				mIsLeft = true;
				changePage();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Receives the server reply for show(). It handles success, no results, malformed JSON and
	 * network failure; the last three each replace the grid with a centred white message and focus
	 * the More button.
	 */
	private ServerHelper.ServerListener mServerListener = new ServerHelper.ServerListener() {
		@Override
		public void onOK(String json) {
			try {

				JSONObject jo = new JSONObject(json);
				Utility.LOG(TAG, "jo="+jo);
				JSONArray jsonArray = jo.getJSONArray("channel");
				// The reply must hold a "channel" array. If it is missing, the JSONException path
				// below shows the empty-result message.
				mItemCount = jsonArray.length();

				if (mItemCount == 0) {
					mFlipper.removeAllViews();

					{
						TextView tv = new TextView(mContext);
						tv.setText("无相关节目");
						tv.setTextSize(40 * coef);
						tv.setTextColor(Color.WHITE);
						RelativeLayout rl = new RelativeLayout(mContext);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						tv.setGravity(Gravity.CENTER);
						rl.addView(tv, params);
						mFlipper.addView(rl);
					}

					mFlipper.setDisplayedChild(0);
					mClickMoreImgBtn.requestFocus();

					return;
				}

				// Rounds up: 12 items give 2 pages and 13 give 3.
				mPageCount = mItemCount / MAXSIZE;

				if (mItemCount % MAXSIZE != 0) {
					mPageCount++;
				}

				// One dot view per page that is not current; a single page gets an empty array.
				mImageViewsUnselected = new ImageView[mPageCount - 1];
				for (int i = 0; i < mPageCount - 1; ++i) {
					mImageViewsUnselected[i] = new ImageView(mContext);
					mImageViewsUnselected[i].setImageBitmap(mDotUnselected);
				}

				mImageViewsSelected = new ImageView(mContext);
				mImageViewsSelected.setImageBitmap(mDotSelected);

				mPageIndex = 0;
				mDataList = new ArrayList<Map<String, Object>>();

				for (int i = 0; i < mItemCount; ++i) {

					JSONObject jSubObj = jsonArray.getJSONObject(i);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("channelname", jSubObj.getString("name"));
					map.put("name",
							jSubObj.getJSONObject("epg").getString("title"));
					// Each entry needs name, logo, epg.title and an epg.video object. Any missing
					// key aborts the whole parse into the catch, while video name is optional and
					// a missing imgurl becomes the text "null".
					if (jSubObj.getJSONObject("epg").getJSONObject("video")
							.has("name")) {
						map.put("title", jSubObj.getJSONObject("epg")
								.getJSONObject("video").getString("name"));
					}
					map.put("poster", jSubObj.getJSONObject("epg")
							.getJSONObject("video").optString("imgurl", "null"));
					map.put("logo", jSubObj.getString("logo"));

					mDataList.add(map);
				}

				// Places the first page and posts setContent. The repost below replaces that
				// pending run with one 300 ms later.
				changePage();

				mHandler.removeCallbacks(setContent);
				mHandler.postDelayed(setContent, 300);

			} catch (JSONException e) {
				// Clears the counts so that paging keys and voice commands find no pages after a
				// bad reply.
				mItemCount = 0;
				mPageCount = 0;
				mDataList = null;
				mFlipper.removeAllViews();

				{
					TextView tv = new TextView(mContext);
					tv.setText("无相关节目");
					tv.setTextSize(40 * coef);
					tv.setTextColor(Color.WHITE);
					RelativeLayout rl = new RelativeLayout(mContext);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					tv.setGravity(Gravity.CENTER);
					rl.addView(tv, params);
					mFlipper.addView(rl);
				}

				mFlipper.setDisplayedChild(0);
				mClickMoreImgBtn.requestFocus();
			}

		}

		@Override
		public void onError() {
			mFlipper.removeAllViews();

			{
				TextView tv = new TextView(mContext);
				tv.setText("检查网络连接");
				tv.setTextSize(40 * coef);
				tv.setTextColor(Color.WHITE);
				RelativeLayout rl = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				tv.setGravity(Gravity.CENTER);
				rl.addView(tv, params);
				mFlipper.addView(rl);
			}

			mFlipper.setDisplayedChild(0);
			mClickMoreImgBtn.requestFocus();
		}

		@Override
		public void onBitmapOK(Bitmap b) {
		}
	};

	/* 返回当前页面可用的语音命令 */
	@Override
	public String onQuery() {
		// Returns empty text when isAdded is false. Otherwise it returns the command JSON, adding
		// the shown names as fuzzy words for key4 and the channel names for key6.
		String commandText;
		if (!isAdded) {
			commandText = "";
		} else {

			if(mText.length() > 0){
				commandText = mCommandTxts + "\"cmd\":[" + mText + "]";

				if(mChannelText.length() > 0){
					commandText += ",\"channel\":[" + mChannelText+ "]";
					mChannelText = "";
				}
				commandText += "}}";
			}else{
				// With no names on the page, a fixed set is sent without fuzzy words and without
				// key6.
				commandText = "{\"_scene\":\"com.iflytek.xiri.video.osd:ProgramLiveSearchOsdView\","
						+ "\"_commands\": {\"key0\":[\"$P(_SELECT)\"],\"key1\": [\"退出\",\"返回\",\"关闭\"],\"key2\":[\"$P(_PAGE)\"],\"key3\": [\"去影视库搜索更多\",\"更多\",\"搜索更多\"],\"key5\": [\"最后一页\"], \"key4\":[\"$W(cmd)\"]}}";
			}

			Log.d("GLOBAL", "ProgramLiveSearchOsdView onQuery  commandText>>" + commandText);
		}
		return commandText;

	}

	@Override
	public void onExecute(Intent intent) {
		super.onExecute(intent);
		Log.d("GLOBAL", "ProgramLiveSearchOsdView onExecute " + intent.toURI());
		mReply.begin(intent);
		// Only commands for this scene that carry a _command key are acted on; anything else gets
		// just the reply begin.
		if (intent.hasExtra("_scene")
				&& intent.getStringExtra("_scene").equals(
						"com.iflytek.xiri.video.osd:ProgramLiveSearchOsdView")
				&& intent.hasExtra("_command")) {
			String key = intent.getStringExtra("_command");
			mReply.begin(intent);
			if ("key1".equals(key)) {
				mReply.feedback("返回", 2);
				ViewManager.getViewManager(mContext, this).unShowOsdView(
						mProgramLiveSearchOsdView);
			} else if ("key5".equals(key)) {
				// The last page index is mPageCount - 1; asking for it while on it only gives a
				// reply.
				if (mPageIndex == mPageCount - 1) {
					mReply.feedback("已是最后一页", 4);
				} else {
					mReply.feedback("最后一页", 2);
					changePage((mPageCount - 1));
				}
			} else if ("key2".equals(key)) {
				String action = intent.getStringExtra("_action");
				// _action is read without a null check, so key2 intents are expected to carry it.
				if (action.equals("NEXT")) {
					if (mPageIndex < mPageCount - 1) {
						mReply.feedback("下一页", 2);
						mNextFocusItem = 0;
						mIsLeft = false;
						changePage();
					} else {
						mReply.feedback("已是最后一页!", 4);
					}
				} else if (action.equals("PREV")) {
					if (mPageIndex > 0) {
						mReply.feedback("上一页", 2);
						mNextFocusItem = 0;
						mIsLeft = true;
						changePage();
					} else {
						mReply.feedback("已是第一页", 4);
					}
				} else if (action.equals("INDEX")) {
					// Spoken page numbers start at 1 and are checked against 1 to mPageCount
					// before changePage gets indexInt - 1.
					int indexInt = intent.getExtras().getInt("index");

					if ((indexInt > mPageCount) || (indexInt <= 0)) {
						mReply.feedback("没有第" + indexInt + "页!", 4);
					} else if ((indexInt - 1) == mPageIndex) {
						mReply.feedback("已是第" + indexInt + "页", 4);
					} else {
						mReply.feedback("第" + indexInt + "页", 2);
						changePage(indexInt - 1);
					}
				}
			} else if ("key3".equals(key)) {
				mClickMoreImgBtn.requestFocus();
				mClickMoreImgBtn.performClick();
				mReply.feedback("去影视库中搜索更多结果", 2);
			} else if ("key4".equals(key)) {
				// The spoken name is looked up among this page's names only. Whether or not a cell
				// matches, the overlay is then hidden.
				String textcommand = intent.getStringExtra("cmd");
				mReply.feedback(textcommand, 2);
				View view = mHashMap.get(textcommand);
				if (view != null) {
					view.requestFocus();
					view.performClick();
				}
				ViewManager.getViewManager(mContext, this).unShowOsdView(mProgramLiveSearchOsdView);
			} else if ("key6".equals(key)) {
				String textcommand = intent.getStringExtra("channel");
				mReply.feedback(textcommand, 2);
				View view = mChannelViewMap.get(textcommand);
				if (view != null) {
					view.requestFocus();
					view.performClick();
				}
				ViewManager.getViewManager(mContext, this).unShowOsdView(mProgramLiveSearchOsdView);
			} else if ("key0".equals(key)) {
				// row and index come from the voice result; a missing row reads as 0 and selects
				// by position only.
				int rowInt = intent.getExtras().getInt("row");
				int indexInt = intent.getExtras().getInt("index");
				if (rowInt > 0) {
					// Three cells per row: row 2, index 1 gives (2 - 1) * 3 + 1 - 1 = 3, the
					// fourth cell.
					int tmpIndex = (rowInt - 1) * 3 + indexInt - 1;

					if (indexInt > 0 && tmpIndex < nameLists.size()) {
						View view = (mViewIndex == 1 ? mItemList2 : mItemList1).get(tmpIndex).getButton();
						// The cell must be shown; a hidden cell counts as missing.
						if (view != null && view.isShown()) {
							mReply.feedback("第" + rowInt + "行第"
									+ indexInt + "个", 2);
							view.requestFocus();
							view.performClick();
						} else {
							mReply.feedback("没有第" + rowInt + "行第"
									+ indexInt + "个节目!", 4);
						}
					} else {
						mReply.feedback("没有第" + rowInt + "行第" + indexInt
								+ "个节目!", 4);
					}
				} else {
					// Without a row, index counts cells from 1 across the page, so index 4 is cell
					// position 3.
					int tmpIndex = (indexInt - 1);
					
					if( tmpIndex >= 0 && tmpIndex < nameLists.size()) {
						View view = (mViewIndex == 1 ? mItemList2 : mItemList1).get(tmpIndex).getButton();
						if (view != null && view.isShown()) {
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
			}
		}
	}
}
