/*
 * Maps input-source switch results from the TV service onto the TTvManager handler at slot 2,
 * using EnTCLCallBackSetSourceMsg ordinals as the message codes.
 */
package com.ralsadex.tvmanager;

import android.os.Handler;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLCallBackSetSourceMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLInputSourceSwitchResult;

class InputSourceSwitchCallback extends IInputSourceSwitchCallback.Stub {
	private static final String TAG = "TTvCommonManager";

	final TTvCommonManager manager;

	InputSourceSwitchCallback(TTvCommonManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSwitch(EnTCLInputSource source,
			EnTCLInputSourceSwitchResult result) {
		Log.d(TAG,
				"TvService call IInputSourceSwitchCallback.Stub, onSwitch...");
		// handler registered for source switch events
		Handler handler = TTvManager.getInstance(manager.mContext).getHandler(2);

		// A null handler, source or result drops the event silently; source is checked here but
		// never put into the message.
		if (handler == null || source == null || result == null)
			return;

		// START is the fallback, so any result other than the two end states is reported as a
		// switch beginning.
		int msgId = EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_START.ordinal();
		if (result == EnTCLInputSourceSwitchResult.EN_TCL_END_SUCESSED) {
			msgId = EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_SUCCEED
					.ordinal();
		} else if (result == EnTCLInputSourceSwitchResult.EN_TCL_END_FAILED) {
			msgId = EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_FAILED
					.ordinal();
		}
		handler.obtainMessage(msgId).sendToTarget();
	}
}
