/*
 * Starts a message loop and publishes its handler as Logger.handler.
 */
package tv.yuyin.net;

import android.os.Looper;

final class LogThread implements Runnable {
	int lineNumber = 1;

	@Override
	public void run() {
		Looper.prepare();

		Logger.handler = new LogHandler(this);
		Looper.loop();
	}

}
