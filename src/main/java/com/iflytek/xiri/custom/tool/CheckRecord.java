/*
 * Plays back the voice recordings kept in one app directory, shows a recognition cost time in each
 * of 50 slots, and mails a chosen recording to one of a fixed set of contacts. onCreate wires the
 * views, the handler and the contact list, then loads the files through onNewIntent and starts
 * waitData. waitData polls on a worker thread until the recognizer reports its write is finished,
 * then the handler fills the slots. The D-pad moves index and replays, or opens the contact list.
 * A click there sends the file at index over SMTP on another thread, and back closes the list or
 * the screen.
 */
package com.iflytek.xiri.custom.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.audio.AudioPlayer;
import com.iflytek.xiri.recognizer.MSCRecognizer;
import com.iflytek.xiri.utility.PreferenceUtil;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import tv.yuyin.R;

public class CheckRecord extends Activity {
	/**
	 * Holds at most 50 files, oldest first; onNewIntent rebuilds it.
	 */
	private List<File> paths = new ArrayList<File>();
	/**
	 * Position in paths of the selected file; it is -1 when paths is empty.
	 */
	private int index = 0;
	/**
	 * Slot i is highlighted while paths entry i is selected.
	 */
	private TextView costTextView[] = new TextView[50];
	private TextView txtInfo = null;
	private ListView lvContacts = null;
	private TextView resultTextView;
	private TextView infoTextView;
	/**
	 * Addresses in the same order as the adapter's names, so one click position picks both.
	 */
	private List<String> lstContacts = new ArrayList<String>();
	/**
	 * The stream handed to the player; it is closed before it is replaced, before mailing and in
	 * onDestroy.
	 */
	private FileInputStream currentStream;
	private Context mContext = this;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcm);
		// Any failure while building or setting the policies is only logged, so onCreate goes on.
		// The VM policy's penaltyDeath ends the process when a leaked closeable or SQLite object
		// is found.
		try {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog()
					.build();
			StrictMode.setThreadPolicy(policy);
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog()
					.penaltyDeath().build());
		} catch (EnumConstantNotPresentException exception) {
			Log.d(TAG, "EnumConstantNotPresentException");
		} catch (Error exception) {
			Log.d(TAG, "Error");
		} catch (Exception exception) {
			Log.d(TAG, "Exception");
		}

		// The handler is made on the main thread, so handleMessage and every runnable posted to it
		// run there and may touch views.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == WRITE_PRF_FINISHED) {
					// Slot i shows getMscTime(i + 1), and a stored "-1" is shown as empty.
					for (int i = 0; i < 50; i++) {
						String tmp = PreferenceUtil.getInstance(mContext).getMscTime(i + 1);
						if (tmp.equals("-1")) {
							tmp = "";
						}
						costTextView[i].setText(tmp);
					}
					Log.d("DXBU", "  the getNumbe is " + PreferenceUtil.getInstance(mContext).getNumber());
					// The first getNumber() slots that are still empty show "-". For example, with
					// getNumber() 3 and no time for slot 2, slots 1 to 3 read "time, -, time".
					for (int i = 0; i < PreferenceUtil.getInstance(mContext).getNumber(); i++) {
						if (costTextView[i].getText().toString().equals("")) {
							costTextView[i].setText("-");
						}
					}
					String str = PreferenceUtil.getInstance(mContext).getStr();
					String avetime = PreferenceUtil.getInstance(mContext).getAveTime();
					// The result line is getStr() followed directly by the average time.
					resultTextView.setText(str + avetime);
				}
			}
		};
		txtInfo = (TextView) findViewById(R.id.txtFilename);
		lvContacts = (ListView) findViewById(R.id.lvContacts);
		costTextView[0] = (TextView) findViewById(R.id.cost_time1);
		costTextView[1] = (TextView) findViewById(R.id.cost_time2);
		costTextView[2] = (TextView) findViewById(R.id.cost_time3);
		costTextView[3] = (TextView) findViewById(R.id.cost_time4);
		costTextView[4] = (TextView) findViewById(R.id.cost_time5);
		costTextView[5] = (TextView) findViewById(R.id.cost_time6);
		costTextView[6] = (TextView) findViewById(R.id.cost_time7);
		costTextView[7] = (TextView) findViewById(R.id.cost_time8);
		costTextView[8] = (TextView) findViewById(R.id.cost_time9);
		costTextView[9] = (TextView) findViewById(R.id.cost_time10);
		costTextView[10] = (TextView) findViewById(R.id.cost_time11);
		costTextView[11] = (TextView) findViewById(R.id.cost_time12);
		costTextView[12] = (TextView) findViewById(R.id.cost_time13);
		costTextView[13] = (TextView) findViewById(R.id.cost_time14);
		costTextView[14] = (TextView) findViewById(R.id.cost_time15);
		costTextView[15] = (TextView) findViewById(R.id.cost_time16);
		costTextView[16] = (TextView) findViewById(R.id.cost_time17);
		costTextView[17] = (TextView) findViewById(R.id.cost_time18);
		costTextView[18] = (TextView) findViewById(R.id.cost_time19);
		costTextView[19] = (TextView) findViewById(R.id.cost_time20);
		costTextView[20] = (TextView) findViewById(R.id.cost_time21);
		costTextView[21] = (TextView) findViewById(R.id.cost_time22);
		costTextView[22] = (TextView) findViewById(R.id.cost_time23);
		costTextView[23] = (TextView) findViewById(R.id.cost_time24);
		costTextView[24] = (TextView) findViewById(R.id.cost_time25);
		costTextView[25] = (TextView) findViewById(R.id.cost_time26);
		costTextView[26] = (TextView) findViewById(R.id.cost_time27);
		costTextView[27] = (TextView) findViewById(R.id.cost_time28);
		costTextView[28] = (TextView) findViewById(R.id.cost_time29);
		costTextView[29] = (TextView) findViewById(R.id.cost_time30);
		costTextView[30] = (TextView) findViewById(R.id.cost_time31);
		costTextView[31] = (TextView) findViewById(R.id.cost_time32);
		costTextView[32] = (TextView) findViewById(R.id.cost_time33);
		costTextView[33] = (TextView) findViewById(R.id.cost_time34);
		costTextView[34] = (TextView) findViewById(R.id.cost_time35);
		costTextView[35] = (TextView) findViewById(R.id.cost_time36);
		costTextView[36] = (TextView) findViewById(R.id.cost_time37);
		costTextView[37] = (TextView) findViewById(R.id.cost_time38);
		costTextView[38] = (TextView) findViewById(R.id.cost_time39);
		costTextView[39] = (TextView) findViewById(R.id.cost_time40);
		costTextView[40] = (TextView) findViewById(R.id.cost_time41);
		costTextView[41] = (TextView) findViewById(R.id.cost_time42);
		costTextView[42] = (TextView) findViewById(R.id.cost_time43);
		costTextView[43] = (TextView) findViewById(R.id.cost_time44);
		costTextView[44] = (TextView) findViewById(R.id.cost_time45);
		costTextView[45] = (TextView) findViewById(R.id.cost_time46);
		costTextView[46] = (TextView) findViewById(R.id.cost_time47);
		costTextView[47] = (TextView) findViewById(R.id.cost_time48);
		costTextView[48] = (TextView) findViewById(R.id.cost_time49);
		costTextView[49] = (TextView) findViewById(R.id.cost_time50);

		PreferenceUtil.getInstance(mContext).getCostTimesList();
		resultTextView = (TextView) findViewById(R.id.txtResult);
		infoTextView = (TextView) findViewById(R.id.title_tool);

		// Holds 19 display names, matching the 19 addresses below one for one.
		ArrayAdapter<String> lst = new ArrayAdapter<String>(this, R.layout.layout_pcmrow);
		lst.add("联系人01");
		lst.add("联系人02");
		lst.add("联系人03");
		lst.add("联系人04");
		lst.add("联系人05");
		lst.add("联系人06");
		lst.add("联系人07");
		lst.add("联系人08");
		lst.add("联系人09");
		lst.add("联系人10");
		lst.add("联系人11");
		lst.add("联系人12");
		lst.add("联系人13");
		lst.add("联系人14");
		lst.add("联系人15");
		lst.add("联系人16");
		lst.add("联系人17");
		lst.add("联系人18");
		lst.add("联系人19");

		lstContacts.add("contact01@mail.example");
		lstContacts.add("contact02@mail.example");
		lstContacts.add("contact03@mail.example");
		lstContacts.add("contact04@mail.example");
		lstContacts.add("contact05@mail.example");
		lstContacts.add("contact06@mail.example");
		lstContacts.add("contact07@mail.example");
		lstContacts.add("contact08@mail.example");
		lstContacts.add("contact09@mail.example");
		lstContacts.add("contact10@mail.example");
		lstContacts.add("contact11@mail.example");
		lstContacts.add("contact12@mail.example");
		lstContacts.add("contact13@mail.example");
		lstContacts.add("contact14@mail.example");
		lstContacts.add("contact15@mail.example");
		lstContacts.add("contact16@mail.example");
		lstContacts.add("contact17@mail.example");
		lstContacts.add("contact18@mail.example");
		lstContacts.add("contact19@mail.example");

		lvContacts.setAdapter(lst);
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lvContacts.setVisibility(View.GONE);
				txtInfo.setVisibility(View.VISIBLE);
				txtInfo.setText((index + 1) + "/" + paths.size() + " 正在发送邮件给" + lvContacts.getItemAtPosition(position) + "\r\n使用左右键切换，使用向上键播放，使用向下键发送邮件");
				// Mailed on a worker thread, as waitData polls, so a slow network does not freeze the
				// screen. The file chosen now is the one sent; the text is set on mHandler's thread.
				final int index = CheckRecord.this.index;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Transport transport = null;
						try {
							// Playback stops and the open stream is closed before the file is read
							// again as the attachment.
							AudioPlayer.getMediaPlay().stop();
							if (currentStream != null) {
								currentStream.close();
							}
							final String username = "sender@mail.example";
							final String password = "YOUR_MAIL_PASSWORD";
							final String host = "smtp.126.com";
							final String port = "25";
							// The host and the auth flag go into the process-wide system
							// properties, and the Session reads them from there.
							Properties props = System.getProperties();
							props.put("mail.smtp.host", host);
							props.put("mail.smtp.auth", "true");
							Session session = Session.getInstance(props, null);
							transport = session.getTransport("smtp");
							// Logs in with the given account on port 25; a rejected login throws
							// into the catch below.
							transport.connect(host, Integer.parseInt(port), username, password);
							javax.mail.Message msg = new SMTPMessage(session);
							Address addrFrom = new InternetAddress(username);
							msg.setFrom(addrFrom);
							Address addrTo = new InternetAddress(lstContacts.get(position));
							msg.setRecipient(javax.mail.Message.RecipientType.TO, addrTo);
							msg.setSubject("电视助手录音文件");
							msg.setSentDate(new Date());
							String filename = paths.get(index).getAbsolutePath();
							BodyPart messageBodyPart = new MimeBodyPart();
							messageBodyPart.setText("音频文件见附件。");
							Multipart multipart = new MimeMultipart();
							multipart.addBodyPart(messageBodyPart);
							messageBodyPart = new MimeBodyPart();
							DataSource source = new FileDataSource(filename);
							messageBodyPart.setDataHandler(new DataHandler(source));
							// The attachment is named after the last path segment, so
							// ".../app_pcmlog/a.pcm" is attached as "a.pcm".
							String[] ss = filename.split("/");
							int i = ss.length;
							if (i > 0) {
								i -= 1;
							}
							messageBodyPart.setFileName(ss[i]);
							multipart.addBodyPart(messageBodyPart);
							msg.setContent(multipart);
							// Each MIME type is mapped to a JavaMail content handler before
							// sending, so the text part and the multipart can be encoded when the
							// message is written.
							MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
							mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
							mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
							mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
							mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
							mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
							CommandMap.setDefaultCommandMap(mc);
							transport.sendMessage(msg, msg.getAllRecipients());
							// The sent text is posted back to the main thread, because this code
							// runs on the worker.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									txtInfo.setText((index + 1) + "/" + paths.size() + " 已发送邮件给" + lvContacts.getItemAtPosition(position) + "\r\n使用左右键切换，使用向上键播放，使用向下键发送邮件");
								}
							});
						} catch (Exception e) {
							// Any failure from connect through send ends here and posts the error
							// text for the same file and contact.
							Log.d("CheckRecord", "send mail exception");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									txtInfo.setText((index + 1) + "/" + paths.size() + " 发送邮件给" + lvContacts.getItemAtPosition(position) + "时 出错 \r\n使用左右键切换，使用向上键播放，使用向下键发送邮件");
								}
							});
						} finally {
							// Closed on success and failure alike, for the leaked-closeable policy above.
							if (transport != null) {
								try {
									transport.close();
								} catch (Exception e) {
								}
							}
						}
					}
				}).start();
			}
		});
		// The launch intent goes through the same loading path as a later relaunch.
		onNewIntent(getIntent());
		waitData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilt on every intent. Files are sorted oldest first and directories are skipped, so
		// index 0 is the oldest recording and the last index the newest. Only the newest 50 are
		// kept, one for each cost slot.
		File path = new File("/data/data/tv.yuyin/app_pcmlog/");
		paths.clear();
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						// Uses the sign of the long difference, so a large time gap cannot
						// overflow an int result. Equal times give 0.
						long diff = lhs.lastModified() - rhs.lastModified();
						return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
					}
				});
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						paths.add(files[i]);
					}
				}
				// Drops the oldest entries beyond 50. With 60 files the first 10 go. With 30, max
				// makes the range empty and nothing is removed.
				paths.subList(0, Math.max(0, paths.size() - 50)).clear();
			}
		}
		// Selects the newest file; with no files the text reads "0/0".
		index = paths.size() - 1;
		txtInfo.setText((index + 1) + "/" + paths.size() + "\r\n使用左右键切换，使用向上键播放，使用向下键发送邮件");
		if (paths.size() > 0) {
			_playback();
		}
		if (paths.size() == 0) {
			Toast.makeText(this, "没有录音文件", 3000).show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key release, so one press moves once. Down hides the result, title and
		// slots and focuses the contact list. Up replays the current file. Left and right move one
		// file and stop at the oldest (0) and newest (size - 1) ends.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && index < paths.size()) {
				txtInfo.setVisibility(View.GONE);
				lvContacts.setVisibility(View.VISIBLE);
				resultTextView.setVisibility(View.GONE);
				infoTextView.setVisibility(View.GONE);
				for (int i = 0; i < 50; i++) {
					costTextView[i].setVisibility(View.GONE);
				}
				lvContacts.requestFocus();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && index < paths.size()) {
				_playback();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && index > 0) {
				index--;
				_playback();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && index < paths.size() - 1) {
				index++;
				_playback();
			}
		}
		// Every event is still passed on, so the contact list receives its own navigation and
		// clicks.
		return super.dispatchKeyEvent(event);
	}

	private static final String TAG = "CheckRecord";

	/**
	 * 写完prf文件后刷新耗时显示
	 */
	private Handler mHandler;
	private final int WRITE_PRF_FINISHED = 1;

	/**
	 * Checks the recognizer's flag every 500 ms and sends WRITE_PRF_FINISHED once, then the thread
	 * ends. If the flag never turns true, the thread keeps polling.
	 */
	private void waitData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!MSCRecognizer.getMSCRecognizer(mContext).mIsWriteFinished) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				mHandler.sendEmptyMessage(WRITE_PRF_FINISHED);
			}
		}).start();

	}

	/**
	 * A negative index means no files. Highlights slot index in blue; index is below 50, as
	 * onNewIntent keeps at most 50 files.
	 */
	private void _playback() {
		if (index < 0) {
			Toast.makeText(this, "没有录音文件", 3000).show();
			return;
		}
		// All slots are reset to white first, so only the current one is blue.
		for (int i = 0; i < 50; i++) {
			costTextView[i].setTextColor(Color.WHITE);
		}
		costTextView[index].setTextColor(Color.BLUE);
		txtInfo.setText((index + 1) + "/" + paths.size() + "   正在回放录音！\r\n使用左右键切换，使用向上键播放，使用向下键发送邮件");
		try {
			// The previous stream is closed before a new one opens, and the player is stopped
			// before it is handed the new stream.
			if (currentStream != null) {
				currentStream.close();
			}
			currentStream = new FileInputStream(paths.get(index));
			AudioPlayer.getMediaPlay().stop();
			// The callbacks read the index field when they run, not the value it had when playback
			// started.
			AudioPlayer.getMediaPlay().play(new AudioPlayer.AudioPlayListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onError(String str) {
					txtInfo.setText((index + 1) + "/" + paths.size() + "   回放录音出错！\r\n使用左右键切换，使用向上键播放，使用向下键发送邮件");
				}

				@Override
				public void onEnd() {
					txtInfo.setText((index + 1) + "/" + paths.size() + "   回放结束！\r\n使用左右键切换，使用向上键播放，使用向下键发送邮件");
				}
			}, currentStream);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before its input stream is closed.
		AudioPlayer.getMediaPlay().stop();
		if (currentStream != null) {
			try {
				currentStream.close();
			} catch (IOException e) {
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the contact list is showing brings back the main view; otherwise the activity
		// finishes. The method returns false without calling super for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lvContacts.getVisibility() == View.VISIBLE) {
				lvContacts.setVisibility(View.GONE);
				infoTextView.setVisibility(View.VISIBLE);
				for (int i = 0; i < 50; i++) {
					costTextView[i].setVisibility(View.VISIBLE);
				}
				txtInfo.setVisibility(View.VISIBLE);
				resultTextView.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
		return false;
	}
}
