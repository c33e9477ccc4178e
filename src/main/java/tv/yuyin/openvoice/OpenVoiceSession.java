/*
 * Captures audio from a recording source and streams it into a file whose path is announced to
 * another package through service intents. A worker thread owns the looper and handler; the
 * recording callback, start and stop post what-17, 18 and 19 messages to it, so file opening,
 * writing and closing all run on that thread. stop relies on the handler already being set, which
 * start waits for.
 */
package tv.yuyin.openvoice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.xiri.XiriManager;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;

import tv.yuyin.ai.recognizer.AudioSink;
import tv.yuyin.ai.recognizer.DefaultRecognizerFactory;
import tv.yuyin.ai.recognizer.DongleRecognizerFactory;
import tv.yuyin.ai.recognizer.AudioRecorder;
import tv.yuyin.net.Logger;

public final class OpenVoiceSession {

	private final int msgStart = 17;
	private final int msgData = 18;
	private final int msgStop = 19;
	AudioSink listener;
	Context context;
	/**
	 * Written by the worker thread after construction; volatile so the spin in start sees the
	 * write.
	 */
	volatile Handler handler;
	/**
	 * Bumped on each start so every recording gets its own file.
	 */
	int fileIndex = 0;
	OpenVoiceWriter writer;
	String actionKeyDown = "tv.yuyin.notify.VOICEKEYDOWN";
	private String actionKeyUp = "tv.yuyin.notify.VOICEKEYUP";
	String actionDataEnd = "tv.yuyin.notify.DATAEND";
	String packageName;
	String tag = "OpenVoice";
	private AudioRecorder recorder;

	public OpenVoiceSession(Context context, String packageName) {
		listener = new RecordCallback(this);
		this.packageName = packageName;
		this.context = context;
		new Thread(new LooperThread(this)).start();
	}

	public final void setPackageName(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			this.packageName = packageName;
		}
	}

	public final void start() {

		// With a dongle attached, the first one's type picks the default recognizer or a
		// dongle-specific one; with none, the current dongle is used.
		if (DongleManager.getInstance().getDongles().length > 0) {
			DongleTypes type = DongleManager.getInstance().getDongleType(
					DongleManager.getInstance().getDongles()[0]);
			if (type == DongleTypes.dongle_iflytek_young
					|| (type == DongleTypes.dongle_third_party && XiriManager.useDefaultRecognizer)) {
				recorder = DefaultRecognizerFactory
						.create(context);
				Logger.debug(tag, "dongle is third");
			} else {
				recorder = DongleRecognizerFactory.create(context,
						DongleManager.getInstance().getCurrentDongle());
			}

		} else {
			recorder = DongleRecognizerFactory.create(context,
					DongleManager.getInstance().getCurrentDongle());
		}

		if (recorder != null) {

			recorder.startRecording(listener, false);
		}
		// Spins until the worker thread has created the handler, so the start message cannot be
		// lost.
		while (handler == null) {
			Thread.yield();
		}
		Message msg = handler.obtainMessage(msgStart);
		handler.sendMessage(msg);

	}

	public final void stop() {
		Logger.debug(tag, "stopWriteAudio");
		Message msg = handler.obtainMessage(msgStop);
		handler.sendMessage(msg);
		if (recorder != null) {
			recorder.finishRecording();
		}

	}
}
