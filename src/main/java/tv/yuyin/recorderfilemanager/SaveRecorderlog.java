/*
 * Records audio into one file per session and keeps a log of recognition results, doing all file
 * and preference work on one private looper thread. The public methods only post messages, and the
 * handler processes them one at a time in the order they were sent. Each recording therefore needs
 * createLog, then writeLog calls, then either endLog to keep the file or stopLog to discard it.
 * The handler steps share the current stream, file and key between them. saveLog stores a result
 * against the current key and trims the log directory to the newest files.
 */
package tv.yuyin.recorderfilemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import tv.yuyin.settings.LanguageConfig;
import tv.yuyin.settings.VoiceManager;
import tv.yuyin.utility.MyLog;

public class SaveRecorderlog {

	private static final String TAG = "SaveRecorderFile";
	/**
	 * Open stream for the current recording. It is null when no file is open or creation failed,
	 * and writes are then dropped.
	 */
	private OutputStream m_streamAudioLog = null;
	private Context mContext;
	/**
	 * Name of the current file, including any extension. It is the preference key for its result
	 * and duration and for its removal.
	 */
	private String mKey = "";

	/**
	 * Volatile so the constructing thread sees the handler that the worker thread assigns.
	 */
	private volatile Handler mPtHandler;
	/**
	 * Released once the handler exists, so the constructor can wait for it.
	 */
	private final CountDownLatch mHandlerReady = new CountDownLatch(1);
	private File mfile;
	// 保存的log的数量
	private final int SAVE_LOG_NUM = 50;
	// Contants
	public static final int CREATEFILE = 17;
	public static final int WRITE = 18;
	public static final int STOPWRITE = 19;
	public static final int ENDWRITE = 20;

	public static final int SAVELOG = 21;

	public static final int FILE_TYPE_PCM = 1;
	public static final int FILE_TYPE_OTHER = 2;
	/**
	 * Static, so it is shared by all instances. The constructor resets it to false, and it becomes
	 * true when a file is deleted or a successful result is saved.
	 */
	public static  boolean mIsWriteFinished = false;

