/*
 * Recognizer callback whose start and stop hooks do nothing; the service holds one as its default
 * callback.
 */
package tv.yuyin.view;

import tv.yuyin.ai.callback.RecognizerCallback;

final class NoopViewCallback implements RecognizerCallback {
	final VoiceViewService service;

	NoopViewCallback(VoiceViewService owner) {
		service = owner;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}
}
