/*
 * Builds and switches the panels of a voice help overlay: a fixed two-level menu of sample
 * phrases, and a guide menu built from JSON read through GuidePreferencesUtil. The constructor
 * inflates one layout, keeps references to its four panels and detaches them. The host then gets
 * the panel to show from getHelpMenu or getGuideView. getGuideView is a small state machine over
 * mCurrentStatus driven by key codes. Click listeners on the generated rows also move
 * mCurrentStatus before calling HelpViewCallBack, so the next getGuideView call sees the new
 * state. Each guide card carries its GuideItem as a view tag, and getGuideView takes such an entry
 * back as gItem.
 */
package com.iflytek.xiri.custom.xiriview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.xiri.app.manager.TopActivityManager;
import com.iflytek.xiri.utility.GuidePreferencesUtil;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.ServerHelper.ServerListener;
import com.iflytek.xiri.utility.XiriUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

/**
 * Acts as its own click and focus listener for the fixed level-1 entries and the two setting
 * entries; rows built at run time get anonymous listeners instead.
 */
public class DefaultHelpListView implements OnClickListener,
		OnFocusChangeListener {
	/**
	 * 一：默认状态
	 * 二：引导
	 * 2.1；全局
	 * 	 2.1.1：点击
	 *	 2.1.2：引导层
	 *	 	点击添加一级title
	 * 2.2 场景
	 * 	 2.2.1：初次
	 *	 2.2.2：全局条目
	 **/
	private final int INIT_LEVEL = -1;
	/**
	 * Guide states: the LEVEL1 values mark a list of guide entries, and the LEVEL2 values mark the
	 * phrase list of one entry. Only equality is tested, so the values only need to differ from
	 * each other and from INIT_LEVEL.
	 */
	private final int GLOBAL_LEVEL1 = 17;
	private final int GLOBAL_LEVEL2 = 18;
	private final int SCENE_LEVEL1 = 33;
	private final int SCENE_LEVEL2 = 34;
	//请求刷新当前引导视图的按键值
	private static final int KEY_CONSTANT_ENTER = -1;
	/**
	 * Tags set on the detached panels in the constructor; both guide panels share viewTag3.
	 * titleViewTag marks the first row of a level-2 list, and click handlers read it to tell the
	 * back title from a phrase.
	 */
	public static final String viewTag1 = "HelpView_1";
	public static final String viewTag2 = "HelpView_2";
	public static final String viewTag3 = "HelpView_auto";
	public static final String titleViewTag = "Level2_Title";
	private String mGloabalPackage;//全局的包名
	private String mCurrentScenePackage; //当前的业务包名
	/**
	 * 1 while the default level-1 menu is in use and 2 while its phrase list is; backKeyHandle and
	 * setMenuDeep read it.
	 */
	private int menuDeep = 1;
	/**
	 * Six rows created once in createLevel2Views; index 0 is the title row and indices 1 to 5 hold
	 * phrases.
	 */
	private ArrayList<TextView> level2Views = new ArrayList<TextView>();

	/**
	 * Parallel arrays: levelOneData[i] titles the phrases in leverTwoData[i], and onFocusChange
	 * picks the index from the fixed entry that gained focus. A row can show at most five phrases,
	 * because only five phrase rows exist.
	 */
	private String[] levelOneData = { "影视搜索", "音乐搜索", "应用管理", "天气", "股票" };
	private String[][] leverTwoData = {
			{ "\"我要看熊出没\"", "\"去年的韩剧\"", "\"神雕侠侣\"" },
			{ "\"我要听飞得更高\"", "\"周杰伦的歌曲\"", "\"播放轻音乐\"", "\"播放儿歌\"" },
			{ "\"我想玩游戏\"", "\"打开音乐应用\"", "\"下载斗地主\"" },
			{ "\"北京的天气\"", "\"明天的天气\"" }, { "\"上证指数\"", "\"深证指数\"", "\"明远电子的股票\"" } };
	private Context mContext;
	private LinearLayout mView;
	private RelativeLayout yshss;
	private RelativeLayout dshpd;
	private RelativeLayout dshjmd;
	private RelativeLayout tq;
	private RelativeLayout gp;
	private RelativeLayout settingLayout;
	private RelativeLayout settingGuideLayout;
	/**
	 * Entry to refocus when setMenuDeep returns to depth 1; setSelectItem sets it and setMenuDeep
	 * clears it after use.
	 */
	private RelativeLayout selectLayout;
	
	//默认层layout
	private LinearLayout mDefaultLevel1;
	private LinearLayout mDefaultLevel2;
	private HelpViewCallBack mCallBack;
	
	//引导层layout
	private int mCurrentStatus = INIT_LEVEL;
	/**
	 * True while getGuideView last chose the default level-1 panel rather than a guide panel.
	 */
	private boolean mIsDefaultView = true;
	private LinearLayout mGuideLevel1View;	//引导。first level
	private LinearLayout mGuideLevel1ListView;	//引导。first level
	private ScrollView mGuideLevel1ScrollView; //引导。first level
	private LinearLayout mGuideLevel2View;	//引导。second level
	private LinearLayout mGuideLevel2ListView;	//引导。second level
	private ActivityManager mActivityManager;
	private PackageManager mPm;
	/**
	 * Raw JSON last read for the global guide (an array of entries) and for the current scene (a
	 * single object).
	 */
	private String mGlobalGuideInfo;
	private String mSceneGuideInfo;
	/**
	 * Cards of the guide level-1 list, cleared and rebuilt on each call. In scene mode it holds
	 * the scene entry first, then the global ones.
	 */
	private ArrayList<GuideItem> mGlobalGuideList;
	/**
	 * Scene entries parsed from JSON and keyed by package, so each package's JSON is parsed once
	 * per instance.
	 */
	private HashMap<String,GuideItem> mSceneGuideMap;
	/**
	 * Scale factor read from a dimension resource and multiplied into pixel sizes and text sizes
	 * throughout.
	 */
	private float coef;
	/**
	 * this is a callback of main activity when button clicked .
	 */
	public interface HelpViewCallBack {
		public void level1Onclick(View view);
		public void level2Onclick(View view);
		public void guideLevel1OnClick(View view);
		public void guideLevel2OnClick(View view);
	}

	/**
	 * Order matters here. createLevel2Views adds its rows into mDefaultLevel2 before the panels
	 * are removed from mView. The four panels are detached so the host can attach them wherever it
	 * needs.
	 */
	public DefaultHelpListView(Context getContext, HelpViewCallBack callBack) {
		mContext = getContext;
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		mCallBack = callBack;
		mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		mPm = mContext.getPackageManager();
		mView = (LinearLayout) LayoutInflater.from(getContext).inflate(
				R.layout.no6_help_list, null, false);
		yshss = (RelativeLayout) mView.findViewById(R.id.xiri_help_yshss);
		dshpd = (RelativeLayout) mView.findViewById(R.id.xiri_help_dshpd);
		dshjmd = (RelativeLayout) mView.findViewById(R.id.xiri_help_dshjmd);
		tq = (RelativeLayout) mView.findViewById(R.id.xiri_help_tq);
		gp = (RelativeLayout) mView.findViewById(R.id.xiri_help_gp);
		settingLayout = (RelativeLayout) mView.findViewById(R.id.xiri_help_set);
		settingLayout.setOnClickListener(this);
		settingLayout.setOnFocusChangeListener(this);
		settingGuideLayout = (RelativeLayout) mView.findViewById(R.id.xiri_guide_level1set);
		settingGuideLayout.setOnClickListener(this);
		settingGuideLayout.setFocusable(true);
		settingGuideLayout.setOnFocusChangeListener(this);
		
		mDefaultLevel1 = (LinearLayout)mView.findViewById(R.id.xiri_help_lever1);
		mDefaultLevel2 = (LinearLayout)mView.findViewById(R.id.xiri_help_lever2);
		
		mGuideLevel1View = (LinearLayout)mView.findViewById(R.id.xiri_guide_level1);
		mGuideLevel1ListView = (LinearLayout)mView.findViewById(R.id.xiri_guide_level1_itemlayout);
		mGuideLevel1ScrollView = (ScrollView)mView.findViewById(R.id.xiri_guide_level1_scroll);
		mGuideLevel2View = (LinearLayout)mView.findViewById(R.id.xiri_guide_level2);
		mGuideLevel2ListView = (LinearLayout)mView.findViewById(R.id.xiri_guide_level2_itemlayout);
		mSceneGuideMap = new HashMap<String, GuideItem>();
		mGlobalGuideList = new ArrayList<GuideItem>();
		mDefaultLevel1.setTag(viewTag1);
		mDefaultLevel2.setTag(viewTag2);
		mGuideLevel1View.setTag(viewTag3);
		mGuideLevel2View.setTag(viewTag3);
		
		createLevel2Views();
		
		// Detached panels keep their children and tags; after this they are reachable only through
		// the fields.
		mView.removeView(mDefaultLevel1);
		mView.removeView(mDefaultLevel2);
		mView.removeView(mGuideLevel1View);
		mView.removeView(mGuideLevel2View);

		yshss.setOnClickListener(this);
		dshpd.setOnClickListener(this);
		dshjmd.setOnClickListener(this);
		tq.setOnClickListener(this);
		gp.setOnClickListener(this);
		
		yshss.setOnFocusChangeListener(this);
		dshpd.setOnFocusChangeListener(this);
		dshjmd.setOnFocusChangeListener(this);
		tq.setOnFocusChangeListener(this);
		gp.setOnFocusChangeListener(this);
	}

	public boolean isDefaultView(){
		return mIsDefaultView;
	}
	
	/**
	 * Maps 0 to 5 onto the setting entry and the five fixed entries in reverse order. Any other id
	 * clears the selection, so setMenuDeep(1) then falls back to yshss.
	 */
	public void setSelectItem(int id){
		switch(id){
		case 0:
			selectLayout = settingLayout;
			break;
		case 1:
			selectLayout = gp;
			break;
		case 2:
			selectLayout = tq;
			break;
		case 3:
			selectLayout = dshjmd;
			break;
		case 4:
			selectLayout = dshpd;
			break;
		case 5:
			selectLayout = yshss;
			break;
		default:
			selectLayout = null;
			break;
		}
	}
	
	/**
	 * All six rows start hidden and share one layout params object; updateLevel2Views later fills
	 * and shows them. Row 0 gets the title tag, a larger font, a back icon and its own background.
	 */
	private void createLevel2Views(){
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (XiriUtil.dp2px(mContext, 50) * coef)); 
		tvlp.topMargin = (int) (XiriUtil.dp2px(mContext, 4) * coef);
		for (int i = 0; i < 6; i++) {
			TextView tv = new TextView(mContext);
			tv.setPadding((int) (XiriUtil.dp2px(mContext, 30) * coef), 0, 0, 0);
			tv.setTextSize(20.0f * coef);
			tv.setTextColor(Color.WHITE);
			tv.setVisibility(View.GONE);
			tv.setBackgroundResource(R.drawable.help_lel2_item_bg);
			tv.setFocusable(true);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			if (i==0){
				tv.setTag(titleViewTag);
				tv.setTextSize(22.0f * coef);
				Drawable icon = mContext.getResources().getDrawable(R.drawable.back_icon);
				icon.setBounds(0, 0, (int) (28.0f * coef), (int) (28.0f * coef));
				tv.setCompoundDrawables(icon, null, null, null);
				tv.setPadding((int) (XiriUtil.dp2px(mContext, 15) * coef), 0, 0, 0);
				tv.setCompoundDrawablePadding((int) (XiriUtil.dp2px(mContext, 10) * coef));
				tv.setBackgroundResource(R.drawable.help_lel2_title_bg);
			}
			// Every row, including the title, reports to level2Onclick; the host can tell the
			// title apart by its tag.
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mCallBack.level2Onclick(arg0);
				}
			});
			mDefaultLevel2.addView(tv,tvlp);
			level2Views.add(tv);
		}
	}

	/**
	 * True when the back key should step out of the phrase list rather than close the menu, that
	 * is whenever menuDeep is not 1.
	 */
	public boolean backKeyHandle() {
		return (menuDeep != 1);
	}
	public int getMenuDeep(){
		return menuDeep;
	}
	/**
	 * At depth 1 focuses the remembered entry (yshss when none is set) and then forgets it. At
	 * depth 2 focuses row 1, the first phrase, which skips the title row. Other depths only store
	 * the value.
	 */
	public void setMenuDeep(int Deep){
		menuDeep = Deep;
		if(menuDeep==1){
			if(selectLayout==null){
				selectLayout=yshss;
			}
			selectLayout.requestFocus();
			selectLayout=null;
		}else if(menuDeep==2){
			level2Views.get(1).requestFocus();
		}
	}
	/**
	 * Returns one of the detached default panels; any level other than 1 or 2 gives null.
	 */
	public LinearLayout getHelpMenu(int level) {
		LinearLayout menu = null;
		switch (level) {
		case 1:
			menu = mDefaultLevel1;
			break;
		case 2:
			menu = mDefaultLevel2;
			break;
		default:
			break;
		}
		return menu;
	}


	/**
	 * 根据当前的状态获取返回前台的引导信息view 
	 */
	public LinearLayout getGuideView(int KeyCode,GuideItem gItem) {
		// A null result means no panel. That happens whenever the key has no meaning in the
		// current state, including BACK from a level-1 state, which only resets mCurrentStatus to
		// INIT_LEVEL. Example: in INIT_LEVEL with KEY_CONSTANT_ENTER and scene info stored for the
		// top package, the state jumps straight to SCENE_LEVEL2 and the scene's phrase list is
		// returned.
		LinearLayout ret = null;
		switch (mCurrentStatus) {
		case INIT_LEVEL:
		{
			MyLog.logD("GUIDE", "mCurrentStatus:INIT_LEVEL");
			if (KeyCode != KeyEvent.KEYCODE_BACK) {
				if (KeyCode == KEY_CONSTANT_ENTER) {
					// Scene info for the foreground package wins over the global guide. With
					// neither, the state stays INIT_LEVEL and the default menu is returned.
					String packagename =  TopActivityManager.getInstance(mContext).getTopActivityPkgName();
					mCurrentScenePackage = packagename;
					String guideinfo = GuidePreferencesUtil.getInstance(mContext).getGuideInfo(packagename);
					// Package whose assets and icon back the global entries; it is read again on
					// each refresh.
					mGloabalPackage = GuidePreferencesUtil.getInstance(mContext).getGuideInfo("_package");
					if(!TextUtils.isEmpty(guideinfo)){
						mSceneGuideInfo = guideinfo;
						mCurrentStatus = SCENE_LEVEL2;
						mIsDefaultView = false;
						// With a null gItem the phrases are parsed from mSceneGuideInfo; otherwise
						// the given entry's phrases are shown.
						ret = getSceneGuideLevel2View(gItem);
					}else{
						String guide = GuidePreferencesUtil.getInstance(mContext).getGuideInfo("global");
						if(!TextUtils.isEmpty(guide)){
							mGlobalGuideInfo = guide;
							mCurrentStatus = GLOBAL_LEVEL1;
							mIsDefaultView = false;
							ret = getGlobalGuideLevel1View();
						}else{
							mCurrentStatus = INIT_LEVEL;
							mGlobalGuideInfo = null;
							mIsDefaultView = true;
							ret = mDefaultLevel1;
						}
					}
				}
			}
			break;
		}
		case GLOBAL_LEVEL1:
		{
			MyLog.logD("GUIDE", "mCurrentStatus:GLOBAL_LEVEL1");
			// BACK resets the state and leaves ret null; the ENTER test below cannot also match,
			// because the codes differ.
			if (KeyCode == KeyEvent.KEYCODE_BACK) {
				mCurrentStatus = INIT_LEVEL;
			}
			if(KeyCode == KEY_CONSTANT_ENTER){
				String guide = GuidePreferencesUtil.getInstance(mContext).getGuideInfo("global");
				mGloabalPackage = GuidePreferencesUtil.getInstance(mContext).getGuideInfo("_package");
				if(!TextUtils.isEmpty(guide)){
					mIsDefaultView = false;
					mGlobalGuideInfo = guide;
					ret = getGlobalGuideLevel1View();
				}else{
					mIsDefaultView = true;
					ret = mDefaultLevel1;
				}
			}
			break;
		}
		case GLOBAL_LEVEL2:
		{
			MyLog.logD("GUIDE", "mCurrentStatus:GLOBAL_LEVEL2");
			// LEFT and BACK both return to the entry list, rebuilt from mGlobalGuideInfo. ENTER
			// redraws the phrases of gItem, and a null gItem yields null.
			if (KeyCode ==  KeyEvent.KEYCODE_DPAD_LEFT) {
				mCurrentStatus = GLOBAL_LEVEL1;
				ret = getGlobalGuideLevel1View();
			}else if (KeyCode == KeyEvent.KEYCODE_BACK) {
				mCurrentStatus = GLOBAL_LEVEL1;
				ret = getGlobalGuideLevel1View();
			}else if (KeyCode == KEY_CONSTANT_ENTER) {
				ret = getGlobalGuideLevel2View(gItem);
			}
			break;
		}
		case SCENE_LEVEL1:
		{
			MyLog.logD("GUIDE", "mCurrentStatus:SCENE_LEVEL1");
			if (KeyCode == KeyEvent.KEYCODE_BACK) {
				mCurrentStatus = INIT_LEVEL;
			}else if (KeyCode == KEY_CONSTANT_ENTER) {
				ret = getSceneGuideLevel1View();
			}
			break;
		}
		case SCENE_LEVEL2:
		{
			MyLog.logD("GUIDE", "mCurrentStatus:SCENE_LEVEL2");
			// Going back rebuilds the scene entry list, which also rereads the global guide info.
			if (KeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mCurrentStatus = SCENE_LEVEL1;
				ret = getSceneGuideLevel1View();
			}else if (KeyCode == KeyEvent.KEYCODE_BACK) {
				mCurrentStatus = SCENE_LEVEL1;
				ret = getSceneGuideLevel1View();
			}else if (KeyCode == KEY_CONSTANT_ENTER) {
				ret = getSceneGuideLevel2View(gItem);
			}
			break;
		}
		default:
			break;
		}

		return ret;
	}

	/**
	 * 返回全局引导一级页面
	 */
	private LinearLayout getGlobalGuideLevel1View(){
		// The list is cleared before parsing. If the JSON fails midway, the list keeps the entries
		// parsed before the error and the panel is still built from them. Example: an array
		// holding one object with title A and say x, y gives one entry whose mSaysList is A, x, y.
		try {
			mGlobalGuideList.clear();
			JSONArray jsonarray = new JSONArray(mGlobalGuideInfo);
			for(int i=0;i<jsonarray.length();i++){
				JSONObject jo = jsonarray.getJSONObject(i);
				GuideItem gItem = new GuideItem(mContext);
				gItem.mPackage = mGloabalPackage;
				gItem.mSaysList = new ArrayList<String>();
				// The title is stored as the first phrase so that level-2 lists render index 0 as
				// the back row. Without a title, the first say becomes that row.
				if(jo.has("title")){
					gItem.mTitle = jo.getString("title");
					gItem.mSaysList.add(gItem.mTitle);
				}
				if(jo.has("img")){
					gItem.mImageUrl = jo.getString("img");
				}
				if(jo.has("say")){
					JSONArray jSay = jo.getJSONArray("say");
					for(int j=0;j<jSay.length();j++){
						gItem.mSaysList.add(jSay.getString(j));
					}
				}
				mGlobalGuideList.add(gItem);
			}
		} catch (JSONException e) {
		}
		return createGuideLevel1View();
	}
	/**
	 * 获取二级页面
	 * @param gitem 选中的一级条目
	 */
	private LinearLayout getGlobalGuideLevel2View(GuideItem gitem) {
		// Returns null for a null entry and leaves the level-2 list untouched.
		LinearLayout ref = null;
		if (gitem != null) {
			mGuideLevel2ListView.removeAllViews();
			List<String> textList = gitem.mSaysList;
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (XiriUtil.dp2px(mContext, 50) * coef)); 
			tvlp.topMargin = XiriUtil.dp2px(mContext, 4);
			for (int k = 0; k < textList.size(); k++) {
				final String content = textList.get(k);
				TextView tv = new TextView(mContext);
				tv.setPadding((int) (XiriUtil.dp2px(mContext, 30) * coef), 0, 0, 0);
				tv.setTextSize(20.0f * coef);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.help_lel2_item_bg);
				tv.setFocusable(true);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText(content);
				if (k == 0) {
					tv.setTag(titleViewTag);
					tv.setTextSize(22.0f * coef);
					Drawable icon = mContext.getResources().getDrawable(R.drawable.back_icon);
					icon.setBounds(0, 0, (int) (28.0f * coef), (int) (28.0f * coef));
					tv.setCompoundDrawables(icon, null, null, null);
					tv.setPadding((int) (XiriUtil.dp2px(mContext, 15) * coef), 0, 0, 0);
					tv.setCompoundDrawablePadding((int) (XiriUtil.dp2px(mContext, 10) * coef));
					tv.setBackgroundResource(R.drawable.help_lel2_title_bg);
				}
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A click on the title row steps back to GLOBAL_LEVEL1, and any phrase
						// resets to INIT_LEVEL. The state is set before the callback so the host
						// sees the new value.
						if(v.getTag()!=null && v.getTag().equals(titleViewTag)){
							mCurrentStatus = GLOBAL_LEVEL1;
						}else{
							mCurrentStatus = INIT_LEVEL;
						}
						mCallBack.guideLevel2OnClick(v);
					}
				});
				mGuideLevel2ListView.addView(tv,tvlp);
			}
			ref = mGuideLevel2View;
		}
		return ref;
	}
	
	/**
	 * Builds the scene entry list: the current package's scene entry first, taken from the cache
	 * or parsed from mSceneGuideInfo, followed by every entry of the global guide.
	 */
	private LinearLayout getSceneGuideLevel1View() {
		MyLog.log("GUIDE", "HelpListView:getSceneGuideLevel1View:getSceneGuideLevel1View:"+mSceneGuideInfo);
		mGlobalGuideList.clear();
		// Cached entries are reused as they are, so later changes to the stored scene info for the
		// same package do not show here.
		if(mSceneGuideMap!=null && mSceneGuideMap.size()>0 && !TextUtils.isEmpty(mCurrentScenePackage) 
				&& mSceneGuideMap.containsKey(mCurrentScenePackage)){
			mGlobalGuideList.add(mSceneGuideMap.get(mCurrentScenePackage));
		}else{
			try {
				JSONObject jo = new JSONObject(mSceneGuideInfo);
				GuideItem gItem = new GuideItem(mContext);
				gItem.mSaysList = new ArrayList<String>();
				if(jo.has("package")){
					gItem.mPackage = jo.getString("package");
				}
				if(jo.has("title")){
					gItem.mTitle = jo.getString("title");
					gItem.mSaysList.add(gItem.mTitle);
				}
				if(jo.has("img")){
					gItem.mImageUrl = jo.getString("img");
				}
				if(jo.has("say")){
					JSONArray jSay = jo.getJSONArray("say");
					for(int j=0;j<jSay.length();j++){
						gItem.mSaysList.add(jSay.getString(j));
					}
				}
				// The entry is cached only when a package is known; without one it is parsed again
				// on the next call.
				if(!TextUtils.isEmpty(mCurrentScenePackage)){
					mSceneGuideMap.put(mCurrentScenePackage, gItem);
				}
				mGlobalGuideList.add(gItem);
			} catch (JSONException e) {
			}
		}
		// Global entries built here get no mPackage, so loadIcon can draw them only from an http
		// image. A malformed global array keeps the entries read before the error.
		String guide = GuidePreferencesUtil.getInstance(mContext).getGuideInfo("global");
		if(!TextUtils.isEmpty(guide)){
			mGlobalGuideInfo = guide;
			try {
				JSONArray jsonarray = new JSONArray(mGlobalGuideInfo);
				for(int i=0;i<jsonarray.length();i++){
					JSONObject jo = jsonarray.getJSONObject(i);
					GuideItem gItem = new GuideItem(mContext);
					gItem.mSaysList = new ArrayList<String>();
					if(jo.has("title")){
						gItem.mTitle = jo.getString("title");
						gItem.mSaysList.add(gItem.mTitle);
					}
					if(jo.has("img")){
						gItem.mImageUrl = jo.getString("img");
					}
					if(jo.has("say")){
						JSONArray jSay = jo.getJSONArray("say");
						for(int j=0;j<jSay.length();j++){
							gItem.mSaysList.add(jSay.getString(j));
						}
					}
					mGlobalGuideList.add(gItem);
				}
			} catch (JSONException e) {
			}
		}
		return createGuideLevel1View();
	}
	/**
	 * There are two paths: a null gitem rebuilds the list straight from mSceneGuideInfo, and
	 * otherwise the entry's stored phrases are used. Either way mGuideLevel2View is returned, even
	 * when parsing fails and the list is empty or partial.
	 */
	private LinearLayout getSceneGuideLevel2View(GuideItem gitem) {
		LinearLayout ref;
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (XiriUtil.dp2px(mContext, 50) * coef)); 
		tvlp.topMargin = (int) (XiriUtil.dp2px(mContext, 4) * coef);
		if(gitem==null){
			MyLog.log("GUIDE", "HelpListView:getSceneGuideLevel2View:mSceneGuideInfo:"+mSceneGuideInfo);
			mGuideLevel2ListView.removeAllViews();
			try {
				JSONObject jo = new JSONObject(mSceneGuideInfo);
				GuideItem gItem = new GuideItem(mContext);
				gItem.mSaysList = new ArrayList<String>();
				if(jo.has("title")){
					gItem.mTitle = jo.getString("title");
					gItem.mSaysList.add(gItem.mTitle);
				}
				if(jo.has("img")){
					gItem.mImageUrl = jo.getString("img");
				}
				// The title row is added before any phrase, so it is child 0 and setGuideFocus can
				// skip it by focusing child 1. Without a title key its text is null and shows
				// empty.
				TextView tvTitle = new TextView(mContext);
				tvTitle.setTag(titleViewTag);
				tvTitle.setTextSize(22.0f * coef);
				tvTitle.setGravity(Gravity.CENTER_VERTICAL);
				tvTitle.setText(gItem.mTitle);
				tvTitle.setTextColor(Color.WHITE);
				tvTitle.setFocusable(true);
				Drawable icon = mContext.getResources().getDrawable(R.drawable.back_icon);
				icon.setBounds(0, 0, (int) (28.0f * coef), (int) (28.0f * coef));
				tvTitle.setCompoundDrawables(icon, null, null, null);
				tvTitle.setPadding((int) (XiriUtil.dp2px(mContext, 15) * coef), 0, 0, 0);
				tvTitle.setCompoundDrawablePadding((int) (XiriUtil.dp2px(mContext, 10) * coef));
				tvTitle.setBackgroundResource(R.drawable.help_lel2_title_bg);
				tvTitle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag()!=null && v.getTag().equals(titleViewTag)){
							mCurrentStatus = SCENE_LEVEL1;
						}else{
							mCurrentStatus = INIT_LEVEL;
						}
						mCallBack.guideLevel2OnClick(v);
					}
				});
				mGuideLevel2ListView.addView(tvTitle,tvlp);
				// Phrase rows carry no tag, so a click on one resets to INIT_LEVEL; the tag test
				// is the same as the title row's.
				if(jo.has("say")){
					JSONArray jSay = jo.getJSONArray("say");
					for(int k=0;k<jSay.length();k++){
						final String content =jSay.getString(k);
						gItem.mSaysList.add(content);
						TextView tv = new TextView(mContext);
						tv.setPadding((int) (XiriUtil.dp2px(mContext, 30) * coef), 0, 0, 0);
						tv.setTextSize(20.0f * coef);
						tv.setTextColor(Color.WHITE);
						tv.setBackgroundResource(R.drawable.help_lel2_item_bg);
						tv.setFocusable(true);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setText(content);
						tv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(v.getTag()!=null && v.getTag().equals(titleViewTag)){
									mCurrentStatus = SCENE_LEVEL1;
								}else{
									mCurrentStatus = INIT_LEVEL;
								}
								mCallBack.guideLevel2OnClick(v);
							}
						});
						mGuideLevel2ListView.addView(tv,tvlp);
					}
				}
			} catch (JSONException e) {
			}
			ref = mGuideLevel2View;
		}else{
			mGuideLevel2ListView.removeAllViews();
			List<String> textList = gitem.mSaysList;
			
			// Row 0 is the entry's title, or its first phrase if it had none. Its tag makes a
			// click on it return to SCENE_LEVEL1.
			for (int k = 0; k < textList.size(); k++) {
				final String content = textList.get(k);
				TextView tv = new TextView(mContext);
				tv.setPadding((int) (XiriUtil.dp2px(mContext, 30) * coef), 0, 0, 0);
				tv.setTextSize(20.0f * coef);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.help_lel2_item_bg);
				tv.setFocusable(true);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText(content);
				if (k == 0) {
					tv.setTag(titleViewTag);
					tv.setTextSize(22.0f * coef);
					Drawable icon = mContext.getResources().getDrawable(R.drawable.back_icon);
					icon.setBounds(0, 0, (int) (28.0f * coef), (int) (28.0f * coef));
					tv.setCompoundDrawables(icon, null, null, null);
					tv.setPadding((int) (XiriUtil.dp2px(mContext, 15) * coef), 0, 0, 0);
					tv.setCompoundDrawablePadding((int) (XiriUtil.dp2px(mContext, 10) * coef));
					tv.setBackgroundResource(R.drawable.help_lel2_title_bg);
				}
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag()!=null && v.getTag().equals(titleViewTag)){
							mCurrentStatus = SCENE_LEVEL1;
						}else{
							mCurrentStatus = INIT_LEVEL;
						}
						mCallBack.guideLevel2OnClick(v);
					}
				});
				mGuideLevel2ListView.addView(tv,tvlp);
			}
			ref = mGuideLevel2View;
		}
		return ref;
	}
	
	
	
	/**
	 * Renders mGlobalGuideList as focusable cards, each tagged with its GuideItem so a click hands
	 * the entry to guideLevel1OnClick. All cards share one params object.
	 */
	private LinearLayout createGuideLevel1View(){
		Resources res = mContext.getResources();
		mGuideLevel1ListView.removeAllViews();
		RelativeLayout.LayoutParams itemParmas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		itemParmas.topMargin = (int) (XiriUtil.dp2px(mContext, 7) * coef);
		for(int i=0;i<mGlobalGuideList.size();i++){
			GuideItem item = mGlobalGuideList.get(i);
			RelativeLayout layoutItem = new RelativeLayout(mContext);
			layoutItem.setTag(item);
			layoutItem.setLayoutParams(itemParmas);
			// Advances a level-1 state to its level-2 state before the callback and leaves other
			// states alone. Both tests cannot fire on one click, because GLOBAL_LEVEL2 differs
			// from SCENE_LEVEL1.
			layoutItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCurrentStatus==GLOBAL_LEVEL1){
						mCurrentStatus = GLOBAL_LEVEL2;
					}
					if(mCurrentStatus==SCENE_LEVEL1){
						mCurrentStatus = SCENE_LEVEL2;
					}
					mCallBack.guideLevel1OnClick(v);
				}
			});
			layoutItem.setFocusable(true);
			layoutItem.setFocusableInTouchMode(true);
			layoutItem.setBackgroundResource(R.drawable.help_lel1_item_bg);
			RelativeLayout.LayoutParams imageParmas = new RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.help_lev1_item_ih), res.getDimensionPixelSize(R.dimen.help_lev1_item_ih));
			imageParmas.leftMargin = res.getDimensionPixelSize(R.dimen.help_lev1_item_iml);
			imageParmas.topMargin = res.getDimensionPixelSize(R.dimen.help_lev1_item_imt);
			ImageView image = new ImageView(mContext);
			image.setFocusable(false);
			image.setLayoutParams(imageParmas);
			// The item keeps this ImageView, so every loadIcon path, including the http callback,
			// draws into this card.
			item.setImage(image);
			item.loadIcon();
			
			
			RelativeLayout.LayoutParams titleParmas = new RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.help_lev1_item_tw), res.getDimensionPixelSize(R.dimen.help_lev1_item_th));
			titleParmas.leftMargin = res.getDimensionPixelSize(R.dimen.help_lev1_item_tml);
			titleParmas.topMargin = res.getDimensionPixelSize(R.dimen.help_lev1_item_tmt);
			TextView titleTv = new TextView(mContext);
			titleTv.setText(item.mTitle);
			titleTv.setTextSize(25.0f * coef);
			titleTv.setTextColor(Color.WHITE);
			titleTv.setFocusable(false);
			titleTv.setLayoutParams(titleParmas);
			layoutItem.addView(image);
			layoutItem.addView(titleTv);
			// A second line shows mSaysList.get(1), the first phrase after the title, only when
			// one exists.
			if(item.mSaysList!=null && item.mSaysList.size()>1){
				RelativeLayout.LayoutParams sayParmas = new RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.help_lev1_item_tw), res.getDimensionPixelSize(R.dimen.help_lev1_item_th));
				sayParmas.leftMargin = res.getDimensionPixelSize(R.dimen.help_lev1_item_tml);
				sayParmas.topMargin = res.getDimensionPixelSize(R.dimen.help_lev1_item_t2mt);
				TextView sayTv = new TextView(mContext);
				sayTv.setText(item.mSaysList.get(1));
				sayTv.setTextSize(20.0f * coef);
				sayTv.setTextColor(Color.WHITE);
				sayTv.setFocusable(false);
				sayTv.setLayoutParams(sayParmas);
				layoutItem.addView(sayTv);
			}
			mGuideLevel1ListView.addView(layoutItem);
		}
		// The scroll height fits at most five cards of 82 dp each. Three cards give 246 dp; eight
		// give 410 dp and the rest scroll; no cards give height zero. The converted pixel value is
		// then scaled by coef.
		int count = mGuideLevel1ListView.getChildCount();
		if(count>=5){
			count = 5;
		}
		int height = (int) (XiriUtil.dp2px(mContext, count*82) * coef);
		LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		mGuideLevel1ScrollView.setLayoutParams(sParams);
		return mGuideLevel1View;
	}

	/**
	 * Forwards clicks of the fixed and setting entries to level1Onclick; any other view is
	 * ignored.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.xiri_help_yshss:
		case R.id.xiri_help_dshpd:
		case R.id.xiri_help_dshjmd:
		case R.id.xiri_help_tq:
		case R.id.xiri_help_gp:
		case R.id.xiri_help_set:
		case R.id.xiri_guide_level1set:
			mCallBack.level1Onclick(arg0);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Refills the phrase rows when a fixed entry gains focus, so the phrase list follows the
	 * focused topic. The setting entries also use this listener, but their focus changes nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			switch(v.getId()){
			case R.id.xiri_help_yshss:
				updateLevel2Views(levelOneData[0], leverTwoData[0]);
				break;
			case R.id.xiri_help_dshpd:
				updateLevel2Views(levelOneData[1], leverTwoData[1]);
				break;
			case R.id.xiri_help_dshjmd:
				updateLevel2Views(levelOneData[2], leverTwoData[2]);
				break;
			case R.id.xiri_help_tq:
				updateLevel2Views(levelOneData[3], leverTwoData[3]);
				break;
			case R.id.xiri_help_gp:
				updateLevel2Views(levelOneData[4], leverTwoData[4]);
				break;
			}
		}
	}
	
	/**
	 * Row 0 always shows the title. Row i shows itmes[i-1] while i-1 is in range and is hidden
	 * otherwise. Example: the weather entry has two phrases, so rows 1 and 2 show and rows 3 to 5
	 * are hidden. Phrases beyond five are dropped.
	 */
	private void updateLevel2Views(String title, String[] itmes){
		int size = itmes.length;
		for(int i=0;i<6;i++){
			if(i == 0){
				level2Views.get(0).setVisibility(View.VISIBLE);
				level2Views.get(0).setText(title);
			}else{
				if(i-1<size){
					level2Views.get(i).setVisibility(View.VISIBLE);
					level2Views.get(i).setText(itmes[i-1]);
				}else{
					level2Views.get(i).setVisibility(View.GONE);
				}
			}
			
		}
	}

	/**
	 * In level-1 states (INIT_LEVEL included) focuses the first card. In level-2 states focuses
	 * child 1, the first phrase after the title, and does nothing if only the title exists.
	 */
	public void setGuideFocus() {
		if(mCurrentStatus == INIT_LEVEL || mCurrentStatus == GLOBAL_LEVEL1 || mCurrentStatus == SCENE_LEVEL1){
			if(mGuideLevel1ListView.getChildCount()>0)
				mGuideLevel1ListView.getChildAt(0).requestFocus();
		}
		if(mCurrentStatus == GLOBAL_LEVEL2 || mCurrentStatus == SCENE_LEVEL2){
			if(mGuideLevel2ListView.getChildCount()>1)
				mGuideLevel2ListView.getChildAt(1).requestFocus();
		}
	}
	
	
	
	/**
	 * Holds one guide entry: title, phrases with the title first, icon source and owning package.
	 * It is an inner class, so loadIcon uses the outer mContext and mPm; setImage must be called
	 * before loadIcon.
	 */
	public class GuideItem{
		public String mImageUrl;
		public String mTitle;
		public String mPackage;
		public ArrayList<String> mSaysList;
		private ImageView mImage;
		private Context mCtx;
		public GuideItem(Context context){
			mCtx = context;
		}
		public void setImage(ImageView image){
			mImage = image;
		}
		
		@SuppressWarnings("deprecation")
		public void loadIcon(){
			if(!TextUtils.isEmpty(mImageUrl)){
				if (mImageUrl.startsWith("assets://") && !TextUtils.isEmpty(mPackage)) {
					try {
						Context ctx = mContext.createPackageContext(mPackage, Context.CONTEXT_IGNORE_SECURITY
								| Context.CONTEXT_INCLUDE_CODE);
						MyLog.logD("GUIDE", "assets:"+mImageUrl.replace("assets://", ""));
						InputStream in = ctx.getAssets().open(mImageUrl.replace("assets://", ""));
						Bitmap bmp = BitmapFactory.decodeStream(in);
						if (bmp != null) {
							mImage.setImageBitmap(bmp);
						} else {
							mImage.setImageResource(R.drawable.icon);
						}
					} catch (NameNotFoundException e) {
						MyLog.logD("GUIDE", "assets get exception:"+e.getMessage());
					} catch (IOException e) {
						MyLog.logD("GUIDE", "assets get exception:"+e.getMessage());
					}
				} else if (mImageUrl.startsWith("http://")) {
					Resources res = mCtx.getResources();
					// The bitmap is requested at the card icon size and delivered through
					// onBitmapOK. onOK and onError do nothing, so a failed fetch leaves the image
					// empty.
					ServerHelper.getBitmap(mImageUrl, new ServerListener() {
						@Override
						public void onOK(String str) {
						}

						@Override
						public void onError() {
						}

						@Override
						public void onBitmapOK(Bitmap bitmap) {

							if (bitmap != null) {
								mImage.setImageBitmap(bitmap);
							} else {
								mImage.setImageResource(R.drawable.icon);
							}
						}
					},res.getDimensionPixelSize(R.dimen.help_lev1_item_ih), res.getDimensionPixelSize(R.dimen.help_lev1_item_ih));
				}else if(!TextUtils.isEmpty(mPackage)){
					try {
						PackageInfo packageInfo = mPm.getPackageInfo(mPackage, 0);
						Drawable drawable = packageInfo.applicationInfo.loadIcon(mPm);
						if (drawable != null) {
							// The application icon is set as the background, while the other paths
							// set the image content.
							mImage.setBackgroundDrawable(drawable);
						} else {
							mImage.setImageResource(R.drawable.icon);
						}
					} catch (NameNotFoundException e) {
						MyLog.logD("GUIDE", "get package icon exception:"+e.getMessage());
					}
				}
			}else if(!TextUtils.isEmpty(mPackage)){
				try {
					PackageInfo packageInfo = mPm.getPackageInfo(mPackage, 0);
					Drawable drawable = packageInfo.applicationInfo.loadIcon(mPm);
					if (drawable != null) {
						mImage.setBackgroundDrawable(drawable);
					} else {
						mImage.setImageResource(R.drawable.icon);
					}
				} catch (NameNotFoundException e) {
					MyLog.logD("GUIDE", "get package icon exception:"+e.getMessage());
				}
			}
		}
	}
	
}
