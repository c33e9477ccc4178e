/*
 * Sends a text query to the cloud TextUnderstander and relays the reply to an
 * IXiriRecognizerListener. The constructor builds the session parameter string and logs the
 * SpeechUser in only while isLogin is false. start stores the listener and issues the request,
 * unless the query already looks like markup, in which case it goes straight back as the result.
 * Replies and failures arrive on mSpeechListener: onData forwards the text, and onEnd maps the
 * error code to NET_ERROR or NOSPEAK_ERROR and reports timing and outcome to Collector.
 */
package tv.yuyin.recognizer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechUser;
import com.iflytek.speech.TextUnderstander;
import com.iflytek.xiri.Constants;
import com.iflytek.xiri.TestToolManager;
import com.iflytek.xiri.XiriCore;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;

public class TextRecognizer extends IRecognizer {
    private static final String TAG = "TextRecognizer";
    private TextUnderstander mTextUnderstander;
    /**
     * Static, so every instance shares the context last passed to a constructor; the listener
     * callbacks read it.
     */
    public static Context mContext;
    public static TextRecognizer _mRecognizer;
    private IXiriRecognizerListener mRecognizerListener;
    private String mPara = "";

    // 云端问题，消息收集相关
    private String mSessoinId = "";
    /**
     * Millisecond timestamps, -1 meaning unset; their difference is the duration sent to Collector
     * in onEnd.
     */
    private long mMscStartTime = -1;
    private long mMscEndTime = -1;

    /**
     * Bound to the thread that constructs the recognizer; used only to delay results while the
     * test tool is active.
     */
    Handler mTestHandler = new Handler();
    
    private SpeechListener mSpeechListener = new SpeechListener() {       
        @Override
        public void onEvent(int eventType, Bundle params) {
            MyLog.logD(TAG, "onEvent");
        }
        
        @Override
        public void onEnd(SpeechError error) {
            MyLog.logD(TAG, "onEnd");
            mMscEndTime = System.currentTimeMillis();
            if (null != error) {
                MyLog.logD(TAG, "recogin onEnd error " + error.getErrorCode() + error.getErrorDesc());
                // eType stays -1 for codes outside both groups. Such errors are reported to
                // onError as NET_ERROR.
                int eType = -1;
                //联网问题、会话问题
                if (error.getErrorCode() > 10200 && error.getErrorCode() < 10300 
                    || error.getErrorCode() == 12404 || error.getErrorCode() == 10110 
                    || error.getErrorCode() == 20001 || error.getErrorCode() == 20002
                    || error.getErrorCode() == 20006 || error.getErrorCode() == 10114
                    || error.getErrorCode() == 10129 || error.getErrorCode() == 20019
                    || error.getErrorCode() == 20008 || error.getErrorCode() == 20009) {
                    // Reached for codes 10201 through 10299 or any of the listed single codes; for
                    // example 10205 and 20019 both land here.
                    eType = IRecognizer.NET_ERROR;
                    mRecognizerListener.onError(IRecognizer.NET_ERROR);
                //没说话问题
                } else if (error.getErrorCode() == 10118) {
                    // Only code 10118 yields NOSPEAK_ERROR.
                    eType = IRecognizer.NOSPEAK_ERROR;
                    mRecognizerListener.onError(IRecognizer.NOSPEAK_ERROR);
                } else {
                    mRecognizerListener.onError(IRecognizer.NET_ERROR);
                } 
                TestToolManager.sendToTool(mContext, false);     
                // The report carries the category as eType, so -1 for unmatched codes, and the raw
                // code, both as strings.
                Collector.getInstance().reportMsc(mSessoinId, mMscEndTime - mMscStartTime, 0, 8738, "error", eType + "", error.getErrorCode() + "");

            } else {
                Collector.getInstance().reportMsc(mSessoinId, mMscEndTime - mMscStartTime, 0, 8738, "normal", "", "");
            }
        }
        
        @Override
        public void onData(byte[] buf) {
            MyLog.logD(TAG, "onData");
            final String text = new String(buf);
            // Set when the reply arrives, so the duration reported in onEnd spans from this
            // callback to the end callback.
            mMscStartTime = System.currentTimeMillis();
            if (XiriCore.getInstance(mContext).isTestTool()) {
                // With the test tool active the result is posted 300 ms later on mTestHandler's
                // thread instead of being delivered inline.
                mTestHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecognizerListener.onResult(text);
                    }
                }, 300);
            } else {
                mRecognizerListener.onResult(text);
            }
        }
    };

    public TextRecognizer(Context context) {
        mContext = context;
        // Comma-separated key=value pairs; the same UUID is sent as both dvc and uuid.
        mPara = getInitPara(mContext) + ",dvc=" + Constants.getUUID(mContext) + ",uuid=" + Constants.getUUID(mContext) + ",auth_id=" + Constants.getAuthID(mContext);
        // The flag is set right after login, so later instances skip it.
        if (!isLogin) {
        	SpeechUser user = SpeechUser.getUser();
        	user.login(context, null, null,
        			mPara, null);
        	isLogin = true;
        }
        mTextUnderstander = new TextUnderstander();
    }
    
    @Override
    public void start(IXiriRecognizerListener lsn, String params, int conType) {
        MyLog.logD(TAG, "start");
        // Reset per request so onEnd does not reuse timestamps from an earlier request.
        mMscStartTime = -1;
        mMscEndTime = -1;
        mRecognizerListener = lsn;        
        // mPara is modified in place, so this suffix accumulates once per start call on the same
        // instance.
        mPara += ",tv_semantic=kcloud";
        // Queries starting with "<?" or "<!" are returned to the listener unchanged with no cloud
        // request, so mSpeechListener never fires for them.
        if (params.startsWith("<?") || params.startsWith("<!")) {
            mRecognizerListener.onResult(params);
            return ;
        }
        mTextUnderstander.understandText(mContext, mSpeechListener, mPara, params);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void commit() {
    }
}
