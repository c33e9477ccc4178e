/*
 * Callbacks for dongle attach, info, close, list, key and rc status events. The int parameters
 * carry the dongle id and, in onRcStatusChanged, the rc status.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbDevice;

public interface DongleListener
{

    void onDeviceAttached(UsbDevice usbdevice);

    void onDongleInfoReceived(int i, DongleInfo dongleinfo);

    void onDongleClosed(int i);

    void onDongleListChanged();

    void onKeyDown(int i, DongleKeyDefines donglekeydefines);

    void onKeyUp(int i, DongleKeyDefines donglekeydefines);

    void onRcStatusChanged(int i, int j);
}
