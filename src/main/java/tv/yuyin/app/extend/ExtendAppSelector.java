/*
 * Shows a full-screen overlay window where the user picks one of several video apps, eight tiles
 * per page, and passes the choice to a caller-supplied IDoApp callback. show() sorts the given
 * list and then either adds the MyView window or, if it is already on screen, redraws it. MyView
 * computes the page count and renders pages. Left and right keys on the edge tiles change page,
 * and back or the cancel button dismisses the window. The outer class and MyView share mAPPInfos,
 * mCurrentPage, mPageCount, mIsShow and videoName. Picking an installed, current app calls onDo at
 * once, an app needing update starts the upgrade flow, and any other app goes through a
 * recommendation step whose completion calls onDo.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.XiriCore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.yuyin.R;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

/**
 * 泛化视频选择器
 */
public class ExtendAppSelector
{
	private String TAG = "ExtendAppSelector";
	private Context mContext;
	private LayoutInflater inflater = null;
	private List<AppInfo> mAPPInfos = null;
	private MyView mView = null;
	/**
	 * Single shared instance, created on first getInstance call.
	 */
	private static ExtendAppSelector mMultiSelectView;
	private IDoApp mIDOApp;
	private WindowManager wm;
	private WindowManager.LayoutParams wParams;
	
	/**
	 * mPageCount is set by initData; mCurrentPage is 1-based and is used by showPage, onClick and
	 * key handling to turn a tile slot into a list index.
	 */
	private int mPageCount = 0;
	private int mCurrentPage =1;
	/**
	 * Must match the eight tile ids that MyView looks up and that onClick maps to slots 0 to 7.
	 */
	private final int ITEM_COUNT = 8;
	private String videoName;
	private boolean mIsShow = false;
	/**
	 * Installed apps sort before uninstalled ones; within the same install state, apps not needing
	 * update come first. Example: [A not installed, B installed and needs update, C installed]
	 * sorts to [C, B, A]. Collections.sort is stable, so entries comparing 0 keep their input
	 * order.
	 */
	private Comparator<AppInfo> comparator = new Comparator<AppInfo>() {
		
		@Override
		public int compare(AppInfo arg0, AppInfo arg1) {
			int ret = 0;
			if(arg0.installed && !arg1.installed){ //arg0已安 arg1未安， arg0 应该排在前面， 返回小于0
				ret = -1;
			}else if(!arg0.installed && arg1.installed){ //arg0 未安， arg1已安， arg0应该排在后面，返回大于0
				ret = 1;
			}else if(arg0.needUpdate && !arg1.needUpdate){
				ret = 1;
			}else if(!arg0.needUpdate && arg1.needUpdate){
				ret = -1;
			}else{
				ret = 0;
			}
			return ret;
		}
	};
	
	/**
	 * One candidate app. installed and needUpdate drive the sort order, and needUpdate also picks
	 * the upgrade branch in onClick.
	 */
	public static class AppInfo {
		public String packageName;
		public String extend;
		public boolean installed;
		public boolean needUpdate;
		public AppInfo() {
			super();
		}
		public AppInfo(String packagename, String extend, boolean installed, boolean needupdate){
			this.packageName = packagename;
			this.extend = extend;
			this.installed = installed;
			this.needUpdate = needupdate;
		}
	}
	
	/**
	 * Uses the application context so the long-lived singleton and its window do not keep an
	 * Activity alive.
	 */
	public static ExtendAppSelector getInstance(Context context) {
		if (mMultiSelectView == null)
			mMultiSelectView = new ExtendAppSelector(context.getApplicationContext());
		return mMultiSelectView;
	}
	
	/**
	 * Prepares window parameters once: centred at offset 0,0 and fully opaque. They are reused on
	 * every addView.
	 */
	public ExtendAppSelector(Context context) {
		mContext = context;
		wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wParams = new WindowManager.LayoutParams();
		wParams.flags |= 0x400;// WindowManager.LayoutParams.FLAG_FULLSCREEN
		// A TYPE_PHONE window lets the overlay be added through WindowManager from a non-Activity
		// context.
		wParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wParams.format = 1;
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0;
		wParams.alpha = 1f;
		inflater = LayoutInflater.from(context);
	}
	public interface IDoApp {
		public void onDo(AppInfo app);
	}
	
