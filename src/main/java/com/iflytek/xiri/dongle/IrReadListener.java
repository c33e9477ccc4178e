/*
 * Collects the IR data that readIrInfo asks for. Starting from a packet with 124 in byte 1, it
 * appends bytes 6–29 of every such packet, pulling more from owner.readPacket until null, and then
 * stores the result as "ir_bytes" and notifies the waiter.
 */
package com.iflytek.xiri.dongle;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import tv.yuyin.net.Logger;

final class IrReadListener
implements DataReceiver {
    final DongleIflytek24G owner;
    final Bundle bundle;

    IrReadListener(DongleIflytek24G d, Bundle bundle) {
        this.owner = d;
        this.bundle = bundle;
    }

    @Override
    public final void receive(byte[] data) {
        byte[] irBytes = null;
        // Other packets are ignored, and the waiter's 1 s timeout still runs.
        if ((data[1] & 0xFF) == 124) {
            while (true) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while (true) {
                        if ((data[1] & 0xFF) == 124) {
                            baos.write(data, 6, 24);
                        }
                        data = owner.readPacket();
                        if (data == null) {
                            break;
                        }
                    }
                    
                    baos.flush();
                    irBytes = baos.toByteArray();
                    baos.close();
                } catch (IOException ex) {
                    Logger.error("DongleIflytek24G", "readIrFromRC exception: " + ex.getMessage());
                }
                
                break;
            }

            synchronized (this.bundle) {
                this.bundle.putByteArray("ir_bytes", irBytes);
                this.bundle.notify();
            }
        }

    }
}
