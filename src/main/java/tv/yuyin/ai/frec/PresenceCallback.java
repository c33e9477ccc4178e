/*
 * On presence, marks the microphone present and starts recording unless far recognition is already
 * started. On absence, marks it absent and calls forbid, which exits and stops the recorder.
 */
package tv.yuyin.ai.frec;

import tv.yuyin.util.Logger;

final class PresenceCallback implements PresenceListener {
	final FarRecProcess owner;

	PresenceCallback(FarRecProcess farRecProcess) {
		this.owner = farRecProcess;
	}

	public final void onPresenceChanged(boolean present) {
		Logger.debug(this.owner.tag, "isHave:" + present);
		if (present) {
			this.owner.micPresent = true;
			if (!this.owner.farRecStarted) {
				Logger.debug(this.owner.tag, "startFarRecord");
				this.owner.startFarRecord();
				return;
			}
			return;
		}
		this.owner.micPresent = false;
		this.owner.forbid();
	}
}
