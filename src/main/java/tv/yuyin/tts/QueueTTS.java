/*
 * Plays texts one at a time through the shared TTS engine: doSpeak speaks at once when idle and
 * otherwise queues the text. The end callback installed for each utterance polls the queue and
 * speaks the next text. A Runnable given to setOnEnd runs once the queue drains, and while it is
 * pending new doSpeak calls are dropped. cancel clears the queue and the pending Runnable, then
 * stops the engine.
 */
package tv.yuyin.tts;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.yuyin.utility.MyLog;

public class QueueTTS {

	private static final String TAG = QueueTTS.class.getSimpleName();
	private TTS mTts;

	public QueueTTS(Context ctx) {
		mTts = TTS.getTTS(ctx);
	}

	private boolean mIsSpeaking = false;

	public void doSpeak(String text, final boolean english, final ISpeakListener iSpeakListener) {
		// Only the latest listener is kept here, even when the text is queued or dropped, and
		// cancel notifies just that one.
		mSpeakListener = iSpeakListener;
		MyLog.logD("ActionManager", "doSpeak text" + text);
		// While an end action is pending, the text is ignored entirely: it is neither spoken nor
		// queued.
		if (mRun == null) {
			if (!mIsSpeaking) {
				mIsSpeaking = true;
				String s = TTSHelper.PreProcessSpeakText(text);
				mTts.setITextToSpeechListener(new TTS.ITextToSpeechListener() {
					@Override
					public void onSpeakEnd() {
						MyLog.logD(TAG, "QueueTTS speak end");
						if (iSpeakListener != null)
							iSpeakListener.onSpeakEnd();
						// False here means cancel ran during the utterance, so nothing further is
						// spoken and the end action is not run.
						if (mIsSpeaking) {
							mIsSpeaking = false;
							Speech speech = mViewQueue.poll();
							if (speech != null) {
								// mRun is cleared around the recursive call because doSpeak drops
								// any text while it is set. The queued text is spoken with the
								// english flag of the utterance that just ended.
								Runnable run = mRun;
								mRun = null;
								doSpeak(speech.text, english, speech.listener);
								mRun = run;
							} else {
								mIsSpeaking = false;
								if (mRun != null) {
									mRun.run();
									mRun = null;
								}
							}
						}
					}

				});
				mTts.speak(english, s);
			} else
				mViewQueue.add(new Speech(text, iSpeakListener));
		}
	}

	class Speech {
		String text;
		ISpeakListener listener;

		public Speech(String string, ISpeakListener iSpeakListener) {
			text = string;
			listener = iSpeakListener;
		}
	}

	private Queue<Speech> mViewQueue = new LinkedBlockingQueue<Speech>();
	private Runnable mRun;
	private ISpeakListener mSpeakListener = null;

	public void setOnEnd(Runnable run) {
		if (mRun == null) {
			if (mIsSpeaking)
				mRun = run;
			else
				run.run();
		}
	}

	public void cancel() {
		MyLog.logD("ActionManager", "cancel()");
		mViewQueue.clear();
		mRun = null;
		mTts.stop();
		if (mIsSpeaking && mSpeakListener != null)
			mSpeakListener.onSpeakCancel();
		mIsSpeaking = false;
	}

	public interface ISpeakListener {
		public void onSpeakEnd();
		public void onSpeakCancel();
	}

}
