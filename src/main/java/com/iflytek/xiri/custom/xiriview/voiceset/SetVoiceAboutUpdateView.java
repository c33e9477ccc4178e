/*
 * Shows a floating full-screen panel of version and channel details and, on a button press,
 * gathers diagnostic data and emails it. A click marks the send state busy, logs a line carrying
 * the click time, and starts a worker thread that reads logcat until that line appears, saves the
 * captured text to a file and mails it. The worker then writes a list of installed packages, zips
 * the app data directory, an msc log and that list into one archive, and mails the archive as
 * well. The worker changes the UI only by posting message codes to a main-looper handler, and
 * mSendState is shared by the click handler, the worker and that handler. show() adds the view to
 * the window manager, and a Back press removes it and notifies the listener.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Constants;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;
import com.sun.mail.smtp.SMTPMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

/**
 * 版本信息界面，支持上传日志
 */
public class SetVoiceAboutUpdateView extends RelativeLayout {
	private static final String TAG = "Update-SetVoiceAboutUpdateView";

	private Context mContext = null;
	private WindowManager mWindowManager = null;
	private IAboutUpdateListener mListener;
	private Button mUploadBtn;

	private ProgressBar mProgressBar;
	private TextView mReTv;
	protected boolean mIsChoiceViewAdded;
	protected boolean mIsCodeViewAdded;
	/**
	 * Click time in milliseconds; it is both logged and searched for in the logcat stream, so it
	 * marks where this upload's capture ends.
	 */
	private long startTime;

	private VoiceSetItemData.XiriSettingViewListener mSettingViewListener = null;
	/**
	 * Window parameters built once in the constructor and passed to addView by show().
	 */
	WindowManager.LayoutParams mParams;

	// 已成功生成压缩文件
	public static final int ZIPOPTION_SUCCESS = 0;
	// 生成压缩文件失败
	public static final int ZIPOPTION_FAIL = 1;
	// 开始抓取日志
	public static final int GETLOGCAT_START = 2;
	// 日志抓取完成
	public static final int GETLOGCAT_END = 3;
	// 压缩文件发送结束
	public static final int SEND_END = 4;

	/**
	 * Set to 1 on click, to 2 or 3 by the worker after the first mail, and back to 0 by the
	 * handler on SEND_END; clicks are ignored while it is 1.
	 */
	private int mSendState = 0;// 0、未发送；1、发送中；2、发送成功；3、发送失败

