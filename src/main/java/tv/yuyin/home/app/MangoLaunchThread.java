/*
 * Opens a movie detail page in the com.starcor.mango app, but only after that app's InitService
 * reports that init is complete or 5 seconds pass. The thread runs logcat filtered to two tags,
 * logs a start marker holding the current time, and skips logcat output until that marker shows
 * up. It then starts InitService and reads lines until one contains IDS_INIT_COMPLETED. An
 * InitTimeoutTask destroys the shared process to unblock the read. ExtendMangoTV.running is set
 * true on entry and false only after the detail activity starts.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.starcor.core.domain.MovieData;
import com.starcor.hunan.domain.ReportData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;

import tv.yuyin.net.Logger;

final class MangoLaunchThread extends java.lang.Thread {
	final Context context;
	final Bundle extras;
	private int timeoutMs = 5000;
	/**
	 * Package-visible because InitTimeoutTask destroys it and sets it to null; after that, the
	 * null check in finally skips a second destroy.
	 */
	Process process = null;
	private BufferedReader reader = null;

	MangoLaunchThread(Context context, Bundle extras) {
		this.context = context;
		this.extras = extras;
	}

	@Override
	public final void run() {
		ExtendMangoTV.running = true;
		super.run();
		
		// 先启动mango的InitService并等待其初始化完成,再打开详情页
		Timer timer = null;
		try {
			String[] cmds =
				{
						"logcat", "-s", "runFromSys_Mango", "InitService"
				};
			process = Runtime.getRuntime().exec(cmds);
			reader = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
			long startMs = System.currentTimeMillis();
			Logger.debug("runFromSys_Mango", "start_time=" + startMs);
			String line = null;
			// 跳过之前残留的日志
			while ((line = reader.readLine()) != null)
			{
				// The marker carries this run's own millisecond timestamp, e.g.
				// "start_time=12345", so lines logged before this run can't match it.
				if (line.contains("start_time=" + startMs))
				{
					Logger.debug("runFromSys_Mango",
							"start waiting for mango init");
					break;
				}
			}

			// 启动initService
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.starcor.mango",
					"com.starcor.service.InitService"));
			context.startService(intent);
			
			//设置5秒超时定时器
			timer = new Timer();
			// The timer is needed because the elapsed-time check in the loop runs only when a new
			// line arrives; if logcat stays quiet, readLine would block with no end.
			timer.schedule(new InitTimeoutTask(this), this.timeoutMs);
			while ((line = reader.readLine()) != null)
			{
				if (line.contains("IDS_INIT_COMPLETED"))
				{
					Logger.debug("runFromSys_Mango", "mango init ok!");
					break;
				}
				// 超时5秒
				if (System.currentTimeMillis() - startMs > this.timeoutMs)
				{
					Logger.error("runFromSys_Mango",
							"wait for mango init elapsed 5 seconds, no longer wait");
					break;
				}
			}
		} catch (Exception e) {
			Logger.error("runFromSys_Mango", "wait for mango init got an exception: "+e.getMessage());
		}finally{
			if (reader != null)
			{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null)
			{
				process.destroy();
			}
			if (timer != null)
			{
				timer.cancel();
			}
		}

		try {
			MovieData mvdata = new MovieData();
			// The movie is identified only by video_id from the caller's extras; the ReportData
			// recommend_type is fixed at "0,1".
			String videoId = extras.getString("video_id");
			mvdata.videoId = videoId;

			ReportData reportData = new ReportData();
			reportData.recommend_type = "0,1";
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.starcor.mango",
					"com.starcor.hunan.DetailPageActivity"));
			intent.putExtra("cmd_is_from_out",
					extras.getString("cmd_is_from_out"));
			intent.putExtra("xulPageId", "DetailPage");
			intent.putExtra("xulData", "");
			intent.putExtra("movieData", mvdata);
			intent.putExtra("reportData", reportData);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			ExtendMangoTV.running = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
