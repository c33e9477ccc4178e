/*
 * Shows a list of packages as a paged grid of eight tiles, two rows of four, that can be driven by
 * remote keys, clicks or voice commands. onCreate turns the "pkglist" extra into APPInfo entries
 * with names and icons, then show resets to page 1. showPage fills the tiles from mApps using the
 * 1-based mCurrentPage and moves focus after a short delay. While the activity is started, the
 * Scene is registered, so onQuery can publish the current page's app names as a voice scene and
 * onExecute can page, focus or launch apps from the matched command. Every click, voice and key
 * path finds its mApps entry through mCurrentPage and ITEM_COUNT.
 */
package com.iflytek.xiri.custom.app.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.app.scanner.FuzzyAppScanner;
import com.iflytek.xiri.nlp.AppLauncher.APPInfo;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;

import java.util.ArrayList;
import java.util.List;

import tv.yuyin.R;

public class AppAllActivity extends Activity implements OnClickListener, ISceneListener {

	private String TAG = AppAllActivity.class.getSimpleName();
	/**
	 * Tiles per page; the layout holds them as two rows of four, which is what changeFocus(int,
	 * int) and the key3 branch of onExecute assume.
	 */
	private final int ITEM_COUNT = 8; 
	private List<APPInfo> mApps = null;
	private int mPageCount = 0;
	/**
	 * 1-based page number; slot i of page p shows mApps entry (p - 1) * 8 + i.
	 */
	private int mCurrentPage = 1;
	/**
	 * Head of the scene JSON: key1 matches any word in the fuzzy list cmd, key2 a page request,
	 * key3 a selection, key4 the cancel or close words and key5 the last-page word. The string
	 * stops inside the open cmd array so onQuery can append the quoted names, and COMMAND_SUFFIX
	 * closes that array and both objects.
	 */
	private String COMMAND_PREFIX = "{\"_scene\":\"全部应用\",\"_commands\":{" + "\"key1\":[\"$W(cmd)\"]," + "\"key2\":[\"$P(_PAGE)\"]," +
			"\"key3\":[\"$P(_SELECT)\"]," + "\"key4\":[\"取消\",\"关闭\"]," + "\"key5\": [\"最后一页\"]" +
			"},\"_fuzzy_words\":{" + "\"cmd\":[";                                          //应用名列表
	private String COMMAND_SUFFIX = "]}}";
	private AppPageItemView[] mItemViews = new AppPageItemView[ITEM_COUNT];
	private View view = null;
	private LinearLayout pointsLinear;
	private TextView titleView = null;
	private Button cancelBtn;
	/**
	 * Set by showPage and read by its delayed runnable to choose which tile gets focus.
	 */
	private boolean isToNext = false;
	
	private Feedback mReply; 
	private Scene mScene;
	
	
	/**
	 * Reads title and pkglist from the starting intent; Feedback and Scene are built here, but the
	 * scene is only registered in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_multiapp_rows);
		Intent data = getIntent();
		String title = data.getStringExtra("title");
		ArrayList<String> pkgList = data.getStringArrayListExtra("pkglist");
		mApps = changeList(pkgList);
		mReply = new Feedback(this);
		mScene = new Scene(AppAllActivity.this);

		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		// initView must run before show, since show writes into titleView, pointsLinear and the
		// tiles.
		initView();
		show(title);
	}

	/**
	 * Returns null for a null or empty list, which makes show do nothing. Every package gets a new
	 * entry, so the result has no null items and keeps the input order; the name comes from the
	 * scanner's app map and is null when the package is not in it.
	 */
	private ArrayList<APPInfo> changeList(ArrayList<String> list) {
		ArrayList<APPInfo> pkgApps = null;
		if(list != null && list.size() > 0) {
			pkgApps = new ArrayList<APPInfo>();
			PackageManager pkgManager = getPackageManager();
			for (int i = 0; i < list.size(); i++) {
				APPInfo appInfo = new APPInfo();
				String pkgName = list.get(i);
				appInfo.setPkg(pkgName);
				appInfo.setAppName((String) FuzzyAppScanner.getAppMap().get(pkgName));
				Drawable drawable;
				try {
					drawable = pkgManager.getApplicationIcon(pkgName);
					appInfo.setDrawable(drawable);
				} catch (NameNotFoundException e) {
					// the entry is kept without an icon
				} 
				pkgApps.add(appInfo);
			}
		}
		return pkgApps;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only the title comes from the new intent; mApps stays as built in onCreate, and show jumps
	 * back to page 1.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String title = intent.getStringExtra("title");
		show(title);
	}

