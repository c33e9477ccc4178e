/*
 * Runs a Looper on its own thread and installs an AppendHandler as the engine's handler;
 * engine.handler stays unset until then.
 */
package tv.yuyin.ai.frec;

import android.os.Looper;

final class LooperRunnable implements Runnable {
	final WakeWordEngine engine;

	LooperRunnable(WakeWordEngine engine2) {
		this.engine = engine2;
	}

	public final void run() {
		Looper.prepare();
		this.engine.handler = new AppendHandler(this);
		Looper.loop();
	}
}
