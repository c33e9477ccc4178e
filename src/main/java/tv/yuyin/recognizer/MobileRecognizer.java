/*
 * Recognition driven by a mobile device through MobileMonitor. start passes wrapped callbacks to
 * the monitor that forward to the caller's listener. It times the span from onRecognizing to an
 * XML result and reports it to Collector. mState gates the callbacks: after cancel, results,
 * errors and recognizing notices are dropped, but volume still passes. commit only records the
 * state.
 */
package tv.yuyin.recognizer;

import android.content.Context;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collect.Collector;
import tv.yuyin.mobile.MobileMonitor;

/**
 * @ClassName: MobileRecognizer
 */
public class MobileRecognizer extends IRecognizer{
	
	private final static int STATE_NONE = 0;
	private final static int STATE_START = 1;
	private final static int STATE_COMMIT = 2;
	private final static int STATE_CANCEL = 3;
	
	private Context mContext = null;  
	private long mMscStartTime = -1;
	private long mMscEndTime = -1;
	private int mState = STATE_NONE;

	public MobileRecognizer(Context context) {
    	mContext = context;
    }
	
	@Override
	public void start(final IXiriRecognizerListener lsn,String extrastring,int conType) {
		mState = STATE_START;
		// Timing is reset per session, so a result with no earlier onRecognizing reports against a
		// start time of -1.
		mMscStartTime = -1;
		mMscEndTime = -1;
		MobileMonitor.getInstance(mContext).start(new MobileMonitor.IMobileMonitorListener() {
			@Override
			public void onVolume(int vol) {
				lsn.onVolume(vol);
			}
			@Override
			public void onResult(String str) {
				if(mState != STATE_CANCEL){
					// XML results are final; plain text is passed on for recognition
					if (str.startsWith("<?") || str.startsWith("<!")) {
						// The end time is taken before lsn.onResult runs, so the second duration
						// reported is the time the listener spent handling the result.
						mMscEndTime = System.currentTimeMillis();
		        		lsn.onResult(str);
						Collector.getInstance().reportMsc("", mMscEndTime - mMscStartTime, System.currentTimeMillis() - mMscEndTime, 
								13107, "normal", "", "");
		        	}else {
						// Non-XML text goes to XiriCore for recognition and produces no callback
						// or timing report here.
						XiriCore.getInstance(mContext).startRec(8738, str, 0);
					}
				}
			}
			@Override
			public void onRecognizing() {
				if(mState != STATE_CANCEL){
					mMscStartTime = System.currentTimeMillis();
					lsn.onRecognizing();
				}
			}
			@Override
			public void onError(int code) {
				if(mState != STATE_CANCEL){
					lsn.onError(code);
				}
			}
		}, extrastring);
	}

	@Override
	public void commit() {
		// Does not suppress callbacks; only STATE_CANCEL does.
		mState = STATE_COMMIT;
	}

	@Override
	public void cancel() {
		mState = STATE_CANCEL;
	}
}
