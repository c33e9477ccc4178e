package tv.yuyin.ai.frec;

import tv.yuyin.ai.recognizer.AudioSink;

/**
 * Passes the far-field recorder's audio to the wake word engine; a recorder error forbids the
 * far-field session.
 */
final class AudioDataRelay implements AudioSink {
	final FarRecProcess owner;

	AudioDataRelay(FarRecProcess owner) {
		this.owner = owner;
	}

	@Override
	public final int write(byte[] data, int length, int flag) {
		if (owner.wakeEngine != null) {
			owner.wakeEngine.appendData(data, length);
		}
		return 0;
	}

	@Override
	public final void stop() {
	}

	@Override
	public final void onError(String error) {
		owner.forbid();
	}
}
