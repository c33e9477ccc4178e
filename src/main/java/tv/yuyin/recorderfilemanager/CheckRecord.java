/*
 * Lets a user browse and replay the audio files kept in the app-private pcmlog directory,
 * alongside the statistics TestStatistics holds for each. onNewIntent rebuilds recordFiles from
 * that directory, capped at 50, and selects the last file. playCurrent highlights the matching row
 * in costTimeViews, turns a non-pcm file into a cached decoded copy through getPlayablePath, and
 * hands a fresh stream to the RecorderFileManager singleton. D-pad keys move currentIndex and
 * replay. The static recentEntries list remembers up to three class/package pairs from launching
 * intents and shows them as clickable rows.
 */
package tv.yuyin.recorderfilemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.tool.ICOCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.yuyin.R;
import tv.yuyin.net.Logger;
import tv.yuyin.platform.PlatformFactory;

/**
 * Finishes itself in onStop, so each return to this screen runs onCreate again and appends another
 * entry to recentEntries.
 */
public class CheckRecord extends Activity {
	/**
	 * Holds the non-directory files of pcmlog in comparator order, at most 50 after onNewIntent
	 * trims the front; RecordListHandler pairs index i here with costTimeViews[i].
	 */
	List recordFiles = new ArrayList();

	Handler handler;
	TextView resultView;
	private TextView secondResultView;
	private TextView titleView;
	private FileInputStream currentStream;
	private final int startIndex = 1;
	/**
	 * Index into recordFiles of the entry being played; it is -1 when the list is empty, which
	 * playCurrent treats as no file.
	 */
	private int currentIndex = 0; // from zero
	private final int maxFiles = 50;
	/**
	 * One row per possible file slot; the 50-file cap on recordFiles keeps currentIndex inside
	 * this array.
	 */
	TextView[] costTimeViews = new TextView[maxFiles];
	private List emails = new ArrayList();
	/**
	 * Set in onCreate and cleared in onDestroy; isActive exposes it without needing a reference to
	 * the instance.
	 */
	private static boolean active = false;
	Context context = this;
	/**
	 * Static, so it outlives instances of this activity within the process; each KeyValuePair has
	 * the class name as key and the package name as value, and the three click listeners read
	 * slots 0, 1 and 2.
	 */
	static List recentEntries = new ArrayList();

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcm);
		PlatformFactory.getInstance(this).changeInputSource();
		active = true;
		
		String clsName = getIntent().getStringExtra("clsname");
		String pkgName = getIntent().getStringExtra("pkgname");
		Log.e("CheckRecord", "clsName = " + clsName + ", pkgName = " + pkgName);
		// keep only the three most recent entries
		if (recentEntries.size() >= 3) {
			// Dropping index 0 before adding keeps the oldest entry at the front: with A, B, C
			// stored, a fourth launch D leaves B, C, D.
			recentEntries.remove(0);
		}
		recentEntries.add(new KeyValuePair(this, clsName, pkgName));
		for (int i = 0; i < recentEntries.size(); ++i) {
			Log.e("CheckRecord", "i = " + i + ", clsName = " + ((KeyValuePair)recentEntries.get(i)).key);
		}
		// Always true after the add above; the nested size checks fill the second and third rows
		// only when those entries exist, and otherwise leave them without text or listener.
		if (recentEntries.size() > 0) {
			TextView v1 = (TextView)findViewById(R.id.pkg_cls1);
			TextView v2 = (TextView)findViewById(R.id.pkg_cls2);
			TextView v3 = (TextView)findViewById(R.id.pkg_cls3);
			v1.setText(((KeyValuePair)recentEntries.get(0)).value + "/" + ((KeyValuePair)recentEntries.get(0)).key);
			v1.setOnClickListener(new FirstItemClickListener(this));
			if (recentEntries.size() > 1) {
				v2.setText(((KeyValuePair)recentEntries.get(1)).value + "/" + ((KeyValuePair)recentEntries.get(1)).key);
				v2.setOnClickListener(new SecondItemClickListener(this));
				if (recentEntries.size() > 2) {
					v3.setText(((KeyValuePair)recentEntries.get(2)).value + "/" + ((KeyValuePair)recentEntries.get(2)).key);
					v3.setOnClickListener(new ThirdItemClickListener(this));
				}
			}
		}
	
		
		// StrictMode logs disk and network use on this thread, and penaltyDeath ends the process
		// when a leaked SQLite object or closeable is found; any Throwable raised while setting it
		// up is only logged, so the rest of onCreate still runs.
		try {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());

			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects().penaltyLog()
					.penaltyDeath().build());
		} catch (EnumConstantNotPresentException e) {
			Logger.debug("CheckRecord", "EnumConstantNotPresentException");

		} catch (Error e) {
			Logger.debug("CheckRecord", "Error");
		} catch (Exception e) {
			Logger.debug("CheckRecord", "Exception");
		}

		// RecordListHandler fills the cost-time rows and the result text when it receives a
		// message with what == 1.
		handler = new RecordListHandler(this);
		costTimeViews[0] = (TextView) findViewById(R.id.cost_time1);
		costTimeViews[1] = (TextView) findViewById(R.id.cost_time2);
		costTimeViews[2] = (TextView) findViewById(R.id.cost_time3);
		costTimeViews[3] = (TextView) findViewById(R.id.cost_time4);
		costTimeViews[4] = (TextView) findViewById(R.id.cost_time5);
		costTimeViews[5] = (TextView) findViewById(R.id.cost_time6);
		costTimeViews[6] = (TextView) findViewById(R.id.cost_time7);
		costTimeViews[7] = (TextView) findViewById(R.id.cost_time8);
		costTimeViews[8] = (TextView) findViewById(R.id.cost_time9);
		costTimeViews[9] = (TextView) findViewById(R.id.cost_time10);
		costTimeViews[10] = (TextView) findViewById(R.id.cost_time11);
		costTimeViews[11] = (TextView) findViewById(R.id.cost_time12);
		costTimeViews[12] = (TextView) findViewById(R.id.cost_time13);
		costTimeViews[13] = (TextView) findViewById(R.id.cost_time14);
		costTimeViews[14] = (TextView) findViewById(R.id.cost_time15);
		costTimeViews[15] = (TextView) findViewById(R.id.cost_time16);
		costTimeViews[16] = (TextView) findViewById(R.id.cost_time17);
		costTimeViews[17] = (TextView) findViewById(R.id.cost_time18);
		costTimeViews[18] = (TextView) findViewById(R.id.cost_time19);
		costTimeViews[19] = (TextView) findViewById(R.id.cost_time20);
		costTimeViews[20] = (TextView) findViewById(R.id.cost_time21);
		costTimeViews[21] = (TextView) findViewById(R.id.cost_time22);
		costTimeViews[22] = (TextView) findViewById(R.id.cost_time23);
		costTimeViews[23] = (TextView) findViewById(R.id.cost_time24);
		costTimeViews[24] = (TextView) findViewById(R.id.cost_time25);
		costTimeViews[25] = (TextView) findViewById(R.id.cost_time26);
		costTimeViews[26] = (TextView) findViewById(R.id.cost_time27);
		costTimeViews[27] = (TextView) findViewById(R.id.cost_time28);
		costTimeViews[28] = (TextView) findViewById(R.id.cost_time29);
		costTimeViews[29] = (TextView) findViewById(R.id.cost_time30);
		costTimeViews[30] = (TextView) findViewById(R.id.cost_time31);
		costTimeViews[31] = (TextView) findViewById(R.id.cost_time32);
		costTimeViews[32] = (TextView) findViewById(R.id.cost_time33);
		costTimeViews[33] = (TextView) findViewById(R.id.cost_time34);
		costTimeViews[34] = (TextView) findViewById(R.id.cost_time35);
		costTimeViews[35] = (TextView) findViewById(R.id.cost_time36);
		costTimeViews[36] = (TextView) findViewById(R.id.cost_time37);
		costTimeViews[37] = (TextView) findViewById(R.id.cost_time38);
		costTimeViews[38] = (TextView) findViewById(R.id.cost_time39);
		costTimeViews[39] = (TextView) findViewById(R.id.cost_time40);
		costTimeViews[40] = (TextView) findViewById(R.id.cost_time41);
		costTimeViews[41] = (TextView) findViewById(R.id.cost_time42);
		costTimeViews[42] = (TextView) findViewById(R.id.cost_time43);
		costTimeViews[43] = (TextView) findViewById(R.id.cost_time44);
		costTimeViews[44] = (TextView) findViewById(R.id.cost_time45);
		costTimeViews[45] = (TextView) findViewById(R.id.cost_time46);
		costTimeViews[46] = (TextView) findViewById(R.id.cost_time47);
		costTimeViews[47] = (TextView) findViewById(R.id.cost_time48);
		costTimeViews[48] = (TextView) findViewById(R.id.cost_time49);
		costTimeViews[49] = (TextView) findViewById(R.id.cost_time50);

		TestStatistics.getInstance(context).getCostTimes();
		resultView = (TextView) findViewById(R.id.txtResult);
		secondResultView = (TextView) findViewById(R.id.txtResult2);
		titleView = (TextView) findViewById(R.id.title_tool);

		ArrayAdapter listAdapter = new ArrayAdapter(this,
				R.layout.layout_pcmrow);
		listAdapter.add("用户01");
		listAdapter.add("用户02");
		listAdapter.add("用户03");
		listAdapter.add("用户04");
		listAdapter.add("用户05");
		listAdapter.add("用户06");
		listAdapter.add("用户07");
		listAdapter.add("用户08");
		listAdapter.add("用户09");
		listAdapter.add("用户10");
		listAdapter.add("用户11");
		listAdapter.add("用户12");
		listAdapter.add("用户13");
		listAdapter.add("用户14");
		listAdapter.add("用户15");
		listAdapter.add("用户16");
		listAdapter.add("用户17");
		listAdapter.add("用户18");
		listAdapter.add("用户19");

		emails.add("user01@mail.example");
		emails.add("user02@mail.example");
		emails.add("user03@mail.example");
		emails.add("user04@mail.example");
		emails.add("user05@mail.example");
		emails.add("user06@mail.example");
		emails.add("user07@mail.example");
		emails.add("user08@mail.example");
		emails.add("user09@mail.example");
		emails.add("user10@mail.example");
		emails.add("user11@mail.example");
		emails.add("user12@mail.example");
		emails.add("user13@mail.example");
		emails.add("user14@mail.example");
		emails.add("user15@mail.example");
		emails.add("user16@mail.example");
		emails.add("user17@mail.example");
		emails.add("user18@mail.example");
		emails.add("user19@mail.example");

		// Reuses the listing logic for the launching intent, so the first playback starts here.
		onNewIntent(getIntent());
	
		new Thread(new FlagWaitRunnable(this)).start();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int delete_index = 0;
		// getDir creates pcmlog under the app's private storage if needed, so exists() normally
		// holds.
		File pcmDir = getDir("pcmlog", Context.MODE_PRIVATE);
		// Cleared first so that a repeated intent rebuilds the list instead of appending
		// duplicates.
		this.recordFiles.clear();
		if (pcmDir.exists()) {
			File files[] = pcmDir.listFiles();
			if (files != null) {
				// Order comes from LastModifiedComparator; the trim below removes from the front
				// of this order, and currentIndex starts at its end.
				Arrays.sort(files, new LastModifiedComparator(this));
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory() == false) {
						this.recordFiles.add(files[i]);
					}
				}	
			}
			// keep at most the last 50 files
			if (files.length > 50) {
				// Example: 57 files give delete_index 7, so the first 7 in sorted order are
				// removed and at most 50 remain; remove does nothing for directories, which were
				// never added.
				delete_index = files.length - 50;
				for (int i = 0; i < delete_index; i++) {
					this.recordFiles.remove(files[i]);
				}
			}
		}

		// Selects the last file; an empty list yields -1.
		currentIndex = this.recordFiles.size() - 1;

		if (this.recordFiles.size() > 0) {
			playCurrent();
		}
		if (this.recordFiles.size() == 0) {
			Toast.makeText(this, "没有录音文件", 3000).show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on key release makes each press act once; DOWN and BACK are handled in
		// onKeyDown instead.
		if (event.getAction() == KeyEvent.ACTION_UP) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// handled in onKeyDown
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				// UP replays the current file from the start, while LEFT and RIGHT step one entry
				// and stop at either end, so the index stays within recordFiles.
				if (currentIndex < recordFiles.size()) {
					playCurrent();
				}
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
				if (currentIndex > 0) {
					currentIndex--;

					playCurrent();

				}
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
				if (currentIndex < recordFiles.size() - 1) {
					currentIndex++;
					playCurrent();
				}

			}
		}
		// Passing the event on keeps normal dispatch, which is what reaches onKeyDown.
		return super.dispatchKeyEvent(event);
	}

	// Non-pcm recordings are decoded once into a cached .pcm file
	private String getPlayablePath(File inFile) {
		// Returns the path to play, or null if creating or decoding the cached copy fails.
		String ret = null;
		// Any name containing "pcm" is treated as raw PCM and played in place.
		if (true == inFile.getName().contains("pcm")) {
			ret = inFile.getAbsolutePath();
		} else {
			// Decoded copies go to app_pcmlog_dongle under the app's data directory, named after
			// the source plus ".pcm", so a later call for the same file reuses them.
			String decodeLogDir = "/data/data/"
					+ context.getApplicationInfo().packageName
					+ "/app_pcmlog_dongle/";
			File dir = new File(decodeLogDir);
			if (false == dir.exists()) {
				dir.mkdir();
			}
			
			File decodePlayFile = new File(decodeLogDir + inFile.getName()
					+ ".pcm");
			
			// Decodes only when no cached copy exists; an existing file is returned without
			// decoding.
			if (false == decodePlayFile.exists()) {
				try {
					decodePlayFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return ret;
				}
				// The output buffer holds one decoded frame; each 40-byte read is passed to
				// decode, and a frame is written only when decode returns true.
				byte[] decodeOut = new byte[ICOCodec.getDecodeFrameSize()];
				try {
					FileInputStream fis = new FileInputStream(inFile);
					FileOutputStream fos = new FileOutputStream(decodePlayFile);
					byte[] codecBuffer = new byte[40];
					ICOCodec.reset((byte)2);
					while (fis.read(codecBuffer) != -1)
					{
						if (ICOCodec.decode(codecBuffer, decodeOut)) {
							fos.write(decodeOut);
						}
					}
					fis.close();
					fos.close();
					ret = decodePlayFile.getAbsolutePath();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return ret;
				} catch (IOException e) {
					e.printStackTrace();
					return ret;
				}
			}
			else
			{
				ret = decodePlayFile.getAbsolutePath();
			}
			
		}
		return ret;
	}
	private void playCurrent() {
		// currentIndex is -1 only when recordFiles is empty, so this shows the no-file message
		// instead of indexing the list.
		if (currentIndex < 0) {
			Toast.makeText(this, "没有录音文件", 3000).show();
			return;
		}
		// Resets all 50 rows to white and then marks the playing row blue.
		for (int i = 0; i < maxFiles; i++) {
			costTimeViews[i].setTextColor(Color.WHITE);
		}
		costTimeViews[currentIndex].setTextColor(Color.BLUE);

		try {
			// Closing the previous stream before opening the next leaves one open stream per
			// activity; onDestroy closes the last one.
			if (null != currentStream) {
				currentStream.close();
			}
			// A null path makes the File constructor throw, and the empty catch absorbs it, so
			// playback is skipped but the result text below still updates.
			String playPath = getPlayablePath((File) recordFiles
					.get(currentIndex));
			Logger.error("HistoryDialogs", "checkrecord = " + playPath);
			File file = new File(playPath);
			currentStream = new FileInputStream(file);
			// Stops any current playback before handing the new stream to the shared player, with
			// a RecorderCallback bound to this activity.
			RecorderFileManager.getInstance().stopPlayback();
			RecorderFileManager.getInstance().playStream(new RecorderCallback(this),
					currentStream);
		} catch (Exception e) {
		}

		// Shows the semantic result TestStatistics stores under this file's name; this runs even
		// when playback setup failed.
		secondResultView.setText("语义:"
				+ TestStatistics
				.getInstance(context)
				.getMscResult(
						((File) recordFiles.get(currentIndex))
						.getName()));
	}

	protected void onDestroy() {
		// Stops the shared player before closing the stream it was given.
		RecorderFileManager.getInstance().stopPlayback();
		if (currentStream != null) {
			try {
				currentStream.close();
			} catch (IOException e) {
			}
		}
		super.onDestroy();
		// Cleared after super.onDestroy, so isActive reports true until teardown has run.
		active = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK finishes the activity; DOWN shows the stored result for the current file as a long
		// toast, but only when a file is selected.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (currentIndex >= 0) {
				File file = (File) this.recordFiles.get(currentIndex);
				String result = TestStatistics.getInstance(context)
						.getMscResult(file.getName());
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			}
		}

		// Returning false leaves the key unconsumed, so default handling still applies.
		return false;
	}

	public static boolean isActive() {
		return active;
	}
}
