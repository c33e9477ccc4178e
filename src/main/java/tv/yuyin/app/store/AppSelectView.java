/*
 * Shows one shared overlay window that lists candidate apps four per page and opens the one picked
 * by remote keys, a click or a voice command. show() turns a JSON array of name/pkg objects into
 * APPInfo entries, broadcasts a finish action that closes other views, listens for that same
 * action, and adds or refreshes the inner MyView. While the window is up, the SceneReceiver asks
 * getSceneId() for a voice scene built from the current page's names and passes matched commands
 * to execute(). The outer class and MyView share the page state mCurrentPage and mPageCount, and
 * dismiss() undoes the scene registration, the window and the receiver.
 */
package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneReceiver;
import com.iflytek.xiri.scene.SceneHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

public class AppSelectView implements SceneHandler{
	
	/**
	 * JSON scene whose key1 matches any word from the "cmd" fuzzy list; the cmd array is left open
	 * so getSceneId() can append the quoted app names of the current page before COMMAND_SUFFIX
	 * closes it.
	 */
	private static String COMMAND_PREFIX = "{\"_scene\":\"应用多候选\",\"_commands\":{" +
			"\"key1\":[\"$W(cmd)\"]," +
			"\"key2\":[\"$P(_PAGE)\"]," +
			"\"key3\":[\"$P(_SELECT)\"]," +
			"\"key4\":[\"取消\",\"关闭\"]," +
			"\"key5\":[\"去应用商城下载更多\"]," +
			"\"key6\": [\"最后一页\"]},"+
			"\"_fuzzy_words\":{"+
			"\"cmd\":[";
	
	/**
	 * Closes, in order, the cmd array, the _fuzzy_words object and the outer object opened by
	 * COMMAND_PREFIX.
	 */
	private static String COMMAND_SUFFIX = "]}}";
	
	private String TAG = "AppSelectView";
	
	/**
	 * Created lazily by getInstance, which keeps the Context from the first call and ignores later
	 * ones.
	 */
	private static AppSelectView mAppOpenView = null;
	
	private Context mContext = null;
	
	/**
	 * Window size is read from resources once and shared; 0 means it has not been read yet.
	 */
	private static int mWindowWidth = 0;
	private static int mWindowHeight = 0;
	private LayoutInflater inflater = null;
	
	private List<APPInfo> mAPPInfos = null;
	private WindowManager wm;
	
	private WindowManager.LayoutParams wParams;
	private MyView mView = null;
	
	/**
	 * Set by showPage: true when moving to the same or a later page, so the delayed focus lands on
	 * the first item; false sends it to the last item.
	 */
	private boolean isToNext = true;
	
	private String mTitle = null;
	
	private String mUrl = null;
	private String mPostStr = null;
	private String mMatchJson;
	
	/**
	 * mPageCount is the app count divided by four, rounded up, set in MyView.initData;
	 * mCurrentPage counts from 1.
	 */
	private int mPageCount = 0;
	private int mCurrentPage = 1;
	private final int ITEM_COUNT = 4;
	
	private float coef;
	
	public static AppSelectView getInstance(Context context){
		if(mAppOpenView == null){
			mAppOpenView  = new AppSelectView(context);
		}
		return mAppOpenView;
	}
	
	private AppSelectView(Context context){
		this(context, null);
	}
	
	private AppSelectView(Context context, AttributeSet attrs){
		mContext = context;
		
		initViewSize(mContext);
		
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		
		wm = (WindowManager) context.getSystemService("window");
		
		wParams = new WindowManager.LayoutParams();
		// A fixed-size, centered overlay window; its size comes from initViewSize, which must run
		// before these fields are set.
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = 1;
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0;
		wParams.alpha = 1.0f;
		wParams.height = mWindowHeight;
		wParams.width = mWindowWidth;
		
		inflater = LayoutInflater.from(context);
		// Registered in show() and unregistered in dismiss().
		mScene = new SceneReceiver(context);
	}
	
	private SceneReceiver mScene;
	
