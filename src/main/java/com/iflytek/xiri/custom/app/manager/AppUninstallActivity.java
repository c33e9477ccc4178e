/*
 * Shows a paged grid of installed apps, built from the package names in the launching intent, and
 * opens the system uninstall screen for the app the user picks by click, D-pad or voice command.
 * onCreate turns the "pkglist" extra into APPInfo entries in mApps and registers a receiver for
 * removed packages. show() then either uninstalls at once when there is exactly one app, or draws
 * page 1. The fields mApps, mCurrentPage and mPageCount are shared by showPage, unstallApp,
 * getCurPageApps and the receiver; initPagePoints must set mPageCount before showPage, which
 * ignores pages outside 1..mPageCount. The voice scene is active between onStart and onStop, when
 * onQuery describes the current page and onExecute dispatches commands key1 to key5.
 */
package com.iflytek.xiri.custom.app.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.app.manager.AppChangeCollector;
import com.iflytek.xiri.app.scanner.FuzzyAppScanner;
import com.iflytek.xiri.nlp.AppLauncher;
import com.iflytek.xiri.nlp.AppLauncher.APPInfo;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;

import java.util.ArrayList;
import java.util.List;

import tv.yuyin.R;

public class AppUninstallActivity extends Activity implements OnClickListener,ISceneListener {

	private String TAG = "AppsUninstallView";
	/**
	 * Items per page, laid out as two rows of four; changeFocus(row, col), the D-pad edge checks
	 * and the key3 handling all assume that 2x4 shape.
	 */
	private final int ITEM_COUNT = 8;
	private List<APPInfo> mApps = null;
	private int mPageCount = 0;
	/**
	 * 1-based page index; page p covers mApps indices (p-1)*8 through p*8-1.
	 */
	private int mCurrentPage = 1;
	private LinearLayout pointsLinear;
	private Button cancelBtn;
	/**
	 * Head of the voice scene JSON; key1 to key5 are the values onExecute reads from "_command",
	 * and the "cmd" fuzzy word list is left open so onQuery can append quoted app names and close
	 * it with COMMAND_SUFFIX.
	 */
	private String COMMAND_PREFIX = "{\"_scene\":\"全部应用\",\"_commands\":{\"key1\":[\"$W(cmd)\"],"
			+ "\"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"取消\",\"关闭\"],\"key5\": [\"最后一页\"]},"
			+ "\"_fuzzy_words\":{\"cmd\":[";
	private String COMMAND_SUFFIX = "]}}";
	private Feedback mReply;
	private Scene mScene;
	
