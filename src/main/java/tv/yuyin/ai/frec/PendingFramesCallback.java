package tv.yuyin.ai.frec;

import java.util.LinkedList;

/**
 * A wake-up starts a far-field recognition on the UI thread with the audio from the wake word on,
 * or wakes a running session up again.
 */
final class PendingFramesCallback implements ResultBuilder {
	final FarRecProcess owner;

	PendingFramesCallback(FarRecProcess owner) {
		this.owner = owner;
	}

	@Override
	public final void onWakeUp(final LinkedList frames) {
		owner.uiHandler.post(new Runnable() {
			public void run() {
				if (owner.isFarRecStarted()) {
					owner.reWakeUp();
				} else {
					owner.startFrRec(frames);
				}
			}
		});
	}
}
