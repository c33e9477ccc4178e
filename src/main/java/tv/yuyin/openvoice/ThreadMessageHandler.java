/*
 * Runs on the session's worker thread and turns the three message kinds into file and service
 * actions: 17 opens a new file and announces it, 18 writes a buffer, 19 closes the file and
 * announces the end.
 */
package tv.yuyin.openvoice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import tv.yuyin.net.Logger;

final class ThreadMessageHandler extends Handler {

	final LooperThread thread;

	ThreadMessageHandler(LooperThread thread) {
		this.thread = thread;
	}

	@Override
	public final void handleMessage(Message msg) {
		Logger.debug(thread.owner.tag, "msg.what=" + msg.what);
		switch (msg.what) {
		case 17:
			if (thread.owner.writer == null) {
				thread.owner.writer = new OpenVoiceWriter();
			}
			String path = "/data/data/tv.yuyin/openvoice"
					+ thread.owner.fileIndex++;
			OpenVoiceWriter.open(path);
			Intent keyDownIntent = new Intent(thread.owner.actionKeyDown);
			keyDownIntent.putExtra("time", System.currentTimeMillis());
			keyDownIntent.putExtra("path", path);
			// Matches the 8*1024 buffer size that OpenVoiceWriter.open passes to the native side.
			keyDownIntent.putExtra("buffersize", 8192);
			keyDownIntent.setPackage(thread.owner.packageName);
			thread.owner.context.startService(keyDownIntent);

			break;
		case 18:
			byte[] data = (byte[]) msg.obj;
			int bytes = msg.arg1;
			if (thread.owner.writer != null) {

				OpenVoiceWriter.write(data, bytes);
			}
			break;

		case 19:
			// Drops buffers still queued, so nothing is written after close.
			thread.owner.handler.removeMessages(18);
			if (thread.owner.writer != null) {

				OpenVoiceWriter.close();
			}
			Intent keyUpIntent = new Intent(thread.owner.actionDataEnd);
			keyUpIntent.putExtra("time", System.currentTimeMillis());
			keyUpIntent.setPackage(thread.owner.packageName);
			thread.owner.context.startService(keyUpIntent);
			break;
		}

	}
}
