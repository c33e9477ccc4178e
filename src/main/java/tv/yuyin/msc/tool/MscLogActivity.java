/*
 * Drives a chained series of speech-recognition rounds and shows the test count, error count,
 * average response time and last result, with a button to send the log. onCreate wires the buttons
 * and calls initRecognizer, which logs in and builds the recognizer and its listener. Pressing
 * start zeroes the counters, deletes the old zip and log, and posts a ResetRecognizeTask. After
 * each result or error, RecognizerResultListener refreshes the stats. While idle is false and the
 * network is up, it then sends message 2, which makes LogHandler start a StartRecognizeTask
 * thread. Setting idle to true breaks that chain and lets the buttons be re-enabled.
 */
package tv.yuyin.msc.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.Setting;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.yuyin.R;
import tv.yuyin.platform.PlatformFactory;

public class MscLogActivity extends Activity implements View.OnClickListener {

	Button startButton;
	Button sendLogButton;
	TextView countText;
	TextView errorCountText;
	TextView avgTimeText;
	TextView resultText;
	Context context;
	String tag = "MscLogActivity";
	/**
	 * Counters for one cycle, zeroed when start is pressed. Errors are shown as testCount minus
	 * successCount, and successCount grows only on complete results.
	 */
	int testCount = 0;
	int successCount = 0;
	String resultString = "";
	/**
	 * RecognizerResultListener adds System.currentTimeMillis() minus startTime to totalTime for
	 * each complete result, so totalTime is in milliseconds.
	 */
	long startTime = 0;
	long totalTime = 0;
	private final String logPath = "/data/data/tv.yuyin/msc/msc.log";
	String recognizerParams = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
	private String loginParams = "server_url=http://dev.voicecloud.cn/index.htm,appid=YOUR_APP_ID,cfg_file=/data/data/tv.yuyin/msc/msc.cfg,output=1,lvl=-1,filter=-1";
	/**
	 * True when no cycle is running. Start sets it false; stop, back, onPause and a lost network
	 * set it true, after which the listener stops chaining rounds and re-enables the buttons.
	 */
	boolean idle = true;
	private SpeechUser speechUser;
	/**
	 * Built during construction on the main thread, so LogHandler and the runnables posted to it
	 * run on the UI thread.
	 */
	Handler handler = new LogHandler(this);
	public SpeechListener loginListener = new LoginListener(this);
	RecognizerListener recognizerListener;
	SpeechRecognizer recognizer;

	/**
	 * Returns false for a null context or when there is no active network; otherwise returns
	 * whether the active network is available.
	 */
	static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Example: testCount 10, successCount 8 and totalTime 12000 show 2 errors and an average of
	 * 1500 ms (integer division). With no successes the average is left blank, which avoids
	 * dividing by zero.
	 */
	static void refreshStats(MscLogActivity activity) {
		activity.countText.setText("测试次数：" + activity.testCount);
		activity.errorCountText.setText("错误次数："
				+ (activity.testCount - activity.successCount));
		Log.d(activity.tag, "---> qq :" + activity.successCount);
		if (activity.successCount != 0) {
			activity.avgTimeText.setText("平均相应时间："
					+ (activity.totalTime / activity.successCount));
		} else {
			activity.avgTimeText.setText("平均相应时间：");
		}
		activity.resultText.setText("识别结果：" + activity.resultString);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msctest_tool);
		findViewById(R.id.start).setOnClickListener(this);
		context = this;
		PlatformFactory.getInstance(context).changeInputSource();

		countText = (TextView) findViewById(R.id.iflytestcount);
		errorCountText = (TextView) findViewById(R.id.iflytesterrorcount);
		avgTimeText = (TextView) findViewById(R.id.iflytestcovertime);
		resultText = (TextView) findViewById(R.id.iflytestrecresult);
		startButton = (Button) findViewById(R.id.start);
		startButton.setOnClickListener(this);
		sendLogButton = (Button) findViewById(R.id.sendlog);
		findViewById(R.id.sendlog).setOnClickListener(this);
		// Sending the log stays disabled until a cycle ends and a resume runnable enables it.
		sendLogButton.setEnabled(false);

