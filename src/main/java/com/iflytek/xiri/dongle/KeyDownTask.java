/*
 * Runnable that reports a key press for the owner's dongle index to its callback. The callback
 * must be non-null when it runs.
 */
package com.iflytek.xiri.dongle;

final class KeyDownTask implements Runnable
{
    final DongleBaseObj owner;
    final DongleKeyDefines key;

    KeyDownTask(DongleBaseObj base, DongleKeyDefines pressedKey)
    {
        owner = base;
        key = pressedKey;
    }

    @Override
    public final void run()
    {
        owner.callback.onKeyDown(owner.deviceInfo.dongleIndex, key);
    }
}