	private static void initViewSize(Context ctx) {
		if (mWindowWidth == 0) {
			Resources res = ctx.getResources();
			mWindowWidth = (int) res.getDimension(R.dimen.multiapp_width);
			mWindowHeight = (int) res.getDimension(R.dimen.multiapp_height);
		}
	}
	
	/**
	 * 弹出自定义窗口；
	 * @param appArray 待显示的应用列表;
	 * @param title 窗口标题;
	 * @param url 应用搜索界面使用的地址;
	 */
	public void show(JSONArray appArray, String title,boolean isShowSotre,String url,String storepkg,String post){
		// Kept for key5 and the store button, which pass them on to AppSearchActivity.
		mUrl = url;
		mPostStr = post;
		mMatchJson = appArray.toString();
		
		mScene.register(this);
		if (appArray != null && appArray.length() > 0) {
			
			// Closes this window when another view sends the finish action; this view's own
			// broadcast carries the tag "AppSelectView" and is ignored.
			mReceiver = new FinishReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String viewTag = intent.getStringExtra("app_view");
					MyLog.logD(TAG, "app_view:"+viewTag);
					if(!"AppSelectView".equals(viewTag)){
						dismiss();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("tv.yuyin.app.store.finish");
			// Registered before the broadcast below, so this receiver also gets that broadcast,
			// and only the tag check keeps the window open.
			mContext.registerReceiver(mReceiver, filter);
			isRegister  = true;
			
			//发送广播，通知其他界面关闭
			Intent intent2 = new Intent();
			intent2.setAction("tv.yuyin.app.store.finish");
			intent2.putExtra("app_view", "AppSelectView");
			// Lets any other view listening for this action close itself before this list appears.
			mContext.sendBroadcast(intent2);
			
			final ArrayList<APPInfo> apps = changeJsonToList(appArray);
			mAPPInfos = apps;
			mTitle = title;
			
			// Page 1 is also set by MyView.show(), which first recomputes mPageCount in initData
			// so showPage(1) passes its range check.
			mCurrentPage = 1;
			// The first show, or a show after dismiss() cleared mView, builds and adds a new
			// window; otherwise the attached view is re-rendered with the new list.
			if (mView == null) {
				mView = new MyView(mContext,isShowSotre);
				mView.setTitle(title);
				wm.addView(mView, wParams);
			} else {
				mView.setTitle(title);
				mView.show();
			}
		}
		
		Collector.getInstance().reportView("appSearchLocal");
	}
	
	/**
	 * mView is cleared so the next show() builds a new window, and isRegister stops a second
	 * dismiss() from unregistering the receiver twice.
	 */
	private void dismiss(){
		mScene.unregister();
		if(mView != null){
			wm.removeView(mView);
		}
		mView = null;
		if(isRegister){
			mContext.unregisterReceiver(mReceiver);
			isRegister = false;
		}
	}
	
	/**
	 * Returns at most four apps of the current page and never null; for example, with 10 apps,
	 * page 3 gives indices 8 and 9 only.
	 */
	private List<APPInfo> getCurrentPageApps(){
		List<APPInfo> result = new ArrayList<APPInfo>();
		for(int i = 0; i < ITEM_COUNT; i++){
			int index = (mCurrentPage - 1) * ITEM_COUNT + i;
			if(mAPPInfos == null || index >= mAPPInfos.size()){
				continue;
			}
			result.add(mAPPInfos.get(index));
		}
		return result;
	}
	
	private void openApp(int pos){
		MyLog.logD(TAG, "---->openApp" + pos);
		// This check lets 4 through, but the size check below rejects it, because a page holds at
		// most four apps.
		if(pos < 0 || pos > ITEM_COUNT){
			return ;
		}
		
		List<APPInfo> apps = getCurrentPageApps();
		if(apps == null ||apps.size() <= 0 || pos >= apps.size()){
			return ;
		}
		/**
		 * 保存了当前的符合条件的app的包名、图标、名称；
		 */
		APPInfo app = apps.get(pos);
		if(app == null || app.getPkg() == null || ("").equals(app.getPkg())){
			return ;
		}
		Intent intent = null;
		MyLog.logD(TAG, "openApp packagename: "+app.getPkg());
		// A null launch intent, for a package with no launcher activity, ends the call without
		// opening anything.
		intent = mContext.getPackageManager().getLaunchIntentForPackage(app.getPkg());
		if(intent == null){
			return ;
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * 将json中各个应用的名称和包名转换为APPInfo列表；
	 * @param appArray
	 */
	private ArrayList<APPInfo> changeJsonToList(JSONArray appArray){
		// Returns null for a null array or for any JSON error, such as a missing "name" or "pkg",
		// and drops the entries already parsed.
		ArrayList<APPInfo> list = null;
		if(appArray != null){
			list = new ArrayList<APPInfo>();
			PackageManager pm = mContext.getPackageManager();
			try {
				for (int i = 0; i < appArray.length(); i++) {
					JSONObject object = appArray.getJSONObject(i);
					String appName = object.getString("name");
					String pkg = object.getString("pkg");

					Drawable drawable = null;
					// An app that is not installed keeps a null icon; showPage later draws the
					// default icon for it.
					try {
						drawable = pm.getApplicationIcon(pkg);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				
					APPInfo appInfo = new APPInfo();
					appInfo.setAppName(appName);
					appInfo.setDrawable(drawable);
					appInfo.setPkg(pkg);
					list.add(appInfo);
				}
			} catch (JSONException e) {
				MyLog.logD(TAG, "getMatchList JSONException:" + e.getMessage());
				list = null;
			}
		}
		return list;
	}
	
	
	
	@Override
	public void execute(Intent intent) {
		
		PackageManager packageManager = mContext.getPackageManager();
		String command = intent.getStringExtra("_command");
		// The command keys match those declared in COMMAND_PREFIX.
		if (command.equals("key1")) {
			String cmd = intent.getStringExtra("cmd");
			// The position used for changeFocus; it only counts non-null entries, because null
			// ones skip the increment.
			int index = 0;
			List<APPInfo> currentApps = getCurrentPageApps();
			if(TextUtils.isEmpty(cmd) || currentApps == null){
				return;
			}
			for(APPInfo appInfo : currentApps){
				if(appInfo == null){
					continue;
				}
				// Needs an exact match of the recognized word with the app name; a match focuses
				// the item, launches the app, closes the window and gives voice feedback.
				if (cmd.equals(appInfo.getAppName())) {
					mView.changeFocus(index);
					Intent intentS = new Intent();
					intentS = packageManager.getLaunchIntentForPackage(appInfo.getPkg());
					if (intentS != null) {
						mContext.startActivity(intentS);
					}
					dismiss();
					XiriCore.getInstance(mContext).feedBack(cmd, 2);
					return;
				}
				index++;
			}
		}else if(command.equals("key2")){
			String action = intent.getStringExtra("_action");
			if (action.equals("NEXT")) {
				int page = mCurrentPage+1;
				
				// NEXT on the last page only gives feedback; otherwise showPage moves to the next
				// page and updates mCurrentPage.
				if(mCurrentPage == mPageCount){
					XiriCore.getInstance(mContext).feedBack("已经是最后一页", 2);
				}else{
					if (page <= 0 || page > mPageCount)
						return;
						XiriCore.getInstance(mContext).feedBack("下一页", 2);
						mView.showPage(page);
				}
				
			} else if (action.equals("PREV")) {
				int page = mCurrentPage-1;
				
				if(mCurrentPage == 1){
					XiriCore.getInstance(mContext).feedBack("已经是第一页", 2);
				}else{
					if (page <= 0 || page > mPageCount)
						return;
					XiriCore.getInstance(mContext).feedBack("上一页", 2);
					mView.showPage(page);
				}
				
			}else if(action.equals("INDEX")){
				// The spoken page number, or -1 when it is missing, which falls into the "no such
				// page" feedback.
				int page = intent.getIntExtra("index", -1);
				if(page <= 0 || page > mPageCount){
					XiriCore.getInstance(mContext).feedBack("没有第"+page+"页", 2);
					return;
				}
				
				XiriCore.getInstance(mContext).feedBack("第"+page+"页", 2);
				mView.showPage(page);
			}
		}else  if(command.equals("key3")){
			// A 1-based item number on the current page, 1 by default; for example, "third" gives
			// 3 and opens position 2.
			int index = intent.getIntExtra("index", 1);
			List<APPInfo> apps = getCurrentPageApps();
			MyLog.logD(TAG, "--->key3: "+index + "/apps: "+apps.size());
			// Only the upper bound is checked here; openApp rejects negative positions itself.
			if(apps == null || (index -1) >= apps.size()){
				XiriCore.getInstance(mContext).feedBack("找不到第"+index+"个", 2);
				return;
			}
			mView.changeFocus(index -1);
			// The app is launched before dismiss() removes the window.
			openApp(index -1);
			dismiss();
			XiriCore.getInstance(mContext).feedBack("第"+index+"个", 2);
		}else  if(command.equals("key4")){		//处理取消动作；
			dismiss();
			XiriCore.getInstance(mContext).feedBack("返回", 2);
			
		}else if(command.equals("key5")){	//跳转到应用搜索和下载界面
			dismiss();
			XiriCore.getInstance(mContext).feedBack("去应用商城下载更多", 2);
			Intent intentS = new Intent(mContext, AppSearchActivity.class);
			intentS.putExtra("title", mTitle);
			intentS.putExtra("url", mUrl);
			intentS.putExtra("matchApps", mMatchJson);
			intentS.putExtra("postInfo", mPostStr);
			intentS.putExtra("isUninstallView", false);
			intentS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intentS);
		}else if(command.equals("key6")){
			if(mCurrentPage == mPageCount){
				XiriCore.getInstance(mContext).feedBack("已是最后一页", 2);
			}else{
				XiriCore.getInstance(mContext).feedBack("最后一页", 2);
			}
			MyLog.logD(TAG, "---->key6");
			// Re-renders the last page even when it is already showing.
			mView.showPage(mPageCount);
		}
	}
	
	/**
	 * Quotes the current page's names and joins them with commas, and the substring drops the
	 * trailing comma; for apps A and B it inserts "A","B" between the prefix and suffix. An empty
	 * page returns "".
	 */
	@Override
	public String getSceneId() {
		MyLog.logD(TAG, "onQuery");
		List<APPInfo> currentApps = getCurrentPageApps();
		if(currentApps == null){
			return "";
		}
		StringBuilder builder = new StringBuilder();
		boolean isHave = false;
		for(int i = 0; i < currentApps.size(); i++){
			APPInfo info = currentApps.get(i);
			builder.append("\"");
			builder.append(info.getAppName());
			builder.append("\"");
			builder.append(",");
			isHave = true;
		}
		
		String res = null;
		if(isHave){
			res = builder.substring(0, builder.length() - 1);
			String s = COMMAND_PREFIX + res+COMMAND_SUFFIX;
			Log.v(TAG, "scene:"+s);
			return s;
		}
		
		return "";
	}
	
	/**
	 * The overlay content: four item views, one dot per page, an optional store button and a
	 * cancel button. It reads and writes the outer page fields.
	 */
	class MyView extends RelativeLayout implements View.OnClickListener{
		private TextView[] textviews = new TextView[ITEM_COUNT];
		private boolean mIsShowSt;
		private LinearLayout pointsLinear;
		private Button storeBtn = null;
		private View spaceView = null;
		private View view = null;
		private TextView appTextView = null;
		private Button cancelBtn;
		public MyView(Context context,boolean isShowSt) {
			super(context);
			mIsShowSt = isShowSt;
			
			view = inflater.inflate(R.layout.layout_app_multiselect,this,true);
			
			appTextView = (TextView)view.findViewById(R.id.app_kind_name);
			textviews[0] = (TextView) view.findViewById(R.id.app_choose_text_one);
			textviews[0].setFocusable(true);
			textviews[0].requestFocus();
			
			textviews[1] = (TextView) view.findViewById(R.id.app_choose_text_two);
			textviews[2] = (TextView) view.findViewById(R.id.app_choose_text_three);
			textviews[3] = (TextView) view.findViewById(R.id.app_choose_text_four);
			
			for(TextView textView : textviews){
				textView.setOnClickListener(this);
			}
			
			spaceView = view.findViewById(R.id.app_choose_space);
			
			storeBtn = (Button) view.findViewById(R.id.app_choose_store_btn);
			// Hides the store button and its spacer when the store is not wanted; showPage shows
			// them again only when mIsShowSt is set.
			if(!isShowSt){
				storeBtn.setVisibility(View.GONE);
				spaceView.setVisibility(View.GONE);
			}
			storeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(mContext, AppSearchActivity.class);
					intent.putExtra("title", mTitle);
					intent.putExtra("url", mUrl);
					intent.putExtra("postInfo", mPostStr);
					intent.putExtra("matchApps", mMatchJson);
					intent.putExtra("isUninstallView", false);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			
			pointsLinear = (LinearLayout) view.findViewById(R.id.app_choose_points_inears);
			
			cancelBtn = (Button) view.findViewById(R.id.app_cancel_btn);
			cancelBtn.setOnClickListener(this);
			// This listener replaces the one set on the line above, so the cancel button only
			// closes the window.
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			// The view renders at once: it counts the pages and shows page 1.
			show();
		}
		
		public void show(){
			initData();
			showPage(1);
		}
		
		private void initData(){
			if(mAPPInfos != null){
				int count = mAPPInfos.size();
				// For example, 9 apps give 9 % 4 = 1, so 3 pages; 8 apps give 2 pages; 0 apps give
				// 0 pages, so showPage(1) returns without drawing.
				if((count % ITEM_COUNT) > 0){
					mPageCount = count / ITEM_COUNT + 1;
				}else{
					mPageCount = count / ITEM_COUNT;
				}
			}else{
				mPageCount = 0;
			}
			
			// The dots are rebuilt from scratch on each show, one for each page.
			pointsLinear.removeAllViews();
			for(int i = 0; i < mPageCount; i++){
				LinearLayout.LayoutParams params = 
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.gravity = Gravity.CENTER_VERTICAL;
				ImageView pointImage = new ImageView(getContext());
				pointImage.setBackgroundResource(R.drawable.window_dot_unselected);
				pointsLinear.addView(pointImage, params);
			}
		}
		
		public void setTitle(String name){
			appTextView.setText(name);
		}
		
		private boolean changeFocus(int pos){
			MyLog.logD(TAG, "changeFocus： "+pos);
			boolean success = false;
			// Returns true only when the target item is visible and has been asked for focus.
			if(pos < 0 || pos > ITEM_COUNT || textviews[pos].getVisibility() != View.VISIBLE){
				
			}else{
				textviews[pos].requestFocus();
				success = true;
			}
			return success;
		}

		/**
		 * 显示各个界面；
		 * page：以1为第一页；
		 * @param page
		 */
		private void showPage(int page) {
			// Pages outside 1..mPageCount are ignored, which is every page when mPageCount is 0.
			if (page <= 0 || page > mPageCount)
				return;

			if (page >= mCurrentPage) {
				isToNext = true;
			} else {
				isToNext = false;
			}

			mCurrentPage = page;

			// Every slot is hidden first, and only slots with an app become visible; INVISIBLE
			// keeps the layout positions.
			for (int j = 0; j < textviews.length; j++) {
				textviews[j].setVisibility(View.INVISIBLE);
			}

			if (mIsShowSt) {
				storeBtn.setVisibility(View.VISIBLE);
				spaceView.setVisibility(View.VISIBLE);
				// The buttons cannot take focus while the page is redrawn; the delayed runnable
				// makes them focusable again.
				storeBtn.setFocusable(false);
			}

			cancelBtn.setFocusable(false);
			
			Log.v(TAG, "list.size():" + mAPPInfos.size());
			for (int j = 0; j < ITEM_COUNT; j++) {
				int pos = (mCurrentPage - 1) * ITEM_COUNT + j;
				MyLog.logD(TAG, "updateView item:" + pos);
				if (pos >= mAPPInfos.size()) {
					textviews[j].setVisibility(View.INVISIBLE);
				} else {
					APPInfo info = mAPPInfos.get(pos);
					MyLog.logD(TAG, "packagename: " + info.getAppName());
					textviews[j].setVisibility(View.VISIBLE);
					textviews[j].setFocusable(true);
					Drawable drawable = info.getDrawable();
					//如果没有图标，就是用默认的；
					if (drawable == null) {
						drawable = getResources().getDrawable(R.drawable.icon);
					}
					// Icons are set to 80x80 pixels and drawn above the app name.
					drawable.setBounds(0, 0, 80, 80);
					textviews[j].setCompoundDrawables(null, drawable, null, null);

					textviews[j].setText(info.getAppName());
				}
			}

			// Dot j stands for page j + 1, so only the current page's dot is shown as selected.
			for (int j = 0; j < mPageCount; j++) {
				View botView = pointsLinear.getChildAt(j);
				Log.v(TAG, "page>> " + mCurrentPage);
				if (j == mCurrentPage - 1) {
					botView.setBackgroundResource(R.drawable.window_dot_selected);
				} else {
					botView.setBackgroundResource(R.drawable.window_dot_unselected);
				}
			}

			/**
			 * 延迟恢复各控件的焦点；
			 * */
			android.os.Handler handler = new Handler();
			// Posted after a 1 ms delay so focus moves after the visibility changes; forward
			// paging focuses the first item and backward paging the last, so DPAD scrolling can
			// continue.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isToNext) {
						textviews[0].setFocusable(true);
						textviews[0].requestFocus();
					} else {
						textviews[textviews.length - 1].setFocusable(true);
						textviews[textviews.length - 1].requestFocus();
					}
					if(mIsShowSt){
						storeBtn.setFocusable(true);
					}
					cancelBtn.setFocusable(true);
				}
			}, 1);
		}