		initRecognizer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marking idle and dropping queued messages 2 to 5 keeps a paused screen from chaining
		// another round or popping up dialogs.
		idle = true;
		handler.removeMessages(2);
		handler.removeMessages(3);
		handler.removeMessages(4);
		handler.removeMessages(5);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event, not auto-repeats, ends the cycle and closes the screen.
			if (event.getRepeatCount() == 0) {
				idle = true;
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from onCreate, after a successful logout when a cycle starts, and from the retry
	 * dialog. Each call logs in again with loginListener, then creates a new recognizer from
	 * loginParams and a new RecognizerResultListener bound to this activity.
	 */
	final void initRecognizer() {
		Setting.a(Setting.LOG_LEVEL.all, logPath);
		speechUser = SpeechUser.getUser();
		speechUser.login(context, null, null, loginParams, loginListener);
		if (recognizer != null) {
			recognizer = null;
		}
		recognizer = SpeechRecognizer.createRecognizer(context, loginParams);
		if (recognizerListener != null) {
			recognizerListener = null;
		}
		recognizerListener = new RecognizerResultListener(this);
	}

	/**
	 * The positive button reruns initRecognizer through RetryClickListener; the negative one only
	 * dismisses the dialog.
	 */
	protected final void showRetryDialog(final String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("重新初始化", new RetryClickListener(this));
		builder.setNegativeButton("取消", new CancelClickListener(this));
		builder.create().show();
	}

	protected final void showMessageDialog(final String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Runs for message 2; each call starts a StartRecognizeTask on a new thread.
	 */
	protected final void zipLogInBackground() {
		new Thread(new StartRecognizeTask(this)).start();
	}

	/**
	 * Sizes the array from available() and fills it with one read. Errors are printed, not thrown,
	 * and null is returned when the asset cannot be opened.
	 */
	public static byte[] readAssetBytes(Context context, String filename) {
		byte[] array = null;
		InputStream stream = null;
		try {
			stream = context.getAssets().open(filename);
			array = new byte[stream.available()];
			stream.read(array);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return array;
	}

	/**
	 * Splits the first len bytes into 1280-byte chunks plus a shorter tail; for example, len 3000
	 * gives 1280, 1280 and 440. Returns an empty list when len is not positive, wave is null, or
	 * wave is shorter than len.
	 */
	public static ArrayList splitIntoChunks(byte[] wave, int len) {
		int PACKET_SIZE = 1280;
		int offset = 0;
		ArrayList list = new ArrayList();
		if (len > 0 && wave != null && wave.length >= len) {
			while (offset < len) {
				// The strict comparison sends an exact 1280-byte remainder to the else branch,
				// which still makes a full final chunk.
				if (PACKET_SIZE < len - offset) {
					byte[] buffer = new byte[PACKET_SIZE];
					System.arraycopy(wave, offset, buffer, 0, PACKET_SIZE);
					list.add(buffer);
					offset += PACKET_SIZE;
				} else {
					byte[] buffer = new byte[len - offset];
					System.arraycopy(wave, offset, buffer, 0, (len - offset));
					list.add(buffer);
					offset += (len - offset);
				}
			}
		}
		return list;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			// Starting a cycle: zero the counters, mark the cycle busy, and remove the previous
			// zip and log so this run's log starts fresh.
			if (idle) {
				testCount = 0;
				successCount = 0;
				startTime = 0;
				totalTime = 0;
				idle = false;
				File iflytek_log_dir = new File(
						"data/data/tv.yuyin/msc");
				if (!iflytek_log_dir.exists()) {
					iflytek_log_dir.mkdir();
				}
				File iflytek_log_zip = new File(
						"data/data/tv.yuyin/msc/msc.zip");
				if (iflytek_log_zip.exists()) {
					if (!iflytek_log_zip.canExecute()) {
						iflytek_log_zip.setExecutable(true);
					}
					iflytek_log_zip.delete();
				}
				File iflytek_log_file = new File("data/data/tv.yuyin/msc/msc.log");
				if (iflytek_log_file.exists()) {
					if (!iflytek_log_file.canExecute()) {
						iflytek_log_file.setExecutable(true);
					}
					iflytek_log_file.delete();
				}
				// initRecognizer is rerun only when logout succeeds, giving a fresh login and
				// recognizer; otherwise the existing ones are kept.
				if (speechUser != null && (speechUser.logout() == true)) {
					initRecognizer();
				}
				// ResetRecognizeTask runs 500 ms later on the UI thread.
				handler.postDelayed(new ResetRecognizeTask(this), 500);
				startButton.setText("停止并等待识别结束");
				sendLogButton.setEnabled(false);
			} else {
				// Stopping only sets idle. The round in progress still ends, and the listener then
				// posts a runnable that re-enables start and send-log.
				idle = true;
				startButton.setEnabled(false);
				startButton.setText("请稍等...");
				sendLogButton.setEnabled(false);
			}
			break;
		case R.id.sendlog:
			// Each press runs a SendLogTask on a new thread.
			new Thread(new SendLogTask(this)).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes every existing file or directory in inputFile into a new zip at zipFileString,
	 * creating parent directories as needed. Returns 0 on success and 1 on any IOException, in
	 * which case the partial zip is deleted.
	 */
	static int zipFiles(String zipFileString, File[] inputFile) {
		boolean b = false;
		ZipOutputStream zos = null;
		try {
			File zipFile = new File(zipFileString);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			String baseDirPath = zipFile.getAbsolutePath();
			// Cuts the absolute path at its last separator to get the parent; for example,
			// /a/b/out.zip gives /a/b.
			baseDirPath = baseDirPath.substring(0,
					baseDirPath.lastIndexOf(File.separator));
			File baseDir = new File(baseDirPath);
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}
			if (!zipFile.exists()) {
				zipFile.createNewFile();
			}
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			for (File input : inputFile) {
				if (input.exists()) {
					addToZip(zos, input, "");
				}
			}
		} catch (IOException e) {
			// Marks failure, deletes the partial file and closes the stream. The finally block
			// closes again, and a failed close there returns 1 at once.
			b = true;
			try {
				new File(zipFileString).delete();
				if (zos != null) {
					zos.close();
				}
			} catch (IOException e1) {
				new File(zipFileString).delete();
				e1.printStackTrace();
				return 1;
			}
		} finally {
			try {
				if (zos != null) {
					zos.close();
				}
			} catch (IOException e) {
				new File(zipFileString).delete();
				e.printStackTrace();
				return 1;
			}
		}
		return b ? 1 : 0;
	}

	/**
	 * Adds input recursively. A directory contributes its files under its own name, so directory
	 * msc holding a.log gives entry msc/a.log, while a top-level file keeps just its name.
	 * Directories named lib are skipped with all their contents.
	 */
	private static void addToZip(ZipOutputStream zipOutputStream, File input,
			String baseDirPath) {
		FileInputStream fis = null;
		if (input.isDirectory()) {
			if (!input.getName().equals("lib")) {
				baseDirPath += input.getName() + File.separator;
				for (File file : input.listFiles()) {
					addToZip(zipOutputStream, file, baseDirPath);
				}
			}
		} else {
			try {
				ZipEntry entry = new ZipEntry(baseDirPath
						+ input.getName());
				zipOutputStream.putNextEntry(entry);
				fis = new FileInputStream(input);
				byte[] buff = new byte[5120];
				int len = 0;
				while ((len = fis.read(buff)) > 0) {
					zipOutputStream.write(buff, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					zipOutputStream.closeEntry();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
