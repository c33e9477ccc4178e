/*
 * Shows a voice-assistant panel of five focusable items: three hot-programme slots filled from a
 * cached or downloaded JSON schedule, a "more" entry and a settings entry. When the view is
 * attached it reads the schedule from memory or SharedPreferences, shows the section covering the
 * current time, and asks the server again once the stored re-request time has passed. Network
 * callbacks and timers reach the UI only through the MH handler. Clicking a slot switches to the
 * channel name held in its view tag. Key events from outside move focus through the five items,
 * and a run of alternating left/right presses opens a recording check screen.
 */
package tv.yuyin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.XiriCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.epg.HotProgramLiveSearchOsdView;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collect.Collector;
import tv.yuyin.recorderfilemanager.CheckRecord;
import tv.yuyin.settings.VoiceSetting;
import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.TopActivityManager;
import tv.yuyin.utility.XiriUtil;

public class BigShowView implements View.OnClickListener{
	private final String TAG = "MainView-BigShow";
	private Context mContext = null;
	/**
	 * Absolute wall-clock time in ms when the server should be asked again; -1 means not yet
	 * loaded from preferences.
	 */
	private long mNreqTime = -1;
	private boolean mIsNeedUpdate = true;
	/**
	 * Version string returned by the server and sent back as the version query parameter of the
	 * next request.
	 */
	private String mReqVersion = "";
	private final String mHotVideoUrl = "http://itv-live.example/v3/hotvideo/?";
	/**
	 * Poster URL last requested for the first slot, compared on refresh so an unchanged poster is
	 * not downloaded again.
	 */
	private String mCurPostUrl = "";

	/**
	 * Distinct what codes that MH dispatches on; the six values differ only in their low bits.
	 */
	private final int HOTVIDEO_LOAD_SUCCESS = 1<<16|1;
	private final int HOTVIDEO_LOAD_FAIDED = 1<<16|2;
	private final int HOTVIDEO_LOAD_POST_FINISHED = 1<<16|3;
	private final int HOTVIDEO_NO_HOTVIDEO = 1<<16|4;
	private final int HOTVIDEO_NREQ_REFRESH = 1<<16|5;
	private final int HOTVIDEO_CACHE_REFRESH = 1<<16|6;
	/**
	 * Created in the constructor, so the no-argument Handler binds to the constructing thread's
	 * Looper, and every UI update below runs there.
	 */
	private MH mHandler;
	private boolean mIsViewAttached = false;
	private LinearLayout mView;
	private View.OnAttachStateChangeListener mAttachLsn = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewDetachedFromWindow(View v) {
			MyLog.logD(TAG, "bigshow onViewDetachedFromWindow");
			mIsViewAttached = false;
			mHandler.removeMessages(HOTVIDEO_CACHE_REFRESH);
			mHandler.removeMessages(HOTVIDEO_NREQ_REFRESH);
		}

