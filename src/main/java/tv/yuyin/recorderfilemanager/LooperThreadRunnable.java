/*
 * Body of the worker thread started by the RecorderFileWriter constructor. It prepares a Looper,
 * creates the WorkerHandler on it, and only then releases the constructor's latch, so the writer's
 * handler is set before callers continue. It then processes messages until the looper quits.
 */
package tv.yuyin.recorderfilemanager;

import android.os.Looper;

import tv.yuyin.net.Logger;

final class LooperThreadRunnable implements Runnable{

	LooperThreadRunnable(RecorderFileWriter recorderFileWriter) {
		recorder = recorderFileWriter;
	}

	final RecorderFileWriter recorder;
	public final void run() {
		Logger.debug("SaveRecorderFile", "Looper.prepare()");
		Looper.prepare();
		recorder.handler = new WorkerHandler(this);
		recorder.handlerReady.countDown();
		Logger.debug("SaveRecorderFile", "Looper.loop");
		Looper.loop();
		Logger.debug("SaveRecorderFile", "Looper.end");
	}
}
