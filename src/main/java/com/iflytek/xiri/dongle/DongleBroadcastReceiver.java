/*
 * Routes USB and screen broadcasts to a DongleManager. Attach intents and granted-permission
 * intents open the device carried in the "device" extra, and a denied permission asks for it
 * again. Detach closes the device through the manager singleton rather than the stored reference.
 * Shutdown and screen-off report screen state 0 to the manager's connectListener, and screen-on
 * reports 1, if a listener is set.
 */
package com.iflytek.xiri.dongle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import tv.yuyin.net.Logger;

final class DongleBroadcastReceiver extends BroadcastReceiver
{

    /**
     * Manager used by every branch except detach; it is set once in the constructor.
     */
    final DongleManager manager;

    DongleBroadcastReceiver(DongleManager dongleManager)
    {
        super();
        manager = dongleManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Logger.debug("DongleManager", (new StringBuilder("usb action = ")).append(action).toString());
        if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action))
        {
            UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra("device");
            manager.openDevice(usbDevice);
        } else
        if ("com.iflytek.request.USB_PERMISSION".equals(action))
        {
            UsbDevice usbDevice1 = (UsbDevice)intent.getParcelableExtra("device");
            if (intent.getBooleanExtra("permission", false))
            {
                Logger.debug("DongleManager", "permission ok");
                manager.openDevice(usbDevice1);
            } else
            {
                // A missing permission extra defaults to false, so it takes this branch too. A new
                // permission request goes out for the same device instead of the event being
                // dropped.
                DongleManager.requestUsbPermission(manager, usbDevice1);
            }
        } else
        if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action))
        {
            UsbDevice usbDevice2 = (UsbDevice)intent.getParcelableExtra("device");
            DongleManager.getInstance().closeDevice(usbDevice2);
        } else
        if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction()) || "android.intent.action.SCREEN_OFF".equals(intent.getAction()))
        {
            // Shutdown is handled exactly like screen-off. With no connectListener, both events
            // and screen-on are ignored.
            if (manager.connectListener != null)
            {
                manager.connectListener.onScreenStateChanged(0);
                return;
            }
        } else
        if ("android.intent.action.SCREEN_ON".equals(intent.getAction()) && manager.connectListener != null)
        {
            manager.connectListener.onScreenStateChanged(1);
            return;
        }
    }
}
