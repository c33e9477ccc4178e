/*
 * Forwards output-signal changes from the TV service to TTvManager handler slot 0 as
 * EN_TCL_HAS_SIGNAL or EN_TCL_NO_SIGNAL. These are the same codes AtvPlayerEventCallback sends for
 * stable and no-signal status.
 */
package com.ralsadex.tvmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;

class TVSignalCallBack extends ITVSignalCallBack.Stub {

	private static final String TAG = "TTvCommonManager";

	final TTvCommonManager manager;

	TVSignalCallBack(TTvCommonManager manager) {
		this.manager = manager;
	}

	@Override
	public void onOutputSignalStatus(int windowType, boolean isHaveSignal) {
		Handler mHandler = TTvManager.getInstance(manager.mContext).getHandler(0);

		if (mHandler != null) {
			// Only this path attaches a Bundle, with the window under the key "windowId", which
			// lets a receiver tell these messages apart from the data-less ones sent with the same
			// codes.
			Bundle data = new Bundle();
			Message msg = mHandler.obtainMessage();
			if (isHaveSignal) {
				msg.what = EnTCLCallBackTvStatusMsg.EN_TCL_HAS_SIGNAL.ordinal();
				data.putInt("windowId", windowType);
				msg.setData(data);
				mHandler.sendMessage(msg);
			} else {
				msg.what = EnTCLCallBackTvStatusMsg.EN_TCL_NO_SIGNAL.ordinal();
				data.putInt("windowId", windowType);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
		Log.d(TAG, "onOutputSignalStatus-->" + isHaveSignal + ";mHandler-->"
				+ mHandler);
	}
}
