/*
 * Relays analog-player events from the remote TV service to the in-process handler that TTvManager
 * holds at slot 0, turning each event into a Message whose what code is the ordinal of an
 * EnTCLCallBackTvStatusMsg constant. Both callbacks look up the handler on every call, so a
 * handler set or replaced later is picked up. An event that arrives while no handler is set is
 * dropped after a log line.
 */
package com.ralsadex.tvmanager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLSignalStatus;

class AtvPlayerEventCallback extends IAtvPlayerEventCallback.Stub {
	private static final String TAG = "TTvCommonManager";

	final TTvCommonManager manager;

	AtvPlayerEventCallback(TTvCommonManager manager) {
		this.manager = manager;
	}

	@Override
	public void onInputSignalChanged(EnTCLInputSource currentSource,
			boolean hasSignal) {
		Log.d(TAG,
				"TvService call IAtvPlayerEventCallback.Stub, onInputSignalChanged..."
						+ "source:" + currentSource + ",hasSignal:"
						+ hasSignal);

		// handler registered for signal status updates
		Handler tvStatusUpdateHandler = TTvManager.getInstance(manager.mContext).getHandler(0);

		if (tvStatusUpdateHandler == null) {
			Log.d(TAG, "tvStatusUpdateHandler is null, return");
			return;
		}

		EnTCLCallBackTvStatusMsg status = EnTCLCallBackTvStatusMsg.EN_TCL_INPUT_CHANGE_NO_SIGANL;

		if (hasSignal) {
			status = EnTCLCallBackTvStatusMsg.EN_TCL_INPUT_CHANGE_HAS_SIGANL;
		}

		// Receivers decode what by ordinal, so reordering EnTCLCallBackTvStatusMsg constants
		// changes the codes they see. The source travels in obj so the receiver knows which input
		// changed.
		Message message = tvStatusUpdateHandler.obtainMessage(status.ordinal());
		message.obj = currentSource;
		message.sendToTarget();
	}

	@Override
	public void onSignalStatusChanged(EnTCLInputSource currentSource,
			EnTCLSignalStatus currentSignalStatus) {
		Log.d(TAG,
				"TvService call IAtvPlayerEventCallback.Stub, onSignalStatusChanged..."
						+ "currentSource:" + currentSource
						+ ", currentSignalStatus:" + currentSignalStatus);

		Handler tvStatusUpdateHandler = TTvManager.getInstance(manager.mContext).getHandler(0);

		if (tvStatusUpdateHandler == null) {
			Log.d(TAG, "tvStatusUpdateHandler is null, return");
			return;
		}

		// A status with no case below, such as EN_TCL_NULL, keeps -1, and that code is still sent
		// with no obj or data attached.
		int msgType = -1;

		switch (currentSignalStatus) {
		case EN_TCL_STABLE:
			msgType = EnTCLCallBackTvStatusMsg.EN_TCL_HAS_SIGNAL.ordinal();
			break;
		case EN_TCL_UNSTABLE:
			msgType = EnTCLCallBackTvStatusMsg.EN_TCL_UNSTABLE_SIGNAL.ordinal();
			break;
		case EN_TCL_NO_SIGNAL:
			msgType = EnTCLCallBackTvStatusMsg.EN_TCL_NO_SIGNAL.ordinal();
			break;
		case EN_TCL_UNSUPPORTED:
			msgType = EnTCLCallBackTvStatusMsg.EN_TCL_UNSUPPORT_SIGNAL
					.ordinal();
			break;
		}

		tvStatusUpdateHandler.obtainMessage(msgType).sendToTarget();
	}
}