	/**
	 * Binds the eight tiles in slot order, so mItemViews[i] is slot i for onClick, the key handler
	 * and changeFocus.
	 */
	private void initView() {
		view = findViewById(R.id.app_choose_linear);
		mItemViews[0] = new AppPageItemView(this, view, R.id.app_item_1, R.id.app_item_1_text, R.id.app_item_1_img, this);
		mItemViews[1] = new AppPageItemView(this, view, R.id.app_item_2, R.id.app_item_2_text, R.id.app_item_2_img, this);
		mItemViews[2] = new AppPageItemView(this, view, R.id.app_item_3, R.id.app_item_3_text, R.id.app_item_3_img, this);
		mItemViews[3] = new AppPageItemView(this, view, R.id.app_item_4, R.id.app_item_4_text, R.id.app_item_4_img, this);
		mItemViews[4] = new AppPageItemView(this, view, R.id.app_item_5, R.id.app_item_5_text, R.id.app_item_5_img, this);
		mItemViews[5] = new AppPageItemView(this, view, R.id.app_item_6, R.id.app_item_6_text, R.id.app_item_6_img, this);
		mItemViews[6] = new AppPageItemView(this, view, R.id.app_item_7, R.id.app_item_7_text, R.id.app_item_7_img, this);
		mItemViews[7] = new AppPageItemView(this, view, R.id.app_item_8, R.id.app_item_8_text, R.id.app_item_8_img, this);
		titleView = (TextView) view.findViewById(R.id.versionName);
		pointsLinear = (LinearLayout) view.findViewById(R.id.app_choose_points_inears);
		cancelBtn = (Button) view.findViewById(R.id.app_choose_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
	}

	/**
	 * With no apps nothing is shown or reset and the title is not set.
	 */
	private void show(String title) {
		if (mApps != null && mApps.size() > 0) {
			titleView.setText(title);
			initPagePoints();
			mCurrentPage = 1;
			showPage(1);
		}
	}
	
	/**
	 * The page count is a rounded-up division: 17 apps give 17 / 8 = 2 with remainder 1, so 3
	 * pages, while 16 give exactly 2. Old dots are cleared and one unselected dot is added per
	 * page.
	 */
	public void initPagePoints() {
		Log.d(TAG, "--->initPagePoints: " + mApps.size());
		if (mApps != null) {
			int count = mApps.size();
			if(count % ITEM_COUNT > 0){  
				mPageCount = (count/ITEM_COUNT) + 1;
	        }else{  
	        	mPageCount = count/ITEM_COUNT;  
	        } 
		}
		pointsLinear.removeAllViews();
		for (int i = 0; i < mPageCount; i++) {
			LayoutParams pointslayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
			pointslayoutParams.gravity = Gravity.CENTER_VERTICAL;
			ImageView ima = new ImageView(this);
			ima.setBackgroundResource(R.drawable.window_dot_unselected);
			pointsLinear.addView(ima, pointslayoutParams);
		}
	}
	
	/**
	 * Pages outside 1..mPageCount are ignored, which is what stops the left and right keys at the
	 * first and last page.
	 */
	private void showPage(int page) {
		Log.v(TAG, "---->showPage: " + page + " / " + mPageCount + "  CurrentPage: " + mCurrentPage + " AppCount: " +mApps.size());
		if (page  > 0 && page <= mPageCount) {
			// Equal counts as forward, so the first call from show (page 1 while on page 1)
			// focuses the first tile.
			if (page >= mCurrentPage) {
				isToNext = true;
			} else {
				isToNext = false;
			}
			mCurrentPage  = page;
			// The cancel button is hidden and not focusable while the tiles are refilled, and is
			// restored before the delayed focus request runs.
			cancelBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setFocusable(false);
			for (int i = 0; i < ITEM_COUNT; i++) {
				// With 17 apps on page 3, slot 0 gets index 16 and slots 1 to 7 fall past the end
				// and are hidden.
				int pos = (mCurrentPage  - 1)*ITEM_COUNT + i;
				if(pos < mApps.size()) {
					APPInfo info = mApps.get(pos);
					if(info != null) {
						Log.v(TAG, "updateView item:"+pos+"package "+info.getAppName());
						mItemViews[i].setVisibility(View.VISIBLE);
						mItemViews[i].setFocusable(true);
						mItemViews[i].setContent(info.getAppName(), info.getDrawable());
					}
				} else {
					mItemViews[i].setVisibility(View.INVISIBLE);
				}
			}
			// Relies on initPagePoints having added exactly mPageCount dots.
			for (int i = 0; i < mPageCount; i++) {
				Log.v(TAG, "page>> " + mCurrentPage);
				
				View botView = pointsLinear.getChildAt(i);
			    if (i == (mCurrentPage - 1)) {
			    	botView.setBackgroundResource(R.drawable.window_dot_selected);
                } else {
			    	botView.setBackgroundResource(R.drawable.window_dot_unselected);
                }
			}
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setFocusable(true);
			// focus the first item when paging forward, the last one when paging back
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (isToNext) {
						mItemViews[0].requestFocus();
						mItemViews[0].setFocusable(true);
						
					} else {
						mItemViews[mItemViews.length-1].requestFocus();
						mItemViews[mItemViews.length-1].setFocusable(true);
					}
					
				}
			}, 1);
		}
	}
	
	/**
	 * Maps the clicked tile id to its slot and launches that app; a slot past the end of mApps is
	 * ignored by the size check. Example: slot 3 on page 2 gives index (2 - 1) * 8 + 3 = 11.
	 */
	@Override
	public void onClick(View v) {
		int pos = -1;
		switch (v.getId()) {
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
		if (pos >= 0) {
			Log.d(TAG, "---->onClick: " + pos);
			int index = (mCurrentPage-1)*ITEM_COUNT  +  pos;
			if (index < mApps.size()) {
				String pkgName = mApps.get(index).getPkg();
				Log.v(TAG, "onClick: " + pkgName);
				Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
				// getLaunchIntentForPackage returns null for a package with no launchable
				// activity, and then nothing happens.
				if (intent != null) {
					startActivity(intent);
				}
			} 
		}
	}
	
	/**
	 * Back or Escape closes the activity. Left on slot 0 or 4 (the left column) asks for the
	 * previous page and right on slot 7 or 3 (the right column) for the next; showPage ignores a
	 * page beyond either end. The key still goes to super afterwards, so normal focus movement
	 * also runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    int keyCode = event.getKeyCode();
	    if(event.getAction() == KeyEvent.ACTION_DOWN) {
	    	Log.d(TAG, "dispatchKeyEvent keyCode=" + keyCode + "  view="+view);
	    	if(keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_ESCAPE) {
	    		finish();
	    		return true;
	    	}else if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
	    		if (mItemViews[0].isFocused() || mItemViews[4].isFocused()) {
	    			showPage(mCurrentPage - 1);
	    		}
	    	} else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) {
	    		if(mItemViews[mItemViews.length-1].isFocused() || mItemViews[3].isFocused()) {
	    			showPage(mCurrentPage + 1);
	    		}
	    	}
	    }
	    return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Focuses slot pos of the current page if its tile is visible and reports whether focus was
	 * requested.
	 */
	private boolean changeFocus(int pos){
		Log.d(TAG, "changeFocus： " + pos);
	    boolean ret = false;
		if(pos>=0&&pos<=8 && mItemViews[pos].isVisibility()){
		    mItemViews[pos].requestFocus();
		    ret = true;
	    } 
		return ret;
	}
	
	/**
	 * Searches only the current page for the package and focuses its slot; returns false for null,
	 * empty or a package not on this page.
	 */
	public boolean changeFocus(String pkgName) {
		if (pkgName == null || "".equals(pkgName)) {
			return false;
		}
		int pos = (mCurrentPage - 1)*ITEM_COUNT;
		for (int i = 0; i < ITEM_COUNT; i++) {
			if ((pos+i) < mApps.size()) {
				String name = mApps.get(pos+i).getPkg();
				if (pkgName.equals(name)) {
					return changeFocus(i);
				}
			}
		}
		return false;
	}
	
	/**
	 * Row and column are 1-based on the two-by-four grid: row 2, column 3 gives slot (2 - 1) * 4 +
	 * 2 = 6.
	 */
	public boolean changeFocus(int row, int col){
		boolean ret = false;
		if (row>=1 && row<=2 && col>=1 && col<=4) {
			int pos = (row-1)*4+(col-1);
			Log.d(TAG, "changeFocus： "+pos);
			ret = changeFocus(pos);
		}
		return ret;
	}
	
	/**
	 * The scene is registered only between onStart and onStop, so voice queries and commands reach
	 * this activity only while it is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mScene.init(AppAllActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mScene.release();
	}
	
	/**
	 * Returns an empty string when there are no apps. Otherwise each current-page name is quoted
	 * and followed by a comma, the last comma is cut, and the list is wrapped, so names A and B
	 * give "A","B" inside the cmd array.
	 */
	@Override
	public String onQuery() {
		String scene = "";
		StringBuilder builder = new StringBuilder();
		boolean isHave = false;
		List<APPInfo> apps = getCurPageApps();
		if (apps == null) {
			return scene;
		}
		for (APPInfo info : apps) {
			if (info != null) {
				builder.append("\"");
				builder.append(info.getAppName());
				builder.append("\"");
				builder.append(",");
				isHave = true;
			}
		}
		if (isHave) {
			String res = builder.substring(0, builder.length() - 1);
			Log.v(TAG, "res:"+res);

			scene = COMMAND_PREFIX + res + COMMAND_SUFFIX;
		}
		Log.d(TAG, "onQuery: " + scene);
		return scene;
	}
	
	@Override
	public void onExecute(Intent intent) {
		// begin gets the intent before any mReply.feedback call below.
		mReply.begin(intent);
		String command = intent.getStringExtra("_command");
		Log.v(TAG, "intent:"+Uri.decode(intent.toURI()));
		Log.v(TAG, "command:"+command);
		// key1 focuses and launches the first current-page app whose name equals the matched word
		// exactly; an empty word is only echoed back.
		if(command.equals("key1")) {
			String cmd = intent.getStringExtra("cmd");
			Log.v(TAG, "cmd:" + cmd);
			Xiri.getInstance().feedback(cmd, 2);
			if (TextUtils.isEmpty(cmd)) {
				return;
			}
			int index = 0;
			List<APPInfo> apps = getCurPageApps();
			for (APPInfo appInfo : apps) {
				if (appInfo != null && (cmd).equals(appInfo.getAppName())) {
					changeFocus(index);
                    String pkgName = appInfo.getPkg();
                    Intent intentS = getPackageManager().getLaunchIntentForPackage(pkgName);
                    if (intentS != null) {
                        startActivity(intentS);
                    }
					break;
				}
				index++;
			}
		} else if (command.equals("key2")) {
			// key2 carries _action NEXT, PREV or INDEX; at either end of the page range it answers
			// with a message instead of paging.
			String action = intent.getStringExtra("_action");
			if (action.equals("NEXT")) {
				int page = mCurrentPage + 1;
				if (mCurrentPage == mPageCount)
				    mReply.feedback("已经是最后一页", 4);
				else if(page>0 && page <=mPageCount){
					Xiri.getInstance().feedback("下一页", 2);
					showPage(page);
				}
			} else if(action.equals("PREV")){
				int page = mCurrentPage - 1;
				if (mCurrentPage == 1)
				    mReply.feedback("已经是第一页", 4);
				else if(page>0 && page <=mPageCount){
					Xiri.getInstance().feedback("上一页", 2);
					showPage(page);
				}
			} else if(action.equals("INDEX")){
				int page = intent.getIntExtra("index", -1);
				if (page>0 && page<=mPageCount) {
					Xiri.getInstance().feedback("第" + page +"页", 2);
					showPage(page);
				} else {
					mReply.feedback("没有第" + page + "页", 4);
				}
			}
		} else if(command.equals("key3")) {
			// key3 selects by position. With a row, index is the column, so row 2, index 3 gives
			// slot (2 - 1) * 4 + 2 = 6, and it is refused when the page holds fewer apps.
			int index = intent.getIntExtra("index", -1);
			int row = intent.getIntExtra("row", -1);
			if (row > 0) {
				int pos = (row-1)*4+(index-1);
				if (pos >= getCurPageApps().size()) 
					mReply.feedback("没有第" + row + "行第" + index + "个" + "应用!", 4);
				else {
					changeFocus(row, index);
				    openApp(pos);
				    mReply.feedback("第" + row + "行第" + index + "个", 2);
				}
			} else {
				// Without a row, index counts 1 to 8 across both rows: index 6 becomes row 2,
				// column 2 and slot 5. openApp then skips a slot past the page's apps.
				if (index > ITEM_COUNT) {
					mReply.feedback("没有第" + index + "个" + "应用!", 4);
				} else {
					mReply.feedback("第" + index + "个", 2);
					if (index <= 4) {
						row = 1;
					} else if (index>4) {
						row = 2;
						index = index - 4;
					}
					int pos = (row-1)*4+(index-1);
					changeFocus(row, index);
				    openApp(pos);
				}
			}
		} else if (command.equals("key4")) {
			Xiri.getInstance().feedback("返回", 2);
			finish();
		} else if (command.equals("key5")) {
			if (mCurrentPage == mPageCount) {
				mReply.feedback("已是最后一页", 2);
			} else {
				mReply.feedback("最后一页", 2);
			}
			showPage(mPageCount);
		}
	}
	

	/**
	 * Copies the current page's entries, at most eight, into a new list. It is null only when
	 * mApps is null and empty when the page is past the end; since changeList adds no nulls, list
	 * index equals tile slot.
	 */
	private List<APPInfo> getCurPageApps() {
		List<APPInfo> apps = null;
		if (mApps != null) {
			apps = new ArrayList<APPInfo>();
			for (int i = 0; i < ITEM_COUNT; i++) {
				int start = (mCurrentPage - 1) * ITEM_COUNT + i;
				if (start < mApps.size()) {
					APPInfo app = mApps.get(start);
					if (app != null) {
						apps.add(app);
					}
				}
			}
		}
		return apps;
	}
	/**
	 * Launches the app in slot pos of the current page; a position past the page's apps, or a
	 * package without a launch intent, does nothing.
	 */
	private void openApp(int pos) {
		if (pos >= 0 && pos <= ITEM_COUNT && pos < getCurPageApps().size()) {
			APPInfo app;
			app = getCurPageApps().get(pos);
			if (app != null) {
				String pkgName = app.getPkg();
				if (pkgName != null && !"".equals(pkgName)) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
					if (intent != null) {
						startActivity(intent);
					}
				}
			}
		}
	}
}
