/*
 * Carries out the data phase of writeIrData after the dongle answers the length header. A reply
 * with 72 in byte 1 and 1 in byte 2 starts the transfer; any other value in byte 2 returns false
 * at once. The data is split into 24-byte chunks, and each is sent in a 0x73 packet with its
 * offset and a CRC over bytes 0–29. After each send, packets are read until a 0x73 reply, whose
 * byte 2 must be 1. The first failed chunk ends the transfer with false.
 */
package com.iflytek.xiri.dongle;

import android.os.Bundle;

import java.util.Arrays;

import tv.yuyin.net.Logger;

final class IrWriteListener
implements DataReceiver {
    final DongleIflytek24G owner;
    final Bundle bundle;
    final byte[] irBytes;

    IrWriteListener(DongleIflytek24G d, Bundle bundle, byte[] irBytes) {
        this.owner = d;
        this.bundle = bundle;
        this.irBytes = irBytes;
    }

    @Override
    public final void receive(byte[] dataPacket) {
        if ((dataPacket[0] == 1) && (dataPacket[1] == 72)) {
            // The Bundle lock is held for the whole transfer, so the waiting writeIrData thread
            // resumes only after the result is stored.
            synchronized (bundle) {
                if (dataPacket[2] != 1) {
                    this.bundle.putBoolean("ret_value", false);
                    this.bundle.notify();
                } else {
                    int i;
                    int j;
                    int length = this.irBytes.length;
                    byte[] pktData;
                    boolean retVal = true;
                    
                    // 分包写入，每包最多24字节
                    j = 0;
                    while (j < length) {
                        // The last chunk is whatever remains. For example, 50 bytes are sent as
                        // 24, 24 and 2, and the unused payload bytes stay zero.
                        i = j + 24 > length ? length - j : 24;
                        Logger.debug("DongleIflytek24G", "write, offset=" + j + ", len = " + i);
                        pktData = new byte[32];
                        Arrays.fill(pktData, (byte) 0x00);
                        pktData[0] = 0x01;
                        pktData[1] = 0x73;
                        // Byte 2 holds j/65535 and bytes 3–4 hold the low 16 bits of the offset.
                        // For example, offset 312 gives 0, 1, 56.
                        pktData[2] = (byte) ((j / 65535) & 0xff);
                        pktData[3] = (byte) ((j >> 8) & 0xff);
                        pktData[4] = (byte) (j & 0xff);
                        pktData[5] = 0;
                        for (int k = 0; k < i; k++) {
                            pktData[k + 6] = this.irBytes[j + k];
                        }
                        
                        short crc = Crc16.checksum(pktData, 30);
                        pktData[30] = (byte) ((0xff00 & crc) >> 8);
                        pktData[31] = (byte) (crc & 0xff);
                        
                        // write data and check response
                        boolean isWriteSuccess = false;
                        if (this.owner.sendPacket(pktData, pktData.length)) {
                            // Replies of other types are discarded; a null read ends this chunk as
                            // a failure.
                            while (true) {
                                byte[] reply = this.owner.readPacket();
                                if (reply == null) {
                                    break;
                                }
                                if ((reply[0] & 0xff) != 1 || (reply[1] & 0xff) != 115 ) {
                                    // dump this packet
                                    continue;
                                }
                                
                                if ((reply[2] & 0xff) == 1) {
                                    isWriteSuccess = true;
                                }
                                break;
                            }
                        }
                        
                        if (!isWriteSuccess) {
                            retVal = false;
                            break;
                        }
                        
                        // An empty array skips the loop, so the result is true once the header is
                        // accepted.
                        j += 24;
                    }
                    
                    this.bundle.putBoolean("ret_value", retVal);
                    this.bundle.notify();
                }
            }
        }
    }
}