		@Override
		public void onViewAttachedToWindow(View v) {				
			MyLog.logD(TAG, "bigshow onViewAttachedToWindow");
			mIsViewAttached = true;
			mItem1Layout.requestFocus();
			mCurPos = 0;
			getDataAndRefreshView();
			Collector.getInstance().reportView("xiriNavigation");
		}
	};
	// 缩放基数
	private float coef;
	/**
	 * 热点调度窗口图片宽高
	 */
	private int mBitMapWidth;
	private int mBitMapHeight;
	private RelativeLayout mItem1Layout;
	private RelativeLayout mItem2Layout;
	private RelativeLayout mItem3Layout;
	private RelativeLayout mMoreView;
	private RelativeLayout mSetting;
	private List<View> mItemList;
	// 热点视频用
	private ImageView mRow1Image;
	private TextView mRow1ChnlTv;
	private TextView mRow1ActorTv;
	private TextView mRow1TipTv;
	private TextView mItem2HotNameTv;
	private TextView mItem2HotChannelTv;
	private TextView mItem3HotNameTv;
	private TextView mItem3HotChannelTv;
	// 存放网络请求到的数据，来组建mHotVideoSectionList和mHotVideoList
	private SharedPreferences mSpHot;
	// 存放热点播放时间段
	private List<HotVideoSection> mHotVideoSectionList;
	// 存放热点视频的具体数据
	private List<OneHotVideo> mHotVideoList;

	/**
	 * 构造函数
	 * @param context
	 */
	public BigShowView(Context context){
		super();
		long time = System.currentTimeMillis();
		mContext = context;
		mView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hotvideo_help_list, null, false);
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		mBitMapWidth = (int)mContext.getResources().getDimension(R.dimen.bigview_img_width);
		mBitMapHeight = (int)mContext.getResources().getDimension(R.dimen.bigview_row1_height);
		mItem1Layout = (RelativeLayout) mView.findViewById(R.id.item1_layout);
		mItem1Layout.setOnClickListener(this);
		mItem2Layout = (RelativeLayout) mView.findViewById(R.id.item2_layout);
		mItem2Layout.setOnClickListener(this);
		mItem3Layout = (RelativeLayout) mView.findViewById(R.id.item3_layout);
		mItem3Layout.setOnClickListener(this);
		mMoreView = (RelativeLayout) mView.findViewById(R.id.help_item_more);
		mMoreView.setOnClickListener(this);
		mSetting = (RelativeLayout) mView.findViewById(R.id.help_item_setting);
		mSetting.setOnClickListener(this);
		
		mItemList = new ArrayList<View>();
		mItemList.add(mItem1Layout);
		mItemList.add(mItem2Layout);
		mItemList.add(mItem3Layout);
		mItemList.add(mMoreView);
		mItemList.add(mSetting);
		mView.addOnAttachStateChangeListener(mAttachLsn);
		// 从热点视频请求回来的数据
		mRow1Image = (ImageView) mView.findViewById(R.id.help_item_1_img);
		mRow1ChnlTv = (TextView) mView.findViewById(R.id.help_item_1_title);
		mRow1ActorTv = (TextView) mView.findViewById(R.id.help_item_1_detail);
		mRow1TipTv = (TextView) mView.findViewById(R.id.help_item_1_tiptv);
		mItem2HotNameTv = (TextView) mView.findViewById(R.id.help_item_2_title);
		mItem2HotChannelTv = (TextView) mView.findViewById(R.id.help_item_2_channel);
		mItem3HotNameTv = (TextView) mView.findViewById(R.id.help_item_3_title);
		mItem3HotChannelTv = (TextView) mView.findViewById(R.id.help_item_3_channel);
		// 存放热点视频请求回来的节目信息
		mSpHot = mContext.getSharedPreferences("hotvideo", Context.MODE_PRIVATE);
		mHotVideoSectionList = new ArrayList<HotVideoSection>();
		mHotVideoList = new ArrayList<OneHotVideo>();
		mItem1Layout.setTag("");
		mItem2Layout.setTag("");
		mItem3Layout.setTag("");
		mRow1Image.setTag("");
		mHandler = new MH();
		timeStatic(time, "BigShowView");
	}

	public LinearLayout getRealView(){
		return mView;
	}
	/**
	 * 情景模板显示loading效果
	 */
	public void viewReset(){
		MyLog.logD(TAG, "showLoading");
		long time = System.currentTimeMillis();
		mItem1Layout.setTag("");
		mItem2Layout.setTag("");
		mItem3Layout.setTag("");
		
		// 第一个item
		mRow1Image.setTag("");
		mRow1Image.setBackgroundResource(R.drawable.hotvideo_load_image);
		mRow1TipTv.setVisibility(View.VISIBLE);
		mRow1ChnlTv.setVisibility(View.GONE);
		mRow1ActorTv.setVisibility(View.GONE);
		mRow1TipTv.setTextColor(Color.parseColor("#909399"));
		mRow1TipTv.setText("精彩内容即将呈现...");
		
		// 第二个item
		mItem2HotNameTv.setTextColor(Color.parseColor("#909399"));
		mItem2HotNameTv.setText("请稍后...");
		mItem2HotChannelTv.setVisibility(View.GONE);
		
		// 第三个个item
		mItem3HotNameTv.setVisibility(View.VISIBLE);
		mItem3HotNameTv.setTextColor(Color.parseColor("#909399"));
		mItem3HotNameTv.setText("请稍后...");
		mItem3HotChannelTv.setVisibility(View.GONE);
		timeStatic(time, "viewReset");
	}

	/**
	 * 情景模板上显示无热点界面
	 */
	private void showNoHot(){
		long time = System.currentTimeMillis();
		MyLog.logD(TAG, "showNoHot");
		mItem1Layout.setTag("");
		mItem2Layout.setTag("");
		mItem3Layout.setTag("");
		
		// 第一个item
		mRow1Image.setTag("");
		mRow1Image.setBackgroundResource(R.drawable.hotvideo_load_failed);
		mRow1TipTv.setVisibility(View.VISIBLE);
		mRow1ChnlTv.setVisibility(View.GONE);
		mRow1ActorTv.setVisibility(View.GONE);
		mRow1TipTv.setTextColor(Color.parseColor("#909399"));
		mRow1TipTv.setText("暂无节目");
		
		// 第二个item
		mItem2HotNameTv.setText("暂无节目");
		mItem2HotNameTv.setTextColor(Color.parseColor("#909399"));
		mItem2HotChannelTv.setVisibility(View.GONE);
		
		// 第三个个item
		mItem3HotNameTv.setVisibility(View.VISIBLE);
		mItem3HotNameTv.setText("暂无节目");
		mItem3HotNameTv.setTextColor(Color.parseColor("#909399"));
		mItem3HotChannelTv.setVisibility(View.GONE);
		timeStatic(time, "showNoHot");
	}

	/**
	 * 情景模板上面显示加载失败
	 */
	private void showLoadFaild(){
		long time = System.currentTimeMillis();
		MyLog.logD(TAG, "showLoadFaild");
		mRow1Image.setBackgroundResource(R.drawable.hotvideo_load_failed);
		mRow1TipTv.setTextColor(Color.WHITE);
		mRow1TipTv.setText("咦 ! 没加载出来");
		mRow1ChnlTv.setVisibility(View.VISIBLE);
		mRow1ChnlTv.setText("请检查网络后重试");
		mItem2HotNameTv.setTextColor(Color.parseColor("#909399"));
		mItem2HotNameTv.setText("请重试");
		mItem2HotChannelTv.setVisibility(View.GONE);
		mItem3HotNameTv.setVisibility(View.VISIBLE);
		mItem3HotNameTv.setTextColor(Color.parseColor("#909399"));
		mItem3HotNameTv.setText("请重试");
		mItem3HotChannelTv.setVisibility(View.GONE);
		timeStatic(time, "showLoadFaild");
	}

	/**
	 * 当切换频道时调用的函数
	 * 
	 * @param name
	 */
	private void changeChannelByName(final String name) {
		final Intent in = new Intent();
		in.setAction("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_command", "_tv_live");
		in.putExtra("_action", "CHANGECHANNELBYNAME");
		in.putExtra("channelname", name);
		in.setPackage("com.zbmv");
		if(!XiriUtil.apkInstalled(mContext, "com.zbmv")){
			XiriCore.getInstance(mContext).exit();
			AppRecommender mAppRecommander = AppRecommender.getInstance(mContext);
			mAppRecommander.recommend("点播" + name, "秀控视频", "com.zbmv", "视频",
					new AppRecommender.RecommandCompletedListener() {
						@Override
						public void onRecommandCompleted() {
							mContext.startService(in);
							XiriCore.getInstance(mContext).feedBack("切换到" + name, 2);
						}
					}, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		else{
			mContext.startService(in);
			XiriCore.getInstance(mContext).feedBack("正在切换 " + name, 2);
		}
	}

	/**
	 * 根据具体的id获取相应的item的搜索内容，进而根据不同的内容进行操作
	 */
	@Override
	public void onClick(View v) {
		String tag = "";
		tag = (String)v.getTag();
		// The three hot slots share one path: their tag holds the channel name set by
		// realRefreshView, and an empty tag means nothing is shown, so the click is ignored.
		switch (v.getId()) {
		case R.id.item1_layout:
			if(!TextUtils.isEmpty(tag)){
				XiriCore.getInstance(mContext).showUserText(tag);
				changeChannelByName(tag);
			}
			break;
		case R.id.item2_layout:
			if(!TextUtils.isEmpty(tag)){
				XiriCore.getInstance(mContext).showUserText(tag);
				changeChannelByName(tag);
			}
			break;
		case R.id.item3_layout:
			if(!TextUtils.isEmpty(tag)){
				XiriCore.getInstance(mContext).showUserText(tag);
				changeChannelByName(tag);
			}
			break;
		case R.id.help_item_more:
			/*
			 * 打开更多界面<br>
			 * 来自更多控件选择直播<br>
			 */
			Intent intentOsd = new Intent("com.iflytek.xiri.epg.live");
			intentOsd.putExtra("onech", "1");
			HotProgramLiveSearchOsdView.getProgramLiveSearchOsdView(
					mContext).show(intentOsd, false);
			XiriCore.getInstance(mContext).exit();
			break;
		case R.id.help_item_setting:
			/*
			 * 点击设置图标，打开设置界面
			 */
			Intent intent = new Intent(mContext, VoiceSetting.class);
			// NEW_TASK is required when mContext is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			XiriCore.getInstance(mContext).exit();
			break;
		default:
			break;
		}
	}

	/**
	 * 点亮屏幕的时候先拿出本地数据数据刷新，然后去网络要数据。 <br>
	 * 1.先检测是否有缓存数据。<br>
	 * 1.1如果有，直接刷新<br>
	 * nreq 0，说明要在当前时间刷新。2.如果没有，发version请求 <br>
	 */
	@SuppressLint({ "InlinedApi", "WorldReadableFiles" })
	private void getDataAndRefreshView() {
		// Example: the stored time is 60000 ms ahead of now, so a re-request is scheduled in 60000
		// ms and cached data is shown. If the stored time is -1 or already past, the cache branch
		// is skipped and the network path below runs.
		long time = System.currentTimeMillis();
		long nTime = -1;
		// The stored time is read from preferences only once; after that, parseVideoJson keeps the
		// field current.
		if (mNreqTime == -1) {
			mNreqTime = mSpHot.getLong("hotvideo_nreqtime", -1);
		}
		nTime =  mNreqTime - System.currentTimeMillis();
		if ((mNreqTime != -1) && (nTime > 0)) {
			// |nreqtime|刷新,发messge
			mHandler.sendEmptyMessageDelayed(HOTVIDEO_NREQ_REFRESH, nTime);
			MyLog.logD(TAG, "try get hotvideo from cache");
			HotVideoSection section = getHotVideoFromCache();
			// Nothing in memory covers the current time, so the JSON last saved under "hot_video"
			// is parsed with flag 1, which always rebuilds the lists, and the lookup is retried.
			if (section == null) { 
				// 这里判断表明缓存时间未到，并且cache中没有可用数据，但是本地是否有存储
				String hotVideo = mSpHot.getString("hot_video", "");
				if (!TextUtils.isEmpty(hotVideo)) {
					parseVideoJson(hotVideo, 1);
					section = getHotVideoFromCache();
				}
			}
			if (section != null) { // 本地与缓存有可用数据
				// 刷新
				realRefreshView(section);
				timeStatic(time, "getDataAndRefreshView-1");
				return;
			}
		}
		// 重置页面，可能是：本地没有、cache中没有，或nreq超时。
		mHandler.sendEmptyMessage(HOTVIDEO_NO_HOTVIDEO);
		String version = mSpHot.getString("hotvideo_version", "");
		if (!"".equals(version)) { 
			mReqVersion = version;
		}
		// 向网络请求数据
		String uuid = Constants.getUUID(mContext);
		String chid = mContext.getSharedPreferences("channellistid", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE).getString("channellistid", "");
		String firm = Constants.getChannel(mContext);
		// Each query value is URI-encoded before being added to the base URL.
		String requestUrl = mHotVideoUrl + "version=" + Uri.encode(mReqVersion) + "&uuid=" + Uri.encode(uuid) + "&chid="
				+ Uri.encode(chid) + "&firm=" + Uri.encode(firm);
		requestHotFromNet(requestUrl);
		timeStatic(time, "getDataAndRefreshView-2");
	}

	/**
	 * 通过section刷新界面
	 * @param section
	 */
	private void realRefreshView(HotVideoSection section){
		if(section != null){
			long time = System.currentTimeMillis();
			MyLog.logD(TAG, "refresh from section");
			long refTime = 0;
			// Example: the section ends 600000 ms from now, so a cache refresh is posted in ten
			// minutes to move to the next section. A section that has already ended schedules
			// nothing.
			refTime = (section.mEndTime - System.currentTimeMillis());
			MyLog.logD(TAG, "refresh nextSection time:" + refTime);
			if (refTime > 0) { 
				mHandler.sendEmptyMessageDelayed(HOTVIDEO_CACHE_REFRESH, refTime);
			}
			ArrayList<OneHotItem> hotList = section.mHotVideoList;
			MyLog.logD(TAG, "refresh hotList size" + (hotList == null ? 0 : hotList.size()));
			if (hotList != null && hotList.size() > 0) {
				// -----------------------------大海报第一行---------------------------------
				OneHotItem hotItem = hotList.get(0);
				// idx from the schedule JSON points into mHotVideoList, the "videos" array. An
				// index at or past the list size leaves hotVideo null and the slot shows its
				// placeholder.
				int index = hotItem.index;
				OneHotVideo hotVideo = null;
				if (mHotVideoList != null && mHotVideoList.size() > index) {
					hotVideo = mHotVideoList.get(index);
				}
				mRow1TipTv.setTextColor(Color.WHITE);
				if (hotVideo == null) {
					mRow1Image.setBackgroundResource(R.drawable.hotvideo_load_failed);
					mRow1TipTv.setVisibility(View.VISIBLE);
					mRow1ChnlTv.setVisibility(View.GONE);
					mRow1ActorTv.setVisibility(View.GONE);
					mRow1TipTv.setText("暂无节目");
				}else {
					// 频道名称
					hotVideo.channel = hotItem.channel;
					// 图片画面
					if(!mCurPostUrl.equals(hotVideo.imgUrl) || !"post".equals(mRow1Image.getTag().toString())) {
						mRow1Image.setBackgroundResource(R.drawable.hotvideo_top_defaultbg);
						mCurPostUrl = hotVideo.imgUrl; 
						HttpRequest httpRequest = new HttpRequest();
						httpRequest.open("GET", hotVideo.imgUrl, new HttpRequest.ServerListener() {
							
							@Override
							public void onOK(String json) {
							}
							
							@Override
							public void onError() {
								MyLog.logD(TAG, "request bitmap failed");
							}
							
							@Override
							public void onBitmapOK(Bitmap bitmap) {
								if(bitmap != null){
									MyLog.logD(TAG, "request bitmap success");
									Message msg = Message.obtain();
									msg.obj = bitmap;
									msg.what = HOTVIDEO_LOAD_POST_FINISHED;
									mHandler.sendMessage(msg);
								}
							}
						});
						httpRequest.requestBitmap(mBitMapWidth, mBitMapHeight);
					}
					// 文字信息
					// 节目名称
					mRow1TipTv.setText("《"+hotVideo.name+"》");
					// 台标
					mRow1ChnlTv.setVisibility(View.VISIBLE);
					mRow1ChnlTv.setText(hotVideo.channel);
					// The channel name stored as the tag is what onClick passes to
					// changeChannelByName.
					mItem1Layout.setTag(hotVideo.channel);
					// 主持人or演员
					mRow1ActorTv.setVisibility(View.VISIBLE);
					mRow1ActorTv.setText(hotVideo.actors);
				}
				// --------------------------------第二个小框-----------------------------------
				if(hotList.size() > 1){
					hotItem = hotList.get(1);
					index = hotItem.index;
					hotVideo = null;
					if (mHotVideoList != null && mHotVideoList.size() > index) {
						hotVideo = mHotVideoList.get(index);
					}
					if(hotVideo == null){
						mItem2HotNameTv.setTextColor(Color.parseColor("#909399"));
						mItem2HotNameTv.setText("暂无节目");
						mItem2HotChannelTv.setVisibility(View.GONE);
					}else {
						hotVideo.channel = hotItem.channel;
						mItem2Layout.setTag(hotVideo.channel);
						mItem2HotNameTv.setTextColor(Color.WHITE);
						mItem2HotNameTv.setText("《"+hotVideo.name+"》");
						mItem2HotChannelTv.setVisibility(View.VISIBLE);
						mItem2HotChannelTv.setText(hotVideo.channel);
					}
				}else{
					mItem2HotNameTv.setTextColor(Color.parseColor("#909399"));
					mItem2HotNameTv.setText("暂无节目");
					mItem2HotChannelTv.setVisibility(View.GONE);
				}
				  
				// --------------------------------第三个小框-----------------------------------
				if(hotList.size() > 2){
					hotItem = hotList.get(2);
					index = hotItem.index;
					hotVideo = null;
					if (mHotVideoList != null && mHotVideoList.size() > index) {
						hotVideo = mHotVideoList.get(index);
					}
					if(hotVideo == null){
						mItem3HotNameTv.setVisibility(View.VISIBLE);
						mItem3HotNameTv.setText("暂无节目");
						mItem3HotNameTv.setTextColor(Color.parseColor("#909399"));
						mItem3HotChannelTv.setVisibility(View.GONE);
					}else {
						hotVideo.channel = hotItem.channel;
						mItem3Layout.setTag(hotVideo.channel);
						mItem3HotNameTv.setTextColor(Color.WHITE);
						mItem3HotNameTv.setText("《"+hotVideo.name+"》");
						mItem3HotChannelTv.setVisibility(View.VISIBLE);
						mItem3HotChannelTv.setText(hotVideo.channel);
					}
				}else{
					mItem3HotNameTv.setVisibility(View.VISIBLE);
					mItem3HotNameTv.setTextColor(Color.parseColor("#909399"));
					mItem3HotNameTv.setText("暂无节目");
					mItem3HotChannelTv.setVisibility(View.GONE);
				}
			}
			else{
				// A section with a null or empty list shows the no-programme look.
				mHandler.sendEmptyMessage(HOTVIDEO_NO_HOTVIDEO);
			}
			timeStatic(time, "realRefreshView");
		}
	}

	/**
	 * 请求网络数据
	 * 
	 * @param requestUrl
	 */
	private void requestHotFromNet(String requestUrl) {
		// This is a plain GET with no body. A success parses the reply as server data (flag 2)
		// before posting HOTVIDEO_LOAD_SUCCESS, so the handler finds the new sections already in
		// place.
		HttpRequest httprequest = new HttpRequest();
		httprequest.open("GET", requestUrl,
				new HttpRequest.ServerListener() {
					@Override
					public void onOK(String json) {
						MyLog.logD(TAG, "request hotvideo success.");
						parseVideoJson(json, 2);
						mHandler.sendEmptyMessage(HOTVIDEO_LOAD_SUCCESS);
					}

					@Override
					public void onError() {
						MyLog.logD(TAG, "request hotvideo failed.");
						mHandler.sendEmptyMessage(HOTVIDEO_LOAD_FAIDED);
					}
					public void onBitmapOK(Bitmap bitmap) {
					}
				});
		httprequest.send(null);
	}

	/**
	 * 
	 * 解析服务器传回来的json数据
	 * flag 为1，说明是从本地json提取数据，那么只添加列表<br>
	 */
	private void parseVideoJson(String json, int flag) {
		MyLog.logD(TAG, "parseVideoJson");
		long time = System.currentTimeMillis();
		JSONObject object;
		try {
			object = new JSONObject(json);
			// The version, the errcode flag and the re-request time are taken from every parse,
			// including local ones, so a local parse also moves mNreqTime relative to now.
			mReqVersion = object.optString("version");
			mIsNeedUpdate = object.optBoolean("errcode");
			if (mIsNeedUpdate) {
				// Only JSON with a true errcode is saved, so the stored copy is always one that
				// produced the lists.
				mSpHot.edit().putString("hot_video", json).commit();
			}
			long nreqRelaTime = object.optLong("nreq");
			// nreq is relative. Example: nreq 300000 gives now plus five minutes; a missing nreq
			// gives 0, which is now.
			mNreqTime = System.currentTimeMillis() + nreqRelaTime;
			// 说明是从服务器拿的
			if (flag == 2) {
				SharedPreferences sp = mContext.getSharedPreferences("hotvideo", Context.MODE_PRIVATE);
				sp.edit().putString("hotvideo_version", mReqVersion).commit();
				sp.edit().putLong("hotvideo_nreqtime", mNreqTime).commit();

				if (nreqRelaTime > 0) {
					MyLog.logD(TAG, "send HOTVIDEO_NREQ_REFRESH delaytime:" + nreqRelaTime);
					// Any pending re-request is removed first, so at most one is queued after a
					// server reply.
					mHandler.removeMessages(HOTVIDEO_NREQ_REFRESH);
					mHandler.sendEmptyMessageDelayed(HOTVIDEO_NREQ_REFRESH,nreqRelaTime);
				}
			}
			if (mIsNeedUpdate || flag == 1) {
				JSONArray hotArray = object.optJSONArray("hots");
				if (hotArray != null) {
					// Each list is cleared only when its array is present, so a reply without
					// "hots" or "videos" keeps the previous data.
					mHotVideoSectionList.clear();
					for (int i = 0; i < hotArray.length(); i++) {
						JSONObject sectionObj = hotArray.getJSONObject(i);
						JSONArray hotVideoArray = sectionObj.optJSONArray("hot");
						ArrayList<OneHotItem> hotList = null;
						if (hotVideoArray != null) {
							hotList = new ArrayList<OneHotItem>();
							for (int j = 0; j < hotVideoArray.length(); j++) {
								JSONObject videoObj = hotVideoArray.getJSONObject(j);
								OneHotItem oneHotItem = new OneHotItem();
								oneHotItem.channel = videoObj.optString("chname");
								oneHotItem.index = videoObj.optInt("idx");
								// A section whose "hot" array is missing keeps a null list, which
								// getHotVideoFromCache and realRefreshView both treat as empty.
								hotList.add(j, oneHotItem);
							}
						}
						HotVideoSection videoSection = new HotVideoSection();
						videoSection.mStartTime = sectionObj.optLong("starttime");
						videoSection.mEndTime = sectionObj.optLong("endtime");
						videoSection.mHotVideoList = hotList;
						mHotVideoSectionList.add(i, videoSection);
					}
				}
				JSONArray videoArray = object.optJSONArray("videos");
				if (videoArray != null) {
					mHotVideoList.clear();
					for (int i = 0; i < videoArray.length(); i++) {
						JSONObject videoObj = videoArray.getJSONObject(i);
						OneHotVideo videoItem = new OneHotVideo();
						videoItem.name = videoObj.optString("name");
						videoItem.imgUrl = videoObj.optString("poster");
						JSONArray modeactorArray = videoObj.optJSONArray("moderator");
						if (modeactorArray != null) {
							StringBuilder builder = new StringBuilder();
							builder.append("主持人 : ");
							for (int k = 0; k < modeactorArray.length(); k++) {
								// Example: moderator ["A","B"] gives "主持人 : A  B  ". If an actor
								// array is also present, it replaces this text.
								builder.append(modeactorArray.getString(k)).append("  ");
							}
							videoItem.actors = builder.toString();
						}
						JSONArray actorArray = videoObj.optJSONArray("actor");
						if (actorArray != null) {
							StringBuilder builder = new StringBuilder();
							builder.append("演员 : ");
							for (int k = 0; k < actorArray.length(); k++) {
								builder.append(actorArray.getString(k)).append("  ");
							}
							videoItem.actors = builder.toString();
						}
						mHotVideoList.add(i,videoItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		timeStatic(time, "parseVideoJson");
	}

	/**
	 * 当作一个热点视频栏目的数据结构 
	 */
	class HotVideoSection{
		public long mStartTime;//起始时间
		public long mEndTime;//结束时间
		//这个栏目中的视频列表
		public ArrayList<OneHotItem> mHotVideoList;
	}

	/**
	 * One slot entry: a channel name plus an index into the parsed video list.
	 */
	class OneHotItem {
		String channel;// 频道名称
		int index;// 在video列表中的索引
	}

	/**
	 * Programme details. channel is copied from the matching OneHotItem each time a slot is drawn.
	 */
	class OneHotVideo {
		String name;// 节目名称
		String imgUrl;// 图片地址
		String channel;// 频道名称
		String actors;// 演员或主持人
	}

	/**
	 * 这里检测本地是否有与当前时间匹配的数据
	 * @return
	 */
	private HotVideoSection getHotVideoFromCache() {
		// Returns the first section that covers now and has entries. If the covering sections all
		// lack entries, the last covering one is returned, and realRefreshView then shows the
		// no-programme look. Null means no section covers now.
		long time = System.currentTimeMillis();
		HotVideoSection section = null;
		// 当前时间匹配哪一个section？
		long currentTime = System.currentTimeMillis();
		HotVideoSection videoSection;
		for (int i = 0; i < mHotVideoSectionList.size(); i++) {
			videoSection = mHotVideoSectionList.get(i);
			if (currentTime >= videoSection.mStartTime
					&& currentTime <= videoSection.mEndTime) {
				section = videoSection;
				ArrayList<OneHotItem> hotList = section.mHotVideoList;
				if (hotList != null && hotList.size() > 0) {
					break;
				}
			}
		}
		timeStatic(time, "getHotVideoFromCache");
		return section;
	}

	/**
	 * Runs every UI change on the handler's thread; callbacks and timers only post messages here.
	 */
	class MH extends Handler {
		@Override
		public void handleMessage(Message msg) {
			MyLog.logD(TAG, "Handler recieve msg [ " + msg.what + " ]");
			switch (msg.what) {
				// cache刷新
				case HOTVIDEO_CACHE_REFRESH: {
					MyLog.logD(TAG, "-->HOTVIDEO_CACHE_REFRESH");
					HotVideoSection sectionHot = getHotVideoFromCache();
					realRefreshView(sectionHot);
				}
				break;
				// 发请求刷新热点视频列表后的数据刷新
				case HOTVIDEO_LOAD_SUCCESS: {
					HotVideoSection section = getHotVideoFromCache();
					if (section == null) {
						MyLog.logD(TAG, "sendEmptyMessage HOTVIDEO_NO_HOTVIDEO");
						// The message is queued rather than handled inline, so showNoHot runs
						// after this handler call returns.
						sendEmptyMessage(HOTVIDEO_NO_HOTVIDEO);
						break;
					}
					realRefreshView(section);
				}
				break;
				// 提示暂无热点节目
				case HOTVIDEO_NO_HOTVIDEO: {
					MyLog.logD(TAG, "-->HOTVIDEO_NO_HOTVIDEO");
					showNoHot();
				}
				break;
				case HOTVIDEO_NREQ_REFRESH: {
					MyLog.logD(TAG, "-->HOTVIDEO_NREQ_REFRESH");
					// Builds the same request as getDataAndRefreshView, with the version read
					// again from preferences. Only version and uuid are URI-encoded here.
					String uuid = Constants.getUUID(mContext);
					String chid = mContext.getSharedPreferences("channellistid", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE).getString("channellistid", "");
					String firm = Constants.getChannel(mContext);
					String version = mSpHot.getString("hotvideo_version", "");
					if (!"".equals(version)) { // 是否有新版本
						mReqVersion = version;
					}
					String requestUrl = mHotVideoUrl + "version=" + Uri.encode(mReqVersion) + "&uuid=" + Uri.encode(uuid)
							+ "&chid=" + chid + "&firm=" + firm;
					requestHotFromNet(requestUrl);
				}
				break;
				case HOTVIDEO_LOAD_FAIDED: {// 从热点视频列表获取失败
					showLoadFaild();
				}
				break;
				case HOTVIDEO_LOAD_POST_FINISHED:{
					MyLog.logD(TAG,"set post background");
					// The "post" tag tells realRefreshView that the bitmap for mCurPostUrl is on
					// screen, so the next refresh skips the download.
					mRow1Image.setTag("post");
					Bitmap bmp = (Bitmap) msg.obj;
					mRow1Image.setBackgroundDrawable(new BitmapDrawable(bmp));
				}
				break;
				default:
					break;
			}
		}

	}
	
	/**
	 * 该方法表明mBigShowView是否显示
	 * @return
	 */
	public boolean isBigShowOn(){
		return mIsViewAttached;
	}
	/**
	 * Index into mItemList, kept in the range 0 to 4 by positionUpdate. The initial -1 is clamped
	 * to 0 on the first key press.
	 */
	private int mCurPos = -1;//当前状态，用于判断焦点在哪
	private int mLastKeyCode = -1;
	private int mHitTimes = 0;
	/**
	 * Up and down move one step, and every other key leaves the position alone. Example: at 4,
	 * DOWN gives 5, which is clamped back to 4.
	 */
	private void positionUpdate(int keycode) {
		switch (keycode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				mCurPos--;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mCurPos++;
				break;
		}
		
		mCurPos = (mCurPos > mItemList.size()-1) ? (mItemList.size()-1) : mCurPos;
		mCurPos = (mCurPos < 0) ? 0 : mCurPos;
	}

	/**
	 * Always returns false, so the caller still treats the event as not consumed. Only key-down
	 * events act.
	 */
	public boolean keyEventHandle(KeyEvent event) {
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		positionUpdate(event.getKeyCode());
		mItemList.get(mCurPos).requestFocus();
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			mItemList.get(mCurPos).performClick();
		}

		// 左右键交替连按达到次数时打开录音检查界面
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			if ((event.getKeyCode() == mLastKeyCode)) {
				mHitTimes = 1;
			} else {
				mHitTimes++;
			}
		} else {
			mHitTimes = 0;
		}

		if (mHitTimes >= 6) {
			mHitTimes = 0;
			XiriCore.getInstance(mContext).exit();
			Intent intent = new Intent(mContext, CheckRecord.class);
			String clsName = TopActivityManager.getInstance(mContext).getTopActivityClsName();
			String pkgName = TopActivityManager.getInstance(mContext).getTopActivityPkgName();
			// The empty-string prefix turns a null name into the text "null" instead of a null
			// extra.
			intent.putExtra("clsname", "" + clsName);
			intent.putExtra("pkgname", "" + pkgName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		mLastKeyCode = event.getKeyCode();
		return false;
	}
	/**
	 * Logs the ms elapsed since input, which callers take from currentTimeMillis on entry.
	 */
	private void timeStatic(long input, String funcName){
		MyLog.logD(TAG, "Func[" + funcName + "] cost time : " + (System.currentTimeMillis() - input) + "ms.");
	}
}
