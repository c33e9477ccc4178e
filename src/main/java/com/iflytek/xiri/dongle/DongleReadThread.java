/*
 * Runs the reading loop for one DongleIflytekYoung on its own thread. It calls access$3100, then
 * access$2200 with the dongle's usbManager and usbDevice. It keeps looping while access$2200
 * returns true, calling access$2100 on each pass. Every return path ends with close2 on the
 * dongle.
 */
package com.iflytek.xiri.dongle;

import tv.yuyin.net.Logger;

/**
 * dongle读线程
 */
final class DongleReadThread extends Thread {

    final DongleIflytekYoung dongle;

    private DongleReadThread(DongleIflytekYoung dongleIflytekYoung) {
        this.dongle = dongleIflytekYoung;
    }

    DongleReadThread(DongleIflytekYoung dongleIflytekYoung, byte unused) {
        this(dongleIflytekYoung);
    }

    @Override
    public final void run() {

        // Thread.run does nothing here, because no Runnable target is passed to Thread.
        super.run();

        Logger.debug("DongleYoung", "readThread start [" + Thread.currentThread().getId() + "]");

        DongleIflytekYoung.access$3100(dongle);

        if (!DongleIflytekYoung.access$2200(dongle, dongle.usbManager, dongle.usbDevice)) {
            Logger.debug("DongleYoung", "readThread init  error");
            dongle.close2();
            return;
        }

        //每次循环前重新初始化，失败则结束线程
        do {
            if (dongle.stopped) {
                DongleIflytekYoung.access$2100(dongle, true);
            } else {
                DongleIflytekYoung.access$2100(dongle, false);
                Logger.debug("DongleYoung", "certify end certifyState=" + dongle.packetCount);

                // Only a packetCount of exactly 1 keeps the loop going; for example 0 or 2 closes
                // the dongle. The stopped branch skips this check.
                if (dongle.packetCount != 1) {
                    dongle.close2();
                    return;
                }
            }
        } while (DongleIflytekYoung.access$2200(dongle, dongle.usbManager, dongle.usbDevice));

        Logger.debug("DongleYoung", "readThread init  error");
        dongle.close2();
    }
}