		@Override
		public void onClick(View v) {
			// Any other view id falls back to slot 0.
			int pos = 0;
			switch(v.getId()){
			case R.id.app_choose_text_one:
				pos = 0;
				break;
			case R.id.app_choose_text_two:
				pos = 1;
				break;
			case R.id.app_choose_text_three:
				pos = 2;
				break;
			case R.id.app_choose_text_four:
				pos = 3;
				break;
			}
			// The slot is turned into a list index; for example, page 2 slot 1 gives 5.
			int realIndex = (mCurrentPage - 1) * ITEM_COUNT + pos;
			dismiss();
			Log.v(TAG, "点击打开>>" + mCurrentPage + " " + mAPPInfos.get(realIndex).getAppName() + "    " +mAPPInfos.get(realIndex).getPkg());
			String pkgName = mAPPInfos.get(realIndex).getPkg();
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean ret = true;
			int keyCode = event.getKeyCode();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				MyLog.logD(TAG, "dispatchKeyEvent keyCode=" + keyCode+ "  view="+view);
				// BACK/ESC is consumed on key down; the window closes on the matching key up
				// below.
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
					return ret;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Left on the first item flips to the previous page, and showPage then moves
					// focus to the last item; right on the last item does the reverse.
					if (textviews[0].isFocused()) {
						if(mCurrentPage > 1){
							showPage(mCurrentPage - 1);
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (textviews[ITEM_COUNT-1].isFocused()) {
		
						if(mCurrentPage < mPageCount){
							showPage(mCurrentPage + 1);
						}
					}
				}
			} else if(event.getAction() == KeyEvent.ACTION_UP){
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
					dismiss();
					return ret;
				}
				
			}
			// All other keys, and the paging keys after they are handled, go on to normal dispatch
			// for standard focus movement.
			ret = super.dispatchKeyEvent(event);
			return ret;
		}
	}

	/**
	 * Created and registered in each show(); isRegister records the registration so dismiss()
	 * unregisters it only once.
	 */
	private FinishReceiver mReceiver;
	private boolean isRegister = false;
}
