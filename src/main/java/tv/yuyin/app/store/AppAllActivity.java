/*
 * Shows every app in the voice core's app map, except two excluded packages, as a name-sorted grid
 * of eight items per page, with a row of dots marking the current page. D-pad presses on the
 * grid's outer columns turn the page, and a click launches the item's app. Voice commands reach
 * getSceneId and execute through a scene receiver registered between onStart and onStop.
 * getSceneId describes the current page's app names, and execute maps the returned command keys to
 * paging, focusing, launching or closing. currentPage (1-based) and pageCount are shared by all of
 * these and only become consistent once refreshPages has run in onCreate.
 */
package tv.yuyin.app.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;
import tv.yuyin.R;
import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;

public class AppAllActivity extends Activity implements View.OnClickListener,SceneHandler{
	String tag = "AppAllActivity";
	private Context context;
	/**
	 * Holds AppItem objects in sorted order; the item at index i sits on page i/8+1 in slot i%8,
	 * so index 19 is page 3, slot 3.
	 */
	private List apps;
	private LinearLayout pointsLayout;  //导航栏点
	private TextView titleView; //大标题
	/**
	 * Stays 0 when the list is empty, so showPage then rejects every page number.
	 */
	private int pageCount = 0;	//一共分了几页
	
	private int currentPage = 1;  //当前页
	/**
	 * Set by showPage: true when the requested page is the current one or a later one.
	 */
	boolean pageForward = false;  //当前页滚动的方向  左 还是右
	/**
	 * Equals the length of itemViews and the two rows of four slots that changeFocusAt assumes.
	 */
	private final int pageSize = 8; //每页8个应用

	//封装的一些 语音相应的UI
	AppItemView[] itemViews = new AppItemView[8];
	
