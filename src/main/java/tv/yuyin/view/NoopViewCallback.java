package tv.yuyin.view;

import tv.yuyin.ai.callback.RecognizerCallback;

final class NoopViewCallback implements RecognizerCallback {
	final VoiceViewService service;

	NoopViewCallback(VoiceViewService service1) {
		service = service1;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}
}
