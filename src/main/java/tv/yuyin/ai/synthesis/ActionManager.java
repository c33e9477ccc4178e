package tv.yuyin.ai.synthesis;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.yuyin.util.Logger;

/**
 * Plays one text at a time; texts that arrive meanwhile wait in pendingQueue in arrival order.
 */
public class ActionManager {
    static final String TAG = ActionManager.class
            .getSimpleName();
    private TtsPlayer player;
    private SpeakListener listener;

    boolean speaking = false;
    Queue pendingQueue = new LinkedBlockingQueue();
    Runnable pendingCallback;
	public ActionManager(Context context) {
		this.player = TtsPlayer.getInstance(context);
		listener = null;
	}

	// Speaks the text, or queues it while another text is being spoken
	public final void speak(String text, // text to speak
			boolean replace, // true selects the alternate voice
			SpeakListener callback) // called when playback finishes
	{
		// listener is replaced even when the text is dropped or queued, so cancelAll notifies the
		// latest caller.
		listener = callback;
		Logger.debug(TAG, "doSpeak text" + text);
		// While a pending callback is set, no speech is accepted
		if (pendingCallback != null) {
			return;
		}
		if (speaking) {
			// Enqueue this
			pendingQueue.add(new QueuedSpeak(this, text, callback));
		} else {
			// Set before playback so later calls are queued. Among the rewrites below, CCTV-10 to
			// CCTV-12 must stay ahead of CCTV-1, or "CCTV-12" would become "中央一台2".
			speaking = true;
			// Rewrite names, numbers and words so the synthesizer reads them correctly
			String newText = text.replace("甄嬛传", "甄嬛传[=zhuan4]")
					.replace("1942", "一九四二").replace("2012", "二零一二")
					.replace("三人行", "三人行[=xing2]").replace("K线", "尅[=kei1]线")
					.replace("CCTV-12", "中央十二台").replace("CCTV-10", "中央十台")
					.replace("CCTV-11", "中央十一台").replace("CCTV-1", "中央一台")
					.replace("CCTV-2", "中央二台").replace("CCTV-3", "中央三台")
					.replace("CCTV-4", "中央四台").replace("CCTV-5", "中央五台")
					.replace("CCTV-6", "中央六台").replace("CCTV-7", "中央七台")
					.replace("CCTV-8", "中央八台").replace("CCTV-9", "中央九台")
					.replace("CCTV-新闻", "央视新闻频道")
					.replace("CCTV-少儿", "央视少儿频道")
					.replace("CCTV-音乐", "央视音乐频道")
					.replace("CCTV-法语", "央视法语频道")
					.replace("CCTV-西语", "央视西语频道")
					.replace("BTV北京卫视", "北京卫视").replace("NBA","[h1]NBA");

			// Queued texts are later spoken with this call's replace flag, not their own.
			player.setEndListener(new QueueSpeakCallback(this, callback,
					replace));
			player.speak(replace, newText);
		}
	}

	// Stops playback and clears all queued speech
	public final void cancelAll() {
		Logger.debug(TAG, "cancel()");
		// The queue is emptied so no waiting text plays after the stop.
		pendingQueue.clear();
		pendingCallback = null;
		player.stop();
		// Cancellation is reported only if something was playing.
		if (speaking && listener != null) {
			listener.onSpeakCancelled();
		}
		// make speaking to false, so that any playbackEndListener will not play
		// any sentences
		speaking = false;
	}

}
