/*
 * Feeds queued audio chunks into the wake-word engine on the engine's looper thread. Message 4098
 * carries the byte array in obj and its byte length in arg1, and half of arg1 is passed to
 * ivwAppendAudioData as the count.
 */
package tv.yuyin.ai.frec;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AppendHandler extends Handler {
	final LooperRunnable owner;

	AppendHandler(LooperRunnable looperRunnable) {
		this.owner = looperRunnable;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4098:
			// appendCount drops by one for each handled chunk and is clamped so it never goes
			// below zero.
			owner.engine.appendCount--;
			WakeWordEngine wakeWordEngine = owner.engine;
			wakeWordEngine.appendCount = wakeWordEngine.appendCount > 0 ? owner.engine.appendCount : 0;
			byte[] data = (byte[]) msg.obj;
			int samples = msg.arg1 / 2;
			// Resets the engine and drops the chunk if it is not accepted
			while (true) {
				int ret = owner.engine.ivw.ivwAppendAudioData(data, samples);

				owner.engine.resultParser.append(data);

				owner.engine.runStepToEmpty();
				if (ret == 0) {
					// index counts only the chunks the engine accepted.
					owner.engine.index++;
				} else {
					owner.engine.ivw.ivwReset();
					owner.engine.resultParser.clear();
					Log.e("IvwWork", "append data error: " + ret + ", dropped.");
					break;
				}
				super.handleMessage(msg);
				return;
			}
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