	/**
	 * A null or empty list is ignored completely, so the previous list, callback and window state
	 * stay as they were. Otherwise mCurrentPage is reset to 1 before drawing.
	 */
	public void show(List<AppInfo> apps, IDoApp iDoApp, String videoname){
		if(apps != null && apps.size() > 0){
			mIDOApp = iDoApp;
			mAPPInfos = apps;
			sortApps();
			mCurrentPage = 1;
			// If the view is already showing, it is redrawn from the new list. videoName is
			// set only when the window is newly added.
			if (!mIsShow) {
				// The MyView constructor already calls show(), so a new view holds page 1 before
				// it is added to the window.
				if(mView == null)
					mView = new MyView(mContext);
				videoName = videoname;
				wm.addView(mView, wParams);
				mIsShow = true;
			} else {
				mView.show();
			}
		}
	}
	
	/**
	 * Removes the window only if it was added. mView is always cleared, so the next show() builds
	 * a fresh MyView with focus on tile 0.
	 */
	public void dismiss(){
		if (null != mView && mIsShow) {
			wm.removeView(mView);
			mIsShow = false;
		}
		mView =null;
	}
	
	/**
	 * Sorts the caller's list in place, so the caller sees the new order too.
	 */
	private void sortApps(){
		Collections.sort(mAPPInfos, comparator);
	}
	
	/**
	 * The overlay content. It owns the tiles, the page-dot row and the cancel button, and it
	 * handles clicks and keys.
	 */
	class MyView extends RelativeLayout implements View.OnClickListener {

		/**
		 * Slot i on the current page. Key handling treats slots 0 and 4 as the left edge and 3 and
		 * 7 as the right edge, so the layout is two rows of four.
		 */
		private RelativeLayout[] relativeLayouts = new RelativeLayout[ITEM_COUNT];
		private View view = null;
		private LinearLayout pointsLinear;
		private Button cancelBtn;
		/**
		 * True when the last page change went forward or stayed on the same page. The posted focus
		 * request reads it to choose the first or last tile.
		 */
		private boolean isToNext = true;
		
		public MyView(Context context) {
			super(context);
			// With attachToRoot true, inflate returns this view itself, so later lookups search
			// the inflated layout.
			view = inflater.inflate(R.layout.layout_app_activity, this, true);
			relativeLayouts[0] = (RelativeLayout) view
					.findViewById(R.id.app_item_1);
			relativeLayouts[0].setFocusable(true);
			relativeLayouts[0].requestFocus();
			relativeLayouts[1] = (RelativeLayout) view
					.findViewById(R.id.app_item_2);
			relativeLayouts[2] = (RelativeLayout) view
					.findViewById(R.id.app_item_3);
			relativeLayouts[3] = (RelativeLayout) view
					.findViewById(R.id.app_item_4);
			relativeLayouts[4] = (RelativeLayout) view
					.findViewById(R.id.app_item_5);
			relativeLayouts[5] = (RelativeLayout) view
					.findViewById(R.id.app_item_6);
			relativeLayouts[6] = (RelativeLayout) view
					.findViewById(R.id.app_item_7);
			relativeLayouts[7] = (RelativeLayout) view
					.findViewById(R.id.app_item_8);
			// All eight ids must exist in the layout, otherwise this loop fails on a null tile.
			for (RelativeLayout relayout : relativeLayouts) {
				relayout.setFocusable(true);
				relayout.setOnClickListener(this);
			}
			pointsLinear = (LinearLayout)view.findViewById(R.id.app_choose_points_inears);
			cancelBtn = (Button)view.findViewById(R.id.app_choose_btn);
			cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Populates the view before it is added, so the window never appears empty.
			show();
		}
		
		/*
		 * 计算页数并显示第一页
		 */
		public void show() {
			MyLog.logD("zhengchen", "show");
			initData();
			showPage(1);
		}
		

