/*
 * Runs on the logging thread's Looper and does all log-file work that Logger requests. Message 1
 * appends a numbered line, 2 closes the file and 3 opens it. All of these run on that one thread,
 * so Logger.logStream and the line counter change in a single order.
 */
package tv.yuyin.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class LogHandler extends Handler {

	final LogThread owner;

	LogHandler(LogThread owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:

			// Numbering comes from the owner's counter, which keeps counting across close and
			// reopen.
			String tmp = owner.lineNumber + "  " + (String) msg.obj;
			owner.lineNumber++;
			try {
				if (Logger.logStream != null) {
					Logger.logStream.write(tmp.getBytes("UTF-8"));
					Logger.logStream.write("\r\n".getBytes("UTF-8"));
					Logger.logStream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		case 2:

			if (Logger.logStream != null) {
				try {
					Logger.logStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Logger.logStream = null;
			}
			break;
		case 3:

			File dir = new File("/data/data/tv.yuyin/upload");
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdir();
			}

			File logFile = new File("" + "");

			try {
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				Logger.logStream = new FileOutputStream(logFile);
			} catch (Exception e) {
				Log.e("Dongle", "new FileOutStream Exception，msg= "
						+ e.getMessage());
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
