/*
 * Shows a full-screen overlay that lists TV channels and the broadcast times of one programme, and
 * lets remote keys and voice commands browse the list, watch a show, replay it or book it. show()
 * reads the request from the intent, displays the overlay and asks ServerHelper for the schedule.
 * The listener's onOK keeps the first entry that has channels. initialView collects names and logo
 * URLs, and loadIcon fetches logos and picks the starting channel. setCurrentChannel then builds
 * the per-programme arrays, SetState classifies them and picks the programme to select, and
 * setCurrentVideo paints seven rows. Five channel slots are centred on currentChannel, and seven
 * buttons form a window into the programme list. dispatchKeyEvent and onExecute share this state,
 * and both save each channel's focus and window before switching, so a revisited channel gets its
 * position back.
 */
package com.iflytek.xiri.custom.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.Utility;
import com.iflytek.xiri.app.manager.TVBackManager;
import com.iflytek.xiri.app.manager.TVManager;
import com.iflytek.xiri.custom.reservation.Reserve;
import com.iflytek.xiri.custom.reservation.ReserveHelper;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.video.OsdBaseView;
import com.iflytek.xiri.video.ViewManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

/**
 * Extends OsdBaseView so ViewManager can show, hide and stack it, and listens for clicks on the
 * seven programme buttons.
 */
public class VideoEpgOsdView extends OsdBaseView implements View.OnClickListener {
	private String TAG = "VideoEpgOsdView";
	/**
	 * Five channel slots with the current channel in the middle slot, index 2, and seven programme
	 * buttons below. Several places hard-code these sizes, such as channelText[2], videoText[6]
	 * and the focusindex < 6 checks.
	 */
	private int CHANNEL_SIZE = 5;
	private int VIDEO_SIZE = 7;
	private ImageView[] channelicon;
	private TextView[] channelText;
	private ImageView[] liveicon;
	private Button[] videoText;
	private TextView titelText;
	private TextView videoEpg_NoItemText;
	private ImageView videoepg_leftarray;
	private ImageView videoepg_rightarray;
	/**
	 * currentChannel indexes channellist. currentVideo is the programme shown on the first button,
	 * so the buttons show programmes currentVideo to currentVideo + 6.
	 */
	private int currentChannel;
	private int currentVideo;	
	private LinearLayout videoepglayout;
	/**
	 * selectvideo is the absolute index of the selected programme in the current channel's lists,
	 * and focusindex is the focused button, 0 to 6. Navigation keeps selectvideo equal to
	 * currentVideo plus focusindex.
	 */
	private int selectvideo;
	private int focusindex;
	/**
	 * When true, the next setCurrentVideo call chooses which button takes focus and which
	 * programme tops the list. setCurrentChannel sets it and setCurrentVideo clears it, so later
	 * calls only scroll.
	 */
	private boolean firstinflag = true;
	/**
	 * channelArray and episodeArray come from the first server entry that has channels. Each
	 * channel object carries an epg array, and a programme's episodeindex points into
	 * episodeArray.
	 */
	private JSONArray channelArray;
	private JSONArray videoArray;
	private JSONArray episodeArray;
	/**
	 * These are parallel arrays. iconlist and channellist are indexed by channel. The rest are
	 * indexed by programme of the current channel and rebuilt in setCurrentChannel. statelist
	 * holds state_isplayed, state_canepisoded, state_haventplay or state_live, as set by SetState.
	 */
	private String[] iconlist; 
	private String[] channellist; 
	private String[] videolist; 
	private String[] starttimelist; 
	private String[] endtimelist; 
	private String[] episodelist;
	private String[] statelist;
	private String[] typelist;
	private String[] appidlist;
	/**
	 * Index of the programme airing at the server time, or -1 when none. onClick compares the
	 * selection with it to decide whether to switch the live channel.
	 */
	private  int liveIndex;
	private Bitmap mBM;
	/**
	 * Logo cache keyed by logo URL. A failed download stores mBM, the bundled no-image bitmap, so
	 * the URL is not fetched again.
	 */
	private HashMap<String, Bitmap> mBmpMap;
	private int channelCount;
	private int videoCount;
	/**
	 * True once setCurrentVideo has painted a programme list. Channel switching and scrolling by
	 * keys and voice are skipped while it is false, and every error path resets it.
	 */
	private boolean flag = false;
	public static VideoEpgOsdView mVideoEpgView; 
	private Intent mIntent;
	/**
	 * Opening part of the voice scene JSON. onQuery appends the quoted channel names from
	 * mChannelText and then closes the value array and both objects.
	 */
	private String mCommandTxts = "{\"_scene\":\"com.iflytek.xiri.video.osd:VideoEpgOsdView\",\"_commands\": {\"key1\": [\"$W(cmd)\"], \"key2\":[\"$W(value)\"]},\"_fuzzy_words\": {\"cmd\": [\"预约\",\"取消预约\",\"播放\",\"回看\",\"返回\",\"关闭\",\"退出\",\"前一个频道\",\"后一个频道\",\"上一个频道\",\"下一个频道\"],\"value\":[";
	private String mChannelText = "";
	
	public WindowManager.LayoutParams mWParams;
	private float coef;

	public Reserve reserve;
	private SimpleDateFormat yuyueSdf;
	private Date yuyueDate;
	private Context mContext;
	private String tvchannel;
	private Feedback mReply;
	
	/**
	 * 每个频道离开时的焦点位置和列表首项位置
	 */
	private HashMap<Integer, Integer> pageFocusHashMap = new HashMap<Integer, Integer>();
	/**
	 * Paired with the map above, keyed by channel index and always written together: the focused
	 * button and the first shown programme. Their sum is the absolute programme that SetState
	 * restores, e.g. focus 2 and top 5 give programme 7. show() clears both.
	 */
	private HashMap<Integer, Integer> pageTopHashMap = new HashMap<Integer, Integer>();
	