	/**
	 * Bound to the main looper so the worker thread can trigger view changes only through the
	 * message codes above.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETLOGCAT_START) {// 正在抓取日志
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
					mReTv.setVisibility(View.VISIBLE);
					mReTv.setText("正在抓取日志......");
				}
			} else if (msg.what == SEND_END) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}

				// Only states 2 and 3 change the text; the reset to 0 happens after the first
				// mail, before the archive is zipped and sent, so a new click can start a capture
				// while that second mail is still running.
				if (mSendState == 2) {
					mReTv.setText("上传成功！");
				} else if (mSendState == 3) {
					mReTv.setText("上传失败！");
				}
				mSendState = 0;// 让系统回到可上传状态

			} else if (msg.what == GETLOGCAT_END) {// 已成功日志抓取
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
					mReTv.setVisibility(View.VISIBLE);
					mReTv.setText("正在上传......");
				}
			}
		}

	};

	public SetVoiceAboutUpdateView(Context context,
			IAboutUpdateListener listener,
			VoiceSetItemData.XiriSettingViewListener settingViewListener) {
		super(context);

		mContext = context;
		mListener = listener;
		mSettingViewListener = settingViewListener;
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Builds a centered, opaque, full-screen phone-type overlay at offset 0,0.
		if (mParams == null) {
			mParams = new WindowManager.LayoutParams();
			mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			mParams.format = PixelFormat.RGBA_8888;
			mParams.gravity = Gravity.CENTER;
			mParams.y = 0;
			mParams.x = 0;
			mParams.alpha = 1f;
		}

		// Inflates with attachToRoot true, so the layout's children become children of this view
		// and initView can find them; initView must run after this.
		LayoutInflater.from(context).inflate(R.layout.set_about_update, this,
				true);
		initView();
	}

	private void initView() {

		mProgressBar = (ProgressBar) findViewById(R.id.uploadpro);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setClickable(false);
		mReTv = (TextView) findViewById(R.id.uploadre);
		mUploadBtn = (Button) findViewById(R.id.uploadlogcat);
		mUploadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A click while a capture is in progress is dropped, so only one capture thread
				// runs at a time.
				if (mSendState != 1) {
					mSendState = 1;
					startTime = System.currentTimeMillis();
					// Logs the marker the worker waits for, e.g. "upload logcat end 123456" for
					// startTime 123456; logcat without -d replays its buffer first, so the marker
					// is found even though it is logged before the thread starts.
					Log.e(TAG, "upload logcat end " + startTime);
					mHandler.sendMessage(mHandler
							.obtainMessage(GETLOGCAT_START));

					new Thread(new Runnable() {
						@Override
						public void run() {
							/**
							 * 首先抓取日志，直到读到本次上传的结束标记，抓取成功后：
							 * 1、把日志写入/mnt/sdcard/logcat.txt，作为邮件附件发送，
							 * 2、压缩所需文件到/mnt/sdcard/upload(包括应用数据目录、msc日志和应用列表)，压缩成功后发送
							 * 
							 * 如果日志流在读到结束标记前结束，直接退出
							 */
							try {
								// Plain logcat keeps streaming and never ends by itself, so the
								// loop stops only at the marker or when the stream closes.
								String cmds = "logcat";
								Process mProcess = Runtime.getRuntime().exec(
										cmds);
								BufferedReader mReader = new BufferedReader(
										new InputStreamReader(mProcess
												.getInputStream()));
								String line;
								String result = "";
								while ((line = mReader.readLine()) != null) {
									// Every line, including the marker, is kept in memory with a
									// leading space and a trailing newline.
									result += " " + line + "\n";
									Log.e("logcat", line);
									if (line.contains("upload logcat end "
											+ startTime)) {
										// Destroys the logcat process so it does not keep running
										// after the marker has been read.
										mProcess.destroy();
										mHandler.sendMessage(mHandler
												.obtainMessage(GETLOGCAT_END));
										break;
									}
								}
								// line is null only when the stream ended before the marker; then
								// no file is written, nothing is mailed and SEND_END is not
								// posted.
								if (line == null) {
									return;
								}

								Log.e("logcat length", "" + result.getBytes().length);

								// 把获取到的结果写入到文件保存
								File file = new File("/mnt/sdcard/logcat.txt");

								// Deletes the old file first so the new capture fully replaces it.
								if (file.exists()) {
									file.delete();
								}

								file.createNewFile();
								try {
									BufferedWriter output = new BufferedWriter(
											new OutputStreamWriter(
													new FileOutputStream(file)));
									output.write(result);
									output.close();

								} catch (Exception e) {
									e.printStackTrace();
								}

								// Only this first mail sets the result shown to the user; the
								// archive mail below does not change mSendState.
								if (sendmail("/mnt/sdcard/logcat.txt", "日志")) {
									mSendState = 2;
								} else {
									mSendState = 3;
								}
								mHandler.sendMessage(mHandler
										.obtainMessage(SEND_END));

								// Inputs for the archive; zip skips any that do not exist.
								File yuyinDir = new File(
										"/data/data/tv.yuyin");
								File mscFile = new File(
										"/mnt/sdcard/msc/msc.log");
								File appFile = new File(
										"/mnt/sdcard/applist.txt");

								try {
									if (appFile.exists()) {
										appFile.delete();
									}

									appFile.createNewFile();

									BufferedWriter appOutput = new BufferedWriter(
											new OutputStreamWriter(
													new FileOutputStream(
															appFile)));
									// Each line is package name, three spaces, display label,
									// CRLF.
									String approcss = "应用列表：\r\n";
									PackageManager pkm = mContext
											.getPackageManager();
									List<PackageInfo> packageList = pkm
											.getInstalledPackages(0);
									for (PackageInfo pi : packageList) {
										approcss = approcss + pi.applicationInfo.packageName + "   " + pi.applicationInfo.loadLabel(pkm).toString() + "\r\n";
									}
									appOutput.write(approcss);
									appOutput.close();
								} catch (Exception e) {
									e.printStackTrace();
								}

								File[] files = new File[3];
								files[0] = yuyinDir;
								files[1] = mscFile;
								files[2] = appFile;

								// The archive path has no extension, so the mail attachment is
								// named upload.
								int resval = zip("/mnt/sdcard/upload", files);
								// 0 is ZIPOPTION_SUCCESS; the archive is mailed only then, and
								// that mail's result is not used.
								if (resval == 0) {
									MyLog.logE("send", "zip success");
									sendmail("/mnt/sdcard/upload", "日志详情");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}).start();
				}
			}
		});

		// Fills the version, channel and UUID labels once at construction; nothing here refreshes
		// them later.
		TextView coreview = (TextView) findViewById(R.id.about_update_core_version);
		coreview.setText(Constants.getXiriKernelVersion(mContext));

		TextView channelview = (TextView) findViewById(R.id.about_update_current_channel);
		channelview.setText(Constants.getChannel(mContext));

		TextView initchannelview = (TextView) findViewById(R.id.about_update_initial_channel);
		initchannelview.setText(XiriUtil.getFirstChannel(mContext));

		TextView initversionview = (TextView) findViewById(R.id.about_update_initial_version);
		initversionview.setText(XiriUtil.getFirstVersion(mContext));

		TextView mscversionview = (TextView) findViewById(R.id.about_update_msc_version);
		mscversionview.setText(XiriUtil.getMscVersion());

		TextView nowversionview = (TextView) findViewById(R.id.about_update_newest_version);
		nowversionview.setText(Constants.getVersionName(mContext));

		TextView seversionview = (TextView) findViewById(R.id.about_update_semantic_version);
		seversionview.setText(Constants.SEMANTIC_ENGINE_VERSION);

		TextView uuidview = (TextView) findViewById(R.id.textView12);
		uuidview.setText("UUID：" + Constants.getUUID());
	}

	/**
	 * 将日志内容转换为文件后，作为邮箱附件发送
	 */
	private boolean sendmail(String filepath, String title) {
		// Starts true and is cleared only in the catch, so any exception while connecting,
		// building or sending returns false.
		boolean sendsuc = true;
		MyLog.logE("send", "Thread id = " + Thread.currentThread().getId());
		try {
			// 1. 连接邮件服务器

			// 1> 获取默认session对象
			Properties props = System.getProperties();
			props.put("mail.smtp.host", "smtp.163.com");
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.starttls.required", "true");
			props.put("mail.smtp.ssl.checkserveridentity", "true");
			// No authenticator is given; credentials are passed directly to connect instead.
			Session session = Session.getInstance(props, null);

			// 2> 获取传输对象(Transport)
			Transport transport = session.getTransport("smtp");

			// 3> 连接服务器
			MyLog.logE("send", "Thread id = " + Thread.currentThread().getId()
					+ "  connect start");
			// Connects before the message is built, so a failed connection skips building
			// entirely.
			transport.connect("smtp.163.com", 25, "feedback-sender@mail.example",
					"PASSWORD_PLACEHOLDER");
			MyLog.logE("send", "Thread id = " + Thread.currentThread().getId()
					+ "  connect end");

			// 2. 创建邮件
			// 1> 创建一封邮件对象
			javax.mail.Message msg = new SMTPMessage(session);
			// 2> 设置发件人
			Address from = new InternetAddress("feedback-sender@mail.example");
			msg.setFrom(from);
			// 3> 设置收件人
			Address to = new InternetAddress("feedback-inbox@mail.example"); // 收件人的邮箱地址
			msg.setRecipient(javax.mail.Message.RecipientType.TO, to);

			// 4> 设置邮件主题
			msg.setSubject("来自UUID："+Constants.getDvcID()+"用户反馈  " + title);

			// 5> 设置发送的日期
			msg.setSentDate(new Date());

			String filename = filepath; // 读取指定路径下指定文件名
			BodyPart mbp = new MimeBodyPart();
			mbp.setText("来自UUID："+Constants.getDvcID()+";\r\n具体信息见附件。");

			Multipart mp = new MimeMultipart();
			mp.addBodyPart(mbp);

			// The second body part carries the file itself as the attachment.
			mbp = new MimeBodyPart();
			DataSource ds = new FileDataSource(filename);
			mbp.setDataHandler(new DataHandler(ds));
			// The attachment name is the last path segment: "/mnt/sdcard/logcat.txt" splits into
			// "", "mnt", "sdcard", "logcat.txt", so len 4 becomes 3 and the name is logcat.txt.
			String fe[] = filename.split("/");
			int len = fe.length;
			if (len > 0)
				len--;
			mbp.setFileName(fe[len]);
			mp.addBodyPart(mbp);

			msg.setContent(mp);

			// Registers content handlers for text, multipart and message types in the default
			// command map before sending, so the multipart content can be written.
			MailcapCommandMap mc = (MailcapCommandMap) CommandMap
					.getDefaultCommandMap();
			mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
			mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
			mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
			mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
			mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
			CommandMap.setDefaultCommandMap(mc);

			// 4> 发送一封邮件
			MyLog.logE("send", "Thread id = " + Thread.currentThread().getId()
					+ "  send start");
			// Sends to every recipient set on the message, here only the single TO address.
			transport.sendMessage(msg, msg.getAllRecipients());
			MyLog.logE("send", "Thread id = " + Thread.currentThread().getId()
					+ "  send end");

		} catch (Exception e) {
			sendsuc = false;
			MyLog.logE("send mail", e.getMessage());
		}
		return sendsuc;
	}

	public void show() {
		// The isShown check stops the view being added a second time while it is visible.
		if (!isShown()) {
			mWindowManager.addView(this, mParams);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Acting only on ACTION_DOWN removes the view once per Back press; the event still goes on
		// to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mWindowManager.removeView(this);
			mListener.onRemoveAboutUpdateView();

		}

		return super.dispatchKeyEvent(event);
	}

	public interface IAboutUpdateListener {
		void onRemoveAboutUpdateView();
	}

	/**
	 * Deletes any old archive, creates the parent directory, and writes each existing input at the
	 * archive root; returns ZIPOPTION_FAIL and deletes the partial archive on an IOException while
	 * opening or closing, while errors inside single entries are handled in zipEachFile.
	 */
	private int zip(String filepath, File[] files) {
		File newZipFile = new File(filepath);
		if (newZipFile.exists()) {
			newZipFile.delete();
		}

		String absolep = newZipFile.getAbsolutePath();
		// Parent directory of the archive, e.g. "/mnt/sdcard" for "/mnt/sdcard/upload".
		String upfilepath = absolep.substring(0, absolep.lastIndexOf(File.separator));

		File upfile = new File(upfilepath);
		if (!upfile.exists()) {
			upfile.mkdirs();
		}
		ZipOutputStream zos = null;
		try {
			if (!newZipFile.exists()) {
				newZipFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(newZipFile);
			zos = new ZipOutputStream(fos);
			for (File con : files) {
				if (con.exists()) {
					zipEachFile(zos, con, "");
				}
			}
		} catch (IOException e) {
			newZipFile.delete();
			return ZIPOPTION_FAIL;
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					newZipFile.delete();
					e.printStackTrace();
					return ZIPOPTION_FAIL;
				}
			}
		}
		return ZIPOPTION_SUCCESS;
	}

	/**
	 * Directories add their name and a separator to the entry prefix, so a file a.txt in files
	 * under tv.yuyin is stored as tv.yuyin/files/a.txt; any directory named lib is skipped at
	 * every level.
	 */
	private static void zipEachFile(ZipOutputStream zos, File f, String dir) {
		if (f.isDirectory()) {
			if (f.getName().equals("lib")) {
				return;
			}
			dir = dir + f.getName() + File.separator;
			File[] cons = f.listFiles();
			for (File con : cons) {
				zipEachFile(zos, con, dir);
			}
		} else {
			FileInputStream fis = null;
			try {
				ZipEntry entry = new ZipEntry(dir + f.getName());
				zos.putNextEntry(entry);
				fis = new FileInputStream(f);
				// Copies in 5 KB chunks; closeEntry runs in finally so the next entry can start
				// even after a read error.
				byte[] buf = new byte[1024 * 5];
				int len = 0;
				while ((len = fis.read(buf)) > 0) {
					zos.write(buf, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					zos.closeEntry();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