	private FinishReceiver finishReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_activity);
		context = this;
		
		// Created here but registered only in onStart, so voice commands are handled only while
		// the activity is started.
		xiriHelper=new SceneReceiver(this);
		
		//获取应用列表
		XiriCore core = XiriCore.getInstance(context);
		// Keys are package names and values are CustomAppData, as the casts below require.
		HashMap appMap = core.getAppMap();
		apps = new ArrayList();
		if(appMap!=null&&appMap.size()>0){
			PackageManager pm = getPackageManager();
			Set s = appMap.keySet();
			for (Iterator iterator = s.iterator(); iterator.hasNext();) {
				String pkgName = (String) iterator.next();
				// These two packages never appear in the grid.
				if ("com.yuntv".equals(pkgName) || "com.tv.xiaoyu8".equals(pkgName) )
					continue;
				AppItem ai = new AppItem();
				ai.setPackageName(pkgName);
				try {
					// The name is set before the icon lookup, so a package the PackageManager
					// cannot find still gets added, with its name but without an icon.
					CustomAppData c = (CustomAppData) appMap.get(pkgName);
					ai.setAppName(c.getDefaultAppName());
					Drawable icon = pm.getApplicationIcon(pkgName);
					ai.setIcon(icon);
				} catch (PackageManager.NameNotFoundException e) {
				} 
				apps.add(ai);
			}
		}
		// Sorting happens once here; later calls to refreshPages only repaginate this same list.
		Collections.sort(apps, new AppNameComparator(this));
		findViewById(R.id.app_choose_linear);
		itemViews[0] = new AppItemView(this, findViewById(R.id.app_item_1), this);
		itemViews[1] = new AppItemView(this, findViewById(R.id.app_item_2), this);
		itemViews[2] = new AppItemView(this, findViewById(R.id.app_item_3), this);
		itemViews[3] = new AppItemView(this, findViewById(R.id.app_item_4), this);
		itemViews[4] = new AppItemView(this, findViewById(R.id.app_item_5), this);
		itemViews[5] = new AppItemView(this, findViewById(R.id.app_item_6), this);
		itemViews[6] = new AppItemView(this, findViewById(R.id.app_item_7), this);
		itemViews[7] = new AppItemView(this, findViewById(R.id.app_item_8), this);
		
		titleView = (TextView) findViewById(R.id.versionName);
		titleView.setText("全部应用");
		
		pointsLayout = (LinearLayout) findViewById(R.id.app_choose_points_inears);
		// pointsLayout must be assigned before this call, because refreshPages rebuilds the dots
		// inside it.
		refreshPages();
		
        //结束上一个activity
        finishReceiver = new AppAllFinishReceiver(this);
        // The receiver is registered before the broadcast is sent, and the app_view extra names
        // this activity as the sender.
        IntentFilter filter = new IntentFilter();  
        filter.addAction("tv.yuyin.app.store.finish");  
        registerReceiver(finishReceiver, filter); 
        
        Intent intent = new Intent();
        intent.setAction("tv.yuyin.app.store.finish");
        intent.putExtra("app_view", "AppAllActivity");
        sendBroadcast(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds the dots and returns to page 1 without reloading the app list.
		refreshPages();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(finishReceiver);
	}
	
	/**
	 * 重新刷新所有的分页
	 */
	private void refreshPages() {
		// With no apps, pageCount and the dots are left untouched and no page is shown.
		if(apps==null || apps.size()<=0){
			return;
		}
		if (apps != null) {
			int appCount = apps.size();
			// Ceiling division: 17 apps gives 17/8=2 plus one extra page for the remainder, so 3
			// pages; 16 apps gives exactly 2.
			if((appCount%pageSize)>0){
				pageCount = (appCount/pageSize)+1;
			}else{
				pageCount = (appCount/pageSize);
			}
		}
		pointsLayout.removeAllViews();
		// One dot per page; equal weights spread the dots evenly across the layout.
		for (int i = 0; i < pageCount; i++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			param.gravity = Gravity.CENTER_VERTICAL;
			ImageView point = new ImageView(this);
			point.setBackgroundResource(R.drawable.window_dot_unselected);
			pointsLayout.addView(point, param);
		}
		// Always restarts at page 1, so showPage(1) counts as a forward move.
		currentPage = 1;
		showPage(currentPage);
	}
	
	/**
	 * 显示第几页的应用列表
	 */
	private void showPage(int figurePage) {
		Logger.log(tag,"---->showPage: "+figurePage+" / "+pageCount+"  CurrentPage: "+currentPage+" AppCount: "+apps.size());
		// Out-of-range requests are ignored, which makes a page turn past the first or last page
		// do nothing.
		if(figurePage<=0||figurePage>pageCount){
			return;
		}
		if(figurePage>=currentPage){
			pageForward = true;
		}else{
			pageForward = false;
		}

		currentPage = figurePage;
		//刷新8个item
		for (int i = 0; i < pageSize; i++) {
			// The page offset plus the slot gives the list index: page 3, slot 2 gives 16+2=18.
			int appIndex = (currentPage-1)*pageSize + i;
			if(appIndex<apps.size()){
				AppItem ai = (AppItem) apps.get(appIndex);
				if(ai!=null){
					itemViews[i].setViewVisibility(View.VISIBLE);
					itemViews[i].reset();
					itemViews[i].bindItem(ai.getAppName(),ai.getIcon());
				}
			}else{
				//不显示
				itemViews[i].setViewVisibility(View.INVISIBLE);
			}
		}
		
		//刷新分页的状态
		for (int i = 0; i < pageCount; i++) {
			// Relies on refreshPages having added exactly pageCount dots.
			View aim = pointsLayout.getChildAt(i);
			if(i==(currentPage-1)){
				aim.setBackgroundResource(R.drawable.window_dot_selected);
			}else{
				aim.setBackgroundResource(R.drawable.window_dot_unselected);
			}
		}
		
		// The focus task is posted so that it runs after this call returns and the rebinding above
		// has been processed.
		Handler h = new Handler();
		h.postDelayed(new ListEdgeFocusTask(this), 1);
		
	}
	@Override
	public void onClick(View v) {
		// index stays -1 for the close button and for unknown ids, so only the eight item views
		// launch an app.
		int index = -1;
		switch (v.getId()) {
		case R.id.app_item_1:
			index = 0;
			break;
		case R.id.app_item_2:
			index = 1;
			break;
		case R.id.app_item_3:
			index = 2;
			break;
		case R.id.app_item_4:
			index = 3;
			break;
		case R.id.app_item_5:
			index = 4;
			break;
		case R.id.app_item_6:
			index = 5;
			break;
		case R.id.app_item_7:
			index = 6;
			break;
		case R.id.app_item_8:
			index = 7;
			break;
		case R.id.app_choose_btn:
			finish();
			break;
		}
		if(index>=0){
			Logger.log(tag,"---->onClick: "+index);
			// Slot 5 on page 2 maps to list index 5+8=13.
			int appIndex = index + (currentPage-1)*pageSize;
			if(appIndex<apps.size()){
				String pkg = ((AppItem)apps.get(appIndex)).getPackageName();
				Log.v(tag, "onClick: "+pkg);
				PackageManager pm = getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(pkg);
				if (intent != null) {
					try {
						// Usage is counted before startActivity, so it is counted even if the
						// start throws.
						UsageTracker.getInstance(context).onAppLaunch();
						startActivity(intent);
					} catch (Exception e) {
            			// If startActivity throws, the package name is passed on as an OPENAPP
            			// command through SystemSignApkManager after initialising it.
            			Bundle b = new Bundle();
            			b.putString("pkg", pkg);
            			SystemSignApkManager.init(context);
            			SystemSignApkManager.sendCommand(b, "OPENAPP");
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			// The key-down for Back or Escape is consumed, so only the key-up below closes the
			// activity.
			if (keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_ESCAPE) {
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Slots 0 and 4 form the left column and slots 3 and 7 the right; the event still
				// goes on to super, so normal focus movement also runs.
				if ((itemViews[0].hasItemFocus())
						|| (itemViews[4].hasItemFocus())) {
					showPage(currentPage - 1);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if((itemViews[(itemViews.length-1)].hasItemFocus())  
						|| (itemViews[3].hasItemFocus())){
					showPage(currentPage + 1);
				}
			}
		}else if(event.getAction()==KeyEvent.ACTION_UP){
			if (keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_ESCAPE) {
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private boolean changeFocus(int index){
		Logger.log(tag,"changeFocus： "+index);
		// Requests focus only on a visible slot and returns whether it did so.
		if(index>=0 && index<=8){
			AppItemView itemView = itemViews[index];
			if(itemView.isViewVisible()){
				itemView.requestItemFocus();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 将焦点移到指定行列的应用上
	 * @param row 1，2
	 * @param col 1，2，3，4
	 */
	private boolean changeFocusAt(int row, int col) {
		if((row>0 && row<=2)&&(col>0 && col<=4)){
			//每行4个
			int index = (row-1)*4 + (col-1);
			Logger.log(tag,"changeFocus： "+index);
			return changeFocus(index);
		}
		return false;
	}
	
	////语音相关操作
	private SceneReceiver xiriHelper;
    @Override
    protected void onStart() {
        super.onStart();
        xiriHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        xiriHelper.unregister();
    }

	@Override
	public final String getSceneId() {
		//用当前页的应用名生成语音场景描述
		String res = "";
		StringBuilder builder = new StringBuilder();
		boolean hasAppName = false;
		List<AppItem> currenPageApps=currentPageApps();
		for (AppItem appInfo : currenPageApps) {
			if(appInfo!=null){
				hasAppName = true;
				builder.append("\"");
				builder.append(appInfo.getAppName());
				builder.append("\"");
				builder.append(",");
			}
		}
		if(hasAppName){
			String list = builder.substring(0, builder.length()-1);
			Log.v(tag, "res:"+list);
			res =  queryPrefix+list + querySuffix;
		}
		Logger.log(tag,"onQuery: "+res);
		return res;
	}

	/**
	 * The keys key1 to key5 declared here are the command values that execute branches on: fuzzy
	 * app name, page, select, cancel or close, and last page.
	 */
	private String queryPrefix = "{\"_scene\":\"全部应用\",\"_commands\":{\"key1\":[\"$W(cmd)\"],\"key2\":[\"$P(_PAGE)\"],\"key3\":[\"$P(_SELECT)\"],\"key4\":[\"取消\",\"关闭\"],\"key5\": [\"最后一页\"]},\"_fuzzy_words\":{\"cmd\":[";
	private String querySuffix = "]}}";
	@Override
	public final void execute(Intent i) {
		// Selects a branch by the _command extra, one of the keys declared in queryPrefix.
		String cmd = i.getStringExtra("_command");
		Log.v(tag, "intent:"+Uri.decode(i.toURI()));
		Log.v(tag, "command:"+cmd);
		if(cmd.equals("key1")){
			String app = i.getStringExtra("cmd");
			Log.v(tag, "cmd:"+app);
			if (!TextUtils.isEmpty(app)) {
				// Positions in currentPageApps follow slot order, so index is also the slot to
				// focus; the first app whose name matches wins.
				int index = 0;
				for (AppItem appInfo : (List<AppItem>) currentPageApps()) {
					if (appInfo != null && app.equals(appInfo.getAppName())) {
						//焦点
						changeFocus(index);
						PackageManager pm = getPackageManager();
						Intent intentOpen = pm.getLaunchIntentForPackage(appInfo
								.getPackageName());
						if (intentOpen != null) {
							UsageTracker.getInstance(context).onAppLaunch();
							startActivity(intentOpen);
						}
						// The result is shown even when the package has no launch intent.
						XiriCore.getInstance(context).showResult(app,2);
						break;
					}
					index++;
				}
			}
		}else if(cmd.equals("key2")){
			String action = i.getStringExtra("_action");
        	if(action.equals("NEXT")){
        		int onPage = currentPage+1;
        		// NEXT on the last page, or PREV on the first, only reports the limit and does not
        		// move.
        		if(currentPage==pageCount){
        			String erMsg = "已经是最后一页";
        			XiriCore.getInstance(context).showResult(erMsg,4);
        		}else if(onPage>0&&onPage<=pageCount){
        			XiriCore.getInstance(context).showResult("下一页",2);
        			showPage(onPage);
        		}
        	}else if(action.equals("PREV")){
        		int onPage = currentPage-1;
        		if(currentPage==1){
        			String erMsg = "已经是第一页";
        			XiriCore.getInstance(context).showResult(erMsg,4);
        		}else if(onPage>0&&onPage<=pageCount){
        			XiriCore.getInstance(context).showResult("上一页",2);
        			showPage(onPage);
        		}
        	}else if(action.equals("INDEX")){
        		int onPage = i.getIntExtra("index", -1/*默认值*/);
        		if(onPage>0&&onPage<=pageCount){
        			XiriCore.getInstance(context).showResult("第"+onPage+"页",2);
        			showPage(onPage);
        		}else{
        			XiriCore.getInstance(context).showResult("没有第"+onPage+"页",4);
        		}
        	}else if(action.equals("DESINDEX")){
        		int onPage = i.getIntExtra("index", -1/*默认值*/);
        		if(onPage>0&&onPage<=pageCount){
        			XiriCore.getInstance(context).showResult("倒数第"+onPage+"页",2);
        			// Counts back from the end: with 5 pages, second from last is 5-2+1=4.
        			int tempPage = pageCount - onPage + 1;
					showPage(tempPage);
        		}else{
        			XiriCore.getInstance(context).showResult("没有第"+onPage+"页",2);
        		}
        	}
		}else if(cmd.equals("key3")){
			// When row is given, index is the column; otherwise index is the position 1 to 8 on
			// the page.
			int index = i.getIntExtra("index",-1);
			int row = i.getIntExtra("row",-1);
			if((row)>0){
				int appIndex = ((row-1)*4)+(index-1);
				// Compared with the current page's real size, so an empty slot on a short last
				// page is reported as missing.
				if(appIndex>=currentPageApps().size()){
					XiriCore.getInstance(context).showResult("没有第"+row+"行第"+index+"个应用!",4);
				}else{
					
					changeFocusAt(row,index);
					launchAppAt(appIndex);
					XiriCore.getInstance(context).showResult("第"+row+"行第"+index+"个",2);
				}
				
			}else{
				if(index>8){
					XiriCore.getInstance(context).showResult("没有第"+index+"个应用!",4);
				}else{
					XiriCore.getInstance(context).showResult("第"+index+"个",4);
					// Positions 5 to 8 map to row 2: position 6 becomes row 2, column 2, and
					// appIndex 5.
					row = 1;
					if(index>4){
						row = 2;
						index = index - 4;
					}
					int appIndex = ((row-1)*4)+(index-1);
					changeFocusAt(row,index);
					launchAppAt(appIndex);
				}
			}
		}else if(cmd.equals("key4")){
			XiriCore.getInstance(context).showResult("取消",2);
			finish();
		}else if(cmd.equals("key5")){
			if(currentPage==pageCount){
				XiriCore.getInstance(context).showResult("已是最后一页",2);
			}else{
				XiriCore.getInstance(context).showResult("最后一页",2);
			}
			// The last page is shown in both cases; only the spoken message differs.
			showPage(pageCount);
		}
	}

	/**
	 * 获取当前页的应用列表
	 */
	private List currentPageApps(){
		// Returns null only when apps is null; otherwise it returns the non-null items of the
		// current page, at most eight.
		List aps = null;
		if(apps!=null){
			aps= new ArrayList();
			for (int i = 0; i < pageSize; i++) {
				int appIndex = (currentPage-1)*pageSize + i;
				if(appIndex<apps.size()){
					AppItem ai = (AppItem) apps.get(appIndex);
					if(ai!=null){
						aps.add(ai);
					}
				}
			}
		}
		return aps;
	}
	
	private void launchAppAt(int index){
		// index is a position in the current page's list; when it is beyond that list, or the
		// package name is empty, nothing is launched.
		if(index<0 || index>8){
			return;
		}
		List aps = currentPageApps();
		if(index>=aps.size()){
			return;
		}
		AppItem ai = (AppItem) aps.get(index);
		if(ai!=null){
			String pkg = ai.getPackageName();
			if(pkg!=null&&!"".equals(pkg)){
				PackageManager pm = getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(pkg);
				if (intent != null) {
					UsageTracker.getInstance(context).onAppLaunch();
					startActivity(intent);
				}
			}
		}
	}
}
