/*
 * Body of the thread AppScanner starts: it gives that thread a Looper, installs the AppScanHandler
 * that later scan requests go to, and queues the first scan.
 */
package tv.yuyin.app;

import android.os.Looper;
import android.os.Message;

import tv.yuyin.util.Logger;

final class AppScanRunnable implements Runnable {

	final AppScanner scanner;

	AppScanRunnable(AppScanner scanner) {
		this.scanner = scanner;
	}

	/**
	 * 在线程中准备Looper和Handler，并发出首次扫描消息
	 */
	@Override
	public final void run() {
		Looper.prepare();
		Logger.log(scanner.scanTag, "startScan thread");
		scanner.handler = new AppScanHandler(this);

		scanner.scanVersion++;
		scanner.handler.removeMessages(AppScanner.MSG_SCAN);
		Message msg = scanner.handler.obtainMessage(AppScanner.MSG_SCAN);
		msg.arg1 = scanner.scanVersion;
		scanner.handler.sendMessage(msg);

		// Blocks here, handling queued messages until the Looper quits.
		Looper.loop();
	}

}
