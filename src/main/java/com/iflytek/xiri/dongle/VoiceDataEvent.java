package com.iflytek.xiri.dongle;

/**
 * Receives a dongle's recorded voice: each packet in its codec with the volume, then the end.
 */
public interface VoiceDataEvent
{
	void onRecvData(DongleBaseObj.DONGLE_VOICE_CODEC codec, byte[] data, int len, int volume);

	void onRecordFinish();
}
