/*
 * Posts message 2 to the list view's handler both when speaking ends and when it is cancelled.
 * Either way, AnimationHandler stops the speaking animation on the handler's thread.
 */
package tv.yuyin.settings;

import tv.yuyin.ai.synthesis.SpeakListener;
import tv.yuyin.net.Logger;

final class VoiceCallbackImpl implements SpeakListener {
	final VoiceSetListView listView;
	VoiceCallbackImpl(VoiceSetListView voiceSetListView) {
		super();
		this.listView = voiceSetListView;
	}
	@Override
	public final void onSpeakEnd() {
		listView.handler.sendMessage(listView.handler.obtainMessage(2));
		Logger.debug(VoiceSetListView.TAG, listView.languageType + "  " + listView.languageIndex);
	}
	@Override
	public final void onSpeakCancelled() {
		listView.handler.sendMessage(listView.handler.obtainMessage(2));
	}
}
