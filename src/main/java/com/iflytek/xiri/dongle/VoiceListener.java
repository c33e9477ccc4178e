/*
 * Receives voice data in codec-tagged chunks, each given as a byte range of start and length
 * within the array, followed by a call marking the end of the stream.
 */
package com.iflytek.xiri.dongle;

public interface VoiceListener
{
	void onVoiceData(DongleBaseObj.DONGLE_VOICE_CODEC codec, byte[] speech, int start, int length);
	void onVoiceEnd();
}
