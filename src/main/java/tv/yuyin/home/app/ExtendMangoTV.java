/*
 * Handler for one video package that turns a JSON payload into a Bundle holding a video id and the
 * installed version code. Its static runFromSys opens the app's detail screen directly for older
 * versions, or starts a launch thread for newer ones. Its Context and Bundle signature matches
 * what ExtendManager.runFromSys invokes by reflection.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public class ExtendMangoTV extends ExtendApp implements ExtendProvider {
	private String packagename;
	/**
	 * runFromSys starts a new launch thread only while this flag is false.
	 */
	static boolean running = false;
	private static Thread waitingThread = null;

	protected ExtendMangoTV(Context context) {
		super(context, "com.starcor.mango", "", "f_mangotv", true);
	}

	@Override
	protected int getMinSupportVersion() {
		return 1;
	}

	@Override
	public void onShowVideoItem(String ext) {
		Logger.debug(TAG, "onShow:" + ext);
		// Read here (-1 when the app is not installed) and carried in the bundle, so runFromSys
		// can branch on it without a PackageManager call.
		int vc = getVersionCode();
		try {
			JSONObject json = new JSONObject(ext);
			Bundle bundle = new Bundle();
			String id = json.optString("");
			bundle.putString("video_id", id);
			bundle.putString("cmd_is_from_out", "");
			bundle.putInt("", vc);
			runInSys(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void runFromSys(Context context, Bundle bundle) {
		int vc = bundle.getInt("");
		// Below 24793, starts the app's init service, then the detail activity with the video id;
		// NEW_TASK is needed because the context may not be an activity.
		if (vc < 24793) {
			try {
				Intent it = new Intent();
				it.setComponent(new ComponentName("com.starcor.mango",
						"com.starcor.service.InitService"));
				context.startService(it);
				Logger.debug("runFromSys", "start NewDetailedPageActivity");
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.starcor.mango",
						"com.starcor.hunan.NewDetailedPageActivity"));
				intent.putExtra("videoId", bundle.getString("video_id"));
				intent.putExtra("cmd_is_from_out",
						bundle.getString("cmd_is_from_out"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// This toast appears on every call, even when no new thread is started.
			Toast.makeText(context, "正在为您打开芒果TV，请稍候", Toast.LENGTH_SHORT)
					.show();
			if (!running) {
				waitingThread = new MangoLaunchThread(context, bundle);
				waitingThread.start();
			}
		}
	}

	@Override
	protected int getVersionCode() {
		// Stays -1 when the package is not installed.
		int result = -1;
		try {
			PackageInfo pinfo = this.mContext.getPackageManager()
					.getPackageInfo("com.starcor.mango", 0);
			result = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void init() {
	}

	@Override
	public boolean needPush() {
		return true;
	}

	@Override
	public String getPlayActivityName() {
		return "com.starcor.hunan.MplayerV2";
	}
}
