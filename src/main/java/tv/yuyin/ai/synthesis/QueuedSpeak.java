/*
 * Holds one text and its listener in ActionManager's pending queue until the current playback
 * ends.
 */
package tv.yuyin.ai.synthesis;

final class QueuedSpeak {
    final ActionManager manager;
    String text;
    SpeakListener callback;

	public QueuedSpeak(ActionManager actionmanager, String text1, SpeakListener speaklistener) {
		manager = actionmanager;
		text = text1;
		callback = speaklistener;
	}

}
