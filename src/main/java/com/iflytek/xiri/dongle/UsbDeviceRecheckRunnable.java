/*
 * Opens the stored USB device through the manager when run; the body is the same as
 * UsbDeviceAttachRunnable's.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbDevice;

final class UsbDeviceRecheckRunnable
    implements Runnable
{

    final UsbDevice device;
    final DongleManager manager;

    UsbDeviceRecheckRunnable(DongleManager dongleManager, UsbDevice usbdevice)
    {
        manager = dongleManager;
        device = usbdevice;
    }

    @Override
    public final void run()
    {
        manager.openDevice(device);
    }
}
