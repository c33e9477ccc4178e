/*
 * VoiceListener that drops voice data. Each data chunk gets only a debug log line, whatever its
 * codec, offset or length.
 */
package com.iflytek.xiri.dongle;

import tv.yuyin.net.Logger;

final class IgnoringVoiceListener implements VoiceListener
{
    final DongleBaseObj owner;

    IgnoringVoiceListener(DongleBaseObj base)
    {
        owner = base;
    }

    @Override
    public final void onVoiceData(DongleBaseObj.DONGLE_VOICE_CODEC codec, byte[] data, int offset, int length)
    {
        Logger.debug("DongleBaseObj", "ignore voice data packets ...");
    }

    /**
     * The end of a voice stream needs no action because no data was kept.
     */
    @Override
    public final void onVoiceEnd()
    {
    }
}
