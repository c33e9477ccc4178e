/*
 * Feeds recognition audio from a numbered shared-memory stream instead of a microphone, through
 * one shared instance. The constructor prepares codec buffers. start advances a session counter,
 * points Constants.path at the new stream, builds or reuses an AshmemReaderImpl bound to the
 * listener, opens it and turns on XiriCore's custom voice input. preparestop turns that input off,
 * closes the reader and calls the listener's onDataEnd. start must run first, since the listener
 * and the reader stay null until then.
 */
package tv.yuyin.recognizer;

import android.content.Context;
import android.os.Handler;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.tool.ICOCodec;

import java.net.Socket;

import tv.yuyin.ashmem.AshmemReaderImpl;
import tv.yuyin.utility.MyLog;

public class CustomXiriRecorder implements IPCMRecorder{
    	
    private final static String TAG = "CustomXiriRecognizer";
    private static final int ONDATA = 0x121 ;  
    private static final int ONUP = 0x122 ;  
    private static final int ONDATAEND = 0x123 ;  
    private static final int PCMBYTE = 0;
    private static final int STRINGBYTE = 1;
	IRecordListener mListener;
	private Handler mHandler;
	private int port = -1;
    private int format = -1;
    private long downtime = 0;
    /**
     * Created on the first getInstance call; later calls return this object and ignore the context
     * they pass.
     */
    public static CustomXiriRecorder _mRecognizer = null;  
    public static Context mContext = null;  
    private int decodeFrameSize = 0;
    private byte[] indata = null;
    private byte[] outdata = null;
    int count = 0;
    AshmemReaderImpl mAshmemReaderImpl;
    Socket socket = null;
    int threadid = -1;
    private CustomXiriRecorder(Context context) {
    	mContext = context;
    	decodeFrameSize = ICOCodec.getDecodeFrameSize();
        indata = new byte[40];
        // The output buffer holds one decoded frame of the size the codec reports.
        outdata = new byte[decodeFrameSize];
        ICOCodec.initCodec(2);
    }

	public static CustomXiriRecorder getInstance(Context context) {
		if (_mRecognizer == null) {
			_mRecognizer = new CustomXiriRecorder(context);
		}
		return _mRecognizer;
	}

	@Override
	public void start(IRecordListener listener,boolean atonce) {
		// The counter is never reset, so the first start reads YuyinStream1, the second
		// YuyinStream2, and so on.
		count++;
		// each session reads from a fresh shared-memory stream
		Constants.path = "/data/data/tv.yuyin/YuyinStream"+count;
		// The reader is built on the first start and again whenever the listener changes; other
		// starts only reopen it on the new path.
		if(mAshmemReaderImpl == null || mListener != listener){
			mAshmemReaderImpl = new AshmemReaderImpl(mContext,listener);
		}
		mListener = listener;
		mAshmemReaderImpl.open(Constants.path,Constants.bufsize_recognize);
		XiriCore.getInstance(mContext).setUseCustomXiriVoice(true);
	}

	@Override
	public void stop() {
	}

	@Override
	public Boolean preparestop() {
		MyLog.logD(TAG,"preparestop");
		XiriCore.getInstance(mContext).setUseCustomXiriVoice(false);
		if(mAshmemReaderImpl != null)
		mAshmemReaderImpl.close();
		// Needs a prior start, because mListener is only set there.
		mListener.onDataEnd();
		// Always returns null, so callers get no stop status.
		return null;
	}

	@Override
	public void release() {
	}
	/**
	 * Valid only after start has built the reader.
	 */
	public int getFormat(){
		return mAshmemReaderImpl.getFormat();
	}
}
