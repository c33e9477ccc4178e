/*
 * Builds and drives a five-row help panel: a hot-video row whose image and three captions come
 * from a video list, plus music, game, smart-control and settings rows that launch apps,
 * activities or store requests on click. The constructor inflates the layout, registers a
 * broadcast receiver and creates the handler. The package-level static helpers take the instance
 * and act on its fields, sharing videoList, lastPicUrl and the caption views. Video data comes
 * from a one-day cache in the hotvideo preferences or from VideoService, and the game row's store
 * queries use the app-list body, search URL and post info built at the bottom.
 */
package tv.yuyin.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.app.AppManager;
import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.app.store.MultiAppSelector;
import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.home.HomeActivity;
import tv.yuyin.home.VideoService;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.recorderfilemanager.CheckRecord;
import tv.yuyin.settings.VoiceSetting;
import tv.yuyin.smartcontrol.SmartControlActivity;
import tv.yuyin.util.AppUtil;
import tv.yuyin.net.HttpRequest;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

public final class BigVideoView implements View.OnClickListener, ViewController {
	SharedPreferences prefs;
	Context context = null;
	/**
	 * URL of the image last requested for the top row, so refreshHotList fetches only when it
	 * changes; both failure screens reset it to empty.
	 */
	String lastPicUrl = "";
	ImageView topImage;
	private final String hotSearchUrl = "http://api.hotlist.example/tab/hotsearch/?";
	private final String commVideoTimeKey = "commvideo_time";
	private final String commVideoContentKey = "commvideo_content";
	/**
	 * 86400000 ms is 24 × 60 × 60 × 1000, one day; loadCachedVideos uses the same value as a
	 * literal.
	 */
	private final long cacheExpiryMillis = 86400000L;
	/**
	 * The message codes run consecutively from 65537; refreshHotList and loadCachedVideos send
	 * 65540 and 65537 as literals, matching msgNoData and msgLoadComm.
	 */
	private final int msgLoadComm = 65537;
	private final int msgLoadHot = 65538;
	@SuppressWarnings("unused")
	private final int msgLoadOther = 65539;
	private final int msgNoData = 65540;
	private final int msgRefresh = 65541;
	VideoHandler handler;
	private BodyBroadCast bodyReceiver;
	ArrayList videoList;
	RelativeLayout item1Layout;
	TextView topText1;
	TextView topText2;
	TextView topText3;
	int imgWidth;
	int rowHeight;
	private LinearLayout rootLayout;
	private RelativeLayout item2Layout;
	private RelativeLayout item3Layout;
	private RelativeLayout moreLayout;
	private RelativeLayout settingLayout;
	boolean focused = false;
	private View.OnAttachStateChangeListener attachListener = new BigVideoAttachListener(
			this);
	private List focusList;
	/**
	 * -1 means no row focused yet; any first key-down in onKeyEvent clamps it to 0.
	 */
	int focusIndex = -1;
	/**
	 * Previous key and the current run of left/right presses, both used by onKeyEvent.
	 */
	private int lastKeyCode = -1;
	private int keyRepeatCount = 0;

	static void applyVideoContent(BigVideoView view, String content) {
		view.parseVideoList(content);
	}

	/**
	 * Fills the three top-row captions from the first three entries, with a placeholder caption
	 * for any missing or null entry; an empty list instead posts the no-data message.
	 */
	static void refreshHotList(BigVideoView view, ArrayList list) {
		Logger.log("BigVideoView", "refresh hotList size" + list.size());
		if (list != null && list.size() > 0) {
			VideoPostInfo first = (VideoPostInfo) list.get(0);
			// A null first entry shows the failure image and resets all three captions, though the
			// second and third may still be overwritten below.
			if (first == null) {
				view.topImage.setBackgroundResource(R.drawable.hotvideo_load_failed);
				view.topText1.setText("暂无节目");
				view.topText2.setText("暂无节目");
				view.topText3.setText("暂无节目");
			} else {
				// The default background stays up while a new image is requested at imgWidth ×
				// rowHeight with BitmapCallback; an unchanged URL skips the request entirely.
				if (!view.lastPicUrl.equals(first.pic)) {
					view.topImage.setBackgroundResource(R.drawable.hotvideo_top_defaultbg);
					view.lastPicUrl = first.pic;
					HttpRequest imageRequest = new HttpRequest();
					imageRequest.open("GET", first.pic, new BitmapCallback(view));
					imageRequest.requestBitmap(view.imgWidth, view.rowHeight);
				}
				view.topText1.setText("“" + first.name + "”");
			}
			VideoPostInfo second;
			if (list.size() > 1 && (second = (VideoPostInfo) list.get(1)) != null) {
				view.topText2.setText("“" + second.name + "”");
			} else {
				view.topText2.setText("暂无节目");
			}
			if (list.size() > 2) {
				VideoPostInfo third = (VideoPostInfo) list.get(2);
				if (third != null) {
					view.topText3.setText("“" + third.name + "”");
					// Returning here skips the fallback caption below, which every other path for
					// the third slot reaches.
					return;
				}
			}
			view.topText3.setText("暂无节目");
		} else {
			view.handler.sendEmptyMessage(65540);
		}
	}