	/**
	 * 系统时间
	 */
	private SimpleDateFormat systemSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 服务器最新的系统时间
	 */
	private String nowtime;
	/**
	 * The intent's starttime, or the device time when it is absent, in the same format as
	 * systemSdf. SetState first selects the first programme starting after it.
	 */
	private String startTime;
	/**
	 * Query parameters for ServerHelper.getVideoEpg. name, category and type are always present,
	 * and team or the home and away teams are added when given. The replay branch of onClick also
	 * reads name from it.
	 */
	private HashMap<String, String> channelMap;

	/**
	 * Lazily creates the shared instance. The back paths set it to null when the view was opened
	 * from another OSD view, so the next call builds a new one.
	 */
	public static VideoEpgOsdView getVideoEpgView(Context context) {
		if(mVideoEpgView == null)
			mVideoEpgView = new VideoEpgOsdView(context);
		return mVideoEpgView;
	};

	public VideoEpgOsdView(Context context) {
		this(context, null);
	}

	/**
	 * Inflates the layout into this view and builds the window parameters once. show() and onClick
	 * pass mWParams to ViewManager each time the overlay is put on screen.
	 */
	public VideoEpgOsdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    mContext = context;
	    coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		setTag("EPG-VideoEpgOsdView");
		LayoutInflater.from(context).inflate(R.layout.videoepg_view, this, true);
		findView();
		
		WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = PixelFormat.RGBA_8888;		
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0; 
	    wParams.alpha = 1.0f;

	    mWParams = wParams;
	    
