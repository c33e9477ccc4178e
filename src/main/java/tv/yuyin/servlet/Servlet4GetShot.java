package tv.yuyin.servlet;

import android.content.Context;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tv.yuyin.utility.MyLog;

public class Servlet4GetShot extends ServletBase {

	private String TAG = "Servlet4GetShot";
	private HttpServletResponse mSocket;
	private volatile InputStream mStream;
	private volatile boolean mError;
	
	private ScreenShot.ScreenShotListener lsn = new ScreenShot.ScreenShotListener(){

		@Override
		public void OnOk(InputStream filestream) {
			mStream = filestream;
			MyLog.logD(TAG, "OnOk notify ....");
		}

		@Override
		public void OnError() {
			MyLog.logD(TAG, "---->OnError");
			writeError(mSocket);
			mError = true;
		}
	};

	@Override
	public void execute(Context context, String json, HttpServletResponse httpResponse, HttpServletRequest request) {
		MyLog.logD(TAG, "---->execute");
		mSocket = httpResponse;
		mError = false;
		ScreenShot.shot(context, lsn);
		while(true){
			try {
				if(mStream != null){
					MyLog.logD(TAG, "writeStream");
					writeStream(httpResponse, mStream);
					mStream = null;
					break;
				}
				else if(mError){
					// the error response has already been written
					break;
				}
				else{
					Thread.sleep(2000);
					MyLog.logD(TAG, "sleep 2000....");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				MyLog.logD(TAG, "sleep exception....");
			}
		}
	}
}
