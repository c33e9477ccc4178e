/*
 * Decides how to get USB permission for an attached device. If the system plugin is installed, a
 * bundle holding this app's uid, an isFeed flag and the device goes to sendPermissionBundle under
 * "GETUSBPERMISSION". If no system package is configured, the app asks for permission itself,
 * unless a system USB confirm or permission activity is already on top. When the plugin is not
 * installed but a system package is configured, nothing happens.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.text.TextUtils;

import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.Logger;
import tv.yuyin.net.TopActivityManager;

final class UsbPermissionCheckRunnable
    implements Runnable
{

    final UsbDevice device;
    final DongleEventForwarder owner;

    UsbPermissionCheckRunnable(DongleEventForwarder dongleforwarder, UsbDevice usbdevice)
    {
        super();
        owner = dongleforwarder;
        device = usbdevice;
    }

    @Override
    public final void run()
    {
        String s;
        if (PluginConfig.getInstance(owner.manager.context).isSystemPluginInstalled())
        {
            int uid;
            Bundle bundle;
            Logger.debug("DongleManager", (new StringBuilder()).append("com.iflytek.xiri2.system has been").append(" installed").toString());
            // Falls back to uid 0 if the package lookup throws. The exception is swallowed and the
            // bundle is still sent.
            uid = 0;
            try
            {
                uid = owner.manager.context.getPackageManager().getPackageInfo(owner.manager.context.getPackageName(), 0).applicationInfo.uid;
            }
            catch (Exception exception) { }
            bundle = new Bundle();
            bundle.putInt("uid", uid);
            bundle.putBoolean("isFeed", true);
            bundle.putParcelable("usbdevice", device);
            DongleManager.sendPermissionBundle(owner.manager, bundle, "GETUSBPERMISSION");
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both take this branch.
        if (TextUtils.isEmpty(PluginConfig.getInstance(owner.manager.context).getSystemPackage()))
        {
            String s1 = TopActivityManager.getInstance(owner.manager.context).getTopActivityClsName();
            s = (new StringBuilder()).append("activityName = ").append(s1).append(" usbdevice = ").append(device.toString()).toString();
            Logger.debug("DongleManager", s);
            // skip the request while the system USB dialog is already on top
            boolean flag = "com.android.systemui.usb.UsbConfirmActivity".equals(s1);
            boolean flag1;
            if (flag != true)
                if ((flag1 = "com.android.systemui.usb.UsbPermissionActivity".equals(s1)) != true)
                {
                    DongleManager.requestUsbPermission(owner.manager, device);
                    return;
                }
        }
    }
}
