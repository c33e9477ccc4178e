package tv.yuyin.settings;

import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.view.ConfirmCallback;

/**
 * Switches recognition to the Beijing server (0x3003) and ends the process, so the next start
 * uses it, as the prompt says.
 */
final class VoiceAboutUpdateConfirmListener implements ConfirmCallback {
	final VoiceAboutUpdateClickListener owner;

	VoiceAboutUpdateConfirmListener(VoiceAboutUpdateClickListener listener) {
		owner = listener;
	}

	@Override
	public final void onConfirm() {
		BaseRecognizer.switchServer(12291);
		System.exit(0);
	}
}
