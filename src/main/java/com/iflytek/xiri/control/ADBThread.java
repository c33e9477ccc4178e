/*
 * Reads a child process's output line by line on its own thread and passes the collected text to a
 * RunCommander callback. The callback fires when the output ends or when a timeout posted at start
 * fires, whichever comes first, and then the process is destroyed.
 */
package com.iflytek.xiri.control;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import tv.yuyin.net.Logger;

public class ADBThread extends Thread {
	private static final String TAG = "ADBThread";
	final Process process;
	private Handler handler;
	RunCommander runCommander;
	String result = "";
	boolean hasFinished = false;
	private int wtimeout;
	// Fires after the timeout and ends the process if it has not finished yet
	private Runnable runnable = new Runnable() {
		public void run() {
			Logger.debug(TAG, "Worker run() interrupt");
			if (!hasFinished) {
				hasFinished = true;
				if (null != runCommander) {
					runCommander.onFinished(result);
				}
				Thread.currentThread().interrupt();
				process.destroy();
			}
		}
	};

	public ADBThread(Process _process, int wtimeout,
			RunCommander runCommander) {
		this.process = _process;
		// Created on the constructing thread, so the timeout runnable runs on that thread's
		// looper, not on this worker.
		handler = new Handler();
		this.runCommander = runCommander;
		hasFinished = false;
		this.wtimeout = wtimeout;
	}

	public void run() {
		Looper.prepare();
		Logger.debug(TAG, "Worker run()");
		// If readLine is still blocking when wtimeout milliseconds pass, the runnable reports the
		// partial result and destroys the process.
		handler.postDelayed(runnable, wtimeout);
		try {

			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String temp;
			while ((temp = in.readLine()) != null) {
				Logger.debug(TAG, "temp=" + temp);
				// Since result starts empty, output lines "a" and "b" are reported as
				// "a\nb\n".
				result += (temp + "\n");
			}

		} catch (Exception deal) {
		}
		Logger.debug(TAG, "Worker run() finished");
		// Whichever of this path or the timeout runnable sees hasFinished false first reports and
		// destroys the process; the flag makes the other skip.
		if (!hasFinished) {
			hasFinished = true;
			if (null != runCommander) {
				runCommander.onFinished(result);
			}
			Thread.currentThread().interrupt();
			process.destroy();
		}
		Looper.myLooper().quit();
		Looper.loop();
	}

	public interface RunCommander {
		void onFinished(String result);
	}
}
