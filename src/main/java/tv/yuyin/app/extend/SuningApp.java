/*
 * Handles shopping commands for a shopping app. With no keyword, it launches the app unless it is
 * already in front. With a keyword, it starts the app's search list activity. If no process of the
 * app is running, it launches the app first and posts SuningSearchTask to run the search 3 seconds
 * later on the main thread.
 */
package tv.yuyin.app.extend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.Logger;

public final class SuningApp extends ExtendApp implements IntentHandler {

	/**
	 * Read by SuningSearchTask when the delayed search runs. It is only set when the intent has a
	 * "name" extra, so it can keep an earlier value.
	 */
	String keyWord;
	private Handler handler;

	protected SuningApp(Context context) {
		super(context, "com.suning.tv.ebuy", "苏宁易购", "", false);
		handler = new Handler(context.getMainLooper());
	}

	@Override
	protected final void init() {
	}

	@Override
	public final void handleIntent(Intent intent) {
		Logger.debug(TAG, "intent " + Uri.decode(intent.toUri(0)));
		boolean isopen = false;
		// Only the "_shopping" command is handled; others do nothing.
		if (intent.hasExtra("_command")) {
			String command = intent.getStringExtra("_command");
			if(command.equals("_shopping")){
				Intent inner_intent = new Intent();
				if (intent.hasExtra("name")) {
					keyWord = intent.getStringExtra("name");
				}
				if(TextUtils.isEmpty(keyWord)){
					ComponentName cn = getTopActivity(mContext);
					if ("com.suning.tv.ebuy".equals(cn.getPackageName())) {
						XiriCore.getInstance(mContext).showResult("苏宁易购已打开", 2);
						return;	
					}else{
						inner_intent = mContext.getPackageManager().getLaunchIntentForPackage("com.suning.tv.ebuy");
						XiriCore.getInstance(mContext).showResult("正在为您打开苏宁易购", 2);
					}
						
				}else{

					ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
					// isopen checks running processes only, not which activity is in front.
					for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
						if ("com.suning.tv.ebuy".equals(appProcess.processName)) {
							isopen = true;
						}
					}
					
					XiriCore.getInstance(mContext).showResult("搜索" + keyWord, 2);
					if (!isopen) {
						Intent mapplication_intent = mContext.getPackageManager().getLaunchIntentForPackage("com.suning.tv.ebuy");
						mContext.startActivity(mapplication_intent);
						handler.postDelayed(new SuningSearchTask(this), 3000);
						return;
					}
					
					inner_intent.setAction("android.intent.action.VIEW");
					inner_intent.putExtra("keyWord", keyWord);
					inner_intent.setComponent(new ComponentName("com.suning.tv.ebuy", "com.suning.tv.ebuy.ui.search.SearchListActivity"));
					inner_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				mContext.startActivity(inner_intent);
			}
		}
	}

	@Override
	protected final int getMinSupportVersion() {
		return 0;
	}

}
