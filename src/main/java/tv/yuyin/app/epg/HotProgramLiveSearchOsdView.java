/*
 * Shows an overlay listing live channels now airing hot programs, fetched over HTTP using filters
 * from a ShowInfo or an Intent. Each show overload resets paging, opens the window through
 * ViewManager and sends a GET whose reply reaches mServerListener. onOK parses the channel array
 * into mDataList, derives the page count and calls changePage. Two cached six-item grid layouts
 * take turns inside the ViewFlipper: changePage switches to the other one and hides its items, and
 * setContent then binds the current page and highlights one item. dispatchKeyEvent turns D-pad
 * edges and page keys into page turns, and a back release hides the overlay.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.xiri.XiriCore;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.ShowInfo;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.app.recommend.OnDoneListener;
import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

/**
 * Item clicks do not arrive through onClick, which is empty; changePage registers this view as
 * each item's listener, and onChannelClick is the method that acts on a chosen channel.
 */
public class HotProgramLiveSearchOsdView extends OsdBaseView implements
		View.OnClickListener, View.OnFocusChangeListener, IIntentListener {
	private final static String TAG = "HotProgramLiveSearchOsdView";
	/**
	 * Shared instance built lazily by getProgramLiveSearchOsdView; a back release clears it when
	 * fromOsdView is set, so the next call builds a fresh view.
	 */
	private static HotProgramLiveSearchOsdView mProgramLiveSearchOsdView;
	private Context mContext;
	/**
	 * Grid slot that setContent highlights after a page turn, set from the tag of the focused item
	 * at a page edge; show does not reset it, so the last value carries into a new result.
	 */
	private int mNextFocusItem;
	private String mCommandTxts = "{\"_scene\":\"com.iflytek.xiri.video.osd:"
			+ "ProgramLiveSearchOsdView"
			+ "\","
			+ "\"_commands\": {"
			+ "\"key0\":[\"$P(_SELECT)\"],"
			+ "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
			+ "\"key2\":[\"$P(_PAGE)\"],"
			+ "\"key3\": [\"去影视库搜索更多\",\"更多\",\"搜索更多\"],"
			+ "\"key5\": [\"最后一页\"], " + "\"key4\":[\"$W(cmd)\"],"
			+ "\"key6\":[\"$W(channel)\"]"
			+ "}," + "\"_fuzzy_words\":{";
	private TextView mTitle;
	private ViewFlipper mFlipper;
	private LinearLayout mPageChange;
	/**
	 * Zero-based index of the page on screen; dispatchKeyEvent keeps it within 0 to mPageCount - 1
	 * before calling changePage().
	 */
	private int mPageIndex;
	/**
	 * Number of usable entries in mDataList once onOK has parsed them.
	 */
	private int mItemCount;
	/**
	 * Pages needed at MAXSIZE items each, rounded up, so 13 items give 3 pages.
	 */
	private int mPageCount;
	private Bitmap mDotSelected;
	private Bitmap mDotUnselected;
	/**
	 * One selected dot plus mPageCount - 1 unselected dots; showPageIndex places the selected dot
	 * at mPageIndex.
	 */
	private ImageView mImageViewsSelected;
	private ImageView[] mImageViewsUnselected;
	private Animation in_left2right;
	private Animation out_left2right;
	private Animation in_right2left;
	private Animation out_right2left;
	/**
	 * Item views of the first cached layout, ordered gridlayout_1 to gridlayout_6; changePage tags
	 * entry i with i + 1.
	 */
	private List<ProgramLiveSearchOsdItem> mItemList1;
	private List<ProgramLiveSearchOsdItem> mItemList2;
	/**
	 * Direction for changePage(): true goes back one page with left-to-right animations, false
	 * goes forward with right-to-left ones.
	 */
	private boolean mIsLeft = false;
	/**
	 * Page item name to its name view, rebuilt by each setContent run; a repeated name keeps the
	 * view of its last item.
	 */
	private HashMap<String, View> mNameViewMap;
	private HashMap<String, View> mChannelViewMap;
	private static final int MAXSIZE = 6;
	public WindowManager.LayoutParams mWParams;
	private Handler mHandler = new Handler();
	/**
	 * True from show until the first changePage call, which then installs the first layout without
	 * animation or a page step.
	 */
	private boolean mIsFirstIn = true;
	private static final String URL_HOT_LIVE = "http://live.example/v3/hotlive/?";
	private List<Map<String, Object>> mDataList;
	private String mText = "";
	/**
	 * Two grid layouts so the outgoing page can animate out while the incoming page, bound into
	 * the other layout, animates in.
	 */
	private View[] mViewCache = new View[2];
	/**
	 * Index into mViewCache of the layout now shown; flipped between 0 and 1 with XOR on each
	 * later page turn.
	 */
	private int mViewIndex = 0;
	/**
	 * Scale factor from a dimension resource, applied to the text size of the message views.
	 */
	private float coef;
	/**
	 * Time of the last accepted page change; changes within 1000 ms of it are ignored.
	 */
	private long mFlipperTime = 0;
	/**
	 * Channel names of the bound items, each quoted and separated by commas.
	 */
	private String mChannelText = "";
	/**
	 * Names of the items on the current page, in display order.
	 */
	private List<String> nameLists = new ArrayList<String>();

	public HotProgramLiveSearchOsdView(Context context) {
		this(context, null);
	}

	/**
	 * Everything else relies on this setup: findView must run after the layout is inflated, and
	 * both item lists must be filled before changePage or setContent touches them.
	 */
	public HotProgramLiveSearchOsdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTag("EPG-ProgramLiveSearchOsdView");
		mContext = context;
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		LayoutInflater.from(context).inflate(
				R.layout.channelsearch_hot_osd_view, this, true);
		findView();
		// Full-screen, centered phone-type window at full opacity; both show overloads and
		// onChannelClick pass these parameters to ViewManager.
		WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = PixelFormat.RGBA_8888;
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0;
		wParams.alpha = 1.0f;
		mWParams = wParams;
		out_left2right = AnimationUtils.loadAnimation(mContext, R.anim.out_lefttoright);
		out_right2left = AnimationUtils.loadAnimation(mContext, R.anim.out_righttoleft);
		in_left2right = AnimationUtils.loadAnimation(mContext, R.anim.in_lefttoright);
		in_right2left = AnimationUtils.loadAnimation(mContext, R.anim.in_righttoleft);

		setFocusable(true);
		// Layouts are inflated detached; changePage adds them to the flipper one at a time.
		mViewCache[0] = inflate(mContext, R.layout.gridlayout, null);
		mViewCache[1] = inflate(mContext, R.layout.gridlayout, null);
		mItemList1 = new ArrayList<ProgramLiveSearchOsdItem>();
		mItemList2 = new ArrayList<ProgramLiveSearchOsdItem>();
		View view1 = mViewCache[0];
		mItemList1.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_1));
		mItemList1.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_2));
		mItemList1.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_3));
		mItemList1.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_4));
		mItemList1.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_5));
		mItemList1.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_6));
		view1 = mViewCache[1];
		mItemList2.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_1));
		mItemList2.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_2));
		mItemList2.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_3));
		mItemList2.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_4));
		mItemList2.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_5));
		mItemList2.add((ProgramLiveSearchOsdItem) view1.findViewById(R.id.gridlayout_6));
		mNameViewMap = new HashMap<String, View>();
		mChannelViewMap = new HashMap<String, View>();
	}

	/**
	 * Resets all six items of the layout at mViewIndex 0 or 1; any other index does nothing.
	 */
	private void _clearData(int index) {
		switch (index) {
		case 0:
			for (ProgramLiveSearchOsdItem i : mItemList1) {
				i.reset();
			}
			break;
		case 1:
			for (ProgramLiveSearchOsdItem i : mItemList2) {
				i.reset();
			}
			break;
		}
	}

	/**
	 * Looks up the flipper, title and dot strip inside the inflated layout and decodes both dot
	 * bitmaps once, so the dot views share them.
	 */
	private void findView() {
		mFlipper = (ViewFlipper) findViewById(R.id.channelsearch_osd_view_flipper);
		mTitle = (TextView) findViewById(R.id.channelsearch_osd_view_title);
		mPageChange = (LinearLayout) findViewById(R.id.channelsearch_osd_view_pagechange);
		mDotSelected = BitmapFactory.decodeResource(getResources(), R.drawable.dot_selected);
		mDotUnselected = BitmapFactory.decodeResource(getResources(), R.drawable.dot_unselected);
	}

	/**
	 * Binds the page at mPageIndex into the layout at mViewIndex, runs on mHandler's thread, and
	 * expects mDataList to be non-empty, which changePage checks before posting it.
	 */
	private Runnable setContent = new Runnable() {

		@Override
		public void run() {
			mText = "";
			mNameViewMap.clear();
			mChannelViewMap.clear();
			nameLists.clear();
			showPageIndex();
			// Items on this page, for example 13 items on page 2 give min(6, 13 - 12) = 1, so only
			// slot 0 is shown.
			int itemcount = Math.min(MAXSIZE, mItemCount - mPageIndex * MAXSIZE);
			List<ProgramLiveSearchOsdItem> list;
			switch (mViewIndex) {
			case 0:
				list = mItemList1;
				break;
			case 1:
				list = mItemList2;
				break;
			default:
				list = mItemList1;
			}
			for (int i = 0; i < list.size(); i++) {
				if (i >= itemcount) {
					list.get(i).setVisibility(View.INVISIBLE);
				} else {
					list.get(i).setVisibility(View.VISIBLE);
					ProgramLiveSearchOsdItem item = list.get(i);
					// Entry index is page times MAXSIZE plus slot; onOK stores "name" and
					// "channelname" for every entry it keeps, so toString finds a value.
					item.bindData(mDataList.get(mPageIndex * MAXSIZE + i));
					String name = mDataList.get(mPageIndex * MAXSIZE + i).get("name").toString();
					mNameViewMap.put(name, item.getNameView());
					nameLists.add(name);
					mText += "\"" + name + "\",";
					String channelText = mDataList.get(mPageIndex * MAXSIZE + i).get("channelname").toString();
					mChannelViewMap.put(channelText, item.getNameView());
					mChannelText += "\"" + channelText + "\",";
				}
			}

			// Drops the trailing comma, so two names A and B become "A","B".
			if (mText.length() > 0) {
				mText = mText.substring(0, mText.length() - 1);
			}
			if (mChannelText.length() > 0) {
				mChannelText = mChannelText.substring(0, mChannelText.length() - 1);
			}
			Log.v(TAG, "mChannelText>>"+mChannelText);
			// Chooses the highlight from mNextFocusItem, falling back to the last visible item on
			// a short page, for example case 2 with two items highlights index 1.
			switch (mNextFocusItem) {
			case 0:
				list.get(0).highlight();
				break;
			case 2:
				if (itemcount > 2) {
					list.get(2).highlight();
				} else {
					list.get(itemcount - 1).highlight();
				}
				break;
			case 3:
				if (itemcount > 3) {
					list.get(3).highlight();
				} else {
					list.get(itemcount - 1).highlight();
				}
				break;
			// Since itemcount never exceeds MAXSIZE, this case always highlights the last visible
			// item, for example index 3 when four items are shown.
			case 5:
				if (itemcount > 6) {
					list.get(5).highlight();
				} else {
					list.get(itemcount - 1).highlight();
				}
				break;
			default:
				list.get(0).highlight();
				break;
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Rebuilds the dot strip in page order, with j counting the unselected dots used so far; with
	 * 3 pages on page 1 it adds unselected[0], the selected dot, then unselected[1].
	 */
	private void showPageIndex() {
		mPageChange.removeAllViews();
		int j = 0;
		try {
			if (mPageCount > 0) {
				for (int i = 0; i < mPageCount; i++) {
					if (i != mPageIndex) {
						mPageChange.addView(mImageViewsUnselected[j++]);
					} else {
						mPageChange.addView(mImageViewsSelected);
					}
				}
			}
		} catch (Exception e) {
			mPageChange.removeAllViews();
		}
	}

	/**
	 * Jumps straight to the given page, reusing whatever in and out animations the flipper already
	 * has instead of picking them from mIsLeft.
	 */
	private void changePage(int mPageIndex2) {
		if (System.currentTimeMillis() - mFlipperTime < 1000) {
			return;
		}
		mFlipperTime = System.currentTimeMillis();
		// 动画播放之前先清除数据

		mPageIndex = mPageIndex2;

		// The first call clears both layouts and adds layout 0 with no page step; later calls bind
		// into the other layout.
		if (mIsFirstIn) {
			_clearData(0);
			_clearData(1);
			mFlipper.addView(mViewCache[0]);
		} else {
			mFlipper.clearAnimation();
			mViewIndex ^= 1;
			_clearData(mViewIndex);
			mFlipper.addView(mViewCache[mViewIndex]);
		}
		mIsFirstIn = false;
		// Shows the newest child and then removes the older one, so after a switch the flipper
		// holds only the incoming layout.
		mFlipper.setDisplayedChild(mFlipper.getChildCount() - 1);
		if (mFlipper.getChildCount() > 1) {
			mFlipper.removeViewAt(0);
		}
		List<ProgramLiveSearchOsdItem> list;
		switch (mViewIndex) {
		case 0:
			list = mItemList1;
			break;
		case 1:
			list = mItemList2;
			break;
		default:
			list = mItemList1;
		}
		// Tags 1 to 6 are what dispatchKeyEvent reads to spot edge slots; items stay hidden until
		// setContent shows the bound ones.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setVisibility(View.INVISIBLE);
			list.get(i).setTag(i + 1);
			list.get(i).setListener(this);
		}
		if ((mDataList == null) || (mDataList.size() == 0)) {
			return;
		} else {

			showPageIndex();
			// Removing first keeps at most one pending setContent run.
			mHandler.removeCallbacks(setContent);
			mHandler.post(setContent);
		}
	}

	/**
	 * Moves one page in the direction of mIsLeft with matching slide animations, but it does not
	 * check bounds, so callers must stop at the first and last page; on the first call after show
	 * it only installs layout 0.
	 */
	private void changePage() {
		System.out.println("System.currentTIme "+System.currentTimeMillis());
		System.out.println("The FlipperTime "+mFlipperTime);
		if (System.currentTimeMillis() - mFlipperTime < 1000) {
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
			if (mIsLeft) {
				mFlipper.setInAnimation(in_left2right);
				mFlipper.setOutAnimation(out_left2right);
				mPageIndex--;
			} else {
				mFlipper.setInAnimation(in_right2left);
				mFlipper.setOutAnimation(out_right2left);
				mPageIndex++;
			}
			mViewIndex ^= 1;
			_clearData(mViewIndex);
			mFlipper.addView(mViewCache[mViewIndex]);
		}
		mIsFirstIn = false;
		mFlipper.setDisplayedChild(mFlipper.getChildCount() - 1);
		if (mFlipper.getChildCount() > 1) {
			mFlipper.removeViewAt(0);
		}
		List<ProgramLiveSearchOsdItem> list;
		switch (mViewIndex) {
		case 0:
			list = mItemList1;
			break;
		case 1:
			list = mItemList2;
			break;
		default:
			list = mItemList1;
		}
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setVisibility(View.INVISIBLE);
			list.get(i).setTag(i + 1);
			list.get(i).setListener(this);
		}
		if ((mDataList == null) || (mDataList.size() == 0)) {
			return;
		} else {

			showPageIndex();
			mHandler.removeCallbacks(setContent);
			mHandler.post(setContent);
		}
	}

	/**
	 * Asks the target package to switch to the named channel through a service intent; if that
	 * package is absent, it exits XiriCore and asks AppRecommender to install it, starting the
	 * service and giving feedback only when the install reports done.
	 */
	@Override
	public void onChannelClick(final String channelName) {
		final Intent in = new Intent();
		in.setAction("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_command", "_tv_live");
		in.putExtra("_action", "CHANGECHANNELBYNAME");
		in.putExtra("channelname", channelName);
		in.setPackage("com.zbmv");
		if (!XiriUtil.apkInstalled(mContext, "com.zbmv")) {
			XiriCore.getInstance(mContext).exit();
			AppRecommender.getInstance(mContext).installAppWithOptions("点播" + channelName, "秀控视频", "com.zbmv", "视频",
					new OnDoneListener() {

						@Override
						public void onDone() {
							mContext.startService(in);
							XiriCore.getInstance(mContext).feedBack("切换到" + channelName, 2);
						}
					}, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, "");
		} else {
			mContext.startService(in);
			XiriCore.getInstance(mContext).feedBack("切换到 " + channelName, 2);
		}
		// Hides the overlay and then pushes it onto ViewManager's stack with the same window
		// parameters.
		ViewManager.getViewManager(mContext).unShowOsdView(mProgramLiveSearchOsdView);
		ViewManager.getViewManager(mContext).pushOsdView(mProgramLiveSearchOsdView, mWParams);
	}

	private void changeChannleByName(String name) {
	}

	/**
	 * Creates the instance on first use with the context passed at that moment; later contexts are
	 * ignored, and nothing here synchronizes the check.
	 */
	public static HotProgramLiveSearchOsdView getProgramLiveSearchOsdView(Context context) {
		if (mProgramLiveSearchOsdView == null) {
			mProgramLiveSearchOsdView = new HotProgramLiveSearchOsdView(context);
		}
		return mProgramLiveSearchOsdView;
	}

	/**
	 * Builds the query from ShowInfo, using empty strings for absent values and preferring actor
	 * over director for "person"; the title shows the program name when present.
	 */
	public void show(ShowInfo showInfo, Boolean isClick, String modifier, String category) {
		fromOsdView = isClick;

		HashMap<String, String> channelMap = new HashMap<String, String>();
		channelMap.put("channel", showInfo.tvchannel != null ? showInfo.tvchannel : "");
		channelMap.put("modifier", modifier == null ? "" : modifier);

		if (showInfo.actor != null && showInfo.actor.length() > 0) { //人物
			MyLog.logD(TAG, "length=" + showInfo.actor.length());
			channelMap.put("person", showInfo.actor);
		} else if (showInfo.director != null && showInfo.director.length() > 0) {
			channelMap.put("person", showInfo.director);
		}
		channelMap.put("sort", "hot");//热播

		channelMap.put("area", showInfo.country != null ? showInfo.country : "");
		channelMap.put("name", showInfo.name != null ? showInfo.name : "");
		channelMap.put("startyear", showInfo.getFirstDate() != null ? showInfo.getFirstDate() : "");
		channelMap.put("endyear", showInfo.getSecondDate() != null ? showInfo.getSecondDate() : "");
		channelMap.put("category", category == null ? "" : category);

		if (TextUtils.isEmpty(showInfo.name)) {
			//节目
			mTitle.setText("正在热播的节目");
		} else {
			mTitle.setText("正在直播的" + showInfo.name);
		}

		// Resets paging, shows the window and empties the flipper before the request, so old pages
		// are gone while the reply is pending.
		mIsFirstIn = true;
		mIsLeft = false;
		ViewManager.getViewManager(mContext).showOsdView(this, mWParams);
		mFlipper.removeAllViews();
		mViewIndex = 0;
		// 直播接口
		String url = "http://epg.example/ch4video/"+"?config=Xiri3.1";
		for (Map.Entry<String, String> entry : channelMap.entrySet()) {
			// The single-argument URLEncoder.encode uses the platform default charset, and HashMap
			// order leaves the parameter order unspecified.
			url += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue());
		}
		MyLog.logD("getHotProgramLive","url="+url);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.open("GET", url, mServerListener);
		httpRequest.send(null);
		// mDataList is null until onOK fills it, so a page change before then binds nothing.
		mPageIndex = 0;
		mDataList = null;
		mPageChange.removeAllViews();
		requestFocus();
	}

	/**
	 * Same flow as the ShowInfo overload, but it reads the filters from intent extras, adds
	 * "onech" and uses URL_HOT_LIVE.
	 */
	public void show(Intent intent, Boolean isClick) {
		fromOsdView = isClick;

		/*
		 * 调用hotLive接口
		 */
		HashMap<String, String> channelMap = new HashMap<String, String>();
		channelMap.put("channel", intent.getStringExtra("tvchannel") != null ? intent.getStringExtra("tvchannel") : "");
		channelMap.put("modifier", intent.getStringExtra("modifier") != null ? intent.getStringExtra("modifier") : "");

		if (intent.getStringExtra("actor") != null && intent.getStringExtra("actor").length() > 0) { //人物
			MyLog.logD(TAG, "length=" + intent.getStringExtra("actor").length());
			channelMap.put("person", intent.getStringExtra("actor"));
		} else if (intent.getStringExtra("director") != null && intent.getStringExtra("director").length() > 0) {
			channelMap.put("person", intent.getStringExtra("director"));
		}
		channelMap.put("sort", "hot");//热播

		channelMap.put("area", intent.getStringExtra("area") != null ? intent.getStringExtra("area") : "");
		channelMap.put("name", intent.getStringExtra("name") != null ? intent.getStringExtra("name") : "");
		channelMap.put("startyear", intent.getStringExtra("startyear") != null ? intent.getStringExtra("startyear") : "");
		channelMap.put("endyear", intent.getStringExtra("endyear") != null ? intent.getStringExtra("endyear") : "");
		channelMap.put("category", intent.getStringExtra("category") != null ? intent.getStringExtra("category") : "");

		String onech = intent.getStringExtra("onech");
		channelMap.put("onech", intent.getStringExtra("onech") != null ? intent.getStringExtra("onech") : "");
		MyLog.logD(TAG, "intent=" + intent.getExtras());
		if (!TextUtils.isEmpty(onech)) {
			//节目
			mTitle.setText("正在热播的节目");
		} else {
			// If there is no "info" extra, string concatenation shows the text "null" after the
			// prefix.
			mTitle.setText("正在直播的" + intent.getStringExtra("info"));
		}

		mIsFirstIn = true;
		mIsLeft = false;
		ViewManager.getViewManager(mContext).showOsdView(this, mWParams);
		mFlipper.removeAllViews();
		mViewIndex = 0;

		// 直播接口
		String url = URL_HOT_LIVE + "config=Xiri3.1";
		for (Map.Entry<String, String> entry : channelMap.entrySet()) {
			url += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue());
		}
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.open("GET", url, mServerListener);
		httpRequest.send(null);
		mPageIndex = 0;
		mDataList = null;
		mPageChange.removeAllViews();
		requestFocus();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Looks up the focused descendant, whose Integer tag from changePage says which slot it is,
	 * and consumes only the keys that page or close the overlay.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View view = null;
		if (this.getFocusedChild() != null) {
			view = this.getFocusedChild().findFocus();
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			MyLog.logD(TAG, "event.getKeyCode()=" + event.getKeyCode());
			// Back is consumed on key down and handled on key up, so one press closes the overlay
			// once.
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
				// back;
				return true;
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (view != null)) { // 右键
				// A missing or non-Integer tag throws, and the empty catch lets the key reach the
				// default handling.
				try {
					int tag = (Integer) view.getTag();
					MyLog.logD(TAG, "tag=" + tag);
					if (tag == 3 || tag == 6) {
						// Right from slot 3 or 6 lands on index 0 or 3, the slots tagged 1 and 4,
						// on the next page; at the last page the key is still consumed, so focus
						// stays put.
						mNextFocusItem = tag - 3;
						if (mPageIndex >= (mPageCount - 1)) {
							return true;
						}
						mIsLeft = false;
						changePage();
						return true;
					}
				} catch (Exception e) {}
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) && (view != null)) {
				try {
					int tag = (Integer) view.getTag();
					if ((tag == 1) || (tag == 4)) {
						// Left from slot 1 or 4 lands on index 2 or 5, the slots tagged 3 and 6,
						// on the previous page.
						mNextFocusItem = tag + 1;
						if (mPageIndex <= 0) {
							return true;
						}
						mIsLeft = true;
						changePage();
						return true;
					}
				} catch (Exception e) {}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
				// 下一页
				if (mPageIndex >= (mPageCount - 1)) {
					return true;
				}
				mIsLeft = false;
				changePage();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
				// 上一页
				if (mPageIndex <= 0) {
					return true;
				}
				mIsLeft = true;
				changePage();
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// On release it hides the overlay; when shown from another OSD view it also pops that
			// view and drops the shared instance.
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
				// back
				ViewManager.getViewManager(mContext).unShowOsdView(mProgramLiveSearchOsdView);
				if(fromOsdView){
					ViewManager.getViewManager(mContext).popOsdView();
					mProgramLiveSearchOsdView = null;
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * Handles the reply from either show overload by filling mDataList and showing the first page,
	 * or by showing a message in place of the grid.
	 */
	private HttpRequest.ServerListener mServerListener = new HttpRequest.ServerListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onOK(String data) {
			try {
				JSONObject jo = new JSONObject(data);
				MyLog.logD(TAG,"jo="+jo);
				JSONArray jsonArray = jo.getJSONArray("channel");
				// Raw entry count, used only to size the dots until the usable entries are counted
				// again below.
				mItemCount = jsonArray.length();
				if (mItemCount == 0) {
					mFlipper.removeAllViews();
					TextView tv = new TextView(mContext);
					tv.setText("无相关节目");
					tv.setTextSize(40 * coef);
					tv.setTextColor(Color.WHITE);
					RelativeLayout rl = new RelativeLayout(mContext);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					tv.setGravity(Gravity.CENTER);
					rl.addView(tv, params);
					mFlipper.addView(rl);
					mFlipper.setDisplayedChild(0);
					return;
				}
				// Rounded-up division, so 13 entries give 2 pages plus 1 for the leftover.
				mPageCount = mItemCount / MAXSIZE;
				if ((mItemCount % MAXSIZE) != 0) {
					mPageCount++;
				}

				// With a single page this array is empty and only the selected dot is shown.
				mImageViewsUnselected = new ImageView[mPageCount - 1];
				for (int i = 0; i < (mPageCount - 1); i++) {
					mImageViewsUnselected[i] = new ImageView(mContext);
					mImageViewsUnselected[i].setImageBitmap(mDotUnselected);
				}
				mImageViewsSelected = new ImageView(mContext);
				mImageViewsSelected.setImageBitmap(mDotSelected);
				mPageIndex = 0;

				mDataList = new ArrayList<Map<String, Object>>();
				JSONObject jsonObject;
				for (int i = 0; i < mItemCount; i++) {
					jsonObject = jsonArray.getJSONObject(i);

					Map<String, Object> map = new HashMap<String, Object>();
					// An entry without name, epg.title, epg.video or logo is skipped; the video
					// name is optional, and the poster falls back to the string "null".
					try {
						map.put("channelname", jsonObject.getString("name"));
						map.put("name", jsonObject.getJSONObject("epg").getString("title"));
						if(jsonObject.getJSONObject("epg").getJSONObject("video").has("name")){
							map.put("title", jsonObject.getJSONObject("epg").getJSONObject("video").getString("name"));
						}
						map.put("poster", jsonObject.getJSONObject("epg").getJSONObject("video").optString("imgurl", "null"));
						map.put("logo", jsonObject.getString("logo"));
						mDataList.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
						MyLog.logD(TAG,"hot video item parse json exception ..");
					}

				}
				// Recounts after skipping, so 13 raw entries with 2 bad ones give 11 items and 2
				// pages.
				mItemCount = mDataList.size();
				mPageCount = (mItemCount + MAXSIZE - 1) / MAXSIZE;
				if (mItemCount == 0) {
					// Thrown so the catch below shows the no-programs message whenever nothing
					// could be parsed.
					throw new JSONException("no usable channel entry");
				}
				changePage();
				// changePage has already posted setContent; this cancels that post and binds again
				// after 300 ms.
				mHandler.removeCallbacks(setContent);
				mHandler.postDelayed(setContent, 300);
			} catch (JSONException e) {
				e.printStackTrace();
				mFlipper.removeAllViews();
				TextView tv = new TextView(mContext);
				tv.setText("无相关节目");
				tv.setTextSize(40 * coef);
				tv.setTextColor(Color.WHITE);
				RelativeLayout rl = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				tv.setGravity(Gravity.CENTER);
				rl.addView(tv, params);
				mFlipper.addView(rl);
				mFlipper.setDisplayedChild(0);
				return;
			}
		}

		@Override
		public void onBitmapOK(Bitmap bitmap) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onError() {
			mFlipper.removeAllViews();
			TextView tv = new TextView(mContext);
			tv.setText("检查网络连接");
			tv.setTextSize(40 * coef);
			tv.setTextColor(Color.WHITE);
			RelativeLayout rl = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			tv.setGravity(Gravity.CENTER);
			rl.addView(tv, params);
			mFlipper.addView(rl);
			mFlipper.setDisplayedChild(0);
		}
	};
}
