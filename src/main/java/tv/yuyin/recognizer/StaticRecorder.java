/*
 * Replays a fixed PCM asset as simulated recording: frames loaded once by the constructor are
 * handed to the listener one per 50 ms Handler tick, followed by an end-of-data signal.
 */
package tv.yuyin.recognizer;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 这个类测试用，每隔50毫秒发送1600字节的数据
 * 
 */
public class StaticRecorder implements IPCMRecorder {
  private static StaticRecorder mInstance = null;
  private ArrayList<byte[]> mBufferlist = new ArrayList<byte[]>();
  private static final int RECORD_FRAME = 1600;
  private int mDataIndex = 0;
  /**
   * Bound to the constructing thread's Looper, so frames arrive on that thread.
   */
  private Handler mHandler = new Handler();
  private IRecordListener mLsn = null;
  private Runnable run = new Runnable() {
    @Override
    public void run() {
      // The index wraps by modulo; once it exceeds the frame count, onDataEnd fires and nothing
      // more is posted.
      if(mDataIndex <= mBufferlist.size()) {
        int index = mDataIndex % mBufferlist.size();
        mLsn.onRecordData(mBufferlist.get(index), mBufferlist.get(index).length, -1);
        mHandler.postDelayed(run, 50);
        mDataIndex++;
      } else {
       mLsn.onDataEnd();
      }
    }
  };

  private StaticRecorder(Context context) {
    InputStream io = null;
    try {
      io = context.getResources().getAssets().open("test.pcm");
      boolean last = false;
      // 读取前 37120 字节，按 RECORD_FRAME 分帧，最后一帧可能不足一帧
      for(int i = 37120;i > 0;i-=RECORD_FRAME) {
        if(i-RECORD_FRAME < 0) {
          last = true;
        }
        byte[] data;
        if(!last) {
          data = new byte[RECORD_FRAME];
        }
        else {
          data = new byte[i];
        }
        io.read(data, 0, data.length);
        mBufferlist.add(data);
      }
      io.close();
    } catch(Exception e) {
      e.printStackTrace();
      try {
        if(io != null) {
          io.close();
        }
      } catch(IOException e1) {
      }
    }
  }

  /**
   * The context is used only on the first call.
   */
  public static StaticRecorder getStaticRecorder(Context context) {
    if(mInstance == null)
      mInstance = new StaticRecorder(context);
    return mInstance;
  }

  @Override
  public void start(IRecordListener listener, boolean recognize) {
    mDataIndex = 0;
    mLsn = listener;
    // Clearing pending callbacks keeps a repeated start from running two delivery chains.
    mHandler.removeCallbacks(run);
    mHandler.postDelayed(run, 50);
  }

  @Override
  public void stop() {
    // Only cancels the pending tick; no onDataEnd is sent.
    mHandler.removeCallbacks(run);
  }

  @Override
  public Boolean preparestop() {
    return true;
  }

  @Override
  public void release() {
    mHandler.removeCallbacks(run);
  }
}
