/*
 * Runnable that drives one automated recognition test: it loads the recorded PCM asset, splits it
 * into chunks, opens a recognition stream and feeds the chunks in, then posts a what-4 start
 * message and stamps the start time. The recognizer, listener, params, handler and counters it
 * reads and writes are shared state on the activity.
 */
package tv.yuyin.msc.tool;

import android.util.Log;

import java.util.ArrayList;

final class StartRecognizeTask implements Runnable {

	final MscLogActivity activity;

	StartRecognizeTask(MscLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Log.d(activity.tag, "MSC");
		byte[] recordData = MscLogActivity.readAssetBytes(activity,
				"16K_PCM");
		ArrayList<byte[]> dataList = MscLogActivity.splitIntoChunks(
				recordData, recordData.length);
		// Counted before the recognizer check, so the count grows even when no recognizer exists.
		activity.testCount++;
		if ((activity.recognizer != null)) {
			Log.v(activity.tag, "msc start params:"
					+ activity.recognizerParams);
			if ((activity.recognizer != null)
					&& (activity.recognizerListener != null)) {
				activity.recognizer.recognizeStream(
						activity.recognizerListener, "tv",
						activity.recognizerParams, null);
			}
			for (int i = 0;; i++) {
				if (i >= dataList.size())
					break;
				try {
					if (activity.recognizer != null) {
						activity.recognizer
								.writeAudio((byte[]) dataList
										.get(i), 0, ((byte[]) dataList
										.get(i)).length);
					}
					// Paces writes to one chunk per 40 ms; an interrupt only cuts the pause short
					// and the loop carries on.
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (activity.recognizer != null) {
				activity.recognizer.stopListening();
			}
			activity.resultString = "......开始识别......";
			activity.handler.sendMessage(activity.handler.obtainMessage(
					4,
					activity.resultString));
			activity.startTime = System.currentTimeMillis();
			Log.d(activity.tag, "iflyStartTime = " + activity.startTime);
		}
	}
}
