/*
 * Turns common-interface module notifications from the TV service into EN_TCL_DTV_CIMMI_UI_STATUS
 * messages for TTvManager handler slot 3; with no handler set, the notification is only logged.
 */
package com.ralsadex.tvmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;

class TvCamCallBack extends ITvCamCallBack.Stub {

	private static final String TAG = "TTvCiManager";

	final TTvCiManager manager;

	TvCamCallBack(TTvCiManager manager) {
		this.manager = manager;
	}

	@Override
	public void camNotify(int length, String type, int mmitype, byte[] mmidata) {
		Log.d(TAG, "enter camNotify");
		// handler registered for CI commands
		Handler handler = TTvManager.getInstance(manager.mContext).getHandler(3);
		if (handler != null) {
			Bundle data = new Bundle();
			Message msg = handler.obtainMessage();
			msg.what = EnTCLCallBackTvStatusMsg.EN_TCL_DTV_CIMMI_UI_STATUS
					.ordinal();

			// The bundle carries length and mmitype, the latter under the key "type"; the String
			// type parameter and mmidata are not forwarded.
			data.putInt("length", length);
			data.putInt("type", mmitype);

			msg.setData(data);
			handler.sendMessage(msg);
		}
		Log.d(TAG, "enter camNotify--" + "mHandler->" + handler + ";" + "length->"
				+ length + ";" + "type->" + mmitype);

	}
}
