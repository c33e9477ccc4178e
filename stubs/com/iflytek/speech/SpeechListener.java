// Stand-in for the vendor speech SDK's generic listener (login, text understanding).
package com.iflytek.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onData(byte[] data);

	void onEnd(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
