/*
 * Shows a full-screen overlay with one TV channel's program guide, one day per page, driven by
 * remote keys and voice scene commands. bindChannel resets all per-channel state, shows the
 * overlay and calls loadEpg. loadEpg either reparses a cached response for the current page or
 * POSTs a query whose answer goes to httpcallback. parseEpgResponse turns the JSON into the day
 * list, the program list, the restored focus, the arrows and the five date labels. Left/right keys
 * and day commands first save the page's item, focus and data index into per-page maps, then move
 * pageIndex and call loadEpg, which uses pageIndex as its cache key.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.ShowInfo;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.HttpParams;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;

/**
 * Acts as an overlay view and as the handler for the voice scene described by sceneConfig; the
 * scene receiver passes matching intents to execute.
 */
public final class ChannelEpgOsdView extends OsdBaseView implements SceneHandler {
	/**
	 * Window parameters built in the constructor: a fullscreen, centered TYPE_PHONE window with
	 * RGBA_8888 pixels and full opacity. bindChannel hands them to OsdManager when it shows the
	 * overlay.
	 */
	public WindowManager.LayoutParams layoutParams;

	/**
	 * Shared instance. It is cleared when the user presses BACK or ESCAPE, so the next getInstance
	 * builds a fresh view with new child views and a new scene receiver.
	 */
	private static ChannelEpgOsdView sInstance;

