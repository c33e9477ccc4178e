/*
 * Handles voice commands for a grocery shopping app: an empty keyword opens it or reports that it
 * is already open, and a keyword triggers a search. When the app's process is already running, the
 * search is handed to runInSys at once. Otherwise a background thread starts the welcome screen,
 * waits for the home screen and then hands the search over. runFromSys is the static entry that
 * opens the search list activity with the supplied Bundle as its extras.
 */
package tv.yuyin.app.extend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import tv.yuyin.utility.MyLog;

public class ExtendTianMao extends ExtendApp implements IntentHandler {

	protected ExtendTianMao(Context context) {
		super(context, APP_PKG_NAME, "天猫超市", "", true);
	}

	@Override
	protected void init() {
	}
	
	public static final String APP_PKG_NAME = "com.yunos.chaoshi";
	
	@Override
	public void handleIntent(Intent intent) {
		MyLog.logD(TAG, "intent " + Uri.decode(intent.toUri(0)));
		// Any _command value is accepted here; only the name extra decides between opening the app
		// and searching.
		if (intent.hasExtra("_command")) {
			final String keyword = intent.getStringExtra("name");
			if (TextUtils.isEmpty(keyword)) {
				String top = getTopActivity(mContext).getPackageName();
				if(APP_PKG_NAME.equals(top)){
					XiriCore.getInstance(mContext).feedBack("天猫超市已打开", 2);
				}else{
					XiriCore.getInstance(mContext).feedBack("正在为您打开天猫超市", 1);
					Intent gotoTaobao = mContext.getPackageManager().getLaunchIntentForPackage(APP_PKG_NAME);
					mContext.startActivity(gotoTaobao);
				}
				
			} else {
				boolean isAppRunning = false; 
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				// The app counts as running only if a process name equals the package name
				// exactly; a process name with a suffix does not match.
				List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();   
				for( ActivityManager.RunningAppProcessInfo info : list){
					if(info.processName.equals(APP_PKG_NAME)){
						MyLog.logD(TAG, "info.processName : "+ info.processName);
						isAppRunning = true;
						break;
					}
				}
				MyLog.logD(TAG, "isAppRunning : "+ isAppRunning);
				// 如果正在运行，直接发起调用
				if (isAppRunning) {
					Bundle toRun = new Bundle();
					toRun.putString("keywords", keyword);
					runInSys(toRun);
					XiriCore.getInstance(mContext).feedBack("正在查询"+keyword, 2);
				} else {
					// 如果没有运行，在线程中等待程序运行
					new Thread(new Runnable() {

						@Override
						public void run() {
							MyLog.logD(TAG, "thread is start...");
							Intent uitaobao = new Intent();
							uitaobao.setComponent(new ComponentName(APP_PKG_NAME, APP_PKG_NAME +".activity.WelcomeActivity"));
							uitaobao.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(uitaobao);

							// Polls the top activity every 500 ms for at most 20 rounds, roughly
							// ten seconds, waiting for the home screen.
							int time = 0;
							while (!getTopActivity(mContext).getClassName().equals(APP_PKG_NAME + ".activity.home.HomeActivity")
									&& time < 20) {
								MyLog.logD(TAG, "time : " + time + "  top :" + getTopActivity(mContext).getClassName());
								try {
									Thread.sleep(500);
									time++;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
							// If the home screen never appeared in time, the search is dropped
							// without any feedback.
							if (getTopActivity(mContext).getClassName().equals(APP_PKG_NAME + ".activity.home.HomeActivity")) {
								Bundle toRun = new Bundle();
								toRun.putString("keywords", keyword);
								runInSys(toRun);
								XiriCore.getInstance(mContext).feedBack("正在查询"+keyword, 2);
							}
						}
					}).start();
				}
			}
		}
	}

	public static void runFromSys(Context context,Bundle bundle) {
		MyLog.logD("ExtendTianMao", "runFromSys");
		Intent tianmao = new Intent();
		tianmao.setComponent(new ComponentName(APP_PKG_NAME, APP_PKG_NAME +".activity.itemlist.SearchItemListActivity"));
		tianmao.putExtras(bundle);
		// CLEAR_TOP removes screens above an existing search list activity in the task before it
		// is shown.
		tianmao.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(tianmao);
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

}
