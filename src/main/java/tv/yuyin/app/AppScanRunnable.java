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
		// prepare must come before the Handler is created, since the Handler binds to this
		// thread's Looper; loop() blocks for the life of the thread.
		Looper.prepare();
		Logger.log(scanner.scanTag, "startScan thread");
		scanner.handler = new AppScanHandler(this);

		// 65537 is the scan message of AppScanner
		scanner.scanVersion++;
		scanner.handler.removeMessages(65537);
		Message msg = scanner.handler.obtainMessage(65537);
		msg.arg1 = scanner.scanVersion;
		scanner.handler.sendMessage(msg);

		Looper.loop();
	}

}
