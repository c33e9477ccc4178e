/*
 * Finishes a recording: clears InputMethod's recording state, then calls XiriCore stopRecord if
 * under 650 ms passed since lastPressTime, else commitRecord.
 */
package com.iflytek.xiri.ime;

import android.os.SystemClock;
import android.util.Log;

import com.iflytek.xiri.XiriCore;

final class KeyUpTask implements Runnable
{
	final InputMethod inputMethod;
	
	KeyUpTask(InputMethod paramInputMethod)
	{
		this.inputMethod = paramInputMethod;
	}
	
	public final void run()
	{
		InputMethod.clearRecording(this.inputMethod);
		long interval = SystemClock.elapsedRealtime()-inputMethod.lastPressTime;
		if (interval<650L)
			XiriCore.getInstance(InputMethod.instance).stopRecord();
		else
		{
			XiriCore.getInstance(InputMethod.instance).commitRecord();
		}
		Log.v(InputMethod.TAG, "------>tv.yuyin.KEYUP");
	}
}