	/**
	 * Lazily creates the shared view. There is no synchronization, so callers are expected to use
	 * it from one thread, the UI thread that builds views.
	 */
	public static ChannelEpgOsdView getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ChannelEpgOsdView(context);
		}
		return sInstance;
	}

	/**
	 * Created only in the one-argument constructor; onStart registers it with this handler and
	 * onStop unregisters it.
	 */
	private SceneReceiver xiriHelper;
	/**
	 * Time in milliseconds of the last accepted loadEpg call. loadEpg drops any call made within
	 * 200 ms of it; bindChannel resets it to 0 so the first load of a channel always passes.
	 */
	private long lastRequestTime = 0L;
	/**
	 * Read by parseEpgResponse to decide whether to schedule the logo loader; bindChannel sets it
	 * to true for each new channel.
	 */
	boolean firstLoad = true;
	private Handler handler = new Handler();
	/**
	 * Run synchronously as the last step of a successful parseEpgResponse, after every paging and
	 * focus field has been set.
	 */
	private Runnable refreshTask = new EpgListUpdater(this);
	/**
	 * Command of the bound channel; loadEpg reads its targetPackage to build the request body, so
	 * it must be set by bindChannel before any load.
	 */
	ExtendCommand channel;

	/**
	 * Rebinds the shared view to a new channel. It clears the four per-page maps, the focus and
	 * item positions, the selected date, the throttle time, the list items and all ten date
	 * labels. It then shows the overlay and requests the guide starting at the show's first
	 * date-time. The flipper is left INVISIBLE here; parseEpgResponse does not change that
	 * visibility, while showError sets it to VISIBLE.
	 */
	public final void bindChannel(ShowInfo showInfo, Boolean launchFlag,
			ExtendCommand channelCommand, boolean playbackSupported) {
		Logger.d("ChannelEpgOsdView",
				"xiri mChannelEpgOsdView Start  getChannel");
		this.channel = channelCommand;
		this.playbackSupported = playbackSupported;
		this.mPageHashMap.clear();
		this.pageItemHashMap.clear();
		this.pageDataIndexHashMap.clear();
		this.pageListIndex.clear();
		this.mFocusPostion = 0;
		this.mItemPosition = 0;
		this.mSelectedDate = null;
		this.lastRequestTime = 0L;
		this.launchFlag = launchFlag;
		OsdViewFlipper.setDisplayedChild(0);
		this.OsdViewFlipper.setVisibility(View.INVISIBLE);
		this.mListView.clearItems();
		this.firstLoad = true;
		curDateText.setText("");
		curWeekText.setText("");
		prePreWeekText.setText("");
		prePreDateText.setText("");
		preWeekText.setText("");
		preDateText.setText("");
		nextDateText.setText("");
		nextWeekText.setText("");
		nextNextWeekText.setText("");
		nextNextDateText.setText("");
		this.mChannelIcon.setImageBitmap(null);
		// A null or empty first date-time becomes "". loadEpg cannot parse "", so mSelectedDate
		// stays null, and parseEpgResponse replaces "" with the request time and picks today's
		// page.
		if ((showInfo.getFirstDateTime() == null)
				|| ("".equals(showInfo.getFirstDateTime())))
			this.mStartTime = "";
		else
			this.mStartTime = showInfo.getFirstDateTime();
		this.firstLoad = true;
		// The overlay is shown before the request is sent, so the title, the cleared labels and
		// the cleared list are visible while the guide loads.
		OsdManager.getInstance(this.context).show(this, this.layoutParams);
		this.channelName = showInfo.tvchannel;
		this.mTitleText.setText(this.channelName + "的节目单");
		loadEpg(this.channelName, this.mStartTime);
		Logger.d("ChannelEpgOsdView", "xiri mChannelEpgOsdView End  getChannel");
	}

	/**
	 * Scene definition returned by getSceneId: one command, key1, whose cmd slot takes one of the
	 * listed words. execute matches each of these words, including the two three-day words that
	 * only report the feature as unsupported.
	 */
	private static String sceneConfig = "{\"_scene\":\"com.iflytek.xiri.video.osd:ChannelEpgOsdView\",\"_commands\":{\"key1\":[\"$W(cmd)\"]},\"_fuzzy_words\":{\"cmd\":[\"直播\",\"播放\",\"回看\",\"返回\",\"关闭\",\"退出\",\"前一天\",\"后一天\",\"前天\",\"今天\",\"明天\",\"昨天\",\"后天\",\"大后天\",\"上一个节目\",\"下一个节目\",\"前三天\",\"后三天\"]}}";

	/** 有节目单的日期 */
	private List dateList;
	/** 最大页数 */
	private int pageCount;

	/**
	 * Date whose page should be shown. loadEpg sets it from the requested time; parseEpgResponse
	 * formats it as yyyy-MM-dd and looks that day up in dateList to choose pageIndex.
	 */
	private Date mSelectedDate;
	/**
	 * Request time as "yyyy-MM-dd HH:mm:ss", rebuilt from mRequestTime on each parse. Its date
	 * part decides which page is labelled 今天 and sets mCurreneDayIndex.
	 */
	String currentTime;
	/**
	 * itemposition 是当前选择的是第几个节目
	 */
	int mItemPosition;

	/**
	 * focusPosition 是对应指针第几个View
	 */
	private int mFocusPostion;

	/**
	 * ListView 目录的格式化
	 */
	private SimpleDateFormat formats;
	/**
	 * Request Data format 请求数据的格式
	 */
	SimpleDateFormat mRequestFormat;

	/**
	 * mWeekFormat 在标题中输出1月21日
	 */
	private SimpleDateFormat mWeekFormat;
	/**
	 * 频道名
	 */
	String channelName;

	/** "开播时间":"2012-08-12 20:00:00" */
	private String mStartTime;
	/** 节目单 */
	List mEpgList = null;
	/** 数据是否加载成功 */
	private boolean mDataLoaded = false;
	/** 缓存各天的节目单的查询结果 */
	HashMap mPageHashMap = new HashMap();
	/** 错误信息的日期缩写 */
	String mErrorDays = "";
	/** 当前日期的位置 */
	int mCurreneDayIndex = 0;
	/**
	 * 每页之前选中的节目位置
	 * HashMap<PageIndex,ItemIndex>
	 */
	private HashMap pageItemHashMap = new HashMap();
	/** 每页之前焦点所在的View位置 HashMap<PageIndex,FocusIndex> */
	private HashMap pageListIndex = new HashMap();
	/** HashMap<PageIndex,DataIndex> */
	HashMap pageDataIndexHashMap = new HashMap();

	/**
	 * Index into dateList of the page on screen. It is also the key of mPageHashMap and of the
	 * three per-page maps. Keys are stored as Integer.valueOf(pageIndex), and
	 * containsKey(pageIndex) autoboxes to an equal Integer, so both forms match.
	 */
	int pageIndex;

	/**
	 * Logo address from the response's "logo" field; it is reset to null on every parse, so a
	 * response without the field leaves it null.
	 */
	String logoUrl;

	/**
	 * Set by bindChannel. The 回看 voice command checks it before trying to play the focused program
	 * back.
	 */
	boolean playbackSupported;

	/**
	 * Must be set before parseEpgResponse runs, since its formatted value becomes currentTime.
	 */
	Date mRequestTime;

	/**
	 * Builds the views and formats. The byte parameter only selects this overload; the public path
	 * reaches it through the one-argument constructor, which adds the scene receiver afterwards.
	 */
	private ChannelEpgOsdView(Context context, byte paramByte) {
		super(context, null);
		this.context = context;
		mTextSize = context.getResources().getDimension(
				R.dimen.channelsearch_osd_neterror_textsize);
		Logger.e("dimenstest",
				"dimenstest = "
						+ this.context.getResources().getDimension(
								R.dimen.dimenstest));
		setTag("EPG-ChannelEpgOsdView");

		// Layout parameters for the overlay window, kept in layoutParams for OsdManager.show.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.CENTER;
		params.y = 0;
		params.x = 0;
		params.alpha = 1.0F;
		this.layoutParams = params;

		LayoutInflater.from(context).inflate(
				R.layout.channelepg_osd_view, this, true);
		// Three formats: yyyy-MM-dd for the day keys in dateList, the full date-time for request
		// times, and month/day for the labels under the weekday names.
		formats = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		mRequestFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		mWeekFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

		mMessageText = (TextView) findViewById(R.id.channelepg_osd_view_errortext);
		OsdViewFlipper = (ViewFlipper) findViewById(R.id.channelepg_osd_view_flipper);
		mTitleText = (TextView) findViewById(R.id.channelepg_osd_view_channelname);
		mChannelIcon = (ImageView) findViewById(R.id.channelepg_osd_view_channelicon);
		mListView = (ChannelEpgOsdListView) findViewById(R.id.channelepg_osd_view_listview);
		prePreDateLayout = (LinearLayout) findViewById(R.id.channelepg_osd_view_prepredate);
		preDateLayout = (LinearLayout) findViewById(R.id.channelepg_osd_view_predate);
		curDateLayout = (LinearLayout) findViewById(R.id.channelepg_osd_view_curdate);
		nextDateLayout = (LinearLayout) findViewById(R.id.channelepg_osd_view_nextdate);
		nextNextDateLayout = (LinearLayout) findViewById(R.id.channelepg_osd_view_nextnextdate);

		prePreWeekText = (TextView) prePreDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_week);
		prePreDateText = (TextView) prePreDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_date);
		preWeekText = (TextView) preDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_week);
		preDateText = (TextView) preDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_date);
		curWeekText = (TextView) curDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_week);
		curDateText = (TextView) curDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_date);
		nextWeekText = (TextView) nextDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_week);
		nextDateText = (TextView) nextDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_date);
		nextNextWeekText = (TextView) nextNextDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_week);
		nextNextDateText = (TextView) nextNextDateLayout
				.findViewById(R.id.channelepg_osd_dateitem_date);
		mLeftArrow = (ImageView) findViewById(R.id.channelepg_osd_view_leftarrow);
		mRightArrow = (ImageView) findViewById(R.id.channelepg_osd_view_rightarrow);
		// Only the center date slot is colored white here; the four side slots keep the text color
		// from the layout.
		curWeekText.setTextColor(context.getResources().getColor(
				android.R.color.white));
		Logger.d("ChannelEpgOsdView",
				"size = "
						+ getResources().getDimension(
								R.dimen.channelepg_dateitem_week_textsize));
		curDateText.setTextColor(context.getResources().getColor(
				android.R.color.white));
	}

	/**
	 * Public construction path: builds the views through the byte overload, then creates the scene
	 * receiver that onStart and onStop use.
	 */
	private ChannelEpgOsdView(Context context) {
		this(context, (byte) 0);
		Logger.d("ChannelEpgOsdView", "--->>> ChannelEpgOsdView");
		xiriHelper = new SceneReceiver(context);
	}

	private float mTextSize;
	private LinearLayout prePreDateLayout;
	private LinearLayout preDateLayout;
	/** 当前日期 */
	private LinearLayout curDateLayout;
	private LinearLayout nextDateLayout;
	private LinearLayout nextNextDateLayout;

	private TextView prePreWeekText;
	private TextView prePreDateText;
	private TextView preWeekText;
	private TextView preDateText;
	/** 当前的周几TextView */
	private TextView curWeekText;
	/** 当前的日期TextView */
	private TextView curDateText;
	private TextView nextWeekText;
	private TextView nextDateText;
	private TextView nextNextWeekText;
	private TextView nextNextDateText;
	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	ImageView mChannelIcon;
	ChannelEpgOsdListView mListView;
	private TextView mTitleText;

	private Context context;

	ViewFlipper OsdViewFlipper;

	/**
	 * Receives the result of the POST sent by loadEpg.
	 */
	private HttpCallback httpcallback = new ChannelEpgCallback(this);

	/**
	 * Parses one guide response and updates the whole screen. It needs "hasdates" (the days with
	 * data), a non-empty "epg" array and, optionally, "position" and "logo". A missing field, an
	 * empty "epg" array or any exception ends in showError with the same 查询不到结果 message.
	 * ParseExceptions inside the label block are swallowed, so a bad day string there leaves
	 * labels unfilled but the data still counts as loaded.
	 */
	final void parseEpgResponse(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			logoUrl = null;
			Logger.d("ChannelEpgOsdView", "jo=" + jo);

			if (jo.has("logo"))
				logoUrl = jo.getString("logo");

			// The logo loader is posted 500 ms later, and only while firstLoad is set, so paging
			// within one channel does not schedule it.
			if (firstLoad)
				handler.postDelayed(new EpgImageLoader(this), 500L);
			currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(mRequestTime);

			if (jo.has("hasdates")) {
				dateList = new ArrayList();
				JSONArray ja = jo.getJSONArray("hasdates");

				for (int i = 0; i < ja.length(); i++) {
					dateList.add(ja.getString(i));
				}
				// One page per day in hasdates, in server order. Example: 7 dates give pageCount 7
				// and valid pageIndex values 0 to 6.
				pageCount = dateList.size();

				if ("".equals(mStartTime))
					mStartTime = currentTime;
				System.out.println("startTime is " + mStartTime);
				// Position of today's date in dateList, or -1 when today is missing. The relative
				// voice commands (前天 to 大后天) count from this index, not from pageIndex.
				mCurreneDayIndex = dateList.indexOf(currentTime.split(" ")[0]
						.trim());
				if (jo.has("epg")) {
					Logger.d("ChannelEpgOsdView", "jo.has(epg)");
					JSONArray jas = jo.getJSONArray("epg");

					// Each epg entry needs starttime, endtime and title, or getString throws into
					// the outer catch. vodindex defaults to -1 when absent.
					if (jas.length() > 0) {
						mEpgList = new ArrayList();
						for (int i = 0; i < jas.length(); i++) {
							JSONObject epg = jas.getJSONObject(i);
							String starttime = epg.getString("starttime");
							String endtime = epg.getString("endtime");
							String title = epg.getString("title");

							int vodindex = -1;
							if (epg.has("vodindex")) {
								vodindex = epg.getInt("vodindex");
							}

							// Takes the first 10 characters, the yyyy-MM-dd part of the start
							// time, as the entry's page date. A start time shorter than 10
							// characters throws and ends in showError.
							String pageDate = starttime.substring(0, 10);
							EpgProgramInfo lItem = new EpgProgramInfo(this);
							lItem.date = pageDate;
							lItem.epgIndex = i;
							lItem.startTime = starttime;
							lItem.endTime = endtime;
							lItem.title = title;
							lItem.vodIndex = vodindex;
							mEpgList.add(lItem);
						}
						// pageIndex is recomputed here. It is the dateList position of
						// mSelectedDate's day, or 0 when that day is not listed. formats.parse
						// reads only the leading yyyy-MM-dd of currentTime and ignores the time
						// part.
						pageIndex = 0;
						if (mSelectedDate == null) {
							mSelectedDate = formats.parse(currentTime);
						}
						String selectedDay = formats.format(mSelectedDate);
						for (int i = 0; i < dateList.size(); i++) {
							if (((String) dateList.get(i)).equals(selectedDay)) {
								pageIndex = i;
								break;
							}
						}
						Logger.d("ChannelEpgOsdView", "mPageIndex="
								+ pageIndex);
						// With a server "position", the item comes from the server and only the
						// focus is restored from pageListIndex. Without it, both come from the
						// per-page maps saved before the last page change, with 0 when the page
						// has never been saved.
						if (jo.has("position")) {
							try {
								mItemPosition = jo.getInt("position");
								if (pageListIndex.containsKey(pageIndex))
									mFocusPostion = ((Integer) pageListIndex
											.get(pageIndex)).intValue();
								else {
									mFocusPostion = 0;
								}
							} catch (Exception e) {
								mItemPosition = 0;
								mFocusPostion = 0;
							}
						}

						else {
							Logger.d("ChannelEpgOsdView",
									"没有从服务器拿到position 数据 The pageItemHashMap is "
											+ pageItemHashMap.toString()
											+ " and mPageIndex is " + pageIndex);
							mItemPosition = 0;
							// The saved focus is used only when a saved item also exists for this
							// page; otherwise both values start at 0.
							if (pageItemHashMap.containsKey(pageIndex)) {
								mItemPosition = ((Integer) pageItemHashMap
										.get(pageIndex)).intValue();

								if (pageListIndex.containsKey(pageIndex)) {
									mFocusPostion = ((Integer) pageListIndex
											.get(pageIndex)).intValue();
									System.out.println("mFocusPostion111="
											+ mFocusPostion);
								} else {
									mFocusPostion = 0;
								}
							} else {
								mFocusPostion = 0;
								mItemPosition = 0;
							}

						}

						// A negative saved focus is clamped to 0 because it indexes
						// mListView.itemViews; an index at or past its size still throws into the
						// outer catch.
						if (mFocusPostion < 0) {
							mFocusPostion = 0;
						}
						((ChannelEpgOsdItem) this.mListView.itemViews
								.get(mFocusPostion)).requestFocus();

						// Arrow visibility per page. Example with pageCount 5: page 0 shows only
						// the right arrow, page 4 only the left, pages 1 to 3 both; a single page
						// shows neither.
						if (pageCount == 1) {
							mLeftArrow.setVisibility(View.INVISIBLE);
							mRightArrow.setVisibility(View.INVISIBLE);
						} else if (pageIndex == 0) {
							mLeftArrow.setVisibility(View.INVISIBLE);
							mRightArrow.setVisibility(View.VISIBLE);
						} else if (pageIndex == pageCount - 1) {
							mLeftArrow.setVisibility(View.VISIBLE);
							mRightArrow.setVisibility(View.INVISIBLE);
						} else {
							mLeftArrow.setVisibility(View.VISIBLE);
							mRightArrow.setVisibility(View.VISIBLE);
						}

						// Marks data as loaded before the labels are filled. The left/right keys
						// and the day commands check this flag.
						mDataLoaded = true;
						// 更新标题中前后各两天的日期
						try {
							// Fills the five date slots around pageIndex, two before and two
							// after, and names the slot matching today's date 今天. Example with
							// pageCount 5 and pageIndex 1: the first slot is blank, the slots show
							// days 0, 1, 2 and 3, and the last slot is filled only while pageIndex
							// is below pageCount - 2.
							Date selectedDate = formats.parse((String) dateList
									.get(pageIndex));
							Date currentDate = formats.parse(currentTime);
							if (formats.format(currentDate).equals(
									formats.format(selectedDate))) {
								curWeekText.setText("今天");
							} else {
								curWeekText.setText(AppUtil
										.getChineseWeekday(selectedDate));
							}
							curDateText.setText(mWeekFormat.format(selectedDate));

							if (pageIndex > 1) {
								Date date = formats.parse((String) dateList
										.get(pageIndex - 2));

								if (formats.format(currentDate).equals(
										formats.format(date))) {
									prePreWeekText.setText("今天");
								} else {
									prePreWeekText.setText(AppUtil
											.getChineseWeekday(date));
								}
								prePreDateText.setText(mWeekFormat.format(date));
							} else {
								prePreWeekText.setText("");
								prePreDateText.setText("");
							}

							if (pageIndex > 0) {
								Date date = formats.parse((String) dateList
										.get(pageIndex - 1));

								if (formats.format(currentDate).equals(
										formats.format(date))) {
									preWeekText.setText("今天");
								} else {
									preWeekText.setText(AppUtil
											.getChineseWeekday(date));
								}
								preDateText.setText(mWeekFormat.format(date));
							} else {
								preWeekText.setText("");
								preDateText.setText("");
							}

							if (pageIndex < pageCount - 1) {
								Date date = formats.parse((String) dateList
										.get(pageIndex + 1));

								if (formats.format(currentDate).equals(
										formats.format(date))) {
									nextWeekText.setText("今天");
								} else {
									nextWeekText.setText(AppUtil
											.getChineseWeekday(date));
								}
								nextDateText.setText(mWeekFormat.format(date));
							} else {
								nextWeekText.setText("");
								nextDateText.setText("");
							}

							if (pageIndex < pageCount - 2) {
								Date date = formats.parse((String) dateList
										.get(pageIndex + 2));

								if (formats.format(currentDate).equals(
										formats.format(date))) {
									nextNextWeekText.setText("今天");
								} else {
									nextNextWeekText.setText(AppUtil
											.getChineseWeekday(date));
								}
								nextNextDateText.setText(mWeekFormat.format(date));
							} else {
								nextNextWeekText.setText("");
								nextNextDateText.setText("");
							}

						} catch (ParseException e) {

						}
						// Runs the list updater inline, so it sees the new mEpgList, pageIndex,
						// mItemPosition and mFocusPostion.
						this.refreshTask.run();
					} else {
						showError("查询不到结果");
					}
				} else {
					showError("查询不到结果");
				}
			} else {
				showError("查询不到结果");
			}
		} catch (Exception e) {
			// Any exception in parsing, including a missing mRequestTime or a bad start time, ends
			// here with the generic error shown.
			showError("查询不到结果");
			Logger.e(getClass().getSimpleName(), "onOK Error " + e.getMessage());
		}
	}

	/**
	 * Switches the flipper to its second child with the message. It sets mDataLoaded to false, so
	 * left/right keys and day commands do nothing until a later parse succeeds. It also empties
	 * the list and hides both arrows.
	 */
	void showError(String message) {
		System.out.println("_showError");
		this.mDataLoaded = false;
		this.mLeftArrow.setVisibility(View.INVISIBLE);
		this.mRightArrow.setVisibility(View.INVISIBLE);
		this.mListView.clearItems();
		this.mMessageText.setText(message);
		this.mMessageText.setTextSize(mTextSize);
		this.OsdViewFlipper.setVisibility(View.VISIBLE);
		this.OsdViewFlipper.setDisplayedChild(1);
	}

	/**
	 * Handles keys before the children do. Left/right page changes and BACK are consumed. Up/down
	 * only record the page's item, focus and data index, then fall through to super, so the
	 * recorded focus is the position before the list moves it.
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d("ChannelEpgOsdView", "按键---> mPageIndex " + this.pageIndex
				+ " mItemPosition " + this.mItemPosition);

		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Before leaving a page, its item, focused view and data index are saved under the
				// old pageIndex. parseEpgResponse restores them when the user comes back.
				if ((this.mDataLoaded) && (this.pageIndex > 0)) {
					Logger.d("ChannelEpgOsdView", "按左键 mPageIndex "
							+ this.pageIndex + " mItemPosition "
							+ this.mItemPosition);
					Logger.d("ChannelEpgOsdView", "按左键 mPageIndex "
							+ this.pageIndex + " mListView._getTopIndex() "
							+ this.mListView.getDataIndex());
					this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mItemPosition));
					this.pageListIndex.put(Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mListView.getFocusedIndex()));
					this.pageDataIndexHashMap.put(
							Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mListView.getDataIndex()));
					Logger.d(
							"ChannelEpgOsdView",
							" mListView._getFoucsTag()="
									+ this.pageListIndex.get(Integer
											.valueOf(this.pageIndex)));
					// pageIndex must change before loadEpg because loadEpg looks up the cache by
					// pageIndex; the start time is that day at 00:00:00.
					this.pageIndex -= 1;
					String startTime = (String) this.dateList.get(this.pageIndex)
							+ " 00:00:00";
					loadEpg(this.channelName, startTime);
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Same as the left key in the other direction, allowed while pageIndex < pageCount
				// - 1. Example: with 5 pages, pressing right on page 4 is consumed but does
				// nothing.
				if ((this.mDataLoaded) && (this.pageIndex < -1 + this.pageCount)) {
					Logger.d("ChannelEpgOsdView", "按右键 mPageIndex "
							+ this.pageIndex + " mItemPosition "
							+ this.mItemPosition);
					Logger.d("ChannelEpgOsdView", "按右键 mPageIndex "
							+ this.pageIndex + " mListView._getTopIndex() "
							+ this.mListView.getDataIndex());
					this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mItemPosition));
					this.pageListIndex.put(Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mListView.getFocusedIndex()));
					this.pageDataIndexHashMap.put(
							Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mListView.getDataIndex()));
					Logger.d(
							"ChannelEpgOsdView",
							" mListView._getFoucsTag()="
									+ this.pageListIndex.get(Integer
											.valueOf(this.pageIndex)));
					this.pageIndex += 1;

					String startTime = (String) this.dateList.get(this.pageIndex)
							+ " 00:00:00";
					loadEpg(this.channelName, startTime);
				}
				return true;
			}
			// Down is tracked only after a program list has been parsed; the focus move itself is
			// left to super.dispatchKeyEvent below.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (this.mEpgList != null) {
					if (this.mItemPosition < this.mEpgList.size())
						this.mItemPosition += 1;
					else {
						this.mItemPosition = this.pageCount;
					}

					Logger.d("ChannelEpgOsdView", "按下键 mPageIndex "
							+ this.pageIndex
							+ " mListView._getTopIndex() "
							+ this.mListView.getDataIndex());
					Logger.d("ChannelEpgOsdView", "按下键 mPageIndex "
							+ this.pageIndex + " mItemPosition "
							+ this.mItemPosition + " and myPageListCount is "
							+ this.mEpgList.size() + "mDataIndex="
							+ this.mListView.getDataIndex());
					this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mItemPosition));
					this.pageListIndex.put(Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mListView.getFocusedIndex()));
					this.pageDataIndexHashMap.put(
							Integer.valueOf(this.pageIndex),
							Integer.valueOf(this.mListView.getDataIndex()));
					Logger.d("ChannelEpgOsdView", " mListView._getFoucsTag()="
							+ this.mListView.getFocusedIndex());
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Up never takes mItemPosition below 0. Unlike down, it is recorded even when no
				// list has been loaded.
				if (this.mItemPosition > 0) {
					this.mItemPosition -= 1;
				} else {
					this.mItemPosition = 0;
				}

				Logger.d("ChannelEpgOsdView", "按上键 mPageIndex " + this.pageIndex
						+ " mListView._getTopIndex() "
						+ this.mListView.getDataIndex());
				Logger.d("ChannelEpgOsdView", "按上键 mPageIndex " + this.pageIndex
						+ " mItemPosition " + this.mItemPosition
						+ "mDataIndex=" + this.mListView.getDataIndex());
				this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
						Integer.valueOf(this.mItemPosition));
				this.pageListIndex.put(Integer.valueOf(this.pageIndex),
						Integer.valueOf(this.mListView.getFocusedIndex()));
				this.pageDataIndexHashMap.put(
						Integer.valueOf(this.pageIndex),
						Integer.valueOf(this.mListView.getDataIndex()));
				Logger.d("ChannelEpgOsdView", " mListView._getFoucsTag()="
						+ this.mListView.getFocusedIndex());
			} else if ((keyCode == KeyEvent.KEYCODE_BACK)
					|| (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
				// BACK and ESCAPE presses are consumed so nothing else reacts; the overlay closes
				// on the key release handled below.
				return true;
			}

		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			Logger.d("ChannelEpgOsdView", "KeyEvent.ACTION_UP");
			if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
				// On release, the overlay is removed and sInstance is dropped. The per-page state
				// of this instance is then cleared, so a later getInstance starts from a new view.
				OsdManager.getInstance(this.context).remove(sInstance);
				sInstance = null;

				this.mPageHashMap.clear();
				this.pageItemHashMap.clear();
				this.pageDataIndexHashMap.clear();
				this.pageListIndex.clear();
				this.mFocusPostion = 0;
				this.mItemPosition = 0;
				Logger.d("ChannelEpgOsdView", "KeyEvent.KEYCODE_BACK");
				return true;
			}
		}
		// Every other key, and up/down after their state is recorded, goes to the normal view
		// dispatch.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 向服务器请求节目单，距上次请求不足200毫秒时忽略
	 * 
	 * @param channelName
	 *            频道名
	 * @param time
	 *            时间，格式为yyyy-MM-dd HH:mm:ss
	 */
	private void loadEpg(String channelName, String time) {
		// Shared by key handlers, voice commands and bindChannel. Callers set pageIndex first, and
		// time is parsed into mSelectedDate for the next parse. A call within 200 ms of the last
		// accepted one is dropped entirely.
		Logger.d("ChannelEpgOsdView", "mCurrentindex " + this.mCurreneDayIndex
				+ " mPageIndex " + this.pageIndex);

		if (System.currentTimeMillis() - this.lastRequestTime >= 200L) {
			Logger.d("ChannelEpgOsdView", "ChannelName=" + channelName
					+ " Time=" + time);

			// A time that cannot be parsed, such as the "" start time from bindChannel, leaves
			// mSelectedDate unchanged.
			try {
				this.mSelectedDate = this.mRequestFormat.parse(time);
			} catch (ParseException e) {
			}

			this.lastRequestTime = System.currentTimeMillis();
			// A response cached under the current pageIndex is reparsed synchronously, with no
			// network call.
			if (this.mPageHashMap.containsKey(Integer.valueOf(this.pageIndex)))
				parseEpgResponse((String) this.mPageHashMap.get(Integer
						.valueOf(this.pageIndex)));
			else {
				HashMap map = new HashMap();
				map.put("channel", channelName);
				map.put("time", time);

				// The base address can be overridden by the tv.yuyin.epg.guide.server system
				// property. The app version and device id are always appended before the channel
				// and time parameters.
				String url = System.getProperty("tv.yuyin.epg.guide.server", "http://qepg.api.tvguide.example") + "/epg4ch/?config=Xiri3.1&versionname="
						+ DeviceInfo.getVersionName(this.context)
						+ "&uuid="
						+ DeviceInfo.getUuid(this.context);
				// Parameters are appended in HashMap iteration order, which is not fixed.
				// URLEncoder.encode without a charset uses the platform default encoding, and the
				// Chinese channel name is encoded with it.
				if (map.size() > 0) {
					Set set = map.keySet();
					Iterator iter = set.iterator();
					while (iter.hasNext()) {
						String key = (String) iter.next();
						String value = (String) map.get(key);
						url = url + "&" + key + "="
								+ URLEncoder.encode(value);
					}
				}
				Logger.d("getChannelEpg", "url=" + url);
				HttpRequest Req = new HttpRequest();
				// The request is sent asynchronously; the response reaches this view only through
				// httpcallback, so nothing here waits for it.
				Req.open("POST", url, this.httpcallback);
				Req.send(HttpParams.create(this.channel.targetPackage));
			}
		}
	}

	private TextView mMessageText;

	/**
	 * Handles voice intents for this scene only: the _scene extra must match the id in sceneConfig
	 * and _command must be key1, and the spoken word is read from the cmd extra. Each branch
	 * reports a result through XiriCore.showResult.
	 */
	@Override
	public final void execute(Intent intent) {
		Logger.d("GLOBAL", "ChannelEpgOsdView onExecute "
				+ Uri.decode(intent.toURI()));
		if ((intent.hasExtra("_scene"))
				&& (intent.getStringExtra("_scene")
						.equals("com.iflytek.xiri.video.osd:ChannelEpgOsdView"))) {
			if ((intent.hasExtra("_command"))
					&& ("key1".equals(intent.getStringExtra("_command")))) {
				String cmd = intent.getStringExtra("cmd");
				// Playback of the focused program is tried only when the bound app supports it.
				// The overlay is removed only when the list view reports that playback started.
				if ("回看".equals(cmd)) {
					if (this.playbackSupported) {
						if (this.mListView.playFocusedBackItem()) {
							XiriCore.getInstance(this.context).showResult("回看",
									2);
							OsdManager.getInstance(this.context).remove(sInstance);
						} else {
							XiriCore.getInstance(this.context).showResult(
									"此节目无法回看", 2);
						}
					} else
						XiriCore.getInstance(this.context).showResult(
								"此应用不支持回看", 2);
				} else if (("播放".equals(cmd)) || ("直播".equals(cmd))) {
					// 播放 and 直播 choose the action from the focused item's state: 1 tries live
					// play, 0 tries playback, 2 and -1 only report the matching message. Any other
					// state produces no result.
					if (this.mListView.getFocusedItemState() == 1) {
						if (this.mListView.playLiveItem()) {
							XiriCore.getInstance(this.context).showResult("播放",
									2);
							OsdManager.getInstance(this.context).remove(sInstance);
						} else {
							XiriCore.getInstance(this.context).showResult(
									"该节目不可播放!", 4);
						}
					} else if (this.mListView.getFocusedItemState() == 0) {
						if (this.mListView.playFocusedBackItem()) {
							XiriCore.getInstance(this.context).showResult("播放",
									2);
							OsdManager.getInstance(this.context).remove(sInstance);
						} else {
							XiriCore.getInstance(this.context).showResult(
									"没有可用的应用回看该节目!", 4);
						}
					} else if (this.mListView.getFocusedItemState() == 2)
						XiriCore.getInstance(this.context).showResult("该节目不可播放!", 4);
					else if (this.mListView.getFocusedItemState() == -1)
						XiriCore.getInstance(this.context).showResult(
								"没有可用的应用回看该节目!", 4);
				} else if (("返回".equals(cmd)) || ("关闭".equals(cmd))
						|| ("退出".equals(cmd))) {
					// Closes the overlay from a voice command and resets the stored pages, the
					// saved items and focus, and both positions.
					XiriCore.getInstance(this.context).showResult("返回", 2);
					mPageHashMap.clear();
					this.pageItemHashMap.clear();
					this.pageListIndex.clear();
					this.mFocusPostion = 0;
					this.mItemPosition = 0;
					OsdManager.getInstance(this.context).remove(sInstance);
				} else if ("前一天".equals(cmd))
					if (this.mDataLoaded)
						if (this.pageIndex > 0) {
							// Moves one day back from the page on screen, saving the current
							// page's state first like the left key. With no loaded data it reports
							// the same 已是第一天 message as on the first page.
							this.pageItemHashMap.put(
									Integer.valueOf(this.pageIndex),
									Integer.valueOf(this.mItemPosition));
							this.pageListIndex
									.put(Integer.valueOf(this.pageIndex),
											Integer.valueOf(this.mListView
													.getFocusedIndex()));
							this.pageDataIndexHashMap.put(
									Integer.valueOf(this.pageIndex),
									Integer.valueOf(this.mListView
											.getDataIndex()));
							this.pageIndex -= 1;
							String startTime = (String) this.dateList
									.get(this.pageIndex) + " 00:00:00";
							loadEpg(this.channelName, startTime);
							XiriCore.getInstance(this.context).showResult(
									"前一天", 2);
						} else {
							XiriCore.getInstance(this.context).showResult(
									"已是第一天", 4);
						}
					else
						XiriCore.getInstance(this.context)
								.showResult("已是第一天", 4);
				else if ("后一天".equals(cmd))
					if (this.mDataLoaded)
						if (this.pageIndex < -1 + this.pageCount) {
							this.pageItemHashMap.put(
									Integer.valueOf(this.pageIndex),
									Integer.valueOf(this.mItemPosition));
							this.pageListIndex
									.put(Integer.valueOf(this.pageIndex),
											Integer.valueOf(this.mListView
													.getFocusedIndex()));
							this.pageDataIndexHashMap.put(
									Integer.valueOf(this.pageIndex),
									Integer.valueOf(this.mListView
											.getDataIndex()));
							this.pageIndex += 1;

							String startTime = (String) this.dateList
									.get(this.pageIndex) + " 00:00:00";
							loadEpg(this.channelName, startTime);
							XiriCore.getInstance(this.context).showResult(
									"后一天", 2);
						} else {
							XiriCore.getInstance(this.context).showResult(
									"已是最后一天", 4);
						}
					else
						XiriCore.getInstance(this.context).showResult(
								"已是最后一天", 4);
				else if ("前天".equals(cmd)) {
					XiriCore.getInstance(this.context).showResult("前天", 2);
					// The day words count from today's index, not from the page on screen. The
					// result is shown before the check, so an out-of-range day is silent. Example:
					// today at index 1 makes index -1 for 前天, so nothing loads.
					if ((this.mDataLoaded) && (this.mCurreneDayIndex - 2 >= 0)) {
						this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mItemPosition));
						this.pageListIndex.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView
										.getFocusedIndex()));
						this.pageDataIndexHashMap.put(
								Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView.getDataIndex()));
						this.pageIndex = (this.mCurreneDayIndex - 2);
						String startTime = (String) this.dateList
								.get(this.mCurreneDayIndex - 2) + " 00:00:00";
						loadEpg(this.channelName, startTime);
					}
				} else if ("昨天".equals(cmd)) {
					XiriCore.getInstance(this.context).showResult("昨天", 2);
					System.out.println("mDateList " + this.dateList
							+ " and the mPageIndex is " + this.pageIndex
							+ " mCurreneDayIndex " + this.mCurreneDayIndex);
					if ((this.mDataLoaded) && (this.mCurreneDayIndex - 1 >= 0)) {
						this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mItemPosition));
						this.pageListIndex.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView
										.getFocusedIndex()));
						this.pageDataIndexHashMap.put(
								Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView.getDataIndex()));
						this.pageIndex = (this.mCurreneDayIndex - 1);
						String startTime = (String) this.dateList
								.get(this.mCurreneDayIndex - 1) + " 00:00:00";
						loadEpg(this.channelName, startTime);
					}
				} else if ("今天".equals(cmd)) {
					XiriCore.getInstance(this.context).showResult("今天", 2);
					if ((this.mDataLoaded) && (this.mCurreneDayIndex >= 0)) {
						this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mItemPosition));
						this.pageListIndex.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView
										.getFocusedIndex()));
						this.pageDataIndexHashMap.put(
								Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView.getDataIndex()));
						this.pageIndex = this.mCurreneDayIndex;
						String startTime = (String) this.dateList.get(this.mCurreneDayIndex)
								+ " 00:00:00";
						loadEpg(this.channelName, startTime);
					}
				} else if ("明天".equals(cmd)) {
					XiriCore.getInstance(this.context).showResult("明天", 2);
					// The "> 0" test also covers today missing from dateList (index -1), where 明天
					// would otherwise land on page 0. Example: with pageCount 7 and today at 5, 明天
					// loads 6, while 后天 (7) and 大后天 (8) do nothing.
					if ((this.mDataLoaded) && (this.mCurreneDayIndex + 1 > 0)
							&& (this.mCurreneDayIndex + 1 < this.pageCount)) {
						this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mItemPosition));
						this.pageListIndex.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView
										.getFocusedIndex()));
						this.pageDataIndexHashMap.put(
								Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView.getDataIndex()));
						this.pageIndex = (this.mCurreneDayIndex + 1);
						String startTime = (String) this.dateList
								.get(this.mCurreneDayIndex + 1) + " 00:00:00";
						loadEpg(this.channelName, startTime);
					}
				} else if ("后天".equals(cmd)) {
					XiriCore.getInstance(this.context).showResult("后天", 2);
					if ((this.mDataLoaded) && (this.mCurreneDayIndex + 2 > 0)
							&& (this.mCurreneDayIndex + 2 < this.pageCount)) {
						this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mItemPosition));
						this.pageListIndex.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView
										.getFocusedIndex()));
						this.pageDataIndexHashMap.put(
								Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView.getDataIndex()));
						this.pageIndex = (this.mCurreneDayIndex + 2);
						String startTime = (String) this.dateList
								.get(this.mCurreneDayIndex + 2) + " 00:00:00";
						loadEpg(this.channelName, startTime);
					}
				} else if ("大后天".equals(cmd)) {
					XiriCore.getInstance(this.context).showResult("大后天", 2);
					if ((this.mDataLoaded) && (this.mCurreneDayIndex + 3 > 0)
							&& (this.mCurreneDayIndex + 3 < this.pageCount)) {
						this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mItemPosition));
						this.pageListIndex.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView
										.getFocusedIndex()));
						this.pageDataIndexHashMap.put(
								Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView.getDataIndex()));
						this.pageIndex = (this.mCurreneDayIndex + 3);
						String startTime = (String) this.dateList
								.get(this.mCurreneDayIndex + 3) + " 00:00:00";
						loadEpg(this.channelName, startTime);
					}
				} else if ("上一个节目".equals(cmd)) {
					Logger.d("ChannelEpgOsdView", "mItemPosition 上一个节目"
							+ this.mItemPosition);

					// Scrolling is delegated to the list view; the page state is saved and success
					// is reported only when it actually moved.
					if (this.mListView.scrollUp()) {
						this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mItemPosition));
						this.pageListIndex.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView
										.getFocusedIndex()));
						this.pageDataIndexHashMap.put(
								Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView.getDataIndex()));
						XiriCore.getInstance(this.context).showResult("上一个节目",
								2);
					} else {
						XiriCore.getInstance(this.context).showResult(
								"已经是第一个节目！", 4);
					}
				} else if ("下一个节目".equals(cmd)) {
					Logger.d("ChannelEpgOsdView", "mItemPosition 下一个节目"
							+ this.mItemPosition);
					if (this.mListView.scrollDown()) {
						this.pageItemHashMap.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mItemPosition));
						this.pageListIndex.put(Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView
										.getFocusedIndex()));
						this.pageDataIndexHashMap.put(
								Integer.valueOf(this.pageIndex),
								Integer.valueOf(this.mListView.getDataIndex()));
						XiriCore.getInstance(this.context).showResult("下一个节目",
								2);
					} else {
						XiriCore.getInstance(this.context).showResult(
								"已经是最后一个节目！", 4);
					}
				} else if ("后三天".equals(cmd))
					XiriCore.getInstance(this.context).showResult("暂不支持该功能！", 4);
				else if ("前三天".equals(cmd))
					XiriCore.getInstance(this.context).showResult("暂不支持该功能！", 4);
			}
		}
	}

	/**
	 * Returns the whole JSON scene definition, not just the scene name; execute matches the name
	 * inside it.
	 */
	@Override
	public final String getSceneId() {
		return sceneConfig;
	}

	/**
	 * Stops receiving voice commands for this scene after the base class stop work.
	 */
	@Override
	public final void onStop() {
		super.onStop();
		Logger.d("ChannelEpgOsdView", "--->>> stop");
		xiriHelper.unregister();
	}

	/**
	 * Registers this view as the scene handler so voice intents reach execute. It relies on
	 * xiriHelper, which the one-argument constructor creates.
	 */
	@Override
	public final void onStart() {
		Logger.d("ChannelEpgOsdView", "--->>> start");
		xiriHelper.register(this);
	}
}
