package tv.yuyin.nlp;

import android.os.Looper;

import tv.yuyin.util.DebugLog;

class NlpParse$2 implements Runnable {
	final NlpParse nlpParse;

	NlpParse$2(NlpParse parse) {
		this.nlpParse = parse;
	}

	/**
	 * mPtHandler stays null until this thread creates it. loop() blocks until the looper quits.
	 */
	public void run() {
		DebugLog.log(this.nlpParse.TAG, "Looper.prepare()");
		Looper.prepare();
		this.nlpParse.mPtHandler = new NlpParse$2$1(this);
		DebugLog.log(this.nlpParse.TAG, "Looper.loop");
		Looper.loop();
		DebugLog.log(this.nlpParse.TAG, "Looper.end");
	}
}
