/*
 * Shows an overlay with the broadcast times of a requested show: a strip of five channels and a
 * row of seven programme buttons for the centre channel. show() resets the view, adds it through
 * OsdManager and POSTs a query whose reply goes to responseCallback. parseChannels builds channel
 * names and logo URLs, loadLogosAndShow requests missing logos and picks the starting channel, and
 * selectChannel loads that channel's programmes, then currentProgramIndex and updateButtons choose
 * and draw the focused one. D-pad keys and voice commands in execute() share channelIndex,
 * programIndex, focusedButton and focusOffset to move around. A click sends a replay or live
 * intent for the focused programme.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;

import tv.yuyin.R;
import tv.yuyin.app.ShowInfo;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.HttpParams;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

/**
 * Single overlay view kept in the static instance field. It handles button clicks itself and
 * receives voice scene commands through SceneHandler.
 */
public class VideoEpgOsdView extends OsdBaseView implements View.OnClickListener, SceneHandler {
	/**
	 * Created lazily by getInstance and set back to null when Back or Escape closes the overlay,
	 * so the next getInstance builds a fresh view.
	 */
	public static VideoEpgOsdView instance;

	static String TAG = "VideoEpgOsdView";
	TextView noItemText;
	LinearLayout textLayout;
	Bitmap noImageBitmap;
	float textSize;
	/**
	 * Index into channelNames of the channel in the centre slot of the strip; its programmes fill
	 * the buttons.
	 */
	int channelIndex;
	/**
	 * Absolute index into the programme arrays of the focused programme, used by onClick and
	 * execute.
	 */
	int programIndex;
	String dateString;
	JSONArray channels;
	JSONArray programs;
	private String selectedChannelName;
	private HashMap queryParams;
	private TextView titleText;
	private TextView[] channelNameViews;
	private Button[] videoButtons;
	private ImageView[] channelIcons;
	private ImageView[] liveIcons;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private int programCount;
	int channelCount;
	/**
	 * Position 0..6 of the focused button in the row; during normal moves programIndex equals
	 * focusOffset + focusedButton.
	 */
	private int focusedButton;
	String[] channelNames;
	String[] logoUrls;
	private String[] epgTitles;
	private String[] startTimes;
	private String[] endTimes;
	private String[] states;
	private String[] progressFlags;
	String currentTime;
	boolean loaded = false;
	/**
	 * Programme index drawn on button 0; updateButtons sets it and key handling scrolls it by one.
	 */
	private int focusOffset;
	ExtendCommand appInfo;
	private boolean playbackAllowed;
	Date nowDate;
	private Date scheduledDate;
	private SimpleDateFormat shortDateFormat;
	public WindowManager.LayoutParams layoutParams;
	private ShowInfo channelInfo;
	private SceneReceiver xiriClient;
	/**
	 * Must match the five channel slots bound in initViews; the strip is centred on slot 2.
	 */
	private int visibleChannels = 5;
	private int visibleButtons = 7; // 一行可以看到的视频个数

	/**
	 * Scene JSON prefix left open inside the value list; getSceneId appends the channel names from
	 * fuzzyWords and closes it with "]}}".
	 */
	private String jsonTemplate = "{" + "\"_scene\":\"com.iflytek.xiri.video.osd:VideoEpgOsdView\","
			+ "\"_commands\": {" + "\"key1\": [\"$W(cmd)\"], " + "\"key2\":[\"$W(value)\"]" + "}," + "\"_fuzzy_words\": {"
			+ "\"cmd\": ["
			+ "\"播放\"," + "\"回看\"," + "\"返回\"," + "\"关闭\"," + "\"退出\"," + "\"前一个频道\"," + "\"后一个频道\","
			+ "\"上一个频道\"," + "\"下一个频道\"" + "]," + "\"value\":[";
	/**
	 * Channel names, each quoted and comma separated, in the form spliced into jsonTemplate;
	 * emptied when channels are cleared.
	 */
	String fuzzyWords = "";
	/**
	 * Maps a logo URL to its downloaded Bitmap; a URL with no entry yet draws a null bitmap.
	 */
	HashMap logoCache;
	/**
	 * Per channel index, the focused button saved when the user leaves that channel;
	 * channelOffsets holds the matching focusOffset. Both are read back on return and cleared by
	 * show.
	 */
	private HashMap channelPositions = new HashMap();
	private HashMap channelOffsets = new HashMap();

	/**
	 * Full timestamp pattern that programme start and end strings, dateString and currentTime must
	 * follow to parse.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private HttpCallback responseCallback = new VideoEpgCallback(this);
	private Context context;
	/**
	 * Lazily creates the single view through the private constructor, which is the one that also
	 * creates the scene receiver.
	 */
	public static VideoEpgOsdView getInstance(Context context) {
		Logger.d(TAG, "getVideoEpgView");
		if (VideoEpgOsdView.instance == null) {
			VideoEpgOsdView.instance = new VideoEpgOsdView(context);
		}
		return VideoEpgOsdView.instance;
	}

	/**
	 * Inflates the layout, binds the child views and prepares window parameters for a full-screen
	 * TYPE_PHONE overlay centred on screen; show() passes these to OsdManager.
	 */
	public VideoEpgOsdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		this.textSize = this.context.getResources().getDimension(R.dimen.channelsearch_osd_neterror_textsize);

