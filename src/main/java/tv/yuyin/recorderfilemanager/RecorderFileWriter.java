/*
 * Saves recordings and recognition results on a dedicated thread. Each public method packs its
 * arguments into a Message with one of the VR_HANDLER_MSG codes and posts it to the worker
 * handler. File writes and preference commits therefore run off the caller's thread, in the order
 * the calls were made. The constructor starts that thread and blocks until the handler exists, and
 * WorkerHandler reads and updates the package-visible fields here.
 */
package tv.yuyin.recorderfilemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;

/**
 * 管理本地录音文件存储
 */
public final class RecorderFileWriter {
	/**
	 * Volatile because it is assigned on the looper thread but read by every calling thread.
	 */
	volatile Handler handler;
	/**
	 * Count of 1, counted down right after the handler is assigned; the constructor waits on it.
	 */
	final CountDownLatch handlerReady = new CountDownLatch(1);
	Context context;
	File currentFile;

	private final int maxFiles = 50;
	private SharedPreferences sidPrefs;

	SharedPreferences.Editor sidEditor;
	OutputStream outputStream = null;
	/**
	 * Static, so one flag is shared by all instances. It is set true after a successful result is
	 * saved or a discard deletes a file, and FlagWaitRunnable polls it.
	 */
	public static boolean fileSaved = false;
	String currentFileName = "";
	
	/**
	 * Only used inside WorkerHandler, so this formatter stays on one thread.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public RecorderFileWriter(Context callback) {
		context = callback;
		// Reset so the flag only reflects saves made after this writer was built.
		fileSaved = false;
		sidPrefs = callback.getSharedPreferences("SID",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		sidEditor = sidPrefs.edit();

		Thread thread = new Thread(new LooperThreadRunnable(this));
		thread.start();
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			// If interrupted, the interrupt status is restored and the constructor may return
			// before the handler is set; every public method then drops its request because of its
			// null check.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 开始录音时调用这个函数
	 * 
	 * @param gain
	 */
	public final void startRecording(int gain) {
		if (handler != null) {
			Message m = handler.obtainMessage(VR_HANDLER_MSG_START_RECORDING);
			// Boxed to Integer; the worker unboxes it to choose the file suffix.
			m.obj = gain;
			handler.sendMessage(m);
		}
	}

	/**
	 * 写入录音数据
	 * 
	 * @param audioData
	 */
	public final void writeAudio(byte[] audioData) {
		if (handler != null) {
			Message m = handler.obtainMessage(VR_HANDLER_MSG_WRITE_TO_FILE);
			// The array is passed by reference and written later on the worker thread, so the
			// caller must not refill this buffer afterwards.
			m.obj = audioData;
			handler.sendMessage(m);
		}
	}

	/**
	 * 取消之前的录音，删除文件
	 */
	public final void discardRecording() {
		if (handler != null) {
			Message m = handler.obtainMessage(VR_HANDLER_MSG_DISCARD_RECORDING);
			handler.sendMessage(m);
		}
	}

	/**
	 * 停止录音，关闭文件
	 */
	public final void stopRecording() {
		if (handler != null) {
			Message m = handler.obtainMessage(VR_HANDLER_MSG_STOP_RECORDING);
			handler.sendMessage(m);
		}
	}

	/**
	 * 保存语音识别结果，kind为1时保存结果，否则记为ERROR
	 * 
	 * @param kind
	 * @param result
	 * @param time
	 */
	public final void saveRecognitionResult(int kind, String result, String time) {
		if (handler != null) {
			Message m = handler.obtainMessage(VR_HANDLER_MSG_SAVE_RESULT);
			// Kind 1 means success; any other kind records cost "-1" and text "ERROR", ignoring
			// result and time.
			m.arg1 = kind;
			m.obj = new RecognitionResult(this, result, time);
			handler.sendMessage(m);
		}
	}

	/**
	 * 保存新的SID
	 * 
	 * @param sid
	 */
	public final void saveSid(String sid) {
		if (handler != null) {
			Message m = handler.obtainMessage(VR_HANDLER_MSG_SAVE_SID);
			m.obj = sid;
			handler.sendMessage(m);
		}
	}

	// 保存语音识别的SID
	public static final int VR_HANDLER_MSG_SAVE_SID = 22;

	// 开始录音
	public static final int VR_HANDLER_MSG_START_RECORDING = 17;

	// 写文件
	public static final int VR_HANDLER_MSG_WRITE_TO_FILE = 18;

	// 放弃录音
	public static final int VR_HANDLER_MSG_DISCARD_RECORDING = 19;

	// 停止录音
	public static final int VR_HANDLER_MSG_STOP_RECORDING = 20;

	// 保存语音识别结果
	public static final int VR_HANDLER_MSG_SAVE_RESULT = 21;
}