	/**
	 * Picks one of three ways to show the game list: TCL dispatch channel with a non-empty
	 * _appstore list passes search URL, post info and that list; other channels with an installed
	 * store plugin pass search URL and post info only; otherwise neither. The recognizer is reset
	 * after each.
	 */
	static void showGameApps(BigVideoView view, JSONArray array) {
		List storeList = XiriCore.getInstance(view.context).getAppList("_appstore");
		if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(view.context)) && storeList != null && storeList.size() > 0) {
			MultiAppSelector.getInstance(view.context).show(array, "你可以选择以下游戏应用", true,
					view.buildSearchUrl(), view.buildPostInfo(),
					XiriCore.getInstance(view.context).getAppList("_appstore"), "游戏");
			XiriCore.getInstance(view.context).reset();
		}
		else if (!"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(view.context)) && view.hasInstalledPlugin()) {
			MultiAppSelector.getInstance(view.context).show(array, "你可以选择以下游戏应用", true,
					view.buildSearchUrl(), view.buildPostInfo(), null, "游戏");
			XiriCore.getInstance(view.context).reset();
		} else {
			MultiAppSelector.getInstance(view.context).show(array, "你可以选择以下游戏应用", false,
					null, null, null, "游戏");
			XiriCore.getInstance(view.context).reset();
		}
	}

	/**
	 * Builds the hot-search GET URL from the server property or its default plus ver, ver_n and
	 * uuid, each left empty when its value is empty, adds os=ali on AliOS, then sends body with
	 * HotSearchCallback for the reply. Example: version code 12, name 1.2, no uuid gives
	 * …/tab/hotsearch/?ver=12&ver_n=1.2&uuid=.
	 */
	static void requestHotSearch(BigVideoView view, String body) {
		String uuid = null;
		String url;
		if (!TextUtils.isEmpty("" + DeviceInfo.getVersionCode(view.context))) {
			url = System.getProperty("tv.yuyin.hotlist.server", "http://api.hotlist.example") + "/tab/hotsearch/?ver=" + URLEncoder.encode("" + DeviceInfo.getVersionCode(view.context));
		} else {
			url = System.getProperty("tv.yuyin.hotlist.server", "http://api.hotlist.example") + "/tab/hotsearch/?" + "ver=";
		}
		String versionUrl;
		if (!TextUtils.isEmpty(DeviceInfo.getVersionName(view.context))) {
			versionUrl = url + "&ver_n=" + URLEncoder.encode(DeviceInfo.getVersionName(view.context));
		} else {
			versionUrl = url + "&ver_n=";
		}
		SharedPreferences uuidPrefs = view.context.getSharedPreferences("UUID", 5);
		if (uuidPrefs != null) {
			uuid = uuidPrefs.getString("uuid", null);
		}
		String uuidUrl;
		if (!TextUtils.isEmpty(uuid)) {
			uuidUrl = versionUrl + "&uuid=" + URLEncoder.encode(uuid);
		} else {
			uuidUrl = versionUrl + "&uuid=";
		}
		String requestUrl = SystemSignApkManager.getInstance(view.context).isAliOs() ? uuidUrl + "&os=ali" : uuidUrl;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.open("GET", requestUrl, new HotSearchCallback(view));
		httpRequest.sendBody(body);
	}

	/**
	 * Clearing lastPicUrl here makes the next non-empty refresh request the image again.
	 */
	static void showLoadFailed(BigVideoView view) {
		long curTime = System.currentTimeMillis();
		Logger.log("BigVideoView", "showLoadFaild");
		view.topImage.setBackgroundResource(R.drawable.hotvideo_load_failed);
		view.lastPicUrl = "";
		view.topText1.setText("咦 ! 没加载出来");
		view.topText2.setText("咦 ! 没加载出来");
		view.topText3.setText("咦 ! 没加载出来");
		logCost(curTime, "showLoadFaild");
	}

	static void showNoHot(BigVideoView view) {
		long curTime = System.currentTimeMillis();
		Logger.log("BigVideoView", "showNoHot");
		view.topImage.setBackgroundResource(R.drawable.hotvideo_load_failed);
		view.lastPicUrl = "";
		view.topText1.setText("暂无节目");
		view.topText2.setText("暂无节目");
		view.topText3.setText("暂无节目");
		logCost(curTime, "showNoHot");
	}

	static int resetFocusIndex(BigVideoView view) {
		view.focusIndex = 0;
		return 0;
	}

	// uses the cached video list if it is younger than one day, otherwise asks the service for a new one
	static void loadCachedVideos(BigVideoView view) {
		long savedTime = view.prefs.getLong("commvideo_time", -1L);
		long now = System.currentTimeMillis();
		// -1 marks a time never saved. Example: saved at 1,000 ms and now 86,400,999 ms gives an
		// age of 86,399,999, under a day, so the cache is used; one millisecond later
		// startVideoService runs instead.
		if (savedTime != -1L && now - savedTime < 86400000L) {
			String content = view.prefs.getString("commvideo_content", "");
			// A fresh timestamp with empty content still goes to the service rather than showing
			// an empty list.
			if (TextUtils.isEmpty(content)) {
				view.startVideoService();
			} else {
				// Parsing first means videoList is already filled when msgLoadComm is sent.
				view.parseVideoList(content);
				view.handler.sendEmptyMessage(65537);
			}
		} else {
			view.startVideoService();
		}
	}

	@Override
	public final View getView() {

		return rootLayout;
	}

	/**
	 * Registers the body receiver first, ignoring any registration failure, then inflates the
	 * layout and wires the five rows. The focusList order video, music, game, more, setting is the
	 * index order onKeyEvent moves through. prefs and handler are set here and loadCachedVideos
	 * reads both, so it can only run after construction.
	 */
	public BigVideoView(Context context) {
		long curTime = System.currentTimeMillis();
		this.context = context;
		try {
			this.bodyReceiver = new BodyBroadCast(this);
			IntentFilter filter = new IntentFilter();
			filter
					.addAction("tv.yuyin.broadcast.requestbody");
			this.context.registerReceiver(this.bodyReceiver,
					filter);
		} catch (Exception e) {

		}
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.commend_video_list, null, false);
		imgWidth = (int) this.context.getResources().getDimension(
				R.dimen.bigview_img_width);
		rowHeight = (int) this.context.getResources().getDimension(
				R.dimen.bigview_row1_height);
		this.item1Layout = ((RelativeLayout) rootLayout
				.findViewById(R.id.item1_layout));
		this.item1Layout.setOnClickListener(this);
		this.item2Layout = ((RelativeLayout) rootLayout.findViewById(R.id.item2_layout));
		this.item2Layout.setOnClickListener(this);
		this.item3Layout = ((RelativeLayout) rootLayout.findViewById(R.id.item3_layout));
		this.item3Layout.setOnClickListener(this);
		this.moreLayout = ((RelativeLayout) rootLayout.findViewById(R.id.help_item_more));
		this.moreLayout.setOnClickListener(this);
		this.settingLayout = ((RelativeLayout) rootLayout
				.findViewById(R.id.help_item_setting));
		this.settingLayout.setOnClickListener(this);
		focusList = new ArrayList();
		focusList.add(item1Layout);
		focusList.add(item2Layout);
		focusList.add(item3Layout);
		focusList.add(moreLayout);
		focusList.add(settingLayout);
		rootLayout.addOnAttachStateChangeListener(attachListener);
		topImage = (ImageView) rootLayout.findViewById(R.id.help_item_1_img);
		topText1 = (TextView) rootLayout.findViewById(R.id.item_1_top1_text);
		topText2 = (TextView) rootLayout.findViewById(R.id.item_1_top2_text);
		topText3 = (TextView) rootLayout.findViewById(R.id.item_1_top3_text);
		prefs = this.context.getSharedPreferences("hotvideo",
				Context.MODE_PRIVATE);
		videoList = new ArrayList();
		handler = new VideoHandler(this);
		logCost(curTime, "BigShowView");

	}

	/**
	 * Every row but the game row resets the recognizer after acting, and every row but settings
	 * reports its click to Collector.
	 */
	@Override
	public final void onClick (View view)	{
		  Intent intent;

	    switch (view.getId())	        {
	   
	    	case R.id.item1_layout:
	    		// HomeActivity opens unless on the TCL dispatch channel with neither video package
	    		// installed; then the vendor search activity is started by component name and any
	    		// failure to start it is ignored.
	    		if((!"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.context)) || AppUtil.isPackageInstalled(this.context, "com.zbmv") || AppUtil.isPackageInstalled(this.context, "com.zbsy")))
	    		{
	    			intent = new Intent(this.context, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("from", "voice_view");
					this.context.startActivity(intent);
	    		}else{
	    			try{
		    			intent = new Intent();
						intent.setComponent(new ComponentName("com.ralsadex.vod", "com.ralsadex.vod.videosort.search.SearchActivity"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.context.startActivity(intent);
	    			}catch(Exception e){}
	    		}
    			XiriCore.getInstance(this.context).reset();
    			Collector.getInstance().reportBigShowClick("video");
	    		break;
	    	case R.id.item2_layout:
	    		// An installed music app is launched directly; otherwise AppRecommender is asked
	    		// to install it, with MusicLaunchAction passed along.
	    		if (AppUtil.isPackageInstalled(context, "com.lz.smart.music"))
		        {
		          PackageManager packageManager= context.getPackageManager();
		      	Intent	launchIntent = ((PackageManager)packageManager).getLaunchIntentForPackage("com.lz.smart.music");
		          UsageTracker.getInstance(context).recordLaunch();
		          context.startActivity(launchIntent);
		       }else{
	          	AppRecommender.getInstance(context).installApp("打开讯飞音乐", "讯飞音乐", "com.lz.smart.music", "音乐", new MusicLaunchAction(this), "");
	          }
	    		XiriCore.getInstance(this.context).reset();
	    		Collector.getInstance().reportBigShowClick("music");
	    		break;
	    	case R.id.item3_layout:
	    		// The game row launches nothing itself: it POSTs the installed-app list to the
	    		// store's qlocal endpoint tagged with the game category, and AppListCallback gets
	    		// the reply.
	    		String urlStr = System.getProperty("tv.yuyin.appstore.server", "http://store.appsvc.example") + "/qlocal/?tag="
						+ URLEncoder.encode("游戏");
				HttpRequest httpRequest = new HttpRequest();
				httpRequest.open("POST", urlStr, new AppListCallback(this));
				httpRequest.sendBody(buildAppListJson(this.context));
				Collector.getInstance().reportBigShowClick("game");
	    		break;
	    	case R.id.help_item_more:
	    		intent = new Intent(context, SmartControlActivity.class);
	            intent.putExtra("cmd", "show_device_list");
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
	            XiriCore.getInstance(context).reset();
				Collector.getInstance().reportBigShowClick("smartcontrol");

	    		break;
		      case R.id.help_item_setting:
		          intent = new Intent(context, VoiceSetting.class);
		          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		          context.startActivity(intent);
		          XiriCore.getInstance(context).reset();
		          break;
		      
	    }
	        }

	/**
	 * Asks VideoService for fresh data by action string; nothing here waits for an answer.
	 */
	final void startVideoService() {
		Intent intent = new Intent(this.context, VideoService.class);
		intent.setAction("tv.yuyin.requst.body");
	
		this.context.startService(intent);
	    }
	
	



	@Override
	public final boolean isActive() {
		
		return focused;
	}



	

	/**
	 * Consumes every key-down except back by returning true. Up and down move focusIndex, clamped
	 * to 0..focusList.size()-1 before focus is requested, and enter or center clicks the focused
	 * row. Example: index 4 plus down gives 5, clamped back to 4.
	 */
	@Override
	public final boolean onKeyEvent(KeyEvent event) {
		if ((event != null )
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() != KeyEvent.KEYCODE_BACK))
		{
			
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_DPAD_UP:
					focusIndex--;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					focusIndex++;
					break;
			
			}
			

			focusIndex = focusIndex > focusList.size() - 1 ? focusList.size() - 1
					: focusIndex;
			focusIndex = focusIndex < 0 ? 0 : focusIndex;
			((View) focusList.get(focusIndex)).requestFocus();
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				((View) focusList.get(focusIndex)).performClick();
			}
			
			// alternating left/right presses are counted; six of them open the record check screen
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Pressing the same direction twice restarts the run at 1 rather than 0, and any
				// non-horizontal key drops it to 0.
				if(event.getKeyCode() == lastKeyCode){
					
					keyRepeatCount = 1;
				}else{
					keyRepeatCount++;
				}
			}else{
				keyRepeatCount = 0;
			}
			
			// On reaching the threshold the count is cleared and the top activity's class and
			// package go to CheckRecord; the "" + turns a null name into the text null.
			if(keyRepeatCount >= 6){
				keyRepeatCount = 0;
				XiriCore.getInstance(context).reset();
				Intent checkViceInent = new Intent(context, CheckRecord.class);
				String activityClsName = TopActivityMonitor.getInstance(context).getTopClassName();
				String activityPkgName = TopActivityMonitor.getInstance(context).getTopPackageName();
				checkViceInent.putExtra("clsname", ""+activityClsName);
				checkViceInent.putExtra("pkgname", ""+activityPkgName);
		        checkViceInent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(checkViceInent);
			}
			// Stored after the check so the next press compares against this one.
			lastKeyCode = event.getKeyCode();
			return true;
			

		}

		
		return false;
	}
	 /**
	  * Logs the milliseconds elapsed since startTime, which callers take on entry.
	  */
	 static void logCost(long startTime, String print)
	  {
	    long now = System.currentTimeMillis();
	    Logger.log("BigVideoView", "Func[" + print + "] cost time : " + (now - startTime) + "ms.");
	  }
	 
	
	 /**
	  * Replaces videoList only when the JSON has a video array; without one the old list stays.
	  * name and pic are required, so a JSONException stops the loop keeping earlier entries: three
	  * entries with the second lacking pic leave only the first.
	  */
	 void parseVideoList(String content)
	 {
	   try
	   {
		 
	     JSONArray videoArray = new JSONObject(content).optJSONArray("video");
	     if (videoArray != null)
	     {
	       this.videoList.clear();
	       for (int i = 0; i < videoArray.length(); i++)
	       {
	         JSONObject videoJson = videoArray.getJSONObject(i);
	         VideoPostInfo videoInfo = new VideoPostInfo(this);
	         videoInfo.name = videoJson.getString("name");
	         videoInfo.pic = videoJson.getString("pic");
	         this.videoList.add(i, videoInfo);
	         
	       }
	     }
	   }
	   catch (JSONException e)
	   {
	     e.printStackTrace();
	   }
	 }
	 
	  /**
	   * Serialises the recognizer's app map as {"applist":[{"name","pkg"}]} using each
	   * CustomAppData's default name; a null map gives an empty array, and a JSONException returns
	   * null.
	   */
	  private static String buildAppListJson(Context context)
	  {
	    JSONObject appListJson = new JSONObject();
	    String body = null;
	    try
	    {
	      HashMap appMap = XiriCore.getInstance(context).getAppMap();
	      JSONArray appArray = new JSONArray();
	      if (appMap != null)
	      {
	        Iterator pkgIterator = appMap.keySet().iterator();
	        while (pkgIterator.hasNext())
	        {
	          String packgeNameString = (String)pkgIterator.next();
	          JSONObject packgeJSONObject = new JSONObject();
	          packgeJSONObject.put("name", ((CustomAppData)appMap.get(packgeNameString)).getDefaultAppName());
	          packgeJSONObject.put("pkg", packgeNameString);
	          appArray.put(packgeJSONObject);
	        }
	      }
	      appListJson.put("applist", appArray);
	      Logger.log("BigVideoView", "grammar:" + appListJson.toString());
	      body = appListJson.toString();
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	    }
	    return body;
	  }

	  // decides by the first installed app store only
	  final boolean hasInstalledPlugin()
	  {
	    List pluginList = ExtendManager.getInstance(this.context).getSupportApps(((Integer)AppManager.typeMap.get("_appstore")).intValue());
	    boolean isValid = SystemSignApkManager.getInstance(this.context).isSystemServiceValid();
	     if ((pluginList != null) && (pluginList.size() > 0))
	    {
	      Iterator localIterator = pluginList.iterator();
	      while (true)
	      {
	        if (!localIterator.hasNext())
	          return false;
	        String str2 = (String)localIterator.next();
	        if (AppUtil.isPackageInstalled(this.context, str2))
	        {
	        
	          // True when that installed store needs no system plugin or the system service is
	          // valid; an empty list or no installed store gives false.
	          return (!ExtendManager.getInstance(this.context).needsSysPlugin(str2)) || (isValid);
	        }
	      }
	    }
	    return false;
	  }

	  /**
	   * Lists every installed supported store, unlike hasInstalledPlugin, which stops at the
	   * first. hasplg is false only when the store needs the system plugin and the system service
	   * is invalid; version is left out when the package lookup fails.
	   */
	  final String buildPostInfo()
	  {
	    List pluginList = ExtendManager.getInstance(this.context).getSupportApps(((Integer)AppManager.typeMap.get("_appstore")).intValue());
	    boolean bool = SystemSignApkManager.getInstance(this.context).isSystemServiceValid();
	    JSONObject jo = new JSONObject();
	    JSONArray localJSONArray = new JSONArray();
	    PackageManager pm = this.context.getPackageManager();
	    try
	    {
	      if (pluginList != null)
	      {
	        for (String pkgName : (List<String>) pluginList) {
	          if (AppUtil.isPackageInstalled(this.context, pkgName))
	          {
	            JSONObject pluginObj = new JSONObject();
	            if ((ExtendManager.getInstance(this.context).needsSysPlugin(pkgName)) && (!bool))
	              pluginObj.put("hasplg", false);
	            else
	              pluginObj.put("hasplg", true);
	            pluginObj.put("pkg", pkgName);
	            try
	            {
	              pluginObj.put("version", pm.getPackageInfo(pkgName, 0).versionCode);
	            } catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
	            }
	            localJSONArray.put(pluginObj);
	          }
	        }
	      }
	      jo.put("applist", localJSONArray);
	    }
	   
	    catch (JSONException localJSONException)
	    {
	      localJSONException.printStackTrace();
	   	 }
    Logger.log("BigVideoView", "postInfo=" +jo.toString());
    return jo.toString();
	 }


	   /**
	    * Forms storeServer/qstore/?name=<encoded category>&tag=<encoded category>, then appends
	    * dchannel, left empty when no dispatch channel is set.
	    */
	   final String buildSearchUrl()
	   {
		   
		   String nameQuery = "name=" + Uri.encode("游戏");
		     String url = System.getProperty("tv.yuyin.appstore.server", "http://store.appsvc.example") + "/qstore/?" + nameQuery;
		     StringBuilder tagBuilder = new StringBuilder();
		     StringBuilder nameBuilder = new StringBuilder();
		     tagBuilder.append("tag=");
		     try
		     {
		       tagBuilder.append(URLEncoder.encode("游戏", "UTF-8"));
		     }
		     catch (UnsupportedEncodingException e)
		     {
		       e.printStackTrace();
		     }
		     tagBuilder.append("&");
		     nameBuilder.append("游戏");
		     url = url + "&";
		     // tagBuilder ends with &, and the substring drops that last character, so tag=X&
		     // becomes tag=X.
		     url = url + tagBuilder.substring(0, -1 + tagBuilder.length());
		     StringBuilder paramsBuilder = new StringBuilder();
		     try
		     {
		       paramsBuilder.append("&tvmodel=" + URLEncoder.encode(DeviceInfo.getModel(), "UTF-8"))
		       		.append("&firm=" + URLEncoder.encode(DeviceInfo.getDispatchChannel(this.context), "UTF-8"))
		       		.append("&uuid=" + URLEncoder.encode(DeviceInfo.getUuid(this.context), "UTF-8"))
		       		.append("&devid=" + URLEncoder.encode(DeviceInfo.getUuid(this.context), "UTF-8"))
		       		.append("&appid=" + BaseRecognizer.appId)
		       		.append("&version=" + URLEncoder.encode(DeviceInfo.getVersionName(this.context), "UTF-8"))
		       		.append("&versioncode=" + URLEncoder.encode("" + DeviceInfo.getVersionCode(this.context), "UTF-8"))
		       		.append("&customid=" + URLEncoder.encode("iflytek", "UTF-8"))
		       		.append("&callerAppid=" + URLEncoder.encode(BaseRecognizer.appId, "UTF-8"))
		       		.append("&fc=" + URLEncoder.encode(DeviceInfo.getSettingChannel(this.context), "UTF-8"))
		       		.append("&fv=" + URLEncoder.encode(DeviceInfo.getInitVersion(this.context), "UTF-8"));
		     }
		     catch (UnsupportedEncodingException e)
		     {
		       e.printStackTrace();
		     }
		     String searchUrl;
		     if (!TextUtils.isEmpty(DeviceInfo.getDispatchChannel(this.context)))
		     {
		       searchUrl = url + "&dchannel=" + URLEncoder.encode(DeviceInfo.getDispatchChannel(this.context));
		     }
		     else
		     {
		       searchUrl = url + "&dchannel=";
		     }
		     Logger.log("BigVideoView", "searchurl=" + searchUrl);
		     return searchUrl;
		   }
}
