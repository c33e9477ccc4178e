/*
 * Runs the certification handshake for a DongleIflytekYoung owner on its own thread and stores the
 * results in the owner's fields. It waits until the owner's interrupt field is set, opens the
 * device with prepareOpen, and then runs rounds. Each round sends a positions array through
 * blockAck and lets nativeCertify judge the reply, which sets certifyState to 1 or -1. After a
 * success it reads the ROM, symbol, feature and uuid data into the owner. If the uuid is null it
 * asks the network for one and runs this thread's Looper so the reply can be delivered.
 */
package com.iflytek.xiri.dongle;

import android.os.Looper;

import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

final class CertifyThread
extends Thread {
    final DongleIflytekYoung owner;

    CertifyThread(DongleIflytekYoung d) {
        this.owner = d;
    }

    @Override
    public final void run() {
        // Gives this thread a message queue; Looper.loop further down throws without it.
        Looper.prepare();
        super.run();
        // Polls in 1 ms steps; certification must not start until the owner has set interrupt.
        while (this.owner.interrupt == null) {
            try {
                sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If the device cannot be opened, the state becomes -1 and the owner is closed, and no
        // rounds run.
        if (!this.owner.prepareOpen()) {
            this.owner.certifyState = -1;
            this.owner.setCertifyState_Uuid();
            this.owner.close2();
        } else {
            // A round with no reply leaves certifyState at 0, so the round repeats after the 3 s
            // pause; any reply ends the loop with 1 or -1.
            while (this.owner.certifyState == 0) {
                byte[] bytes;
                byte[] bytes2;
                byte[] dataPacket = new byte[64];
                dataPacket[0] = 3;
                dataPacket[1] = 0;
                dataPacket[2] = 1;
                dataPacket[3] = 16;
                
                // The count 16 stored at byte 3 is passed to generatePositions; the returned array
                // goes to blockAck and is later checked with the reply by nativeCertify.
                bytes = DongleIflytekYoung.generatePositions(dataPacket[3]);
                System.arraycopy(bytes, 0, dataPacket, 4, bytes.length);
                Logger.dumpHex("positions", bytes, bytes.length);
                
                bytes2 = owner.blockAck(bytes, bytes.length);
                // A null reply means this round decides nothing.
                if (bytes2 != null) {
                    Logger.dumpHex("certifyReturn", bytes2, bytes2.length);
                    
                    if (owner.nativeCertify(bytes, bytes2, bytes.length)) {
                        Logger.error("DongleYoung", "success=================2");
                        owner.certifyState = 1;
                    } else {
                        Logger.error("DongleYoung", "error=================2");
                        owner.certifyState = -1;
                    }
                }
                
                // The pause also runs after the deciding round, before the loop condition is
                // checked again.
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    Logger.error("DongleYoung", "=================exception");
                    e.printStackTrace();
                }
            }
            
            Logger.debug("DongleYoung", "Certify thread exit with certifyState " + owner.certifyState);
            // The device info reads run only after a successful certification.
            if (owner.certifyState == 1) {
                owner.romInfo = owner.getRomInfo();
                owner.symbolInfo = owner.getSymbolInfo();
                owner.rawBytes = owner.readFeatureInfo();
                owner.label = owner.getUuid();
                Logger.debug("DongleYoung", "uuid-----------------------------" + owner.label);
                // Looper.loop blocks here and handles this thread's messages, so the UuidCallback
                // that was given this thread runs on it.
                if (owner.label == null) {
                    Logger.debug("DongleYoung", "getuuid from net");
                    HttpRequest httpRequest = new HttpRequest();
                    httpRequest.open("GET", "http://device-registry.example/v3/registerapp/", new UuidCallback(this));
                    httpRequest.sendBody(null);
                    Looper.loop();
                    // result checked by UuidCallback
                }
                owner.setCertifyState_Uuid();
            }
            owner.setCertifyState_Uuid();
        }
    }
}