		setTag("EPG-VideoEpgOsdView");

		/**
		 * 加载布局文件
		 */
		LayoutInflater.from(context).inflate(R.layout.videoepg_view, this, true);
		/**
		 * 找到控件
		 */
		initViews();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.CENTER;
		params.y = 0;
		params.x = 0;
		params.alpha = 1.0f;
		layoutParams = params;
	}

	/**
	 * Runs the public constructor first so the views exist, then creates the receiver that onStart
	 * registers.
	 */
	private VideoEpgOsdView(Context context) {
		this(context, null);
		Logger.d(TAG, "--->>> VideoEpgOsdView");

		xiriClient = new SceneReceiver(context);
	}

	/**
	 * Binds five channel slots (name and icon) and seven programme slots (button and live icon) by
	 * id. The array sizes come from visibleChannels and visibleButtons, which must match the ids
	 * bound here. Every button routes clicks to onClick.
	 */
	private void initViews() {

		channelNameViews = new TextView[visibleChannels];
		videoButtons = new Button[visibleButtons];
		channelIcons = new ImageView[visibleChannels];
		liveIcons = new ImageView[visibleButtons];
		logoCache = new HashMap();
		shortDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		scheduledDate = null;
		noImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimg);
		textLayout = (LinearLayout) findViewById(R.id.videoepg_textlayout);
		textLayout.setVisibility(View.VISIBLE);
		noItemText = (TextView) findViewById(R.id.videoepg_noitemtext);
		noItemText.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.titeltext);
		leftArrow = (ImageView) findViewById(R.id.videoepg_leftarray);
		rightArrow = (ImageView) findViewById(R.id.videoepg_rightarray);
		channelNameViews[0] = (TextView) findViewById(R.id.channel1).findViewById(R.id.epgchannel_name);
		channelNameViews[1] = (TextView) findViewById(R.id.channel2).findViewById(R.id.epgchannel_name);
		channelNameViews[2] = (TextView) findViewById(R.id.channel3).findViewById(R.id.epgchannel_name);
		channelNameViews[3] = (TextView) findViewById(R.id.channel4).findViewById(R.id.epgchannel_name);
		channelNameViews[4] = (TextView) findViewById(R.id.channel5).findViewById(R.id.epgchannel_name);
		channelIcons[0] = (ImageView) findViewById(R.id.channel1).findViewById(R.id.epgchannel_icon);
		channelIcons[1] = (ImageView) findViewById(R.id.channel2).findViewById(R.id.epgchannel_icon);
		channelIcons[2] = (ImageView) findViewById(R.id.channel3).findViewById(R.id.epgchannel_icon);
		channelIcons[3] = (ImageView) findViewById(R.id.channel4).findViewById(R.id.epgchannel_icon);
		channelIcons[4] = (ImageView) findViewById(R.id.channel5).findViewById(R.id.epgchannel_icon);
		videoButtons[0] = (Button) findViewById(R.id.video1).findViewById(R.id.videoitem);
		videoButtons[1] = (Button) findViewById(R.id.video2).findViewById(R.id.videoitem);
		videoButtons[2] = (Button) findViewById(R.id.video3).findViewById(R.id.videoitem);
		videoButtons[3] = (Button) findViewById(R.id.video4).findViewById(R.id.videoitem);
		videoButtons[4] = (Button) findViewById(R.id.video5).findViewById(R.id.videoitem);
		videoButtons[5] = (Button) findViewById(R.id.video6).findViewById(R.id.videoitem);
		videoButtons[6] = (Button) findViewById(R.id.video7).findViewById(R.id.videoitem);
		liveIcons[0] = (ImageView) findViewById(R.id.video1).findViewById(R.id.isliveimg);
		liveIcons[1] = (ImageView) findViewById(R.id.video2).findViewById(R.id.isliveimg);
		liveIcons[2] = (ImageView) findViewById(R.id.video3).findViewById(R.id.isliveimg);
		liveIcons[3] = (ImageView) findViewById(R.id.video4).findViewById(R.id.isliveimg);
		liveIcons[4] = (ImageView) findViewById(R.id.video5).findViewById(R.id.isliveimg);
		liveIcons[5] = (ImageView) findViewById(R.id.video6).findViewById(R.id.isliveimg);
		liveIcons[6] = (ImageView) findViewById(R.id.video7).findViewById(R.id.isliveimg);

		for (int i = 0; i < visibleButtons; i++) {
			videoButtons[i].setOnClickListener(this);
		}
	}

	/**
	 * Linear search for an exact name match. A null or unknown name returns the current
	 * channelIndex, so a voice value that matches nothing keeps the same channel.
	 */
	private int indexOfChannel(String channelName) {
		if (channelName != null) {
			for (int i = 0; i < channelNames.length; i++) {
				if (channelName.equals(channelNames[i])) {
					return i;
				}
			}
		}

		return channelIndex;
	}

	/**
	 * 解析频道名称和台标地址，然后显示
	 */
	void parseChannels(JSONArray array, int appIndex) {
		fuzzyWords = "";
		channelNames = new String[channelCount];
		logoUrls = new String[channelCount];
		int i = 0;
		String name = "";
		try {
			for (; i < channelCount; i++) {
				name = "";
				JSONArray apps = ((JSONObject) array.get(i)).getJSONArray("app");
				for (int j = 0; j < apps.length(); j++) {
					name = ((JSONObject) apps.get(j)).getInt("ix") == appIndex
							? ((JSONObject) apps.get(j)).getString("cname") : name;
				}
				if ("".equals(name)) {
					name = ((JSONObject) array.get(i)).getString("name");
				}
				channelNames[i] = name;
				Logger.d(TAG, "cname = " + name);
				fuzzyWords = fuzzyWords + "\"" + channelNames[i] + "\",";
				logoUrls[i] = ((JSONObject) array.get(i)).getString("logo");
			}
			fuzzyWords.length();
			// Drops the trailing comma, for example "\"A\",\"B\"," becomes "\"A\",\"B\"".
			fuzzyWords = fuzzyWords.substring(0, fuzzyWords.length() - 1);
			loadLogosAndShow();
		} catch (JSONException e) {
		}
	}

	/**
	 * Starts a GET for every logo URL not yet cached, each with a callback keyed by its URL, then
	 * selects a channel. Slots whose logo is not cached draw no bitmap until the strip is redrawn
	 * through refreshLogos.
	 */
	final void loadLogosAndShow() {
		for (int i = 0; i < channelCount; i++) {
			String logoUrl = logoUrls[i];
			if (!logoCache.containsKey(logoUrls[i])) {
				HttpRequest httprequest = new HttpRequest();
				httprequest.open("GET", logoUrl, new VideoEpgImageCallback(this, logoUrl));
				httprequest.send(-1, -1);
			}
		}

		int selectedIndex = 0;
		// The channel named by the show info is chosen, the last match if names repeat. With no
		// name or no match the first channel, index 0, is used.
		if (selectedChannelName != null && !selectedChannelName.equals("")) {
			for (int i = 0; i < channelCount; i++) {
				if (channelNames[i].equals(selectedChannelName)) {
					selectedIndex = i;
				}
			}
		}
		selectChannel(selectedIndex);
	}

	/**
	 * 選擇頻道
	 */
	private void selectChannel(int i) {
		// One channel hides both arrows, and the first and last channels hide the arrow that
		// points past the end.
		if (channelCount == 1) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else if (i == 0) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (i == channelCount - 1) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}

		programIndex = 0;
		liveIndex = -1;
		needsFocusInit = true;
		channelIndex = i;

		// Slot k shows channel i-2+k. For example, with i = 0, slots 0 and 1 are blank and channel
		// 0 sits in the centre slot 2.
		for (int j = channelIndex - 2, k = 0; k < visibleChannels; k++) {
			if (j < 0 || j > channelCount - 1) {
				channelIcons[k].setImageResource(R.drawable.transparentdraw);
				channelNameViews[k].setText("");
			} else {
				// An empty URL shows the noimg placeholder; otherwise the cached bitmap is drawn.
				if (TextUtils.isEmpty(logoUrls[j])) {
					channelIcons[k].setImageResource(R.drawable.noimg);
				} else {
					channelIcons[k].setImageBitmap((Bitmap) logoCache.get(logoUrls[j]));
				}
				channelNameViews[k].setText(channelNames[j]);
			}
			j++;
		}

		try {
			programs = channels.getJSONObject(channelIndex).getJSONArray("epg");
			programCount = programs.length();
			epgTitles = new String[programCount];
			startTimes = new String[programCount];
			endTimes = new String[programCount];
			states = new String[programCount];
			progressFlags = new String[programCount];
			for (i = 0; i < programCount; i++) {
				// updateButtons drops the first 19 characters of this string with substring(19) to
				// recover the title part.
				epgTitles[i] = ((JSONObject) programs.get(i)).getString("starttime") + "   "
						+ ((JSONObject) programs.get(i)).getString("title");
				startTimes[i] = ((JSONObject) programs.get(i)).getString("starttime").trim();
				endTimes[i] = ((JSONObject) programs.get(i)).getString("endtime");
			}

			// With no programmes, every button is blanked and updateButtons is not called, so
			// loaded keeps its previous value.
			if (programCount != 0) {
				updateButtons(currentProgramIndex());
			} else {
				for (int j = 0; j < visibleButtons; j++) {
					videoButtons[j].setText("");
					liveIcons[j].setImageResource(R.drawable.transparentdraw);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * True after a channel change, so updateButtons computes a focus position; it is then cleared,
	 * so later scroll calls only redraw.
	 */
	boolean needsFocusInit = true;
	/**
	 * Index of the programme classified as live by currentProgramIndex, or -1 when there is none.
	 */
	int liveIndex;

	/**
	 * 计算默认选中的节目位置
	 */
	private int currentProgramIndex() {
		liveIndex = -1;
		int j = programCount - 1;
		int i = j;
		Date date = null;
		Date rangeEnd = null;
		Date rangeStart = null;
		Date currentDate = null;
		Date programStart = null;
		boolean hasLive = false;
		// If dateString does not parse, the whole block is skipped: no state is set and date and
		// rangeStart stay null.
		parseRange: {
			SimpleDateFormat minuteFormat;
			try {
				date = dateFormat.parse(dateString);
				minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			} catch (ParseException e) {
				break parseRange;
			}
			try {
				// [rangeStart, rangeEnd] is the whole day of dateString unless channelInfo supplies its
				// own range. substring(0, 10) keeps the yyyy-MM-dd part.
				if (TextUtils.isEmpty(channelInfo.getFirstDate())) {
					rangeStart = dateFormat.parse(dateString.substring(0, 10) + " 00:00:00");
					rangeEnd = dateFormat.parse(dateString.substring(0, 10) + " 23:59:59");
					Logger.d(TAG, "startDate is " + rangeStart.toLocaleString());
				} else {
					rangeStart = dateFormat.parse(channelInfo.getFirstDate());
					rangeEnd = dateFormat.parse(channelInfo.getSecondDateTime());
					Logger.d(TAG, "startDate is here " + rangeStart.toLocaleString());
				}
			} catch (ParseException exception) {
				// Fallback range: from the start of the day given by the query's starttime
				// parameter to channelInfo's second time in minute format. If that also fails, the
				// range starts at date.
				try {
					SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
					rangeStart = dayFormat.parse((String) queryParams.get("starttime") + " 00:00:00");
					rangeEnd = minuteFormat.parse(channelInfo.getSecondDateTime());
				} catch (ParseException e) {
					rangeStart = date;
				}
			}
			// A programme that started before date is marked as replayable, one starting after it
			// as not yet played, and one spanning it as live, with the last live programme
			// winning. For example, with date at 20:00, a 19:30-20:30 programme becomes
			// state_live. A programme starting exactly at date gets no state, and a parse error
			// leaves the rest unclassified.
			try {
				for (int index = 0; index < programCount; index++) {
					programStart = dateFormat.parse(startTimes[index]);
					Date programEnd = dateFormat.parse(endTimes[index]);
					if (rangeStart == null || programStart.getTime() < date.getTime()) {
						states[index] = "state_canepisoded";
					}
					if (rangeStart == null || programStart.getTime() > date.getTime()) {
						states[index] = "state_haventplay";
					}
					if (programStart.getTime() < date.getTime() && programEnd.getTime() > date.getTime()) {
						states[index] = "state_live";
						liveIndex = index;
						hasLive = true;
					}
				}
			} catch (ParseException e) {
			}
		}

		try {
			// currentTime is set by show() from the show info or the current clock; on failure
			// currentDate stays null and the fallback test below is used.
			currentDate = dateFormat.parse(currentTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The default pick is the first programme starting after currentTime. If currentTime did
		// not parse, the first one after dateString is used. If nothing matches, i stays on the
		// last programme. programStart keeps its previous value when a start time fails to parse.
		for (int index = 0; index < programCount; index++) {
			try {
				programStart = dateFormat.parse(startTimes[index]);
				dateFormat.parse(endTimes[index]);
			} catch (ParseException e) {

			}
			// For example, with currentTime 20:00 and starts at 19:00, 20:30 and 21:00, i becomes
			// 1.
			if (currentDate != null && programStart.getTime() > currentDate.getTime()) {
				i = index;
				break;
			}
			if (currentDate == null && (rangeStart == null || programStart.getTime() > date.getTime())) {
				i = index;
				Logger.d(TAG, "current(即将播出)=" + i + " " + startTimes[i]);
				break;
			}
		}

		// This loop only decides whether the live programme overrides the pick made above. It runs
		// once a programme starts at or after rangeStart, and index is never returned. The live programme
		// wins only if its start lies in [rangeStart, rangeEnd).
		for (int index = 0; index < programCount; index++) {
			try {
				programStart = dateFormat.parse(startTimes[index]);
				dateFormat.parse(endTimes[index]);
			} catch (ParseException e) {
			}
			if (rangeStart == null || programStart.getTime() >= rangeStart.getTime()) {
				Logger.d(TAG, "current(普通)=" + index + " " + startTimes[i]);
				if (hasLive) {
					try {
						if ((rangeStart == null || dateFormat.parse(startTimes[liveIndex]).getTime() >= rangeStart.getTime())
								&& (rangeEnd == null || dateFormat.parse(startTimes[liveIndex]).getTime() < rangeEnd
										.getTime())) {
							i = liveIndex;
							Logger.d(TAG, "current(直播)=" + i + " " + startTimes[i]);
							break;
						}
					} catch (ParseException e) {
					}
				}
				break;
			}
		}

		Logger.d(TAG, "current(return)=" + i + " " + startTimes[i]);
		// The saved position is stored as button plus offset. For example, button 3 with offset 4
		// returns programme 7, the one focused when the channel was left.
		if (channelPositions.containsKey(channelIndex)) {
			i = ((Integer) channelPositions.get(channelIndex)).intValue();
			i = ((Integer) channelOffsets.get(channelIndex)).intValue() + i;
		}
		return i;
	}

	/**
	 * When needsFocusInit is set, k is the programme to focus and is converted to the first
	 * programme shown on button 0. Otherwise k is already that first programme. It then labels and
	 * colours all seven buttons.
	 */
	private void updateButtons(int k) {
		int j;
		if (needsFocusInit) {
			programIndex = k;
			// A saved channel reuses its stored button and offset, which sum to the k returned by
			// currentProgramIndex.
			if (channelOffsets.containsKey(channelIndex)) {
				videoButtons[((Integer) channelPositions.get(channelIndex)).intValue()].requestFocus();
				focusedButton = ((Integer) channelPositions.get(channelIndex)).intValue();
				k = ((Integer) channelOffsets.get(channelIndex)).intValue();
			} else {
				// If every programme fits in the row, focus goes to button k.
				if (programCount <= visibleButtons) {
					videoButtons[k].requestFocus();
					focusedButton = k;
					k = 0;
				} else if (k < 3) {
					videoButtons[k].requestFocus();
					focusedButton = k;
					k = 0;
				} else if (programCount - 1 - k < 3) {
					videoButtons[visibleButtons - (programCount - k)].requestFocus();
					focusedButton = visibleButtons - (programCount - k);
					k -= visibleButtons - (programCount - k);
				} else if (k >= 3 && programCount - 1 - k >= 3) {
					videoButtons[3].requestFocus();
					focusedButton = 3;
					k -= 3;
				}
			}
			needsFocusInit = false;
		}

		try {
			scheduledDate = shortDateFormat.parse(startTimes[programIndex]);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Button j shows programme focusOffset + j; indexes outside 0..programCount-1 are blanked.
		for (focusOffset = k, j = 0; j < visibleButtons; k++) {
			if (k < 0 || k > programCount - 1) {
				videoButtons[j].setText("");
				liveIcons[j].setImageResource(R.drawable.transparentdraw);
			} else {
				// Label is characters 5-7 (month) of "yyyy-MM-dd HH:mm:ss", a slash, characters
				// 8-16 trimmed (day and time), then the title part of epgTitles.
				videoButtons[j].setText(startTimes[k].substring(5, 7) + "/"
						+ startTimes[k].substring(8, 16).trim()
						+ epgTitles[k].substring(19));
				if ("state_isplayed".equals(states[k])) {
					videoButtons[j].setTextColor(Color.parseColor("#5a5a5a"));
					liveIcons[j].setImageResource(R.drawable.transparentdraw);
				}
				try {
					Date startDate = shortDateFormat.parse(startTimes[k]);
					Date endDate = shortDateFormat.parse(endTimes[k]);
					// nowDate must be set before this runs. Ended programmes are white, and the
					// focused one shows the replay icon when playback is allowed; without playback
					// they are grey. Running ones are blue with the live icon, and future ones are
					// grey.
					if (nowDate.after(endDate)) {
						if (playbackAllowed) {
							videoButtons[j].setTextColor(Color.parseColor("#ffffff"));
							if (videoButtons[j].hasFocus()) {
								liveIcons[j].setImageResource(R.drawable.episodeimg);
							} else {
								liveIcons[j].setImageResource(R.drawable.transparentdraw);
							}
						} else {
							videoButtons[j].setTextColor(Color.parseColor("#8C8C8C"));
							liveIcons[j].setImageResource(R.drawable.transparentdraw);
						}
					} else if (nowDate.before(endDate) && nowDate.after(startDate)) {
						videoButtons[j].setTextColor(Color.parseColor("#038fc9"));
						liveIcons[j].setImageResource(R.drawable.zhibo);
					} else {
						videoButtons[j].setTextColor(Color.parseColor("#8C8C8C"));
						liveIcons[j].setImageResource(R.drawable.transparentdraw);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			j++;
		}

		// Key and voice navigation act only once a row has been drawn.
		loaded = true;
	}

	/**
	 * Left and right save this channel's position and switch channels, then still fall through to
	 * the default dispatch. Up and down scroll or move focus inside the row.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back and Escape are swallowed on down so the view is removed only once, on up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			// Back and Escape are consumed on key down.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				try {
					if (loaded && channelIndex != 0) {
						channelPositions.put(channelIndex, focusedButton);
						channelOffsets.put(channelIndex, focusOffset);
						selectChannel(channelIndex - 1);
					}
				} catch (Exception exception) {
					Logger.d(TAG, "exception in KEYCODE_DPAD_LEFT");
				}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				try {
					if (loaded && channelIndex < channelCount - 1) {
						channelPositions.put(channelIndex, focusedButton);
						channelOffsets.put(channelIndex, focusOffset);
						selectChannel(channelIndex + 1);
					}

				} catch (Exception e) {
					Logger.d(TAG, "exception in KEYCODE_DPAD_RIGHT");
				}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				try {
					if (loaded) {
						// On the last button, moving down scrolls the row by one with focus
						// staying put, because needsFocusInit is false here.
						if (getFocusedChild().findFocus().equals(videoButtons[6])) {
							if (programIndex < programCount - 1) {
								programIndex++;
								updateButtons(focusOffset + 1);
							}
						} else if (programIndex < programCount - 1) {
							programIndex++;
							focusedButton++;
							updateLiveIcon(-1);
							return false;
						}
						return true;
					}
				} catch (Exception e) {
					Logger.d(TAG, "exception in KEYCODE_DPAD_DOWN");
				}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				try {
					if (loaded) {
						// On the first button, moving up scrolls the row back by one; elsewhere
						// focus moves up as in the down case.
						if (getFocusedChild().findFocus().equals(videoButtons[0])) {
							if (programIndex != 0) {
								programIndex--;
								updateButtons(focusOffset - 1);
							}
						} else if (programIndex > 0) {
							programIndex--;
							focusedButton--;
							updateLiveIcon(1);
							return false;
						}
						return true;
					}
				} catch (Exception e) {
					Logger.d(TAG, "exception in KEYCODE_DPAD_UP");
				}
			}

		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// Removes this overlay and, when show() was called with closeAll, every other overlay
			// too.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
				OsdManager.getInstance(context).removeView(VideoEpgOsdView.instance);

				VideoEpgOsdView.instance = null;
				if (closeAllOnExit) {
					OsdManager.getInstance(context).removeAll();

					VideoEpgOsdView.instance = null;
					closeAllOnExit = false;
				}

				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Redraws the icons after a focus move. step points back to the previously focused neighbour:
	 * -1 after moving down, 1 after moving up. For example, moving down from button 2 to 3 updates
	 * button 3 and clears button 2 unless its programme is live. The neighbour at programIndex +
	 * step must exist.
	 */
	private void updateLiveIcon(int step) {
		try {
			scheduledDate = shortDateFormat.parse(startTimes[programIndex]);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		try {
			Date startDate = shortDateFormat.parse(startTimes[programIndex]);
			Date endDate = shortDateFormat.parse(endTimes[programIndex]);
			Date neighbourStartDate = shortDateFormat.parse(startTimes[programIndex + step]);
			Date neighbourEndDate = shortDateFormat.parse(endTimes[programIndex + step]);

			if (nowDate.after(endDate)) {
				if (playbackAllowed) {
					liveIcons[focusedButton].setImageResource(R.drawable.episodeimg);
				} else {
					liveIcons[focusedButton].setImageResource(R.drawable.transparentdraw);
				}

			} else if (nowDate.before(endDate) && nowDate.after(startDate)) {
				liveIcons[focusedButton].setImageResource(R.drawable.zhibo);

			} else {
				liveIcons[focusedButton].setImageResource(R.drawable.transparentdraw);
			}

			// A live neighbour keeps its live icon; any other neighbour is cleared.
			if (nowDate.before(neighbourEndDate) && nowDate.after(neighbourStartDate)) {

			} else {
				liveIcons[focusedButton + step].setImageResource(R.drawable.transparentdraw);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 接口：OnClickListener
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		try {
			scheduledDate = shortDateFormat.parse(startTimes[programIndex]);
			Date programEnd = shortDateFormat.parse(endTimes[programIndex]);
			Logger.d(TAG, "yuyueDate = " + scheduledDate.toGMTString() + ", new Date() = "
					+ new Date().toGMTString() + ", endDate = " + programEnd.toGMTString());

			if (nowDate.after(programEnd) && playbackAllowed) {

				Logger.d(TAG, "mNowDate = " + nowDate.toLocaleString() + ", endDate = " + programEnd.toLocaleString());

				String startTime = startTimes[programIndex];
				String endTime = endTimes[programIndex];
				String startDate = "";
				String startTimeStr = "";
				String endDate = "";
				String endTimeStr = "";
				String[] tempStart;
				String[] tempEnd;

				// "yyyy-MM-dd HH:mm:ss" splits into a date part and a time part; a string without
				// a space yields only the date.
				tempStart = startTime.split(" ");
				if (tempStart.length > 1) {
					startDate = tempStart[0];
					startTimeStr = tempStart[1];
				} else if (tempStart.length > 0) {
					startDate = tempStart[0];
				}
				tempEnd = endTime.split(" ");
				if (tempEnd.length > 1) {
					endDate = tempEnd[0];
					endTimeStr = tempEnd[1];
				} else if (tempEnd.length > 0) {
					endDate = tempEnd[0];
				}

				Intent replayIntent = new Intent("com.iflytek.xiri2.app.NOTIFY");
				replayIntent.putExtra("_command", "_tv_back");
				replayIntent.putExtra("_action", "CHANGEPROGRAM");
				replayIntent.putExtra("channelname", channelNames[channelIndex]);
				replayIntent.putExtra("startdate", startDate);
				replayIntent.putExtra("starttime", startTimeStr);
				replayIntent.putExtra("enddate", endDate);
				replayIntent.putExtra("endtime", endTimeStr);
				OsdManager.getInstance(context);
				replayIntent.putExtra("_windowid", OsdManager.getWindowId());
				replayIntent.setPackage(appInfo.targetPackage);

				Logger.d(TAG, "channellist = " + channelNames[channelIndex]);
				Logger.d(TAG, "startdate = " + startDate + ", enddate = " + endDate + ", etime = "
						+ endTimeStr + ", stime = " + startTimeStr + ", mApp.pkgname = " + appInfo.targetPackage);

				if (appInfo.enabled) {
					appInfo.dispatchIntent(replayIntent);
				} else {
					context.startService(replayIntent);
				}
				OsdManager.getInstance(context).updateView(VideoEpgOsdView.instance, layoutParams);
				OsdManager.getInstance(context).removeView(VideoEpgOsdView.instance);

			} else if (nowDate.after(scheduledDate) && nowDate.before(programEnd)) {

				Logger.d(TAG, "2 mNowDate = " + nowDate.toLocaleString() + ", endDate = "
						+ programEnd.toLocaleString());
				// For live playback the overlay is removed before the intent is sent.
				OsdManager.getInstance(context).removeView(VideoEpgOsdView.instance);
				Intent liveIntent = new Intent();
				liveIntent.setAction("com.iflytek.xiri2.app.NOTIFY");
				liveIntent.putExtra("_command", "_tv_live");
				liveIntent.putExtra("_action", "CHANGECHANNELBYNAME");
				liveIntent.putExtra("appname", appInfo.commandName);
				liveIntent.setPackage(appInfo.targetPackage);
				liveIntent.putExtra("channelname", channelNames[channelIndex]);
				OsdManager.getInstance(context);
				liveIntent.putExtra("_windowid", OsdManager.getWindowId());

				if (appInfo.enabled) {
					appInfo.dispatchIntent(liveIntent);
				} else {
					context.startService(liveIntent);
				}
				OsdManager.getInstance(context).updateView(VideoEpgOsdView.instance, layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles voice commands for this scene. key1 carries a command word in cmd, and key2 carries
	 * a channel name in value, taken from the words that getSceneId publishes.
	 */
	@Override
	public final void execute(Intent intent) {
		Logger.d("GLOBAL", "VideoEpgOsdView onExecute " + Uri.decode(intent.toURI()));
		if (intent.hasExtra("_scene")) {
			if (intent.getStringExtra("_scene").equals("com.iflytek.xiri.video.osd:VideoEpgOsdView")) {
				if (intent.hasExtra("_command")) {
					String command = intent.getStringExtra("_command");
					if ("key1".equals(command)) {
						String text = intent.getStringExtra("cmd");
						// Guards the states lookup, since states is null before any channel has
						// loaded.
						boolean hasState = states != null && programIndex < states.length;
						if ("播放".equals(text)) {
							// Play works for live or replayable programmes by clicking the focused
							// button, which goes through onClick, then closes the overlay.
							if (hasState && "state_live".equals(states[programIndex])) {
								videoButtons[focusedButton].performClick();
								XiriCore.getInstance(context).showResult("播放", 2);
								OsdManager.getInstance(context).removeView(VideoEpgOsdView.instance);
							} else {
								if (hasState && "state_canepisoded".equals(states[programIndex])) {
									videoButtons[focusedButton].performClick();
									XiriCore.getInstance(context).showResult("播放", 2);
									OsdManager.getInstance(context).removeView(VideoEpgOsdView.instance);
								} else {
									XiriCore.getInstance(context).showResult("该节目不可播放!", 4);
								}
							}

						} else if ("返回".equals(text) || "关闭".equals(text) || "退出".equals(text)) {
							XiriCore.getInstance(context).showResult("返回", 2);
							OsdManager.getInstance(context).removeView(VideoEpgOsdView.instance);
							if (closeAllOnExit) {
								OsdManager.getInstance(context).removeAll();
								VideoEpgOsdView.instance = null;
								closeAllOnExit = false;
							}
						} else if ("前一个频道".equals(text) || "上一个频道".equals(text)) {
							// Previous and next channel mirror the D-pad left and right, but they
							// report the first or last channel instead of staying silent.
							if (loaded) {
								if (channelIndex == 0) {
									XiriCore.getInstance(context).showResult("已经是第一个频道！", 4);
									return;
								}
								channelPositions.put(channelIndex, focusedButton);
								channelOffsets.put(channelIndex, focusOffset);
								selectChannel(channelIndex - 1);
								XiriCore.getInstance(context).showResult("前一个频道", 2);
							}
						} else if ("后一个频道".equals(text) || "下一个频道".equals(text)) {
							if (loaded) {
								if (channelIndex >= channelCount - 1) {
									XiriCore.getInstance(context).showResult("已经是最后一个频道！", 4);
									return;
								}
								channelPositions.put(channelIndex, focusedButton);
								channelOffsets.put(channelIndex, focusOffset);
								selectChannel(channelIndex + 1);
								XiriCore.getInstance(context).showResult("后一个频道", 2);
							}
						} else if ("回看".equals(text)) {
							// Replay is offered only for programmes marked replayable.
							if (hasState && "state_canepisoded".equals(states[programIndex])) {
								videoButtons[focusedButton].performClick();
								XiriCore.getInstance(context).showResult("回看", 2);
								OsdManager.getInstance(context).removeView(VideoEpgOsdView.instance);
							} else {
								XiriCore.getInstance(context).showResult("此节目无法回看", 2);
							}
						}
					} else if ("key2".equals(command)) {
						if (intent.hasExtra("value")) {
							Logger.d(TAG, "value " + intent.getStringExtra("value"));
							String text = intent.getStringExtra("value");
							// The current position is saved even when the name matches no channel;
							// selectChannel then reloads the same channel and resets its focus.
							channelPositions.put(channelIndex, focusedButton);
							channelOffsets.put(channelIndex, focusOffset);
							selectChannel(indexOfChannel(text));
							XiriCore.getInstance(context).showResult(text, 2);
						}
					}
				}
			}
		}
	}

	/**
	 * 刷新以 i 为中心的频道台标
	 */
	public final void refreshLogos(int i) {
		for (int j = i - 2, k = 0; k < visibleChannels; k++) {
			if (j < 0 || j > channelCount - 1) {
				channelIcons[k].setImageResource(R.drawable.transparentdraw);
			} else if ("".equals(logoUrls[j])) {
				channelIcons[k].setImageResource(R.drawable.noimg);
			} else {
				channelIcons[k].setImageBitmap((Bitmap) logoCache.get(logoUrls[j]));
			}
			j++;
		}
	}

	@Override
	public final String getSceneId() {
		String sceneJson = "";
		if (fuzzyWords.length() > 0) {
			sceneJson = jsonTemplate + fuzzyWords + "]}}";
		} else {
			sceneJson = "{" + "\"_scene\":\"com.iflytek.xiri.video.osd:VideoEpgOsdView\","
					+ "\"_commands\": {" + "\"key1\": [\"$W(cmd)\"], " + "\"key2\":[\"$W(value)\"]" + "},"
					+ "\"_fuzzy_words\": {" + "\"cmd\": [" + "\"预约\"," + "\"取消预约\"," + "\"播放\"," + "\"回看\","
					+ "\"返回\"," + "\"关闭\"," + "\"退出\"," + "\"前一个频道\"," + "\"后一个频道\"" + "]}}";
		}
		Logger.d("GLOBAL", "VideoEpgOsdView onQunery " + sceneJson);
		return sceneJson;
	}

	@Override
	public final void onStart() {
		Logger.d(TAG, "--->>> start");
		super.onStart();
		this.xiriClient.register(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
		Logger.d(TAG, "--->>> stop");
		this.xiriClient.unregister();
	}

	/**
	 * Stores the show info, the app info and the playback flag, clears the saved channel positions
	 * and blanks all slots. It then adds the overlay and POSTs the query built from the show.
	 * currentTime becomes the show's first date-time, or now when that is empty.
	 */
	public final void show(ShowInfo showInfo, String query, ExtendCommand extendcommand, boolean closeAll, boolean isBackApp) {
		Logger.d(TAG, "show");
		channelInfo = showInfo;
		appInfo = extendcommand;
		playbackAllowed = isBackApp;
		channelPositions.clear();
		channelOffsets.clear();
		for (int i = 0; i < visibleChannels; i++) {
			channelIcons[i].setImageResource(R.drawable.transparentdraw);
			channelNameViews[i].setText("");
		}

		for (int j = 0; j < visibleButtons; j++) {
			videoButtons[j].setText("");
			liveIcons[j].setImageResource(R.drawable.transparentdraw);
		}

		titleText.setText("");
		Logger.d(TAG, "show  starttime" + showInfo.getFirstDateTime());
		String now = dateFormat.format(new Date());
		if (showInfo.getFirstDateTime() == null || "".equals(showInfo.getFirstDateTime())) {
			currentTime = now;
		} else {
			currentTime = showInfo.getFirstDateTime();
		}
		Logger.d(TAG, "show  endtime" + showInfo.getSecondDateTime());
		closeAllOnExit = closeAll;
		queryParams = new HashMap();
		// closeAll picks the query name (the given text or the show's own name) and also sets
		// closeAllOnExit.
		if (closeAll) {
			// closeAll picks which name is queried: the spoken text or the show's own name.
			queryParams.put("name", query);
		} else {
			queryParams.put("name", showInfo.name);
		}
		if (showInfo.categories != null && showInfo != null && showInfo.categories.size() > 0) {
			queryParams.put("category", showInfo.categories.get(0));
		}
		titleText.setText("“" + query + "”的播出时间");
		noItemText.setVisibility(View.INVISIBLE);
		noItemText.setText("没有“" + query + "”的播出时间表");

		selectedChannelName = showInfo.tvchannel;
		OsdManager.getInstance(context).addView(VideoEpgOsdView.this, layoutParams);

		// Server base comes from a system property with a built-in default. Each query parameter
		// is URL-encoded, and hometeam or awayteam keys are sent as team.
		String url = System.getProperty("tv.yuyin.epg.video.server", "http://epg.service.example") + "/epg4video/" + "?config=Xiri3.1" + "&versionname="
				+ DeviceInfo.getVersionName(context) + "&uuid=" + DeviceInfo.getUuid(context);
		if (queryParams != null && queryParams.size() > 0) {
			for (Object key : queryParams.keySet()) {
				if (!"hometeam".equals(key) && !"awayteam".equals(key)) {
					url = url + "&" + key + "=" + URLEncoder.encode((String) queryParams.get(key));
				} else {
					url = url + "&team=" + URLEncoder.encode((String) queryParams.get(key));
				}
			}
		}
		Logger.d(TAG, "---url = " + url);
		HttpRequest request = new HttpRequest();
		request.open("POST", url, responseCallback);
		request.sendWithParams(HttpParams.build(extendcommand.targetPackage));
	}

	/**
	 * Empties the channel data; with channelCount 0, loops over channels draw nothing and
	 * getSceneId falls back to the fixed word list.
	 */
	static void clearChannelInfo(VideoEpgOsdView view) {
		view.channelCount = 0;
		view.channelNames = new String[0];
		view.logoUrls = new String[0];
		view.fuzzyWords = "";
	}

	/**
	 * Drops the programme list and sets loaded to false, which blocks key and voice navigation
	 * until a row is drawn again.
	 */
	static void clearProgramInfo(VideoEpgOsdView view) {
		view.programs = null;
		view.loaded = false;
	}

	/**
	 * Empties the logo cache, so the next loadLogosAndShow downloads every logo again.
	 */
	static void clearPosters(VideoEpgOsdView view) {
		view.logoCache.clear();
	}

}
