// Stand-in for the vendor speech SDK's synthesis playback listener.
package com.iflytek.speech;

public interface SynthesizerPlayerListener {
	void onPlayBegin();

	void onPlayPaused();

	void onPlayResumed();

	void onPlayPercent(int percent, int beginPos, int endPos);

	void onBufferPercent(int percent, int beginPos, int endPos, String info);

	void onEnd(SpeechError error);
}
