package com.iflytek.xiri;

import android.os.SystemClock;

import com.iflytek.xiri.dongle.DongleKeyDefines;

import tv.yuyin.util.Logger;

final class KeyUpTask implements Runnable {
    final DongleKeyListener owner;
    final DongleKeyDefines key;

    KeyUpTask(DongleKeyListener donglekeylistener, DongleKeyDefines donglekeydefines) {
        super();
        owner = donglekeylistener;
        key = donglekeydefines;
    }

    @Override
    public final void run() {
        // Posted from onKeyUp. For the xiri key, under 500 ms since startTime stops the record,
        // and anything longer commits it. The listed TV keys return, and all other keys do
        // nothing.
        if (key == DongleKeyDefines.key_xiri) {
            Logger.log("DongleTime", (new StringBuilder()).append("key_xiri keyup time = ").append(System.currentTimeMillis()).toString());
            if (SystemClock.elapsedRealtime() - owner.owner.startTime < 500L) {
                owner.owner.stopRecord();
            } else {
                owner.owner.commitRecord();
            }
        } else if (key == DongleKeyDefines.key_mute || key == DongleKeyDefines.key_power || key == DongleKeyDefines.key_tv_power || key == DongleKeyDefines.key_tv_av || key == DongleKeyDefines.key_tv_volumn_down || key == DongleKeyDefines.key_tv_volumn_up || key == DongleKeyDefines.key_tv_s1) {
            return;
        }
    }
}
