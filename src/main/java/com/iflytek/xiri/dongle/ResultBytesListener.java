/*
 * Copies the 16 bytes at offsets 4–19 of a reply with bytes 1–3 equal to 0x88, 0x03, 0x02 into the
 * Bundle for readMark; other packets are ignored, so readMark gets null after a timeout.
 */
package com.iflytek.xiri.dongle;

import android.os.Bundle;

final class ResultBytesListener
implements DataReceiver {
    final DongleIflytek24G owner;
    final Bundle bundle;

    ResultBytesListener(DongleIflytek24G d, Bundle bundle) {
        this.owner = d;
        this.bundle = bundle;
    }

    @Override
    public final void receive(byte[] data) {
        if (((data[1] & 0xFF) == 136) && ((data[2] & 0xFF) == 3) && ((data[3] & 0xFF) == 2)) {
            byte[] bytes = new byte[16];
            System.arraycopy(data, 4, bytes, 0, bytes.length);
            synchronized (this.bundle) {
                this.bundle.putByteArray("ret_value", bytes);
                this.bundle.notify();
                return;
            }
        }
    }
}