	private AppPageItemView[] mItemViews = new AppPageItemView[ITEM_COUNT];
	private View view = null;
	private TextView titleView = null;
	/**
	 * Set by showPage and read by its delayed focus task to choose between the first and the last
	 * item.
	 */
	private boolean isToNext = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_multiapp_rows);
		
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        ArrayList<String> pkgList = intent.getStringArrayListExtra("pkglist");
        // mApps stays null when "pkglist" is missing or empty; mPageCount then stays 0, so
        // showPage draws nothing.
        this.mApps  = changeList(pkgList);
        mReply = new Feedback(this);
		mScene = new Scene(this);
		// Removal broadcasts carry data of the form package:<name>, which the receiver compares
		// against; the receiver is unregistered in onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		iFilter.addDataScheme("package");
		registerReceiver(mUninstallReceiver, iFilter);

		// initView must run before show, which writes to titleView and pointsLinear.
		initView();
		show(title);
	}
	
	/**
	 * Builds one APPInfo per package name in the given order, taking the display name from
	 * FuzzyAppScanner's map; returns null, not an empty list, for null or empty input.
	 */
	private ArrayList<APPInfo> changeList(ArrayList<String> pkgList)
	{
		ArrayList<APPInfo> appList = null;
		if((pkgList != null) && (pkgList.size()>0))
		{
			appList = new ArrayList<AppLauncher.APPInfo>();
			APPInfo appinfo = null;
			PackageManager pm = getPackageManager();
			for(int i=0;i<pkgList.size();i++){
				appinfo = new APPInfo();
				String pkg = pkgList.get(i);
				appinfo.setPkg(pkg);
				appinfo.setAppName((String) FuzzyAppScanner.getAppMap().get(pkg));
				try {
					appinfo.setDrawable(pm.getApplicationIcon(pkg));
				} catch (NameNotFoundException e) {
					// the icon is optional; keep the app without one
				}
				appList.add(appinfo);
			}
		}
		return appList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUninstallReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Only the title is reread; mApps keeps the list from the first intent, and show returns
        // to page 1.
        String title = intent.getStringExtra("title");
		show(title);
	}

	private void initView () {
		view = findViewById(R.id.app_choose_linear);

		mItemViews[0] = new AppPageItemView(AppUninstallActivity.this, view, R.id.app_item_1,R.id.app_item_1_text,R.id.app_item_1_img,this);
		mItemViews[1] = new AppPageItemView(AppUninstallActivity.this, view, R.id.app_item_2,R.id.app_item_2_text,R.id.app_item_2_img,this);
		mItemViews[2] = new AppPageItemView(AppUninstallActivity.this, view, R.id.app_item_3,R.id.app_item_3_text,R.id.app_item_3_img,this);
		mItemViews[3] = new AppPageItemView(AppUninstallActivity.this, view, R.id.app_item_4,R.id.app_item_4_text,R.id.app_item_4_img,this);
		mItemViews[4] = new AppPageItemView(AppUninstallActivity.this, view, R.id.app_item_5,R.id.app_item_5_text,R.id.app_item_5_img,this);
		mItemViews[5] = new AppPageItemView(AppUninstallActivity.this, view, R.id.app_item_6,R.id.app_item_6_text,R.id.app_item_6_img,this);
		mItemViews[6] = new AppPageItemView(AppUninstallActivity.this, view, R.id.app_item_7,R.id.app_item_7_text,R.id.app_item_7_img,this);
		mItemViews[7] = new AppPageItemView(AppUninstallActivity.this, view, R.id.app_item_8,R.id.app_item_8_text,R.id.app_item_8_img,this);

		titleView = (TextView)view.findViewById(R.id.versionName);
		pointsLinear = (LinearLayout)view.findViewById(R.id.app_choose_points_inears);
		cancelBtn = (Button) view.findViewById(R.id.app_choose_btn);
		cancelBtn.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	private void show(String title) {
		// With mCurrentPage at 1, showPage(1) counts as a forward move, so focus lands on the
		// first item.
		mCurrentPage = 1;
		// A single app skips the grid: the uninstall screen opens for index 0 of page 1 and this
		// activity finishes at once.
		if (mApps != null && mApps.size() == 1) {
			unstallApp(0);
			finish();
		} else {
			titleView.setText(title);
			initPagePoints();
			showPage(1);
		}
	}

	public void initPagePoints () {
		Log.d(TAG, "--->initPagePoints: " + (mApps == null ? 0 : mApps.size()));
		if (mApps != null) {
			int count = mApps.size();
			// Ceiling division: 17 apps give 2 + 1 = 3 pages, while 16 give exactly 2.
			if (count % ITEM_COUNT > 0) {
				mPageCount = count / ITEM_COUNT + 1;
			} else {
				mPageCount = count / ITEM_COUNT;
			}
		}
		
		// Dots are rebuilt on every call, so pointsLinear.getChildAt in showPage always matches
		// the current mPageCount.
		pointsLinear.removeAllViews();
		LinearLayout.LayoutParams params;
	    for (int i = 0; i < mPageCount; i++) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			params.gravity = Gravity.CENTER_VERTICAL;
	    	ImageView pointImage = new ImageView(this);
	    	pointImage.setBackgroundResource(R.drawable.window_dot_unselected);
	    	pointsLinear.addView(pointImage,params);
	    }	
	}

	private void showPage (int page) {
		Log.v(TAG, "---->showPage: " + page + " / " + mPageCount + "  CurrentPage: " + mCurrentPage + " AppCount: " + (mApps == null ? 0 : mApps.size()));
		if (page > 0 && page <= mPageCount) {
			// A forward move, or a redraw of the same page, focuses item 0 afterwards; a backward
			// move focuses the last item, so D-pad paging carries on from the edge it entered.
			if (page >= mCurrentPage) {
				isToNext = true;
			} else {
				isToNext = false;
			}
			
			mCurrentPage = page;
			cancelBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setFocusable(false);
			for (int i = 0; i < ITEM_COUNT; i++) {
				// For example, slot 3 on page 2 maps to index 11.
				int pos = (mCurrentPage - 1) * ITEM_COUNT + i;
				if (pos < mApps.size()) {
					APPInfo info = mApps.get(pos);
					if (info != null) {
						Log.v(TAG, "updateView item:" + pos + "package " + info.getAppName());
						mItemViews[i].setVisibility(View.VISIBLE);
						mItemViews[i].setFocusable(true);
						mItemViews[i].setContent(info.getAppName(), info.getDrawable());
					}
				} else {
					// Slots past the end of the list are hidden; with 10 apps, page 2 shows slots
					// 0 and 1 and hides slots 2 to 7.
					mItemViews[i].setVisibility(View.INVISIBLE);
				}
			}
			for (int i = 0; i < mPageCount; i++) {
				Log.v(TAG, "page>> " + mCurrentPage);
				View botView = pointsLinear.getChildAt(i);
				if(i == mCurrentPage - 1){
					botView.setBackgroundResource(R.drawable.window_dot_selected);
				}else{
					botView.setBackgroundResource(R.drawable.window_dot_unselected);
				}
			}
			
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setFocusable(true);
			// The focus request is deferred through a Handler on the current thread, so it runs
			// after this call returns.
			new Handler().postDelayed(new Runnable() {
			    public void run() {
			    	if (isToNext) {
						mItemViews[0].requestFocus();
						mItemViews[0].setFocusable(true);
			    	} else {
						mItemViews[mItemViews.length - 1].requestFocus();
						mItemViews[mItemViews.length - 1].setFocusable(true);
			    	}
			    }
			}, 1);
		}		
	}

	/**
	 * Maps the clicked item's view id to its slot 0..7 on the current page; any other id leaves
	 * -1, which unstallApp ignores.
	 */
	public void onClick(View v) {
		int pos = -1;
		switch(v.getId()){
			case R.id.app_item_1:
				pos = 0;
				break;
			case R.id.app_item_2:
				pos = 1;
				break;
			case R.id.app_item_3:
				pos = 2;
				break;
			case R.id.app_item_4:
				pos = 3;
				break;
			case R.id.app_item_5:
				pos = 4;
				break;
			case R.id.app_item_6:
				pos = 5;
				break;
			case R.id.app_item_7:
				pos = 6;
				break;
			case R.id.app_item_8:
				pos = 7;
				break;
			default:
				break;
		}
		Log.d(TAG, "---->onClick: " + pos);
		unstallApp(pos);
	}

	private void unstallApp (int pos) {
		if (pos >= 0) {
			// For example, slot 2 on page 3 gives index 18; indices past the list end are ignored.
			int Index = (mCurrentPage -1) * ITEM_COUNT + pos;
			if (Index < mApps.size()) {
				String pkgName = mApps.get(Index).getPkg();
				
				Log.v(TAG, "unstallApp: " + pkgName);
				Uri packageURI = Uri.parse("package:" + pkgName);
				// The removal itself is handled later by mUninstallReceiver, which refreshes the
				// grid.
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(uninstallIntent);
				// The pending entry registered here is cleared when the user backs out.
				AppChangeCollector.getInstance(this).addUninstallListener(pkgName, mApps.get(Index).getAppName());
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.d(TAG, "dispatchKeyEvent keyCode="+ keyCode + "  view=" + view);
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
				AppChangeCollector.getInstance(this).clearUninstallListener();
				finish();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Items 0 and 4 form the left column and items 3 and 7 the right column; paging
				// past the first or last page is ignored by showPage, and the event still reaches
				// super for normal focus movement.
				if (mItemViews[0].isFocused() || mItemViews[4].isFocused()) {
					showPage(mCurrentPage - 1);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (mItemViews[mItemViews.length - 1].isFocused() || mItemViews[3].isFocused()) {
					showPage(mCurrentPage + 1);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 得到焦点
	 */
	private boolean changeFocus(int pos) {
		Log.d(TAG, "changeFocus： " + pos);
		boolean res = false;
		// Returns true only when a focus request was made for a visible slot.
		if (pos >= 0 && pos <= ITEM_COUNT && mItemViews[pos].isVisibility()) {
			mItemViews[pos].requestFocus();
			res = true;
		}
		return res;
	}
	 
	/**
	 * 更改焦点到具有包名的应用上
	 */
	public boolean changeFocus(String pkgName) {
		boolean res = false;
		if (pkgName != null && !"".equals(pkgName)) {
			 // Only the current page's slots are searched, so a package on another page returns
			 // false.
			 int start = (mCurrentPage - 1) * ITEM_COUNT;
			 for (int i = 0; i < ITEM_COUNT; i++) {
				 if (start + i < mApps.size()) {
					 String name = mApps.get(start + i).getPkg();
					 if (pkgName.equals(name)) {
						 res = changeFocus(i);
						 break;
					 } 
				 }
			 }
		}
		return res;
	 }


	public boolean changeFocus(int row, int col) {
		 boolean res = false;
		 if (row >= 1 && row <= 2 && col >=1 && col <= 4) {
			 // For example, row 2, column 3 gives slot 6.
			 int pos = (row - 1) * 4 + col - 1;
			 Log.d(TAG, "changeFocus： "+ pos);
			res =  changeFocus(pos);
		 }
		 return res;
	 }

	@Override
	protected void onStart() {
		super.onStart();
		// The voice scene stays active only while the activity is visible.
		mScene.init(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mScene.release();
	}

	@Override
	public String onQuery() {
		String scene = "";
		StringBuilder builer = new StringBuilder();
		boolean isHave = false;
		List<APPInfo> cpApps = getCurPageApps();
		// With a null mApps, or a page with no non-null entries, the empty string is returned.
		if (cpApps == null) {
			return scene;
		}
		for (APPInfo info : cpApps) {
			if (info != null) {
				builer.append("\"");
				builer.append(info.getAppName());
				builer.append("\"");
				builer.append(",");
				isHave = true;
			}
		}

		if (isHave) {
			// Drops the trailing comma, so two apps give "A","B".
			String res = builer.substring(0, builer.length() - 1);
			Log.v(TAG, "res:" + res);
			scene = COMMAND_PREFIX + res + COMMAND_SUFFIX;
		}

		Log.d(TAG, "onQuery: " + scene);
		return scene;
	}

	@Override
	public void onExecute(Intent intent) {
		mReply.begin(intent);
		String cmd = intent.getStringExtra("_command");
		Log.v(TAG, "intent:" + Uri.decode(intent.toURI()));
		Log.v(TAG, "command:" + cmd);
		// key1: the fuzzy-matched name in the "cmd" extra must equal an app name on the current
		// page exactly; index counts positions in getCurPageApps and is used as the slot.
		if (cmd.equals("key1")) {
			cmd = intent.getStringExtra("cmd");
			Log.v(TAG, "cmd:" + cmd);
			if (!TextUtils.isEmpty(cmd)) {
				int index = 0;
				List<APPInfo> cpApps = getCurPageApps();
				for (APPInfo appInfo : cpApps) {
					if (appInfo != null && cmd.equals(appInfo.getAppName())) {
						changeFocus(index);
						unstallApp(index);
						Xiri.getInstance().feedback(cmd, 2);
						return;
					}
					index++;
				}
			}

		} else if (cmd.equals("key2")) {
			String action = intent.getStringExtra("_action");
			// key2: the "_action" extra selects the next page, the previous page, or an absolute
			// 1-based page from "index"; at the first or last page only a spoken reply is given.
			if (action.equals("NEXT")) {
				int pageIndex = mCurrentPage + 1;
				if (mCurrentPage == mPageCount) {
					mReply.feedback("已经是最后一页", 4);
				} else if (pageIndex > 0 && pageIndex <= mPageCount) {
					Xiri.getInstance().feedback("下一页", 2);
					showPage(pageIndex);
				}
			} else if (action.equals("PREV")) {
				int pageIndex = mCurrentPage - 1;
				if (mCurrentPage == 1) {
					mReply.feedback("已经是第一页", 4);
				} else if (pageIndex > 0 && pageIndex <= mPageCount) {
					Xiri.getInstance().feedback("上一页", 2);
					showPage(pageIndex);
				}
			} else if (action.equals("INDEX")) {
				int pageIndex = intent.getIntExtra("index", -1);
				if (pageIndex > 0 && pageIndex <= mPageCount) {
					Xiri.getInstance().feedback("第" + pageIndex + "页", 2);
					showPage(pageIndex);
				} else {
					mReply.feedback("没有第" + pageIndex + "页", 4);
				}
			}
		} else if (cmd.equals("key3")) {
			int index = intent.getIntExtra("index", -1);
			int row = intent.getIntExtra("row", -1);
			// key3 with a row: row 2 and index 3 give slot 6, which is checked against the number
			// of apps on the current page.
			if (row > 0) {
				int pos = (row - 1) * 4 + (index - 1);
				if (pos >= getCurPageApps().size()) {
					mReply.feedback("没有第" + row + "行"+ "第"+ index + "个应用!", 4);
				}else {
					changeFocus(row, index);
					unstallApp(pos);
			    	mReply.feedback("第" + row + "行"+ "第"+ index + "个", 2);
				}
			} else {
				// Without a row, index 1 to 8 is split into two rows of four; index 6 becomes row
				// 2, column 2, which is slot 5.
				if (index > ITEM_COUNT) {
					mReply.feedback("没有第" + index + "个应用!", 4);
				} else {
					mReply.feedback("第" + index + "个", 2);
					if (index <= 4) {
						row = 1;
					} else if (index > 4){
						row = 2;
						index = index - 4;
					}
					int pos = (row - 1) * 4 + (index - 1);
					changeFocus(row, index);
					unstallApp(pos);
				}
			}
		} else if (cmd.equals("key4")) {
			Xiri.getInstance().feedback("返回", 2);
			finish();
		} else if (cmd.equals("key5")) {
			// key5 always jumps to the last page; only the reply differs when already there.
			if (mCurrentPage == mPageCount) {
				mReply.feedback("已是最后一页", 2);
			} else {
				mReply.feedback("最后一页", 2);
			}
			showPage(mPageCount);
		}
	}
	
	private BroadcastReceiver mUninstallReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string is compared with "package:" plus each stored package name.
			if (intent.getAction().equals(intent.ACTION_PACKAGE_REMOVED)) {
				String packageName = intent.getDataString();
					Log.d(TAG,"卸载了:" + packageName + "包名的程序" + "  size:"+(mApps == null ? 0 : mApps.size()));
					if(mApps!=null){
						for (int i = 0; i < mApps.size(); i++) {
							APPInfo info = mApps.get(i);
							if (info!=null) {
								Log.d(TAG,packageName +"  == "+info.getPkg());
								if (packageName.equals("package:"+info.getPkg())) {
									// Only the first match is removed. The page count is then
									// recomputed and the current page clamped; for example, with
									// 17 apps, removing the only app on page 3 leaves 16 apps and
									// shows page 2.
									mApps.remove(i);
									if (mApps.size() == 0) {
											finish();
											return;
										}
									initPagePoints();
									if(mCurrentPage > mPageCount ){
										mCurrentPage  = mPageCount;
									}
									Log.d(TAG,"");
									showPage(mCurrentPage);
									break;
								}
							}
						}
					}
			}			
		}
	};	
	
	/**
	 * Returns null when mApps is null; otherwise returns, in order, up to eight non-null entries
	 * of the current page.
	 */
	private List<APPInfo> getCurPageApps() {
		List<APPInfo> mCurrentPageApps = null;
		if (mApps != null) {
			mCurrentPageApps = new ArrayList<AppLauncher.APPInfo>();
			for (int i = 0; i < ITEM_COUNT; i++) {
				int start = (mCurrentPage - 1) * ITEM_COUNT + i;
				if (start < mApps.size()) {
					APPInfo app = mApps.get(start);
					if (app != null) {
						mCurrentPageApps.add(app);
					}
				}
			}
		}
		return mCurrentPageApps;
	}
	

}
