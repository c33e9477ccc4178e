/*
 * Collects the result of the learn command sent by readIrCode and hands it over through the shared
 * Bundle. A packet with 130 in byte 1 is an error report, and its byte 3 is mapped to a result
 * code. Any other packet starts collection: bytes 6–29 of each packet with 124 in byte 1 are
 * appended, more packets are pulled from owner.readPacket until it returns null, and the bytes are
 * stored with code 0. The outer while loop runs once and serves only as a break target.
 */
package com.iflytek.xiri.dongle;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import tv.yuyin.net.Logger;

final class IrLearnListener
implements DataReceiver {
    final DongleIflytek24G owner;
    final Bundle bundle;

    IrLearnListener(DongleIflytek24G d, Bundle bundle) {
        this.owner = d;
        this.bundle = bundle;
    }

    @Override
    public final void receive(byte[] data) {
        // Packets whose first byte is not 1 are ignored, and this receiver stays on the stack.
        if (data[0] == 1) {
            int retCode;
            byte[] irBytes;
            while (true) {
                // 130 is 0x82, the same value as the command byte that readIrCode sends.
                if ((data[1] & 0xFF) == 130) {
                    int errCode = data[3] & 0xFF;
                    switch (errCode) {
                        default:
                            Logger.error("DongleIflytek24G", "unknown error! dongle errcode = " + errCode);
                            retCode = -1;
                            break;
                        // Error byte 0 becomes 4, bytes 2 and 3 become 1, byte 1 becomes 2, byte 4
                        // becomes 5, and any other value becomes -1.
                        case 0:
                            Logger.error("DongleIflytek24G", "rf connection error! dongle errcode = " + errCode);
                            retCode = 4;
                            break;
                        case 2:
                        case 3:
                            Logger.error("DongleIflytek24G", "ir learn time out! dongle errcode = " + errCode);
                            retCode = 1;
                            break;
                        case 1:
                            Logger.error("DongleIflytek24G", "user cancel! dongle errcode = " + errCode);
                            retCode = 2;
                            break;
                        case 4:
                            Logger.error("DongleIflytek24G", "ir learn error! dongle errcode = " + errCode);
                            retCode = 5;
                            break;
                        
                    }
                    
                    synchronized (this.bundle) {
                        this.bundle.putInt("ret_value", retCode);
                        this.bundle.notify();
                    }
                    break;
                }
                
                irBytes = null;
                retCode = -1;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while (true) {
                        // The packet that triggered collection is included if it is a data packet,
                        // and packets of other types are skipped. For example, three data packets
                        // give 72 bytes.
                        if (data[0] == 1 && data[1] == 124) {
                            baos.write(data, 6, 24);
                        }
                        
                        data = owner.readPacket();
                        if (data == null) {
                            break;
                        }
                    }
                    
                    baos.flush();
                    irBytes = baos.toByteArray();
                    // Code 0 is set even when no data packet was seen; readIrCode then rejects the
                    // empty array.
                    retCode = 0;
                    baos.close();
                } catch (IOException ex) {
                    // nothing
                }
                
                synchronized (this.bundle) {
                    this.bundle.putInt("ret_value", retCode);
                    this.bundle.putByteArray("ir_bytes", irBytes);
                    this.bundle.notify();
                }
                
                break;
            }
        }
    }
}
