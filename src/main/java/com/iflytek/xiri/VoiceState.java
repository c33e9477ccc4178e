package com.iflytek.xiri;

/**
 * State of a hands-free follow-up session: started when the voice view closes while recording
 * goes on (NearCommentCallback); while it runs, each recognizer event is first checked by
 * XiriCore.isResultAccepted, and a refused one ends it (state -1).
 */
final class VoiceState {
	private boolean active = false;
	private int state = -1;

	final boolean isActive() {
		return active;
	}

	/** Ready for a new session: none is running. */
	final boolean isReady() {
		return !active;
	}

	final void start() {
		active = true;
		state = 0;
	}

	/** The last accepted event type; -1 ends the session. */
	final void setState(int newState) {
		state = newState;
		if (newState == -1) {
			active = false;
		}
	}
}
