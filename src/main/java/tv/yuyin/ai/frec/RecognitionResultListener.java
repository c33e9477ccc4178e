package tv.yuyin.ai.frec;

import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.ai.core.RecognizeListener;

/**
 * Hears a far-field recognition: the volume moves the mic animation, the end of speech shows
 * processing, a result is fed to the front end, and a failure is
 * shown with its kind (8193 recorder, 8194 network, 8195 no speech).
 */
final class RecognitionResultListener implements RecognizeListener {
	final FarRecProcess owner;

	RecognitionResultListener(FarRecProcess owner) {
		this.owner = owner;
	}

	@Override
	public final void onStatus(int volume) {
		owner.setMicVolume(volume);
	}

	@Override
	public final void onRecordStart() {
		owner.setRecognize();
	}

	@Override
	public final void onResult(String text) {
		owner.engine.feedResult(text);
	}

	@Override
	public final void onFailure(int code) {
		if (code == BaseRecognizer.SERVER_DEV_ID) {
			owner.setRecError(8193);
		} else if (code == BaseRecognizer.SERVER_GZ_ID) {
			owner.setRecError(8194);
		} else if (code == BaseRecognizer.SERVER_BJ_ID) {
			owner.setRecError(8195);
		} else {
			owner.setRecError(code);
		}
	}
}
