/*
 * Starts an asynchronous screen capture into a fresh numbered PNG in the app's "screenshot"
 * directory and reports the outcome through a ShotCallback. When the system service is valid, the
 * request goes to XiriCore as a "SCREENSHOT" bundle, and a ScreenshotReceiver waits for the
 * "com.iflytek.xiri.screenshot" broadcast. Otherwise it runs "adb connect" to the local device and
 * then screencap through ADBThread. Both paths arm a 20-second Timer task for when no result
 * arrives, and lastShotTime records when the request went out.
 */
package tv.yuyin.device;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.control.ADBThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Timer;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.Logger;

public final class ScreenShot {
	/**
	 * A static counter shared by every call; it only ever grows, so file names are not reused
	 * within a process.
	 */
	private static int shotIndex = 0;
	static long lastShotTime;
	static long shotTimeout;

	public static void takeScreenshot(Context context, ShotCallback callback) {
		Logger.debug("screenshot", "ScreenShot Start!");
		if (SystemSignApkManager.getInstance(context).isSystemServiceValid()) {
			Logger.debug("screenshot", "in shot plugin");
			// The same Timer goes to both the receiver and the timeout task, so whichever side
			// finishes first can see it.
			Timer timer = new Timer();
			String savePath = nextShotPath(context);
			int versionCode = 0;
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				versionCode = info.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			bundle.putString("savepath", savePath);
			XiriCore.getInstance(context).sendBundle(bundle, "SCREENSHOT");
			// Stamped just before waiting begins, so it marks when the request was sent.
			lastShotTime = System.currentTimeMillis();
			ScreenshotReceiver receiver = new ScreenshotReceiver(savePath,
					timer, callback);
			timer.schedule(new ScreenshotTimeoutTask(savePath, context,
					callback, receiver, timer), 20000);
			// The receiver is registered after the timeout is scheduled, so a result and the
			// timeout can both be pending for the same path.
			context.registerReceiver(receiver, new IntentFilter(
					"com.iflytek.xiri.screenshot"));
		} else {
			Logger.debug("screenshot", "in shot adb");
			String savePath = nextShotPath(context);
			Timer timer = new Timer();
			AdbShotTimeoutTask timeoutTimer = new AdbShotTimeoutTask(savePath,
					context, callback);
			String[] connectCommand = { "adb", "connect", "127.0.0.1" };
			String[] screencapCommand = { "adb", "-s", "127.0.0.1:5555", "shell",
					"screencap", "-p", savePath };
			AdbCommandCallback commandCallback = new AdbCommandCallback(timer,
					callback, context, savePath);

			// connect first, then the task runs screencap
			AdbShotTask task = new AdbShotTask(screencapCommand, commandCallback, callback,
					timer);
			lastShotTime = System.currentTimeMillis();
			// If starting the connect process fails, runCommand only logs the error and the
			// timeout task scheduled next is what reports back.
			runCommand(connectCommand, task);
			timer.schedule(timeoutTimer, 20000);
		}
	}

	/**
	 * Scans forward from shotIndex to the first number with no existing file, then moves the
	 * counter past it; e.g. with shotIndex 0 and xirishot_0.png and xirishot_1.png present, it
	 * returns xirishot_2.png and leaves shotIndex at 3. Mode 3 combines the world-readable and
	 * world-writeable bits.
	 */
	private static String nextShotPath(Context context) {
		File xirishotPath = context.getDir("screenshot", 3);

		String xirishot = xirishotPath.getAbsolutePath() + "/xirishot_"
				+ shotIndex + ".png";
		File tmp = new File(xirishot);
		while (tmp.exists()) {
			shotIndex += 1;
			xirishot = xirishotPath.getAbsolutePath() + "/xirishot_" + shotIndex
					+ ".png";
			tmp = new File(xirishot);
		}

		shotIndex += 1;
		return xirishot;
	}

	/**
	 * stderr is merged into stdout so ADBThread reads a single stream; the process, a 20000 ms
	 * limit and the commander are handed to the thread.
	 */
	private static void runCommand(String[] command, ADBThread.RunCommander run) {
		Logger.debug("screenshot", "runCommand");
		ProcessBuilder pBuilder = new ProcessBuilder(command);
		try {
			pBuilder.redirectErrorStream(true);
			Process process = pBuilder.start();
			new ADBThread(process, 20000, run).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.error("screenshot", "runCommand ERROR!!!");
		}
	}

	/**
	 * Returns null when the file does not exist; the isSystemApp flag chooses ShotFileInputStream
	 * over a plain FileInputStream.
	 */
	private static InputStream openShotStream(String savePath,
			boolean isSystemApp) {
		InputStream is = null;
		try {
			if (isSystemApp) {
				is = new ShotFileInputStream(savePath);
			} else {
				is = new FileInputStream(savePath);
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		return is;
	}
}