		/**
		 * The page count is the ceiling of count divided by 8. Example: 17 apps gives 17/8 = 2
		 * with remainder 1, so 3 pages, and 16 apps gives 2. If mAPPInfos is null, the old
		 * mPageCount is kept. The dot row is rebuilt with one unselected dot per page.
		 */
		private void initData() {
			if(mAPPInfos != null){
				int count=mAPPInfos.size();
				if(count%ITEM_COUNT > 0){
					mPageCount = count/ITEM_COUNT +1;
				}else{
					mPageCount = count/ITEM_COUNT;
				}
			}
			pointsLinear.removeAllViews();
			for(int i =0;i<mPageCount;i++){
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1.0f);
				linearParams.gravity = Gravity.CENTER_VERTICAL;
				ImageView pointImage = new ImageView(getContext());
				pointImage.setBackgroundResource(R.drawable.window_dot_unselected);
				pointsLinear.addView(pointImage, linearParams);
			}
		}

		/**
		 * Out-of-range pages are ignored. Tile slot i shows list index (page-1)*8+i, so page 3
		 * slot 2 shows index 18. Slots past the end of the list stay invisible.
		 */
		private void showPage(int page) {
			if (page <= 0 || page > mPageCount)
				return;
			if(page >= mCurrentPage){//flow to the right;
				isToNext = true;
			}else{//flow to the left;
				isToNext = false;
			}
			mCurrentPage = page;
			for (int i = 0; i < relativeLayouts.length; i++) {
				relativeLayouts[i].setVisibility(View.INVISIBLE);
			}
			// Keeps focus off the cancel button while tiles change; the posted runnable makes it
			// focusable again.
			cancelBtn.setFocusable(false);
			Log.v(TAG, "list.size():" + mAPPInfos.size());
			for (int i = 0; i < ITEM_COUNT; i++) {
				int pos = (mCurrentPage - 1) * ITEM_COUNT + i;
				MyLog.logD(TAG, "updateView item:" + pos);
				if (pos < mAPPInfos.size()) {
					final String packagename = mAPPInfos.get(pos).packageName;
					Drawable drawable = ExtendManager.getInstance(mContext).getIcon(packagename);
					relativeLayouts[i].setVisibility(View.VISIBLE);
					relativeLayouts[i].setBackgroundResource(R.drawable.channellistsearch_selector);
					relativeLayouts[i].setFocusable(true);
					Drawable top = drawable;

					// A transparent drawable stands in for a missing icon, so the text keeps the
					// same top spacing.
					if (drawable == null) {
						top = getResources().getDrawable(android.R.color.transparent);
					}
					top.setBounds(0, 0, 100, 100); // 必须设置图片大小，否则不显示
					((TextView)relativeLayouts[i].findViewById(R.id.app_item_text)).setCompoundDrawables(null, top, null, null);
					((TextView)relativeLayouts[i].findViewById(R.id.app_item_text)).setText(ExtendManager.getInstance(mContext).getAppName(packagename));
					// Uses a live install check, not AppInfo.installed, to show the to-install
					// corner badge.
					if(!ExtendManager.getInstance(mContext).isAppInstalled(packagename)){
						((ImageView)relativeLayouts[i].findViewById(R.id.app_item_img)).setImageResource(R.drawable.item_toinstall_corner);
						((ImageView)relativeLayouts[i].findViewById(R.id.app_item_img)).setVisibility(View.VISIBLE);
					}else{
						((ImageView)relativeLayouts[i].findViewById(R.id.app_item_img)).setVisibility(View.INVISIBLE);;
					}
				} else {
					relativeLayouts[i].setVisibility(View.INVISIBLE);
				}
			}
			// Assumes pointsLinear has exactly mPageCount children from initData. Dot j is
			// highlighted when j equals mCurrentPage-1.
			for(int j=0;j<mPageCount;j++){
				View botView = pointsLinear.getChildAt(j);
				Log.v(TAG, "page>> " + mCurrentPage);
				if(j==mCurrentPage-1){
					botView.setBackgroundResource(R.drawable.window_dot_selected);
					continue;
				}
				botView.setBackgroundResource(R.drawable.window_dot_unselected);
				
			}
			// Focus is requested after a 1 ms post so it runs after the visibility changes. Moving
			// back always lands on a page before the current one, which is full, so slot 7 is
			// visible when it takes focus.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(isToNext){
						relativeLayouts[0].setFocusable(true);
						relativeLayouts[0].requestFocus();
					}else{
						relativeLayouts[relativeLayouts.length-1].setFocusable(true);
						relativeLayouts[relativeLayouts.length-1].requestFocus();
					}
					cancelBtn.setFocusable(true);
				}
			}, 1);
		}

		/**
		 * Maps the clicked tile to its slot and list index. Example: page 2, slot 3 gives index
		 * 11. dismiss() runs first, but the list lives in the outer class, so it can still be
		 * read.
		 */
		@Override
		public void onClick(View v) {
			int i = 0;
			switch (v.getId()) {
			case R.id.app_item_1:
				i = 0;
				break;
			case R.id.app_item_2:
				i = 1;
				break;
			case R.id.app_item_3:
				i = 2;
				break;
			case R.id.app_item_4:
				i = 3;
				break;
			case R.id.app_item_5:
				i = 4;
				break;
			case R.id.app_item_6:
				i = 5;
				break;
			case R.id.app_item_7:
				i = 6;
				break;
			case R.id.app_item_8:
				i = 7;
				break;
			}
			final int index = (mCurrentPage - 1) * ITEM_COUNT + i;
			dismiss();
			AppInfo curappinfo = mAPPInfos.get(index);
			String curpackagename = curappinfo.packageName;
			// needUpdate wins over install state. An installed app that needs update still goes to
			// the upgrade flow, and onDo is not called in that branch.
			if(ExtendManager.getInstance(mContext).isAppInstalled(curpackagename) && !curappinfo.needUpdate){
				mIDOApp.onDo(mAPPInfos.get(index));
			}else{
				if(curappinfo.needUpdate)
					updateXiri();
				else{
					// The prompt text combines a fixed prefix with videoName from the show() call
					// that first added the window. onDo runs only when the recommender reports
					// completion.
					AppRecommender.getInstance(mContext).recommend(
							"播放" + videoName, ExtendManager.getInstance(mContext)
									.getAppName(curpackagename),
							curpackagename, "视频",
							new AppRecommender.RecommandCompletedListener() {

								@Override
								public void onRecommandCompleted() {
									mIDOApp.onDo(mAPPInfos.get(index));
								}
							}, false, 268435459);
				}
			}
		}
		
		/**
		 * Tells the user to upgrade, starts the update check, reports the event and records the
		 * upgrade flag.
		 */
		private void updateXiri() {
			Toast.makeText(mContext, "请先升级讯飞电视助手", Toast.LENGTH_SHORT).show();
			XiriCore.getInstance(mContext).menuUpdateCheck();
			Collector.getInstance().reportRecommendUpgrade();
			saveUpgradePreferences();
		}
		
		/**
		 * Stores the upgrade flag and the current version code in default shared preferences.
		 * commit() writes them synchronously.
		 */
		private void saveUpgradePreferences(){
			int curver = Constants.getVersionCode(mContext);
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			Editor editor = preferences.edit();
			editor.putBoolean("isupgrade", true);
			editor.putInt("xiri_version", curver);
			editor.commit();
		}
		
		

		/**
		 * Back or Escape is swallowed on key-down and dismisses on key-up. Left on slot 0 or 4
		 * goes to the previous page, and Right on slot 3 or 7 goes to the next, both within
		 * 1..mPageCount. Paging keys still reach super, and then the delayed focus request in
		 * showPage sets focus on the new page.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			
			int keyCode = event.getKeyCode();
			boolean ret = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				MyLog.logD(TAG, "dispatchKeyEvent keyCode=" + keyCode
						+ "  view=" + view);
				if (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (relativeLayouts[0].isFocused()
							|| relativeLayouts[4].isFocused()) {
						if (mCurrentPage > 1) {
							showPage(mCurrentPage - 1);
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (relativeLayouts[3].isFocused()
							|| relativeLayouts[7].isFocused()) {
						if (mCurrentPage < mPageCount) {
							showPage(mCurrentPage + 1);
						}
					}
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
					dismiss();
					return true;
				}
			}
			ret = super.dispatchKeyEvent(event);
			return ret;
		}
	}
}
