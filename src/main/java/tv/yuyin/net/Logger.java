/*
 * Static logging facade that prints to logcat and, while file logging is on, forwards each line to
 * a background writer thread. start turns writing on, starts the writer thread and asks it to open
 * the file. debug and error then post message 1 with a timestamp, thread id, tag and text. stop
 * turns writing off and asks for the file to be closed.
 */
package tv.yuyin.net;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;

public final class Logger {
	private static boolean enabled = true;

	static Handler handler = null;

	private static boolean busy = false;

	static FileOutputStream logStream = null;
	static boolean writing = false; // use to track logging or not

	public static void debug(String tag, String message) {

		if (enabled) {
			// The lowercased device model is cached on first use; on certain models, debug output
			// goes out at error level.
			if (TextUtils.isEmpty(model)) {
				model = Build.MODEL.toLowerCase();
			}
			if (model.contains("letv")
					|| model.equals("android tv on mstar amber3")) {
				Log.e(tag,
						"[" + Thread.currentThread().getId() + "] " + message);
			} else {
				Log.d(tag,
						"[" + Thread.currentThread().getId() + "] " + message);
			}
		}

		// Lines are queued for the file only while writing is set and the handler exists.
		if (writing) {
			if (handler != null) {
				Message msg = handler.obtainMessage(1);
				msg.obj = System.currentTimeMillis() + " "
						+ Thread.currentThread().getId() + "" + tag + ": "
						+ message + " ";
				handler.sendMessage(msg);
			}
		}
	}

	public static void error(String tag, String message) {
		if (enabled) {
			Log.e(tag,
					"[" + Thread.currentThread().getId() + "] " + message);
		}

		if (writing) {
			if (handler != null) {
				Message msg = handler.obtainMessage(1);
				msg.obj = System.currentTimeMillis() + " "
						+ Thread.currentThread().getId() + "" + tag + ": "
						+ message + " ";
				handler.sendMessage(msg);
			}
		}
	}

	public static void dumpHex(String tag, byte[] data) {
		if (null == data) {
			Logger.debug("Dongle", "hex_dump null byte array!");
			return;
		}
		dumpHex(tag, data, data.length);
	}

	public static void dumpHex(String tag, byte[] data, int len) {
		int byteRead;

		StringBuilder szBuilder;
		if (null == data) {
			Logger.error("Dongle", "hex_dump null byte array!");
			return;
		}

		byteRead = 0;
		szBuilder = new StringBuilder();
		// Each byte becomes two uppercase hex digits, high nibble first, followed by a space.
		// Example: {0x1F, 0xA0} gives "[2 bytes]:1F A0 ".
		szBuilder.append(String.format("[%d bytes]:", len));
		while (byteRead < len) {
			szBuilder.append("0123456789ABCDEF".charAt((0xFF & data[0
					+ byteRead]) >> 4));
			szBuilder.append("0123456789ABCDEF".charAt(0x0F & data[0
					+ byteRead]));
			szBuilder.append(" ");
			byteRead++;
		}
		Logger.debug(tag, szBuilder.toString());
	}

	public static void start() {
		writing = true;
		busy = false;
		busy = true;
		// Skips starting the writer thread when it is already running.
		if (!writerThread.isAlive())
			writerThread.start();

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.e("Dongle", "SD card is not avaiable/writeable right now.");
			return;
		}

		// The writer thread sets the handler itself, so it may still be null right after the
		// start. Two 50 ms waits give it about 100 ms before the open request is dropped.
		if (handler != null) {
			handler.sendEmptyMessage(3);
		} else {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (handler != null) {
				handler.sendEmptyMessage(3);
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (handler != null) {
					handler.sendEmptyMessage(3);
				}
			}
		}
	}

	public static void stop() {
		writing = false;
		busy = false;
		handler.sendEmptyMessage(2);
	}

	public static void sendLogMail(final Context context) {
		new Thread(new MailTask(context)).start();
	}

	private static Thread writerThread = new Thread(new LogThread());
	private static String model;
}
