/*
 * Shows a full-screen overlay with one channel's programme guide, one page per date the server
 * lists, and lets the user change day and programme by remote keys or by voice commands. show
 * resets the per-view state and calls _getChannel, which either replays a cached JSON reply for
 * the current page or asks ServerHelper for it; either way the reply reaches getDateFromJSON. That
 * method builds mEpgList and the date list, picks the page and list position, then calls
 * changePage, which labels the five date slots and runs setContent to classify each programme and
 * hand rows to ChannelEpgOsdListView. Before switching pages, the key and voice handlers save each
 * page's item, focus and top positions in three maps so a reloaded page can restore them. A single
 * instance is shared through a static field until a Back press on a view shown with isClick true
 * drops it.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.Utility;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.ServerHelper.ServerListener;
import com.iflytek.xiri.utility.XiriUtil;
import com.iflytek.xiri.video.OsdBaseView;
import com.iflytek.xiri.video.ViewManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.R;

public class ChannelEpgOsdView extends OsdBaseView {

	private static final String TAG = "ChannelEpgOsdView";

	/**
	 * Shared instance handed out by getChannelEpgOsdView; set back to null only on Back or Escape
	 * when fromOsdView is true, so the next call builds a fresh view.
	 */
	private static ChannelEpgOsdView mChannelEpgOsdView;

	private TextView mErrorText;

	private ViewFlipper mFlipper;

	private Context mContext;

	/**
	 * Date-only pattern (yyyy-MM-dd), used to match entries of mDateList and to compare days.
	 */
	private SimpleDateFormat mSimpleDateFormat1;

	/**
	 * Full timestamp pattern used for programme start and end, for mNow and for request times.
	 */
	private SimpleDateFormat mSimpleDateFormat2;

	/**
	 * Month-day label shown under each date slot.
	 */
	private SimpleDateFormat mSimpleDateFormat3;

	/**
	 * Time of the last request started by _getChannel; calls within 200 ms of it are dropped.
	 */
	private long mFlipperTime = 0;

	/**
	 * True from show until the first setContent pass; gates the logo download and makes that pass
	 * place the list at mItemPostion instead of a saved top index.
	 */
	private boolean mIsFirstIn = true;

	private Handler mHandler = new Handler();

	/**
	 * vod array of the latest reply that had one; an epg entry's vodindex points into it.
	 */
	private JSONArray vodArray;
	/**
	 * Programmes of the page being shown, rebuilt from each reply before setContent reads them.
	 */
	private List<EpgItem> mEpgList = null;

	/**
	 * One programme row. state first holds the reply's vodindex (-1 when absent), then setContent
	 * overwrites it with -1, 0, 1 or 2.
	 */
	public class EpgItem {
		public String date;
		public int index;
		public String name = "";
		public String title = "";
		public String starttime = "";
		public String endtime = "";
		public int state = 0;
		public String playUrl = "";
		public String type = "";
		public String appid = "";
	}

	private String mChannelName;

	private TextView mChannelNameTv;

	private ImageView mChannelIcon;

	private ChannelEpgOsdListView mListView;

	private LinearLayout mPrePreDate;

	private LinearLayout mPreDate;

	private LinearLayout mCurDate;

	private LinearLayout mNextDate;

	private LinearLayout mNextNextDate;

	private TextView mPrePreWeek;

	private TextView mPrePreDay;

	private TextView mPreWeek;

	private TextView mPreDay;

	private TextView mCurWeek;

	private TextView mCurDay;

	private TextView mNextWeek;

	private TextView mNextDay;

	private TextView mNextNextWeek;

	private TextView mNextNextDay;

	private ImageView mLeftArrow;

	private ImageView mRightArrow;

	/**
	 * Dates from the reply's hasdates array in reply order, one page per entry; mPageCount is its
	 * size.
	 */
	private List<String> mDateList;

	/**
	 * Index into mDateList of the page on screen, and the key for the cache and position maps.
	 */
	private int mPageIndex;

	private int mPageCount;

	/**
	 * Server's current time from the reply in the full timestamp pattern; decides which programme
	 * is running and which date is labelled today.
	 */
	private String mNow;

	private String logoUrl;

	public WindowManager.LayoutParams mWParams;

	/**
	 * Set by changePage and cleared by _showError; page switching by keys and by the
	 * previous/next-day commands waits on it.
	 */
	private boolean mCanLeftAndRight = false;

	/**
	 * Raw JSON replies keyed by page index, so revisiting a page skips the network request.
	 */
	private HashMap<Integer, String> mCacheList = new HashMap<Integer, String>();

	/**
	 * Index of today's date (date part of mNow) in mDateList, or -1 when it is absent; the
	 * relative-day voice commands count from it, not from mPageIndex.
	 */
	int mCurrentDayIndex = 0;

	/**
	 * Scale factor from resources, multiplied into text sizes.
	 */
	private float coef;

	/**
	 * Start time taken from the caller's intent, or mNow when that is empty.
	 */
	private String startTime;

	/**
	 * Per page index, the mItemPostion saved when leaving or moving within that page; read back
	 * when the page is rebuilt without a server position.
	 */
	private HashMap<Integer, Integer> pageItemHashMap = new HashMap<Integer, Integer>();

	/**
	 * Per page index, the list's focus tag saved with the item position; restored into
	 * mFocusPostion on rebuild.
	 */
	private HashMap<Integer, Integer> pageFocusHashMap = new HashMap<Integer, Integer>();

	/**
	 * Per page index, the list's top index; setContent uses it to scroll a revisited page back to
	 * where it was.
	 */
	private HashMap<Integer, Integer> pageTopHashMap = new HashMap<Integer, Integer>();

	private int mItemPostion;

	private int mFocusPostion;

	/**
	 * Day the next reply should open on; set from the request time in _getChannel and defaulted to
	 * mNow's date.
	 */
	private Date mTargetDate;

	private Feedback mReply;

	private Runnable setContent = new Runnable() {

		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			// Each item's state still holds the vodindex copied from the reply, so this pass must
			// run once per freshly built list; a second pass would read its own results as
			// indexes.
			List<EpgItem> tmp = mEpgList;

			List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
			// If mNow fails to parse, now stays null, each comparison below throws inside the try,
			// and every item keeps state -1.
			Date now = null;
			try {
				now = mSimpleDateFormat2.parse(mNow);
			} catch (ParseException e) {
			}
			Log.d(TAG, "vodArray= " + vodArray);
			for (int i = 0; i < tmp.size(); i++) {
				EpgItem item = tmp.get(i);
				int vodIndex = item.state;
				item.state = -1;
				try {
					Date start = mSimpleDateFormat2.parse(item.starttime);
					Date end = mSimpleDateFormat2.parse(item.endtime);

					// Bounds are inclusive. With now at 20:00, a 19:30–20:30 programme becomes 1
					// and takes the channel name as its play target, one starting at 21:00 becomes
					// 2, and an ended one stays -1 unless its vod entry has type TVReplay.
					if (!now.before(start) && !now.after(end)) {
						item.state = 1;
						item.playUrl = mChannelName;
					} else if (start.after(now)) {
						item.state = 2;
					} else if (vodIndex >= 0) {
						if (vodArray.length() > 0) {
							try {
								// A vodindex beyond the array throws here and is swallowed, so the
								// item keeps -1.
								JSONObject vod = vodArray.getJSONObject(vodIndex);
								if (vod.has("type"))
									item.type = vod.getString("type");
								if (vod.has("info") && vod.getJSONArray("info").length() > 0) {
									// Only the first info entry's appid is kept.
									JSONObject info = (JSONObject) vod.getJSONArray("info").get(0);
									item.appid = info.getString("appid");
								}
								// Only TVReplay entries become replayable (0); other types keep -1
								// but still carry their type and appid into the row.
								if ("TVReplay".equals(item.type)) {
									item.state = 0;
								}
							} catch (Exception e) {
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Map<String, Object> m = new HashMap<String, Object>();
				m.put("name", item.name);
				m.put("title", item.title);
				m.put("time", item.starttime);
				m.put("state", item.state);
				m.put("type", item.type);
				m.put("appid", item.appid);
				m.put("index", item.index);
				m.put("channelName", mChannelName);
				mData.add(m);
			}

			mFlipper.setVisibility(View.VISIBLE);
			// First pass positions the list at mItemPostion; later passes reuse the page's saved
			// top index, or 0 for a page not left before.
			if (mIsFirstIn) {
				mListView.setContent(mData, mItemPostion);
			} else {
				if (pageTopHashMap.containsKey(mPageIndex)) {
					System.out.println("TopHashMap =" + pageTopHashMap.toString());
					System.out.println("pageTopHashMap=" + mPageIndex + "-"
							+ pageTopHashMap.get(mPageIndex));
					mListView.setContent(mData, pageTopHashMap.get(mPageIndex));
				} else {
					mListView.setContent(mData, 0);
				}
			}
			mIsFirstIn = false;
		}
	};

	/**
	 * Builds a centred full-screen overlay window in RGBA_8888 whose params ViewManager later
	 * uses, inflates the layout into this view and caches every widget later filled. The middle
	 * date slot gets white text sized by coef.
	 */
	private ChannelEpgOsdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);

		setTag("EPG-ChannelEpgOsdView");

		WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = PixelFormat.RGBA_8888;

		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0;
		wParams.alpha = 1.0f;

		mWParams = wParams;

		LayoutInflater.from(context).inflate(R.layout.channelepg_osd_view, this, true);

		mSimpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		mSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		mSimpleDateFormat3 = new SimpleDateFormat("MM月dd日", Locale.CHINA);

		mErrorText = (TextView) findViewById(R.id.channelepg_osd_view_errortext);

		mFlipper = (ViewFlipper) findViewById(R.id.channelepg_osd_view_flipper);

		mChannelNameTv = (TextView) findViewById(R.id.channelepg_osd_view_channelname);
		mChannelIcon = (ImageView) findViewById(R.id.channelepg_osd_view_channelicon);

		mListView = (ChannelEpgOsdListView) findViewById(R.id.channelepg_osd_view_listview);

		mPrePreDate = (LinearLayout) findViewById(R.id.channelepg_osd_view_prepredate);
		mPreDate = (LinearLayout) findViewById(R.id.channelepg_osd_view_predate);
		mCurDate = (LinearLayout) findViewById(R.id.channelepg_osd_view_curdate);
		mNextDate = (LinearLayout) findViewById(R.id.channelepg_osd_view_nextdate);
		mNextNextDate = (LinearLayout) findViewById(R.id.channelepg_osd_view_nextnextdate);

		mPrePreWeek = (TextView) mPrePreDate.findViewById(R.id.channelepg_osd_dateitem_week);
		mPrePreDay = (TextView) mPrePreDate.findViewById(R.id.channelepg_osd_dateitem_date);

		mPreWeek = (TextView) mPreDate.findViewById(R.id.channelepg_osd_dateitem_week);
		mPreDay = (TextView) mPreDate.findViewById(R.id.channelepg_osd_dateitem_date);

		mCurWeek = (TextView) mCurDate.findViewById(R.id.channelepg_osd_dateitem_week);
		mCurDay = (TextView) mCurDate.findViewById(R.id.channelepg_osd_dateitem_date);

		mNextWeek = (TextView) mNextDate.findViewById(R.id.channelepg_osd_dateitem_week);
		mNextDay = (TextView) mNextDate.findViewById(R.id.channelepg_osd_dateitem_date);

		mNextNextWeek = (TextView) mNextNextDate.findViewById(R.id.channelepg_osd_dateitem_week);
		mNextNextDay = (TextView) mNextNextDate.findViewById(R.id.channelepg_osd_dateitem_date);

		mLeftArrow = (ImageView) findViewById(R.id.channelepg_osd_view_leftarrow);
		mRightArrow = (ImageView) findViewById(R.id.channelepg_osd_view_rightarrow);

		mCurWeek.setTextColor(mContext.getResources().getColor(android.R.color.white));
		mCurWeek.setTextSize(32f * coef);

		mCurDay.setTextColor(mContext.getResources().getColor(android.R.color.white));
		mCurDay.setTextSize(22f * coef);

		mReply = new Feedback(mContext);
	}

	/**
	 * Creates the shared instance on first call; later calls ignore context and return the same
	 * view.
	 */
	public static ChannelEpgOsdView getChannelEpgOsdView(Context context) {
		if (mChannelEpgOsdView == null) {
			mChannelEpgOsdView = new ChannelEpgOsdView(context);
		}
		return mChannelEpgOsdView;
	}

	private ChannelEpgOsdView(Context context) {
		this(context, null);
	}

	/**
	 * With 7 pages, index 0 shows only the right arrow, index 6 only the left, index 3 both; a
	 * single page shows neither.
	 */
	private void _showArrow() {
		if (mPageCount == 1) {
			mLeftArrow.setVisibility(View.INVISIBLE);
			mRightArrow.setVisibility(View.INVISIBLE);
		} else if (mPageIndex == 0) {
			mLeftArrow.setVisibility(View.INVISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
		} else if ((mPageIndex == (mPageCount - 1))) {
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(View.INVISIBLE);
		} else {
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears every saved position, the cache and the target date before loading, so each opening
	 * starts from the page the server reply selects. A missing or empty starttime extra becomes
	 * "", which getDateFromJSON replaces with mNow.
	 */
	public void show(Intent intent, Boolean isClick) {
		Log.d(TAG, "xiri mChannelEpgOsdView Start  getChannel");
		pageFocusHashMap.clear();
		pageItemHashMap.clear();
		pageTopHashMap.clear();
		mCacheList.clear();
		mFocusPostion = 0;
		mItemPostion = 0;
		mTargetDate = null;
		// Zeroing the timestamp keeps the 200 ms guard in _getChannel from dropping this first
		// request.
		mFlipperTime = 0;
		fromOsdView = isClick;

		// Child 0 holds the list; the flipper stays hidden until setContent or _showError makes it
		// visible.
		mFlipper.setDisplayedChild(0);
		mFlipper.setVisibility(View.INVISIBLE);
		mListView.clear();
		mIsFirstIn = true;

		mCurDay.setText("");
		mCurWeek.setText("");
		mPrePreWeek.setText("");
		mPrePreDay.setText("");
		mPreWeek.setText("");
		mPreDay.setText("");
		mNextDay.setText("");
		mNextWeek.setText("");
		mNextNextWeek.setText("");
		mNextNextDay.setText("");

		mChannelIcon.setImageBitmap(null);

		Utility.LOG(TAG, "intent=" + intent.getExtras());
		startTime = intent.getStringExtra("starttime") != null
				&& !"".equals(intent.getStringExtra("starttime")) ? intent.getStringExtra("starttime") : "";
		mIsFirstIn = true;

		ViewManager.getViewManager(mContext, this).showOsdView(this, mWParams);
		mChannelName = intent.getStringExtra("channelName");
		mChannelNameTv.setText(mChannelName + "的节目单");
		_getChannel(mChannelName, startTime);

		Log.d(TAG, "xiri mChannelEpgOsdView End  getChannel");
	}

	/**
	 * Hides the arrows, empties the list, switches the flipper to child 1 with the given text and
	 * blocks page switching until a later reply succeeds.
	 */
	private void _showError(String errorText) {
		System.out.println("_showError");
		mCanLeftAndRight = false;

		mLeftArrow.setVisibility(View.INVISIBLE);
		mRightArrow.setVisibility(View.INVISIBLE);
		mListView.clear();
		mErrorText.setText(errorText);

		mFlipper.setVisibility(View.VISIBLE);
		mFlipper.setDisplayedChild(1);
	}

	/**
	 * onOK parses first and caches afterwards, so the reply is stored under the page index
	 * getDateFromJSON has just chosen from mTargetDate.
	 */
	private ServerListener mServerListener = new ServerListener() {

		@Override
		public void onOK(String str) {
			getDateFromJSON(str);
			mCacheList.put(mPageIndex, str);
		}

		@Override
		public void onError() {
			_showError("请检查网络连接");
		}

		@Override
		public void onBitmapOK(Bitmap bitmap) {

		}
	};

	/**
	 * Parses one guide reply and drives the whole refresh. A missing hasdates or epg, an empty
	 * epg, or any exception (a missing now, for example, breaks the split below; an empty hasdates
	 * breaks changePage) ends in the no-result error instead of a page.
	 */
	private void getDateFromJSON(String str) {
		try {
			JSONObject jo = new JSONObject(str);
			logoUrl = null;

			Utility.LOG(TAG, "jo=" + jo);
			if (jo.has("logo")) {
				logoUrl = jo.getString("logo");
			}

			// Only the first reply of an opening loads the logo, half a second later on the
			// handler; later replies keep the icon already set.
			if (mIsFirstIn) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							if (logoUrl != null) {
								ServerHelper.getBitmap(logoUrl, new ServerListener() {

									@Override
									public void onOK(String str) {
									}

									@Override
									public void onError() {
									}

									@Override
									public void onBitmapOK(Bitmap bitmap) {
										mChannelIcon.setImageBitmap(bitmap);
									}
								}, -1, -1);
							}
						} catch (Exception e) {
						}
					}
				}, 500);
			}

			if (jo.has("now")) {
				mNow = jo.getString("now");
			}

			if (jo.has("hasdates")) {
				mDateList = new ArrayList<String>();

				JSONArray ja = jo.getJSONArray("hasdates");
				JSONObject object = null;
				for (int i = 0; i < ja.length(); i++) {
					mDateList.add(ja.getString(i));
				}

				mPageCount = mDateList.size();

				// An empty start time falls back to mNow.
				if ("".equals(startTime)) {
					startTime = mNow;
				}
				System.out.println("startTime is " + startTime);
				// Takes the part of mNow before the first space, its date in the full pattern, and
				// finds it in mDateList; -1 when the server's today is not listed.
				mCurrentDayIndex = mDateList.indexOf(mNow.split(" ")[0].trim());

				String date;
				String starttime;
				String endtime;
				String title;
				int vodIndex = -1;

				if (jo.has("epg")) {
					Utility.LOG(TAG, "jo.has(epg)");
					ja = jo.getJSONArray("epg");
					
					// vodArray keeps the previous reply's value when this one has no vod key.
					if (jo.has("vod"))
						vodArray = jo.getJSONArray("vod");
					if (ja.length() > 0) {
						mEpgList = new ArrayList<EpgItem>();
						for (int i = 0; i < ja.length(); i++) {
							object = ja.getJSONObject(i);

							starttime = object.getString("starttime");
							endtime = object.getString("endtime");
							title = object.getString("title");

							vodIndex = -1;

							if (object.has("vodindex")) {
								vodIndex = object.getInt("vodindex");
							}

							// Date part of the start timestamp, relying on the yyyy-MM-dd HH:mm:ss
							// layout.
							date = starttime.substring(0, 10);

							EpgItem item = new EpgItem();
							item.date = date;
							item.index = i;
							item.starttime = starttime;
							item.endtime = endtime;
							item.title = title;
							// Temporary: state carries the vod index until setContent classifies
							// the item.
							item.state = vodIndex;
							mEpgList.add(item);
						}
						mPageIndex = 0;

						// DateFormat.parse reads only the leading date from mNow here, so the
						// target defaults to today's date.
						if (mTargetDate == null) {
							mTargetDate = mSimpleDateFormat1.parse(mNow);
						}

						// The page is the entry equal to the target's day; if none matches, the
						// first page (index 0) is used.
						String target = mSimpleDateFormat1.format(mTargetDate);
						for (int i = 0; i < mDateList.size(); i++) {
							if (mDateList.get(i).equals(target)) {
								mPageIndex = i;
								break;
							}
						}
						Utility.LOG(TAG, "mPageIndex=" + mPageIndex);
						// A server position wins for the item while focus still comes from this
						// page's saved value; without one, both come from the saved maps, or 0 for
						// a page not visited since show.
						if (jo.has("position")) {
							try {
								mItemPostion = jo.getInt("position");

								if (pageFocusHashMap.containsKey(mPageIndex)) {
									mFocusPostion = pageFocusHashMap.get(mPageIndex);
								} else {
									mFocusPostion = 0;
								}
							} catch (Exception e) {
								mItemPostion = 0;
								mFocusPostion = 0;
							}
						} else {
							Log.d(TAG, "没有从服务器拿到position 数据 The pageItemHashMap is "
											+ pageItemHashMap.toString() + " and mPageIndex is "
								+ mPageIndex);
							mItemPostion = 0;
							if (pageItemHashMap.containsKey(mPageIndex)) {
								mItemPostion = pageItemHashMap.get(mPageIndex);
								if (pageFocusHashMap.containsKey(mPageIndex)) {
									mFocusPostion = pageFocusHashMap.get(mPageIndex);
									System.out.println("mFocusPostion111=" + mFocusPostion);
								} else {
									mFocusPostion = 0;
								}
							} else {
								mFocusPostion = 0;
								mItemPostion = 0;
							}
						}
						// A negative saved focus tag is clamped to 0 before indexing the list's
						// items.
						if (mFocusPostion < 0) {
							mFocusPostion = 0;
						}
						mListView.mItemList.get(mFocusPostion).requestFocus();
						// changePage runs setContent synchronously, so the list is filled before
						// this method returns.
						changePage();
						return;
					}
					_showError("查询不到结果");
				} else {
					_showError("查询不到结果");
				}

			} else {
				_showError("查询不到结果");
			}

		} catch (Exception e) {
			_showError("查询不到结果");

			Utility.LOG(getClass().getSimpleName(), "onOK Error " + e.getMessage());
		}
	}

	/**
	 * Refreshes the arrows and the five date slots around mPageIndex, then fills the list. Each
	 * slot shows the weekday, or the today label when its date equals mNow's date, plus a
	 * month-day label; slots past either end of mDateList are blanked. With 7 pages at index 1,
	 * the far-left slot is empty, the near-left shows page 0 and the right slots show pages 2 and
	 * 3.
	 */
	private void changePage() {
		_showArrow();
		mCanLeftAndRight = true;
		try {
			Date mid = mSimpleDateFormat1.parse(mDateList.get(mPageIndex));
			Date now = mSimpleDateFormat1.parse(mNow);
			if (mSimpleDateFormat1.format(now).equals(mSimpleDateFormat1.format(mid))) {
				mCurWeek.setText("今天");
			} else {
				mCurWeek.setText(XiriUtil.getWeekOfDate(mid));
			}

			mCurDay.setText(mSimpleDateFormat3.format(mid));

			if (mPageIndex > 1) {
				Date prepre = mSimpleDateFormat1.parse(mDateList.get(mPageIndex - 2));
				if (mSimpleDateFormat1.format(now).equals(mSimpleDateFormat1.format(prepre))) {
					mPrePreWeek.setText("今天");
				} else {
					mPrePreWeek.setText(XiriUtil.getWeekOfDate(prepre));
				}
				mPrePreDay.setText(mSimpleDateFormat3.format(prepre));
			} else {
				mPrePreWeek.setText("");
				mPrePreDay.setText("");
			}

			if (mPageIndex > 0) {
				Date pre = mSimpleDateFormat1.parse(mDateList.get(mPageIndex - 1));
				if (mSimpleDateFormat1.format(now).equals(mSimpleDateFormat1.format(pre))) {
					mPreWeek.setText("今天");
				} else {
					mPreWeek.setText(XiriUtil.getWeekOfDate(pre));
				}
				mPreDay.setText(mSimpleDateFormat3.format(pre));
			} else {
				mPreWeek.setText("");
				mPreDay.setText("");
			}

			if (mPageIndex < (mPageCount - 1)) {
				Date next = mSimpleDateFormat1.parse(mDateList.get(mPageIndex + 1));
				if (mSimpleDateFormat1.format(now).equals(mSimpleDateFormat1.format(next))) {
					mNextWeek.setText("今天");
				} else {
					mNextWeek.setText(XiriUtil.getWeekOfDate(next));
				}
				mNextDay.setText(mSimpleDateFormat3.format(next));
			} else {
				mNextWeek.setText("");
				mNextDay.setText("");
			}

			if (mPageIndex < (mPageCount - 2)) {
				Date nextnext = mSimpleDateFormat1.parse(mDateList.get(mPageIndex + 2));
				if (mSimpleDateFormat1.format(now).equals(mSimpleDateFormat1.format(nextnext))) {
					mNextNextWeek.setText("今天");
				} else {
					mNextNextWeek.setText(XiriUtil.getWeekOfDate(nextnext));
				}
				mNextNextDay.setText(mSimpleDateFormat3.format(nextnext));
			} else {
				mNextNextWeek.setText("");
				mNextNextDay.setText("");
			}

		} catch (ParseException e) {
		}
		setContent.run();
	}

	/**
	 * Only key-down events are handled. Left and right are consumed: they save the current page's
	 * item, focus and top positions, step mPageIndex and load the neighbouring date from midnight.
	 * Up and down adjust mItemPostion and save positions, all read before the key moves anything,
	 * then fall through to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (mCanLeftAndRight && (mPageIndex > 0)) {
					Log.d(TAG, "按左键 mPageIndex " + mPageIndex + " mItemPosition " + mItemPostion);
					Log.d(TAG,
							"按左键 mPageIndex " + mPageIndex + " mListView._getTopIndex() "
									+ mListView._getTopIndex());
					pageItemHashMap.put(mPageIndex, mItemPostion);
					pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
					pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
					Log.d(TAG,
							" mListView._getFoucsTag()="
									+ pageFocusHashMap.get(mPageIndex));
					mPageIndex--;
					// Midnight of the new page's date in the full timestamp pattern, so
					// _getChannel can parse it into mTargetDate and getDateFromJSON lands on this
					// page.
					String time = mDateList.get(mPageIndex) + " 00:00:00";
					_getChannel(mChannelName, time);
				}
				return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mCanLeftAndRight && mPageIndex < mPageCount - 1) {
					Log.d(TAG, "按右键 mPageIndex " + mPageIndex + " mItemPosition " + mItemPostion);
					Log.d(TAG,
							"按右键 mPageIndex " + mPageIndex + " mListView._getTopIndex() "
									+ mListView._getTopIndex());
					pageItemHashMap.put(mPageIndex, mItemPostion);
					pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
					pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
					Log.d(TAG,
							" mListView._getFoucsTag()="
									+ pageFocusHashMap.get(mPageIndex));
					mPageIndex++;
					String time = mDateList.get(mPageIndex) + " 00:00:00";
					_getChannel(mChannelName, time);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Nothing is tracked until a guide has been loaded.
				if (mEpgList != null) {
					if (mItemPostion < mEpgList.size()) {
						mItemPostion++;
					} else {
						mItemPostion = mPageCount;
					}
					Log.d(TAG,
							"按下键 mPageIndex " + mPageIndex + " mListView._getTopIndex() "
									+ mListView._getTopIndex());
					Log.d(TAG,
							"按下键 mPageIndex " + mPageIndex + " mItemPosition " + mItemPostion
									+ " and myPageListCount is " + mEpgList.size()
									+ "mDataIndex=" + mListView._getTopIndex());
					pageItemHashMap.put(mPageIndex, mItemPostion);
					pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
					pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
					Log.d(TAG,
							" mListView._getFoucsTag()="
									+ mListView._getFoucsTag());
				}

				break;
			case KeyEvent.KEYCODE_DPAD_UP:

				if (mItemPostion > 0) {
					mItemPostion--;
				} else {
					mItemPostion = 0;
				}
				Log.d(TAG,
						"按上键 mPageIndex " + mPageIndex + " mListView._getTopIndex() "
								+ mListView._getTopIndex());
				Log.d(TAG, "按上键 mPageIndex " + mPageIndex + " mItemPosition " + mItemPostion + "mDataIndex="
						+ mListView._getTopIndex());
				pageItemHashMap.put(mPageIndex, mItemPostion);
				pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
				pageTopHashMap.put(mPageIndex, mListView._getTopIndex());

				Log.d(TAG,
						" mListView._getFoucsTag()="
								+ mListView._getFoucsTag());
				break;
			// Back and Escape hide the view; only when show was called with isClick true is the
			// view also popped from ViewManager and the shared instance dropped, so the next
			// getChannelEpgOsdView call builds a new one.
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				ViewManager.getViewManager(mContext, this).unShowOsdView(mChannelEpgOsdView);
				if (fromOsdView) {
					ViewManager.getViewManager(mContext, this).popOsdView();
					mChannelEpgOsdView = null;
				}
				pageFocusHashMap.clear();
				pageItemHashMap.clear();
				pageTopHashMap.clear();
				mCacheList.clear();
				mFocusPostion = 0;
				mItemPostion = 0;
				return true;
			default:
				break;
			}
		}

		return super.dispatchKeyEvent(keyEvent);
	}

	/**
	 * Loads the page for Time: parses it into mTargetDate so getDateFromJSON can pick the page,
	 * then replays the cached reply for mPageIndex or requests the channel's guide. A Time that
	 * fails to parse leaves mTargetDate unchanged.
	 */
	private void _getChannel(String ChannelName, String Time) {
		Log.d(TAG, "mCurrentindex " + mCurrentDayIndex + " mPageIndex "
				+ mPageIndex);
		// ignore requests that come within 200 ms of the previous one
		if (System.currentTimeMillis() - mFlipperTime < 200) {
			return;
		}
		Utility.LOG(TAG, "ChannelName=" + ChannelName + " Time=" + Time);
		try {
			mTargetDate = mSimpleDateFormat2.parse(Time);
		} catch (ParseException e) {
		}
		mFlipperTime = System.currentTimeMillis();
		// The cache is keyed by mPageIndex, which callers set to the target page before calling.
		if (mCacheList.containsKey(mPageIndex)) {
			String str = mCacheList.get(mPageIndex);
			getDateFromJSON(str);
		} else {
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("channel", ChannelName);
			mParams.put("time", Time);

			ServerHelper.getChannelEpg(mParams, mServerListener);
		}

	}

	/**
	 * Voice scene returned by onQuery: one command key1 whose cmd slot takes any of the listed
	 * phrases; onExecute matches the same scene name and cmd values.
	 */
	private static String COMMAND = "{\"_scene\":\"com.iflytek.xiri.video.osd:ChannelEpgOsdView\",\"_commands\":{\"key1\":[\"$W(cmd)\"]},\"_fuzzy_words\":{\"cmd\":[\"预约\",\"取消预约\",\"播放\",\"回看\",\"返回\",\"关闭\",\"退出\",\"前一天\",\"后一天\",\"前天\",\"今天\",\"明天\",\"昨天\",\"后天\",\"大后天\",\"上一个节目\",\"下一个节目\",\"前三天\",\"后三天\"]}}";

	/**
	 * Offers the commands only while the view is added; otherwise returns an empty string.
	 */
	@Override
	public String onQuery() {
		if (isAdded) {
			Log.d("GLOBALE", "ChannelEpgOsdView onQunery " + COMMAND);
		}
		return isAdded ? COMMAND : "";
	}

	/**
	 * Handles voice commands for this scene only, ignoring intents with a different or no _scene.
	 * Each cmd value acts on the list's selected programme (replay, play, reserve), closes the
	 * view, moves between programmes or switches the page, and answers through mReply.
	 */
	@Override
	public void onExecute(Intent data) {
		super.onExecute(data);
		Log.d("GLOBAL", "ChannelEpgOsdView onExecute " + Uri.decode(data.toURI()));
		if (!data.hasExtra("_scene")
				|| !data.getStringExtra("_scene").equals(
						"com.iflytek.xiri.video.osd:ChannelEpgOsdView")) {
			return;
		}
		if (data.hasExtra("_command")) {
			String command = data.getStringExtra("_command");
			if ("key1".equals(command)) {
				mReply.begin(data);
				String cmd = data.getStringExtra("cmd");

				// Replay works on the list's selected item; on success the overlay is hidden.
				if ("回看".equals(cmd)) {

					if (mListView.startPlayer()) {
						mReply.feedback("回看", 2);
						ViewManager.getViewManager(mContext, this).unShowOsdView(mChannelEpgOsdView);
					} else {
						mReply.feedback("此节目无法回看",
								2);
					}

				} else if ("预约".equals(cmd)) {
					// Reservation is offered only for state 2, programmes starting after mNow.
					if (mListView.getState() == 2) {
						if (mListView.isReserved()) {
							mReply.feedback("该节目已预约！", 4);
						} else {
							if(mListView.insertReserve()){
								mReply.feedback("预约",2);	
							}else {
								mReply.feedback("预约失败",4);
							}
						}
					} else {
						mReply.feedback("该节目已播出!", 4);
					}
				} else if ("取消预约".equals(cmd)) {

					if (mListView.getState() == 2) {
						Log.d(TAG, "mListView.isReserved " + mListView.isReserved());
						if (mListView.isReserved()) {
							if(mListView.removeReserve()){
								mReply.feedback("取消预约失败", 4);
							}else {
								mReply.feedback("取消预约",2);	
							}
							
						} else {
							mReply.feedback("该节目未预约！", 4);
						}
					} else {
						mReply.feedback("该节目已播出！", 4);
					}

				} else if ("播放".equals(cmd)) {
					// Play picks the player by the selected item's state: 1 uses the live player,
					// 0 the replay player, while 2 and -1 only answer.
					if (mListView.getState() == 1) {
						// 直播
						if (mListView.startLivePlayer()) {
							mReply.feedback("播放", 2);
							ViewManager.getViewManager(mContext, this).unShowOsdView(mChannelEpgOsdView);
						} else {
							mReply.feedback("该节目不可播放!", 4);
						}
					} else if (mListView.getState() == 0) {
						// 回看
						if (mListView.startPlayer()) {
							mReply.feedback("播放", 2);
							ViewManager.getViewManager(mContext, this).unShowOsdView(mChannelEpgOsdView);
						} else {
							mReply.feedback("没有可用的应用回看该节目!", 4);
						}

					} else if (mListView.getState() == 2) {
						mReply.feedback("该节目不可播放!", 4);
					} else if (mListView.getState() == -1) {
						mReply.feedback("没有可用的应用回看该节目!", 4);
					}

				} else if ("返回".equals(cmd)||"关闭".equals(cmd)||"退出".equals(cmd)) {
					mReply.feedback("返回", 2);
					pageFocusHashMap.clear();
					pageItemHashMap.clear();
					mCacheList.clear();
					mFocusPostion = 0;
					mItemPostion = 0;
					ViewManager.getViewManager(mContext, this).unShowOsdView(mChannelEpgOsdView);
				} else if ("前一天".equals(cmd)) {
					if (mCanLeftAndRight) {
						if (mPageIndex > 0) {
							pageItemHashMap.put(mPageIndex, mItemPostion);
							pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
							pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
							mPageIndex--;
							String time = mDateList.get(mPageIndex) + " 00:00:00";
							_getChannel(mChannelName, time);
							mReply.feedback("前一天", 2);
						} else {
							mReply.feedback("已是第一天", 4);
						}
					} else {
						mReply.feedback("已是第一天", 4);
					}
				} else if ("后一天".equals(cmd)) {
					if (mCanLeftAndRight) {
						if (mPageIndex < mPageCount - 1) {
							pageItemHashMap.put(mPageIndex, mItemPostion);
							pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
							pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
							mPageIndex++;
							String time = mDateList.get(mPageIndex) + " 00:00:00";
							_getChannel(mChannelName, time);
							mReply.feedback("后一天", 2);
						} else {
							mReply.feedback("已是最后一天", 4);
						}
					} else {
						mReply.feedback("已是最后一天", 4);
					}
				} else if ("前天".equals(cmd)) {
					mReply.feedback("前天", 2);
					if (mCanLeftAndRight) {
						if (mCurrentDayIndex - 2 >= 0 && mCurrentDayIndex - 2 < mPageCount) {
							pageItemHashMap.put(mPageIndex, mItemPostion);
							pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
							pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
							mPageIndex = mCurrentDayIndex - 2;
							String time = mDateList.get(mCurrentDayIndex - 2) + " 00:00:00";
							_getChannel(mChannelName, time);
						}
					}
				} else if ("昨天".equals(cmd)) {
					mReply.feedback("昨天", 2);
					System.out.println("mDateList " + mDateList + " and the mPageIndex is "
									+ mPageIndex + " mCurreneDayIndex "
									+ mCurrentDayIndex);
					if (mCanLeftAndRight) {
						if (mCurrentDayIndex - 1 >= 0 && mCurrentDayIndex - 1 < mPageCount) {
							pageItemHashMap.put(mPageIndex, mItemPostion);
							pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
							pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
							mPageIndex = mCurrentDayIndex - 1;
							String time = mDateList.get(mCurrentDayIndex - 1) + " 00:00:00";
							_getChannel(mChannelName, time);
						}
					}
				} else if ("今天".equals(cmd)) {
					mReply.feedback("今天", 2);
					if (mCanLeftAndRight) {
						if (mCurrentDayIndex >= 0 && mCurrentDayIndex < mPageCount) {
							pageItemHashMap.put(mPageIndex, mItemPostion);
							pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
							pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
							mPageIndex = mCurrentDayIndex;
							String time = mDateList.get(mCurrentDayIndex) + " 00:00:00";
							_getChannel(mChannelName, time);
						}
					}
				} else if ("明天".equals(cmd)) {
					mReply.feedback("明天", 2);
					if (mCanLeftAndRight) {
						if (mCurrentDayIndex + 1 > 0 && mCurrentDayIndex + 1 < mPageCount) {
							pageItemHashMap.put(mPageIndex, mItemPostion);
							pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
							pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
							mPageIndex = mCurrentDayIndex + 1;
							String time = mDateList.get(mCurrentDayIndex + 1) + " 00:00:00";
							_getChannel(mChannelName, time);
						}
					}
				} else if ("后天".equals(cmd)) {
					mReply.feedback("后天", 2);
					if (mCanLeftAndRight) {
						if (mCurrentDayIndex + 2 > 0 && mCurrentDayIndex + 2 < mPageCount) {
							pageItemHashMap.put(mPageIndex, mItemPostion);
							pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
							pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
							mPageIndex = mCurrentDayIndex + 2;
							String time = mDateList.get(mCurrentDayIndex + 2) + " 00:00:00";
							_getChannel(mChannelName, time);
						}
					}
				} else if ("大后天".equals(cmd)) {
					mReply.feedback("大后天", 2);
					if (mCanLeftAndRight) {
						if (mCurrentDayIndex + 3 > 0 && mCurrentDayIndex + 3 < mPageCount) {
							pageItemHashMap.put(mPageIndex, mItemPostion);
							pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
							pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
							mPageIndex = mCurrentDayIndex + 3;
							String time = mDateList.get(mCurrentDayIndex + 3) + " 00:00:00";
							_getChannel(mChannelName, time);
						}
					}

				} else if ("上一个节目".equals(cmd)) {
					Log.d(TAG, "mItemPosition 上一个节目" + mItemPostion);
					if (mListView.onUpPressed()) {
						pageItemHashMap.put(mPageIndex, mItemPostion);
						pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
						pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
						mReply.feedback("上一个节目", 2);
					} else {
						mReply.feedback("已经是第一个节目！", 4);
					}
				} else if ("下一个节目".equals(cmd)) {
					Log.d(TAG, "mItemPosition 下一个节目" + mItemPostion);
					if (mListView.onDownPressed()) {
						pageItemHashMap.put(mPageIndex, mItemPostion);
						pageFocusHashMap.put(mPageIndex, mListView._getFoucsTag());
						pageTopHashMap.put(mPageIndex, mListView._getTopIndex());
						mReply.feedback("下一个节目", 2);
					} else {
						mReply.feedback("已经是最后一个节目！", 4);
					}
				} else if ("后三天".equals(cmd)) {
					mReply.feedback("暂不支持该功能！", 4);
				} else if ("前三天".equals(cmd)) {
					mReply.feedback("暂不支持该功能！", 4);
				}
			}
		}
	}

}
