/*
 * Runnable that reports a key release for the owner's dongle index to its callback. The callback
 * must be non-null when it runs.
 */
package com.iflytek.xiri.dongle;

final class KeyUpTask implements Runnable
{
    final DongleBaseObj owner;
    final DongleKeyDefines key;

    KeyUpTask(DongleBaseObj base, DongleKeyDefines releasedKey)
    {
        owner = base;
        key = releasedKey;
    }

    @Override
    public final void run()
    {
        owner.callback.onKeyUp(owner.deviceInfo.dongleIndex, key);
    }
}
