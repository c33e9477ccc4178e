/*
 * Holds one USB device and opens it through the manager when run, so the open can happen later as
 * a task.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbDevice;

final class UsbDeviceAttachRunnable
    implements Runnable
{

    final UsbDevice device;
    final DongleManager manager;

    UsbDeviceAttachRunnable(DongleManager dongleManager, UsbDevice usbdevice)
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