	    mReply = new Feedback(mContext);
	}
	
	/**
	 * Describes the voice commands for this scene as JSON, or returns an empty string while the
	 * view is not added. With channel names loaded, the value list lets a spoken channel name
	 * arrive as key2. Without them, only key1 commands are offered, and the variants 上一个频道 and
	 * 下一个频道 are left out.
	 */
	@Override
	public String onQuery()
	{
	    String ret = "";

	    if (isAdded == false) {
	        return ret;
	    }
	    if (mChannelText.length() > 0)
	    {
	        ret = mCommandTxts + mChannelText + "]}}";
	    }
	    else {
	        ret = "{\"_scene\":\"com.iflytek.xiri.video.osd:VideoEpgOsdView\"," +
	                "\"_commands\": {\"key1\": [\"$W(cmd)\"], \"key2\":[\"$W(value)\"]},\"_fuzzy_words\": " +
	                "{\"cmd\": [\"预约\",\"取消预约\",\"播放\",\"回看\",\"返回\",\"关闭\",\"退出\",\"前一个频道\",\"后一个频道\"]}" +
	                "}";
	    }
	    Log.d("GLOBAL","VideoEpgOsdView onQunery "+ret);
	    return ret;
	}

	/**
	 * Handles commands for this scene only. Intents without _command are dropped. key1 carries a
	 * cmd. Actions on a programme go through performClick on the focused button, so they share
	 * onClick's logic. hasState blocks them before any list exists or when the selection is past
	 * the list. mReply.begin opens the reply, and each branch reports its outcome through
	 * mReply.feedback.
	 */
	@Override
	public void onExecute(Intent intent) {
		super.onExecute(intent);
		Log.d("GLOBAL","VideoEpgOsdView onExecute " + Uri.decode(intent.toURI()));
		if(intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.iflytek.xiri.video.osd:VideoEpgOsdView"))
		{
			if(!intent.hasExtra("_command"))
			{
				return;
			}
			String key = intent.getStringExtra("_command");
			if("key1".equals(key))
			{
				/* 开始执行 */
				mReply.begin(intent);
				String cmd = intent.getStringExtra("cmd");
				boolean hasState = statelist != null && selectvideo < statelist.length;
				if("回看".equals(cmd) && hasState)
				{
					if("state_canepisoded".equals(statelist[selectvideo]))
					{
						videoText[focusindex].performClick();
						mReply.feedback("回看", 2);
					}
				}
				else if("预约".equals(cmd) && hasState)
				{
					if("state_haventplay".equals(statelist[selectvideo]))
					{
						// The click only happens when the programme is not booked yet, because
						// onClick toggles: on a booked programme the click would cancel the
						// booking.
						if(!ReserveHelper.isReserved(getContext(), reserve))
						{
							videoText[focusindex].performClick();
							mReply.feedback("预约", 2);
						}else{
							mReply.feedback("该节目已预约!", 4); 
						}
					
					}
					else
					{
						mReply.feedback("该节目已播出!", 4); 
					}

				}
				else if("取消预约".equals(cmd) && hasState)
				{
					if("state_haventplay".equals(statelist[selectvideo]))
					{
						// Same toggle in reverse: the click only happens when a booking exists, so
						// it removes that booking.
						if(ReserveHelper.isReserved(getContext(), reserve))
						{
							mReply.feedback("取消预约", 2);
							videoText[focusindex].performClick();
						}else{
							mReply.feedback("该节目未预约!", 4); 
						}
					
					}
					else
					{
						mReply.feedback("该节目已播出!", 4); 
					}
				}
				else if("播放".equals(cmd) && hasState)
				{
					// Only live or replayable programmes can be played. After the click starts
					// playback, the overlay is hidden.
					if("state_live".equals(statelist[selectvideo]))
					{
						videoText[focusindex].performClick();
						mReply.feedback("播放", 2);
						ViewManager.getViewManager(mContext, this).unShowOsdView(mVideoEpgView);
					}
					else if("state_canepisoded".equals(statelist[selectvideo]))
					{
						videoText[focusindex].performClick();
						mReply.feedback("播放", 2);
						ViewManager.getViewManager(mContext, this).unShowOsdView(mVideoEpgView);
					}
					else
					{
						mReply.feedback("该节目不可播放!", 4); 
					}
				}
				else if ("返回".equals(cmd) || "关闭".equals(cmd) || "退出".equals(cmd)) {
					mReply.feedback("返回", 2);
					ViewManager.getViewManager(mContext, this).unShowOsdView(mVideoEpgView);
					// When opened from another OSD view, this pops back to it and drops the shared
					// instance. show() sets fromOsdView from the intent.
					if(fromOsdView){
						ViewManager.getViewManager(mContext, this).popOsdView();
						mVideoEpgView = null;
						fromOsdView = false;
					}
				}
				else if ("前一个频道".equals(cmd) || "上一个频道".equals(cmd)) {
					// A channel change needs a painted list. The current focus and window are
					// saved first so that returning to this channel restores them.
					if(flag == true)
					{
						if(currentChannel != 0){
							pageFocusHashMap.put(currentChannel,focusindex);
							pageTopHashMap.put(currentChannel,currentVideo);
							setCurrentChannel(currentChannel - 1);
							mReply.feedback("前一个频道", 2);
						}else{
							mReply.feedback("已经是第一个频道！", 4); 
						}
					}
				}
				else if ("后一个频道".equals(cmd) || "下一个频道".equals(cmd)) {
					if(flag == true)
					{
						if(currentChannel < channelCount-1){
							pageFocusHashMap.put(currentChannel,focusindex);
							pageTopHashMap.put(currentChannel,currentVideo);
							setCurrentChannel(currentChannel + 1);
							mReply.feedback("后一个频道", 2);
						}else{
							mReply.feedback("已经是最后一个频道！", 4); 
						}
					}
				}
			}
			else if("key2".equals(key))
			{
				mReply.begin(intent);
				if(intent.hasExtra("value"))
				{
					Log.d( TAG, "value " + intent.getStringExtra("value"));
					String channelname = intent.getStringExtra("value");
					
					// An unknown name keeps the current channel, because getChannelPostion falls
					// back to it. The list is still rebuilt, and the position just saved brings
					// the focus back.
					pageFocusHashMap.put(currentChannel,focusindex);
					pageTopHashMap.put(currentChannel,currentVideo);
					setCurrentChannel(getChannelPostion(channelname));
					mReply.feedback(channelname, 2);	
				}
			}
		}
	}

	/**
	 * Creates the fixed view arrays and looks up each slot's children by the shared ids inside the
	 * channel1 to channel5 and video1 to video7 containers. Only the seven programme buttons get
	 * click listeners.
	 */
	private void findView() {
		channelText = new TextView[CHANNEL_SIZE];
		videoText = new Button[VIDEO_SIZE];
		channelicon = new ImageView[CHANNEL_SIZE];
		liveicon = new ImageView[VIDEO_SIZE];
		mBmpMap = new HashMap<String, Bitmap>();
		reserve = new Reserve();
		yuyueSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		yuyueDate = null;
		
		mBM = BitmapFactory.decodeResource(getResources(), R.drawable.noimg);
		videoepglayout = (LinearLayout) findViewById(R.id.videoepg_textlayout);
		videoepglayout.setVisibility(View.VISIBLE);
		videoEpg_NoItemText = (TextView) findViewById(R.id.videoepg_noitemtext);
		videoEpg_NoItemText.setVisibility(View.INVISIBLE);
		titelText = (TextView) findViewById(R.id.titeltext);
		videoepg_leftarray = (ImageView) findViewById(R.id.videoepg_leftarray);
		videoepg_rightarray = (ImageView) findViewById(R.id.videoepg_rightarray);

		channelText[0] = (TextView) findViewById(R.id.channel1).findViewById(
				R.id.epgchannel_name);
		channelText[1] = (TextView) findViewById(R.id.channel2).findViewById(
				R.id.epgchannel_name);
		channelText[2] = (TextView) findViewById(R.id.channel3).findViewById(
				R.id.epgchannel_name);
		
		// The middle slot shows the current channel, so it gets larger text, scaled by coef. Its
		// text is also used as the channel name for booking and playback.
		channelText[2].setTextSize(32 * coef);
		channelText[3] = (TextView) findViewById(R.id.channel4).findViewById(
				R.id.epgchannel_name);
		channelText[4] = (TextView) findViewById(R.id.channel5).findViewById(
				R.id.epgchannel_name);

		channelicon[0] = (ImageView) findViewById(R.id.channel1).findViewById(
				R.id.epgchannel_icon);
		channelicon[1] = (ImageView) findViewById(R.id.channel2).findViewById(
				R.id.epgchannel_icon);
		channelicon[2] = (ImageView) findViewById(R.id.channel3).findViewById(
				R.id.epgchannel_icon);
		channelicon[3] = (ImageView) findViewById(R.id.channel4).findViewById(
				R.id.epgchannel_icon);
		channelicon[4] = (ImageView) findViewById(R.id.channel5).findViewById(
				R.id.epgchannel_icon);

		videoText[0] = (Button) findViewById(R.id.video1).findViewById(
				R.id.videoitem);
		videoText[1] = (Button) findViewById(R.id.video2).findViewById(
				R.id.videoitem);
		videoText[2] = (Button) findViewById(R.id.video3).findViewById(
				R.id.videoitem);
		videoText[3] = (Button) findViewById(R.id.video4).findViewById(
				R.id.videoitem);
		videoText[4] = (Button) findViewById(R.id.video5).findViewById(
				R.id.videoitem);
		videoText[5] = (Button) findViewById(R.id.video6).findViewById(
				R.id.videoitem);
		videoText[6] = (Button) findViewById(R.id.video7).findViewById(
				R.id.videoitem);

		liveicon[0] = (ImageView) findViewById(R.id.video1).findViewById(
				R.id.isliveimg);
		liveicon[1] = (ImageView) findViewById(R.id.video2).findViewById(
				R.id.isliveimg);
		liveicon[2] = (ImageView) findViewById(R.id.video3).findViewById(
				R.id.isliveimg);
		liveicon[3] = (ImageView) findViewById(R.id.video4).findViewById(
				R.id.isliveimg);
		liveicon[4] = (ImageView) findViewById(R.id.video5).findViewById(
				R.id.isliveimg);
		liveicon[5] = (ImageView) findViewById(R.id.video6).findViewById(
				R.id.isliveimg);
		liveicon[6] = (ImageView) findViewById(R.id.video7).findViewById(
				R.id.isliveimg);

		for (int j = 0; j < VIDEO_SIZE; j++)
			videoText[j].setOnClickListener(this);
	}

	/**
	 * Fills reserve from the selected programme, then acts on that programme's state. The live
	 * programme switches the TV to the channel by name. A replayable programme with an app id is
	 * handed to TVBackManager. A future programme toggles its booking and the row icon. Played
	 * programmes without replay do nothing. Any exception, such as lists not loaded yet, is
	 * printed and ignored.
	 */
	@Override
	public void onClick(View v) {
		try {
			yuyueDate = yuyueSdf.parse(starttimelist[selectvideo]);
			reserve.setShowtime(yuyueDate);
			reserve.setChannel(channelText[2].getText().toString());
			// With a 19-character start time followed by the three spaces added in
			// setCurrentChannel, substring(20) drops the time and the first space, leaving two
			// spaces and the title.
			reserve.setProgram(videolist[selectvideo].substring(20));
			reserve.setLogo(iconlist[currentChannel]);
			if (selectvideo == liveIndex) {
				ViewManager.getViewManager(mContext, this).unShowOsdView(mVideoEpgView);
				TVManager.changeChannleByName(new Intent(), channelText[2].getText().toString(), true);
				ViewManager.getViewManager(mContext, null).pushOsdView(mVideoEpgView, mWParams);
			} else if ("state_canepisoded".equals(statelist[selectvideo])) {
					if(appidlist[selectvideo]!=null)
					{
						Intent in = new Intent();
						in.putExtra("name", channelMap.get("name"));
						in.putExtra("showtime", starttimelist[selectvideo]);
						in.putExtra("title", videolist[selectvideo].substring(20).trim());
						in.putExtra("appid", "" + appidlist[selectvideo]);
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						TVBackManager.changeProgram(mContext,appidlist[selectvideo],channelText[2].getText().toString(),starttimelist[selectvideo],endtimelist[selectvideo]);	
						ViewManager.getViewManager(mContext, null).pushOsdView(mVideoEpgView, mWParams);
						ViewManager.getViewManager(mContext, null).unShowOsdView(mVideoEpgView);
					}
			} else if ("state_haventplay".equals(statelist[selectvideo])) {
				if(ReserveHelper.isReserved(getContext(), reserve)){
					ReserveHelper.removeRederve(getContext(), reserve);
					liveicon[focusindex].setImageResource(R.drawable.videoepg_yuyue);
				}else{
					ReserveHelper.insert(getContext(), reserve);
					liveicon[focusindex].setImageResource(R.drawable.videoepg_isyuyue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the index of the first channel whose name equals text exactly, or currentChannel
	 * when text is null or matches none.
	 */
	private int getChannelPostion(String text) {
		int postion = currentChannel;
		if (text != null) {
			for (int i = 0; i < channellist.length; i++) {
				if (text.equals(channellist[i]))
					return i;
			}
		}
		return postion;
	}

	/**
	 * Entry point for each request. It clears saved positions and blanks all slots so old data is
	 * not shown while waiting, then derives startTime and fromOsdView and builds the query map and
	 * titles. The overlay is shown before the schedule request goes out. tvchannel later picks the
	 * starting channel.
	 */
	public void show(Intent intent) {
		mIntent = intent;
		
		pageFocusHashMap.clear();
		pageTopHashMap.clear();
		
		for (int i = 0; i < CHANNEL_SIZE; i++) {
			channelicon[i].setImageResource(R.drawable.transparentdraw);
			channelText[i].setText("");
		}
		for (int j = 0; j < VIDEO_SIZE; j++) {
			videoText[j].setText("");
			liveicon[j].setImageResource(R.drawable.transparentdraw);
		}

		String info = null;
		titelText.setText("");
		Utility.LOG(TAG,"show  starttime"+ mIntent.getStringExtra("starttime"));
		String systemNow = this.systemSdf.format(new Date());
		// A missing or empty starttime falls back to the device clock, formatted like the server
		// times so SetState can parse it.
		this.startTime = (intent.getStringExtra("starttime") != null && !("").equals(intent.getStringExtra("starttime"))) ? intent.getStringExtra("starttime") : systemNow;
		Utility.LOG(TAG,"show  endtime"+ mIntent.getStringExtra("endtime"));
		fromOsdView = intent.getBooleanExtra("fromOsdView", false);
		
		channelMap = new HashMap<String, String>();
		channelMap.put("name", intent.hasExtra("name")?intent.getStringExtra("name"):"");
		channelMap.put("category", intent.hasExtra("category")?intent.getStringExtra("category"):"");
		channelMap.put("type", intent.hasExtra("type")?intent.getStringExtra("type"):"");
		// team takes priority. hometeam and awayteam are sent only when both are present and team
		// is missing or empty.
		if (intent.hasExtra("team")&&!"".equals(intent.getStringExtra("team"))) {
			channelMap.put("team", intent.getStringExtra("team"));
		}else if(intent.hasExtra("hometeam")&&intent.hasExtra("awayteam")){
			channelMap.put("hometeam", intent.getStringExtra("hometeam"));
			channelMap.put("awayteam", intent.getStringExtra("awayteam"));
		}
		
		if (intent.getStringExtra("info") != null && !("").equals(intent.getStringExtra("info")))
			info = intent.getStringExtra("info");
		else
			info = intent.getStringExtra("name");
		titelText.setText("“" + info + "”的播出时间");
		videoEpg_NoItemText.setVisibility(View.INVISIBLE);
		videoEpg_NoItemText.setText("没有“" + info + "”的播出时间表");
		tvchannel = intent.getStringExtra("tvchannel");

		ViewManager.getViewManager(mContext, this).showOsdView(this, mWParams);
		ServerHelper.getVideoEpg(channelMap, mServerListener);

	}

	/**
	 * Receives the schedule. Both failure paths reset the selection state and show
	 * videoEpg_NoItemText in place of the list.
	 */
	private ServerHelper.ServerListener mServerListener = new ServerHelper.ServerListener() {
		@Override
		public void onBitmapOK(Bitmap bitmap) {
		}

		@Override
		public void onError() {
			selectvideo=0;
			liveIndex = -1;
			firstinflag = true;
			flag = false;
			videoepglayout.setVisibility(View.INVISIBLE);
			videoEpg_NoItemText.setText("检查网络连接");
			videoEpg_NoItemText.setVisibility(View.VISIBLE);
		}

		@Override
		public void onOK(String json) {
			try {
				Log.d(TAG,json);
				videoepglayout.setVisibility(View.VISIBLE);
				videoEpg_NoItemText.setVisibility(View.INVISIBLE);
                
				JSONObject mainObject = new JSONObject(json);
				nowtime = mainObject.getString("now");
				JSONArray xmlArray = mainObject.getJSONArray("video");
				int xmlArrayCount = xmlArray.length();
				if (xmlArrayCount == 0) {
					videoepglayout.setVisibility(View.INVISIBLE);
					videoEpg_NoItemText.setVisibility(View.VISIBLE);
					return;
				}
				
				boolean isFindWithChannel = false;
				for(int i=0;i<xmlArrayCount;i++) {
					JSONObject videosObject = xmlArray.getJSONObject(i);
					channelArray = videosObject.getJSONArray("channel");
					channelCount = channelArray.length();
					episodeArray = videosObject.getJSONArray("episode");
					if(channelArray.length() > 0) {
						flag = true;
						isFindWithChannel = true;
						break;
					}
				}
				
				if (isFindWithChannel == false) {
					Utility.LOG(TAG, "channelCount=null");
					selectvideo=0;
					liveIndex = -1;
					firstinflag = true;
					flag = false;
					videoepglayout.setVisibility(View.INVISIBLE);
					videoEpg_NoItemText.setVisibility(View.VISIBLE);
					return;
				} else {
					Utility.LOG(TAG, "channelCount!=null");
					initialView(channelArray,videoArray);
				}
			}catch (JSONException e) {
				selectvideo=0;
				liveIndex = -1;
				firstinflag = true;
				flag = false;
				videoepglayout.setVisibility(View.INVISIBLE);
				videoEpg_NoItemText.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Returns the last channel whose name equals tvchannel, or 0 when tvchannel is null, empty or
	 * unmatched.
	 */
	private int findfocuschannel() {
		int index = 0;
		if (tvchannel != null && !tvchannel.equals("")) {
			for (int i = 0; i < channelCount; i++)
				if (channellist[i].equals(tvchannel))
					index = i;
		}
		return index;
	}

	@SuppressLint("SimpleDateFormat")
	private int SetState() {
		// The last programme is the fallback selection when none of the rules below picks one.
		int index = videoCount - 1;
		liveIndex = -1;
		boolean islive = false;
		boolean hasepisode = false;
		boolean isfirstepisode = true;
		int episodeindex = -1;

		Date nowtime = null;
		// 指定条件
		Date requireStartTime = null, requireEndTime = null;
		// Builds the wanted time window. Without an intent starttime, the window is the whole day
		// of the server time, taken from its first ten characters, yyyy-MM-dd. Otherwise it runs
		// from starttime to endtime, and stays open-ended when endtime is empty. Parse failures
		// fall back to a looser format, and finally to starting at the server time.
		try {
			nowtime = systemSdf.parse(this.nowtime);
			
			SimpleDateFormat detailedSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				if(TextUtils.isEmpty(mIntent.getStringExtra("starttime"))) {
					requireStartTime = systemSdf.parse(this.nowtime.substring(0, 10) + " 00:00:00");
					requireEndTime = systemSdf.parse(this.nowtime.substring(0, 10) + " 23:59:59");
					Log.d(TAG,"startDate is " + requireStartTime.toLocaleString());
				} else {
					requireStartTime = systemSdf.parse(mIntent.getStringExtra("starttime"));
					requireEndTime = TextUtils.isEmpty(mIntent.getStringExtra("endtime")) ? null : systemSdf.parse(mIntent.getStringExtra("endtime"));
					Log.d(TAG,"startDate is here " + requireStartTime.toLocaleString());
				}
			} catch (ParseException e) {
				SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					requireStartTime = dateSdf.parse(this.channelMap.get("starttime") + " 00:00:00");
					requireEndTime = TextUtils.isEmpty(mIntent.getStringExtra("endtime")) ? null : detailedSdf.parse(mIntent.getStringExtra("endtime"));
				} catch (ParseException ex) {
					requireStartTime = nowtime;
					requireEndTime = null;
				}
			}
			
			// Later checks override earlier ones. A programme that started before now is played,
			// or replayable when its episodeindex is not -1. One starting after now is not yet
			// played. One with start before now and end after now becomes live. A start exactly at
			// now gets no state. episodeindex records the first replayable programme and liveIndex
			// the last live one. A parse failure ends the loop and leaves later states null.
			for (int i = 0; i < videoCount; i++) {
				Date starttime = systemSdf.parse(starttimelist[i]);
				Date endtime = systemSdf.parse(endtimelist[i]);
				
				if(requireStartTime == null || starttime.getTime() < nowtime.getTime()) {
					if (episodelist[i].equals("-1"))
						statelist[i] = "state_isplayed";
					if (!episodelist[i].equals("-1")) {
						statelist[i] = "state_canepisoded"; 
						if (isfirstepisode) {
							hasepisode = true;
							episodeindex = i;
							isfirstepisode = false;
						}
					}
				}
				if(requireStartTime == null || starttime.getTime() > nowtime.getTime())
					statelist[i] = "state_haventplay";
				
				if (starttime.getTime() < nowtime.getTime()
						&& endtime.getTime() > nowtime.getTime()) {
					statelist[i] = "state_live";
					islive = true;
					liveIndex = i;
				}
			}
		} catch (ParseException e) {
		}
			
		// First pass selects the first programme starting strictly after startTime. Example:
		// starts at 19:00, 19:30 and 20:00 with startTime 19:15 give index 1. The requireStartTime
		// branch only runs when startTime fails to parse.
		Date intentStartTime = null;
		try {
			intentStartTime = systemSdf.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date startParseTime = null;
		for (int i = 0; i < videoCount; i ++) {
			try {
				startParseTime = systemSdf.parse(starttimelist[i]);
				systemSdf.parse(endtimelist[i]);
			} catch (ParseException e) {
			}
			
			if (intentStartTime != null) {
				if (startParseTime.getTime() > intentStartTime.getTime()) {
					index = i;
					break;
				}
			} else if (requireStartTime == null || startParseTime.getTime() > nowtime.getTime()) {
				index = i;
				Utility.LOG(TAG, "current(即将播出)=" + index + " " + starttimelist[index]);
				break;
			}
		}
		
		// Second pass looks only at the first programme not starting before the window start, then
		// stops. A live programme starting inside the window wins. A live one outside it ends the
		// pass with the first pass's choice. Without a live programme, the first replayable one
		// wins if it starts inside the window.
		for (int i = 0; i < videoCount; i++) {
			try {
				startParseTime = systemSdf.parse(starttimelist[i]);
				systemSdf.parse(endtimelist[i]);
			} catch (ParseException e) {
			}

			if (requireStartTime != null && startParseTime.getTime() < requireStartTime.getTime()) {
				continue;
			}
			Utility.LOG(TAG, "current(普通)=" + i + " " + starttimelist[index]);

			if (islive) {
				try {
					if ((requireStartTime != null && systemSdf.parse(starttimelist[liveIndex]).getTime() < requireStartTime.getTime())
							|| (requireEndTime != null && systemSdf.parse(starttimelist[liveIndex]).getTime() >= requireEndTime.getTime())) {
						break;
					}
					index = liveIndex;
					Utility.LOG(TAG, "current(直播)=" + index + " " + starttimelist[index]);
					break;
				} catch (ParseException e) {
				}
			}

			try {
				if (hasepisode) {
					if ((requireEndTime == null || (systemSdf.parse(starttimelist[episodeindex]).getTime() < requireEndTime.getTime()))
							&& (requireStartTime == null || (systemSdf.parse(starttimelist[episodeindex]).getTime() >= requireStartTime.getTime()))) {
						index = episodeindex;
						Utility.LOG(TAG, "current(回看)=" + index + " " + starttimelist[index]);
					}
				}
			} catch (ParseException e) {
			}
			break;
		}
		Utility.LOG(TAG, "current(return)=" + index + " " + starttimelist[index]);
		
		// A channel visited before returns its saved focus plus top row instead, so the computed
		// choice is discarded.
		if (pageFocusHashMap.containsKey(currentChannel)) {
			index = pageFocusHashMap.get(currentChannel) + pageTopHashMap.get(currentChannel);
		}
		return index;
	}

	@SuppressWarnings("unused")
	private void initialView(JSONArray channelArray,JSONArray videoArray) {
		int i=0;
		try {
			mChannelText = "";
			channellist = new String[channelCount];
			iconlist = new String[channelCount];
			
			for (i = 0; i < channelCount; i++) {
				channellist[i] = ((JSONObject) channelArray.get(i)).getString("name");
				mChannelText+="\"" + channellist[i] + "\",";
				iconlist[i] = ((JSONObject) channelArray.get(i)).getString("logo");
			}

			if (mChannelText.length() > 0) {
			}
			mChannelText = mChannelText.substring(0,mChannelText.length()-1);
			
			loadIcon();
		} catch (JSONException e) {
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void setCurrentChannel(int index) {
		if (channelCount == 1) {
			videoepg_leftarray.setVisibility(View.INVISIBLE);
			videoepg_rightarray.setVisibility(View.INVISIBLE);
		} else if (index == 0) {
			videoepg_leftarray.setVisibility(View.INVISIBLE);
			videoepg_rightarray.setVisibility(View.VISIBLE);
		} else if (index == channelCount - 1) {
			videoepg_leftarray.setVisibility(View.VISIBLE);
			videoepg_rightarray.setVisibility(View.INVISIBLE);
		} else {
			videoepg_leftarray.setVisibility(View.VISIBLE);
			videoepg_rightarray.setVisibility(View.VISIBLE);
		}

		selectvideo = 0;
		liveIndex = -1;
		firstinflag = true;
		currentChannel = index;
		int channelid = currentChannel - 2;
		for (int i = 0; i < CHANNEL_SIZE; i++) {
			if (channelid >= 0 && channelid <= channelCount - 1) {
				if (TextUtils.isEmpty(iconlist[channelid])){
					channelicon[i].setImageResource(R.drawable.noimg);
				}else{
					channelicon[i].setImageBitmap(mBmpMap.get(iconlist[channelid]));
				}

				channelText[i].setText(channellist[channelid]);
			} else {
				channelicon[i].setImageResource(R.drawable.transparentdraw);
				channelText[i].setText("");
			}
			channelid = channelid + 1;
		}

		try {
			JSONObject videosObject = channelArray.getJSONObject(currentChannel);
			videoArray = videosObject.getJSONArray("epg");
			videoCount = videoArray.length();
			videolist = new String[videoCount];
			starttimelist = new String[videoCount];
			endtimelist = new String[videoCount];
			episodelist = new String[videoCount];
			statelist = new String[videoCount];
			typelist = new String[videoCount];
			appidlist = new String[videoCount];
			System.out.println("videoArray ="+ videoArray.length()+ "episodeArray =" + episodeArray.length());
			for (int i = 0; i < videoCount; i++) {
				// Display text is the raw start time, three spaces and the title. Other code cuts
				// it at fixed offsets with substring(19) and substring(20).
				videolist[i] = ((JSONObject)videoArray.get(i)).getString("starttime")
						+ "   "+ ((JSONObject)videoArray.get(i)).getString("title");
				// 解决这里有可能有多个空格的问题
				starttimelist[i] = ((JSONObject)videoArray.get(i)).getString("starttime").trim();
				endtimelist[i] = ((JSONObject)videoArray.get(i)).getString("endtime");
				episodelist[i] = ((JSONObject)videoArray.get(i)).getString("episodeindex");
					
				// A non-negative episodeindex looks up episodeArray for the replay type and the
				// first info entry's appid. A non-numeric or out-of-range value is ignored,
				// leaving both null.
				try {
					int episodeIndex = Integer.parseInt(episodelist[i]);
					if(episodeIndex>=0){
						JSONObject object = (JSONObject) episodeArray.get(episodeIndex);
						if (object.has("type"))
							typelist[i] = object.getString("type");
						if (object.has("info")) {
							JSONArray infoArray = object.getJSONArray("info");
							if (infoArray.length() > 0) {
								appidlist[i] = ((JSONObject) infoArray.get(0)).getString("appid");
							}
						}
					}
				} catch (Exception e) {
				}
			}
			if (videoCount != 0) {
				int current = SetState();
				setCurrentVideo(current);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Repaints only the five logos around index, using the same slot mapping as setCurrentChannel.
	 * Successful logo downloads call it as each bitmap arrives.
	 */
	public void refreshImageView(int index) {
		int channelid = index - 2;
		for (int i = 0; i < CHANNEL_SIZE; i++) {
			if (channelid >= 0 && channelid <= channelCount - 1) {
				if (TextUtils.isEmpty(iconlist[channelid]))
					channelicon[i].setImageResource(R.drawable.noimg);
				else
					channelicon[i].setImageBitmap(mBmpMap.get(iconlist[channelid]));
			} else {
				channelicon[i].setImageResource(R.drawable.transparentdraw);
			}
			channelid = channelid + 1;
		}
	}

	public int getCurrentChannel() {
		return this.currentChannel;
	}

	/**
	 * With firstinflag set, index is the programme to select and the method picks the focused
	 * button and the top row. Otherwise index is the new top row for scrolling. A saved position
	 * wins. A list of seven or fewer programmes starts at programme 0. Otherwise the selection
	 * sits on button 3, or on its own row near either end.
	 */
	public void setCurrentVideo(int index) {
		int videoid = index;
		if (firstinflag == true) {
			selectvideo = index;
			if (pageTopHashMap.containsKey(currentChannel)) {
				videoText[pageFocusHashMap.get(currentChannel)].requestFocus();
				focusindex = pageFocusHashMap.get(currentChannel);
				videoid = pageTopHashMap.get(currentChannel);
			} else if (videoCount <= VIDEO_SIZE) {
				videoText[index].requestFocus();
				focusindex = index;
				videoid = 0;
			} else if (index < 3) {
				videoText[index].requestFocus();
				focusindex = index;
				videoid = 0;
			} else if (videoCount - 1 - index < 3) {
				// Near the end of the list: 20 programmes and index 18 give button 7-(20-18)=5 and
				// top row 13, so the rows show programmes 13 to 19. In the middle, index 10 gives
				// button 3 and top row 7.
				videoText[VIDEO_SIZE - (videoCount - index)].requestFocus();
				focusindex = VIDEO_SIZE - (videoCount - index);
				videoid = index - (VIDEO_SIZE - (videoCount - index));
			} else if (index >= 3 && videoCount - 1 - index >= 3) {
				videoText[3].requestFocus();
				focusindex = 3;
				videoid = index - 3;
			}
			firstinflag = false;
		}
		currentVideo = videoid;

		try {
			yuyueDate = yuyueSdf.parse(starttimelist[selectvideo]);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// reserve always describes the selected programme. The loop below checks its booking for
		// every future row, but only the focused row shows the booking icon.
		reserve.setShowtime(yuyueDate);
		reserve.setChannel(channelText[2].getText().toString());
		reserve.setProgram(videolist[selectvideo].substring(20));
		reserve.setLogo(iconlist[currentChannel]);

		// Each button shows month, slash, day and HH:mm taken from fixed positions of the start
		// time, then the spaced title. Colour and icon follow the state: replay and booking icons
		// appear only on the focused button, and the live icon on every live row. Rows past the
		// end of the list are blanked.
		for (int i = 0; i < VIDEO_SIZE; i++) {
			if (videoid >= 0 && videoid <= videoCount - 1) {
				videoText[i].setText(starttimelist[videoid].substring(5, 7)
						+ "/"
						+ starttimelist[videoid].substring(8, 16).trim()
						+ videolist[videoid].substring(19));

				if ("state_isplayed".equals(statelist[videoid])) {
					videoText[i].setTextColor(Color.parseColor("#5a5a5a"));
					liveicon[i].setImageResource(R.drawable.transparentdraw);
				}

				if ("state_canepisoded".equals(statelist[videoid])) {
					videoText[i].setTextColor(Color.parseColor("#ffffff"));
					if (videoText[i].hasFocus()) {
						if ("TVReplay".equals(typelist[videoid]))
							liveicon[i].setImageResource(R.drawable.episodeimg);
					}else
						liveicon[i].setImageResource(R.drawable.transparentdraw);
				}

				if ("state_live".equals(statelist[videoid])) {
					videoText[i].setTextColor(Color.parseColor("#038fc9"));
					liveicon[i].setImageResource(R.drawable.isliveimg);
				}
				if ("state_haventplay".equals(statelist[videoid])) {
					videoText[i].setTextColor(Color.parseColor("#ffffff"));
					if(ReserveHelper.isReserved(getContext(), reserve)){
						if(videoText[i].hasFocus()){
							liveicon[i].setImageResource(R.drawable.videoepg_isyuyue);
						}else{
							liveicon[i].setImageResource(R.drawable.transparentdraw);
						}
					}
					if(!ReserveHelper.isReserved(getContext(), reserve)){
						if(videoText[i].hasFocus()){
							liveicon[i].setImageResource(R.drawable.videoepg_yuyue);
						}else{
							liveicon[i].setImageResource(R.drawable.transparentdraw);
						}
					}
				}

			} else {
				videoText[i].setText("");
				liveicon[i].setImageResource(R.drawable.transparentdraw);
			}
			videoid = videoid + 1;
		}
		flag = true;
	}

	public int getCurrentVideo() {
		return this.currentVideo;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dofault = true;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
	                    
                    ViewManager.getViewManager(mContext, this).
                    unShowOsdView(mVideoEpgView);
	                if(fromOsdView){
	                	ViewManager.getViewManager(mContext, this).popOsdView();
	                	mVideoEpgView = null;
	                	fromOsdView = false;
	                }
					return dofault;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
					try {
						if (flag == true) {
							if (currentChannel != 0) {
								pageFocusHashMap.put(currentChannel,focusindex);
								pageTopHashMap.put(currentChannel,currentVideo);
								setCurrentChannel(currentChannel - 1);

							}
						}
					} catch (Exception e) {
						Log.d(TAG,"exception in KEYCODE_DPAD_LEFT");
					}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					try {
						if (flag == true) {
							if (currentChannel < channelCount - 1) {
								pageFocusHashMap.put(currentChannel,focusindex);
								pageTopHashMap.put(currentChannel,currentVideo);
								setCurrentChannel(currentChannel + 1);
							}
						}
					} catch (Exception e) {
						Log.d(TAG,"exception in KEYCODE_DPAD_RIGHT");
					}
			}

			// Below the last button, down advances the selection and returns false without calling
			// super. This leaves the key unconsumed for the platform's focus search, which moves
			// focus one button down in step with focusindex. On the last button it scrolls by one
			// programme and consumes the key. At the last programme it is consumed with no change.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				try {
					if (flag == true) {
						if (!getFocusedChild().findFocus().equals(videoText[6])) {
							if (selectvideo < videoCount - 1) {
								selectvideo++;
								focusindex++;
								setepsidoicon();
								dofault = false;
							}
						} else {
							if (selectvideo < videoCount - 1) {
								selectvideo++;
								setCurrentVideo(currentVideo + 1);
							}
						}
						return dofault;
					}
				} catch (Exception e) {
					Log.d(TAG,"exception in KEYCODE_DPAD_DOWN");
				}
			}

			// Mirrors the down key, with the first button as the scrolling edge.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				try {
					if (flag == true) {
						if (!getFocusedChild().findFocus().equals(videoText[0])) {
							if (selectvideo > 0) {
								selectvideo--;
								focusindex--;
								setepsidoicon();
								dofault = false;
							}
						} else {
							if (selectvideo != 0) {
								selectvideo--;
								setCurrentVideo(currentVideo - 1);
							}
						}
						return dofault;
					}
				} catch (Exception e) {
					Log.d(TAG,"exception in KEYCODE_DPAD_UP");
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Refreshes icons after focus moved one row. It rebuilds reserve for the selection and shows
	 * the replay or booking icon on the focused row. The rows above and below lose their icons
	 * unless their programmes are live, in which case the live icon is restored. The bounds 0 and
	 * 6 are the first and last buttons.
	 */
	private void setepsidoicon() {

		try {
			yuyueDate = yuyueSdf.parse(starttimelist[selectvideo]);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		reserve.setShowtime(yuyueDate);
		reserve.setChannel(channelText[2].getText().toString());
		reserve.setProgram(videolist[selectvideo].substring(20));
		reserve.setLogo(iconlist[currentChannel]);

		if ("state_canepisoded".equals(statelist[selectvideo])) {
			if ("TVReplay".equals(typelist[selectvideo]))
				liveicon[focusindex].setImageResource(R.drawable.episodeimg);
		}

		if ("state_haventplay".equals(statelist[selectvideo])) {
			if(ReserveHelper.isReserved(getContext(), reserve)){
				videoText[focusindex].setTextColor(Color.parseColor("#ffffff"));
				liveicon[focusindex].setImageResource(R.drawable.videoepg_isyuyue);
			}
			if(!ReserveHelper.isReserved(getContext(), reserve)){
				videoText[focusindex].setTextColor(Color.parseColor("#ffffff"));
				liveicon[focusindex].setImageResource(R.drawable.videoepg_yuyue);
			}
		}

		if (selectvideo != 0 && "state_live".equals(statelist[selectvideo - 1])) {
			if (focusindex > 0)
				liveicon[focusindex - 1].setImageResource(R.drawable.isliveimg);
		} else {
			if (focusindex > 0)
				liveicon[focusindex - 1].setImageResource(R.drawable.transparentdraw);
		}

		if (selectvideo != videoCount - 1
				&& "state_live".equals(statelist[selectvideo + 1])) {
			if (focusindex < 6)
				liveicon[focusindex + 1].setImageResource(R.drawable.isliveimg);
		} else {
			if (focusindex < 6)
				liveicon[focusindex + 1].setImageResource(R.drawable.transparentdraw);
		}

	}

	/**
	 * Requests each logo URL not yet in the cache. setCurrentChannel runs right after the requests
	 * are issued, and onBitmapOK repaints logos through refreshImageView as bitmaps come back.
	 * Because the map is filled only in callbacks, a URL shared by several channels may be
	 * requested more than once. onBitmapOK keeps the first bitmap stored.
	 */
	public void loadIcon() {
		for (int j = 0; j < channelCount; j++) {
			final String logoUrl = iconlist[j];
			if(!mBmpMap.containsKey(iconlist[j])){
				ServerHelper.getBitmap(logoUrl, new ServerHelper.ServerListener(){
					@Override
					public void onError()
					{
						Utility.LOG(TAG, "bitmaperror " + logoUrl);
						mBmpMap.put(logoUrl, mBM);
					}
					
					@Override
					public void onBitmapOK (Bitmap bitmap)
					{
						if (!mBmpMap.containsKey(logoUrl))
							mBmpMap.put(logoUrl, bitmap);
						refreshImageView(currentChannel);
					}

					@Override
					public void onOK(String json) {}
				}, -1,-1);
			}
		}
		int i = findfocuschannel();
		setCurrentChannel(i);
	}
}
