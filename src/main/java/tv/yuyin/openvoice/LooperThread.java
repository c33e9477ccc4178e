/*
 * Body of the session's worker thread: it prepares a Looper, publishes a handler bound to that
 * looper through the session's volatile field, then loops until the looper quits.
 */
package tv.yuyin.openvoice;

import android.os.Looper;

import tv.yuyin.net.Logger;

final class LooperThread implements Runnable {

	final OpenVoiceSession owner;

	LooperThread(OpenVoiceSession openVoiceSession) {
		owner = openVoiceSession;
	}

	@Override
	public final void run() {
		Logger.debug(owner.tag, "Looper.prepare()");
		Looper.prepare();
		owner.handler = new ThreadMessageHandler(this);
		Logger.debug(owner.tag, "Looper.loop");
		Looper.loop();
		Logger.debug(owner.tag, "Looper.end");
	}
}