	public static final int REC_ERROR = 3;
	public static final int REC_SUSS = 4;

	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public SaveRecorderlog(Context context) {
		mContext = context;
		mIsWriteFinished = false;
		new Thread(new Runnable() {
			public void run() {
				MyLog.logD(TAG, "Looper.prepare()");
				// Looper.prepare must run before new Handler() so that the handler binds to this
				// thread's queue and all messages run here in order.
				Looper.prepare();
				mPtHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						byte[] dataBuffer;
						switch (msg.what) {

						case CREATEFILE:
							// msg.obj is the boxed int that createLog put there.
							int conType = (Integer) msg.obj;
							LanguageConfig param = VoiceManager
									.loadPreferences(mContext);
							// A positive type with language 1 gives a file with no extension.
							// Every other case, for example type 0, gives a .pcm file.
							if (conType > 0) {
								if (param.language == 1)
									create(FILE_TYPE_OTHER);
								else
									create(FILE_TYPE_PCM);
							} else
								create(FILE_TYPE_PCM);

							break;
						case WRITE:
							dataBuffer = (byte[]) msg.obj;
							writeToVoiceFile(dataBuffer, dataBuffer.length);
							break;

						case STOPWRITE:
							stopWriteToVoiceFile();
							// Closes before deleting so the recording and its stored entry are
							// discarded. ENDWRITE below only closes and keeps the file.
							deleteCurrFile();
							break;

						case ENDWRITE:
							stopWriteToVoiceFile();
							break;
						case SAVELOG:
							int success = Integer.valueOf(msg.arg1);
							// An arg1 of 1 means success. Any other value records only an error
							// and ignores the MyResult.
							if (success == 1) {
								MyResult r = (MyResult) msg.obj;
								saveRecLog(REC_SUSS, r.getNlp(),
										r.getTimeStr());
							} else {
								saveRecLog(REC_ERROR, null, "");
							}

							break;
						}
					}

				};
				mHandlerReady.countDown();
				MyLog.logD(TAG, "Looper.loop");
				Looper.loop();
				MyLog.logD(TAG, "Looper.end");
			}
		}).start();
		try {
			// Blocks the caller until the worker has built mPtHandler, so the public methods can
			// post at once. If the wait is interrupted, the flag is restored and the handler may
			// still be null, in which case those methods do nothing.
			mHandlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

	}

	private void create(int type) {
		try {
			// The name is the current time in milliseconds, so two creates in the same millisecond
			// share a name and the second stream truncates the file.
			String filename = String.valueOf(System.currentTimeMillis());

			if (type == FILE_TYPE_PCM) {
				filename += ".pcm";
			}

			mfile = new File(mContext.getDir("pcmlog", Context.MODE_PRIVATE), filename);

			mKey = mfile.getName();

			if (!mfile.exists()) {
				mfile.createNewFile();
			}

			// Any failure in this block leaves m_streamAudioLog null, so later writes are skipped
			// without notice.
			m_streamAudioLog = new FileOutputStream(mfile);

		} catch (Exception e) {
		}
	}

	// 写入
	private void writeToVoiceFile(byte[] dataBytes, int dataLen) {
		if (m_streamAudioLog != null) {
			try {
				m_streamAudioLog.write(dataBytes, 0, dataLen);
			} catch (IOException e) {
			}
		}
	}

	private void stopWriteToVoiceFile() {
		MyLog.logE(TAG, "stopWriteToVoiceFile");
		if (m_streamAudioLog != null) {
			try {
				m_streamAudioLog.close();
			} catch (IOException e) {
			}

			// Nulling the stream makes repeated stop or end calls do nothing.
			m_streamAudioLog = null;
		}
	}

	private void deleteCurrFile() {
		MyLog.logE(TAG, "deleteCurrFile");
		if (mfile != null) {
			MyLog.logE(TAG, "deleteCurrFile--1");
			mfile.delete();
			mfile = null;
			// Drops the stored entry keyed by this file's name as well as the file itself.
			PreferenceUtil.getInstance(mContext).removeLog(mKey);
			mIsWriteFinished = true;
		}
	}

	/*
	 * 入口 rec_type 3,失败只记录错误 4，成功保存结果 time 为音频时长
	 */
	private void saveRecLog(int rec_type, String result, String time) {
		// 录音不成功
		if (rec_type == REC_ERROR) {
			// A failure is stored under the key "-1" with the current time and "ERROR".
			// mIsWriteFinished is left unchanged on this path.
			PreferenceUtil.getInstance(mContext).putStr("-1",
					df.format(new Date()), "ERROR");
		} else {
			// 录音成功， 保存结果信息
			PreferenceUtil.getInstance(mContext).putStr(time,
					df.format(new Date()), result);
			// Result and duration are tied to mKey, the name of the most recently created file.
			PreferenceUtil.getInstance(mContext).putMscResult(result, mKey);
			PreferenceUtil.getInstance(mContext).putMscTime(time + "", mKey);

			MyLog.logE(TAG, "Mscrecognizer put MscResult = " + result
					+ "  MscTime = " + time + "  num = " + mKey);

			File dir = mContext.getDir("pcmlog", Context.MODE_PRIVATE);
			if (!dir.exists()) {
				boolean res = dir.mkdir();
				if (!res) {
					MyLog.logD(TAG, "mkdir failed.");
				}
			}
			// 检测并删除多余的文件
			File[] files = dir.listFiles();
			// Trims only when the limit is exceeded. For example, with 53 files the 3 with the
			// oldest lastModified are removed.
			if (null != files && files.length > SAVE_LOG_NUM) {
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						// Compares by the sign of the difference instead of casting the long
						// difference to int, which could overflow.
						return lhs.lastModified() - rhs.lastModified() > 0 ? 1
								: lhs.lastModified() - rhs.lastModified() < 0 ? -1
										: 0;
					}
				});

				// For each removed file, a file of the same name with ".pcm" appended is also
				// deleted from this second directory.
				String pcmNewPath = "/data/data/"
						+ mContext.getApplicationInfo().packageName
						+ "/app_pcmlog_dongle/";

				MyLog.logD(TAG, "files[0].getName()=" + files[0].getName());

				try {
					for (int i = 0; i < files.length - SAVE_LOG_NUM; i++) {
						File pcmFile = new File(pcmNewPath + files[i].getName()
								+ ".pcm");
						PreferenceUtil.getInstance(mContext).removeLog(
								files[i].getName());
						files[i].delete();
						pcmFile.delete();
					}
				} catch (Exception e) {
				}
			}

			mIsWriteFinished = true;
		}
	}

	/*
	 * 开始录音 创建日志文件
	 */
	public void createLog(int type) {
		if (mPtHandler != null) {
			final Message msg = mPtHandler.obtainMessage(CREATEFILE);
			msg.obj = type;
			mPtHandler.sendMessage(msg);
		}
	}

	/*
	 * 写入音频流
	 */
	public void writeLog(byte[] dataBuffer) {
		if (mPtHandler != null) {
			final Message msg = mPtHandler.obtainMessage(WRITE);
			// The array is queued by reference, not copied, so the caller must not refill it
			// before the worker has written it.
			msg.obj = dataBuffer;
			mPtHandler.sendMessage(msg);
		}
	}

	/*
	 * 停止录音 关闭并删除当前文件
	 */
	public void stopLog() {
		if (mPtHandler != null) {
			final Message msg = mPtHandler.obtainMessage(STOPWRITE);
			mPtHandler.sendMessage(msg);
		}
	}

	/*
	 * 释放
	 */
	public void endLog() {
		if (mPtHandler != null) {
			final Message msg = mPtHandler.obtainMessage(ENDWRITE);
			mPtHandler.sendMessage(msg);
		}
	}

	/*
	 * 保存录音工具日志
	 */
	public void saveLog(int success, String nlp, String time) {
		if (mPtHandler != null) {
			final Message msg = mPtHandler.obtainMessage(SAVELOG);
			msg.arg1 = success;
			// A MyResult is built even on failure, but the handler reads it only when success is
			// 1.
			msg.obj = new MyResult(nlp, time);
			mPtHandler.sendMessage(msg);
		}
	}

	/**
	 * Carries the result text and duration from saveLog to the worker thread.
	 */
	public class MyResult {
		String nlp = "";
		String time = "";

		public MyResult(String n, String t) {
			nlp = n;
			time = t;
		}

		public String getNlp() {
			return nlp;
		}

		public String getTimeStr() {
			return time;
		}
	}

}
