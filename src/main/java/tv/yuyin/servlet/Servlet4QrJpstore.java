/*
 * Replies to a QR-scan request with status 200 and a header allowing any origin, then posts a
 * main-thread message. The handler shows the iOS guider and broadcasts the same close-QR action
 * the download servlet sends.
 */
package tv.yuyin.servlet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tv.yuyin.settings.QrGuiderWindow;

public class Servlet4QrJpstore extends ServletBase {
	private String TAG = "Servlet4QrJpstore";
	private Context mContext;
	private final int JUMP_TO_APPSTORE = 0x10001;
	private Handler mHander = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JUMP_TO_APPSTORE:
				QrGuiderWindow.getInstance(mContext).showIosGuider();
				Intent myIntent = new Intent(); 
				myIntent.setAction("com.iflytek.xiri.destoryqr");
				mContext.sendBroadcast(myIntent);
				break;

			default:
				break;
			}
		}
		
	};

	@Override
	public void execute(Context context, String json,
			HttpServletResponse httpResponse, HttpServletRequest request) {
		Log.v(TAG, "execute json:" + json);
		// Set before the message is sent, so the handler can use it for the window and the
		// broadcast.
		mContext = context;
		httpResponse.setStatus(200);
		httpResponse.addHeader("Access-Control-Allow-Origin", "*");
		mHander.sendEmptyMessage(JUMP_TO_APPSTORE);
	}

}
