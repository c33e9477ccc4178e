/*
 * DataReceiver that discards every packet and writes only a debug log line. It is used where
 * incoming dongle data should be dropped.
 */
package com.iflytek.xiri.dongle;

import tv.yuyin.net.Logger;

final class IgnoringDataReceiver implements DataReceiver
{
    final DongleBaseObj owner;

    IgnoringDataReceiver(DongleBaseObj base)
    {
        owner = base;
    }

    @Override
    public final void receive(byte[] packet)
    {
        Logger.debug("DongleBaseObj", "ignore recv data packet ...");
    }
}
