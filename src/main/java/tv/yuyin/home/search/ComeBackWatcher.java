/*
 * Watches top-activity changes after a video is handed to another app, and brings SearchActivity
 * back to the front when the named MainActivity class comes on top. startWatching registers the
 * listener and sets entered at once if the current top package already passes the package test;
 * otherwise it arms a one-shot timer for timeoutMs. The first qualifying change sets entered and
 * cancels that timer, and ComeBackTimeoutTask reads entered to drop the listener if it is still
 * false. Unless the early return is taken, each call ends by unregistering the listener.
 */
package tv.yuyin.home.search;

import android.content.Intent;

import java.util.Timer;

import tv.yuyin.util.Logger;
import tv.yuyin.net.TopActivityListener;
import tv.yuyin.net.TopActivityManager;

final class ComeBackWatcher implements TopActivityListener{
	final SearchActivity activity;
	
	/*** 超过5秒未进入目标应用，就取消监听    */
    boolean entered;
    private int timeoutMs = 5000;
    private int startIndex = -1;
    private Timer timer;
    public ComeBackWatcher(SearchActivity activity, int startIndex) {
    	this.activity = activity;
        entered = false;
        timer = new Timer();
        this.startIndex = startIndex;
    }
	
	@Override
	public void onTopActivityChanged(String pkgName, String clsName) {
		if (("".equals(pkgName)
        		|| "".equals(pkgName)
        		|| "".equals(pkgName)) && !entered) {
			entered = true;
			timer.cancel();
		}
		if (!"".equals(pkgName) && !"".equals(pkgName) && !"".equals(pkgName)
				|| !"com.smart.comprehensive.activity.MainActivity".equals(clsName)) {
			if ("".equals(pkgName) && "".equals(pkgName) && "".equals(pkgName)) {
				return;
			}
		} else {
			Logger.info(activity.LOG_TAG, "showcomeBackWatcher: go back to showcome MainActivity, return to VideoSeachActivity!");
			// The activity is started from the application context with FLAG_ACTIVITY_NEW_TASK and
			// the movetofront extra, so SearchActivity can be raised from outside its own task.
			activity.getApplicationContext().startActivity(new Intent(activity, SearchActivity.class)
        			.putExtra("movetofront", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		TopActivityManager.getInstance(activity.p_context).removeListener(this);
	}
	
	/**    * 视频到播放器时候，开启定时器 */
    public void startWatching() {
        Logger.info(activity.LOG_TAG, "showcomeBackWatcher: start!");
        TopActivityManager.getInstance(activity.p_context).addListener(this);
        // 如果进入时就是视频界面就，就直接将entered设置为true    
        final String name = TopActivityManager.getInstance(activity.p_context).getTopActivityPkgName();
        if (name.equals("")
        		|| name.equals("")
        		|| name.equals("") ) {
            entered = true;
        }
        /**        * 如果5秒种后entered还是false则应该取消        */
        if (!entered) {
            timer.schedule(new ComeBackTimeoutTask(this), timeoutMs);
        }
    }
}
