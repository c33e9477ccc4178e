/*
 * Opens an album detail screen in another app from a worker thread. It scans the running
 * processes, and if no match is found it binds the target service through the handler's shared
 * connection and sleeps before building the activity intent from the JSON payload.
 */
package tv.yuyin.home.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.qiyi.tvapi.tv2.model.Album;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

final class AlbumLaunchTask implements Runnable {

	final AlbumDetailHandler handler;
	final String json;
	
	AlbumLaunchTask(final AlbumDetailHandler handler, final String json) {
		super();
		this.handler = handler;
		this.json = json;
	}
	
	@Override
	public final void run() {
		// Stays false unless a running process name matches, and that alone decides whether the
		// bind-and-wait step runs.
		boolean isAppRunning = false;
		final ActivityManager am = (ActivityManager) handler.mContext.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		for (RunningAppProcessInfo info : list) {
			if ("".equals(info.processName)) {
				isAppRunning = true;
			}
			Logger.d(handler.TAG, "isAppRunning = " + info.processName);
		}

		// Bind the target app's service first and give it time to start
		if (!isAppRunning) {
			final Intent intent = new Intent();
			intent.setAction("");
			intent.setPackage("");

			handler.mContext.bindService(intent, handler.serviceConnection, Context.BIND_AUTO_CREATE);
			Logger.d(handler.TAG, "isAppRunning = " + isAppRunning);
			try {
				// The fixed 7900 ms pause blocks only this worker thread, giving the bound service
				// time to start before the activity is launched.
				Thread.sleep(7900);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			JSONObject obj = new JSONObject(json);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("", "com.qiyi.video.player.AlbumDetailActivity"));
			
			// Fields are read with optString, so missing keys become empty strings rather than
			// errors. The type starts at 1 and drops to 0 only when the name check matches.
			Album album = new Album();
			album.qpId = obj.optString("albumId");
			album.tvQid = obj.optString("");
			album.type = 1;
			album.sourceCode = obj.optString("sourceCode");
			
			final String name = obj.optString("");
			Logger.d(handler.TAG, "" + name);
			if (name != null && "".equals(name)) {
				album.type = 0;
			}
			intent.putExtra("albumInfo", album);
			
			// NEW_TASK is required because mContext is a plain Context. CLEAR_TOP brings back an
			// existing instance of the detail screen instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	                | Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        handler.mContext.startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
