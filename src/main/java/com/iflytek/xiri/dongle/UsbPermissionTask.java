/*
 * Requests USB permission for one device as a runnable task. When the system-signed service is
 * valid, the request goes to it through a DongleManager action carrying this app's uid. Otherwise
 * the app asks for permission itself, unless a system USB dialog is already in front.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.text.TextUtils;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

final class UsbPermissionTask implements Runnable {

    /**
     * Supplies the DongleManager whose context and actions the request uses.
     */
    final DongleManagerHolder holder;
    final UsbDevice device;

    UsbPermissionTask(DongleManagerHolder holder, UsbDevice device){
        this.holder = holder;
        this.device = device; 
    }

    @Override
    public final void run(){

        if(SystemSignApkManager.getInstance(holder.dongleManager.context).isSystemServiceValid()){
            Logger.log("DongleManager","com.iflytek.xiri2.system has been installed");
            int uid = 0;
            try{
                // Any failure looking up this app's uid leaves 0 in the bundle.
                uid = holder.dongleManager.context.getPackageManager().getPackageInfo(holder.dongleManager.context.getPackageName(), 0).applicationInfo.uid;
            }catch(Exception e){
                uid = 0;
            }
            //让系统服务为该设备获取USB权限
            Bundle b = new Bundle();
            b.putInt("uid",uid);
            b.putBoolean("isFeed",true);
            b.putParcelable("usbdevice", device);
            // The keys uid, isFeed and usbdevice travel with the GETUSBPERMISSION action, so the
            // receiver must read the same names.
            DongleManager.sendAction(holder.dongleManager,b,"GETUSBPERMISSION");
        }else{    
            String pluginName = SystemSignApkManager.getInstance(holder.dongleManager.context).getPluginName();
            if(!TextUtils.isEmpty(pluginName)){
            }else{
                String activityName = TopActivityMonitor.getInstance(holder.dongleManager.context).getTopActivityName();
                Logger.log("DongleManager", "activityName = " + activityName + " usbdevice = " + device.toString());

                //系统的USB授权对话框已在前台时不再重复请求
                if("com.android.systemui.usb.UsbConfirmActivity".equals(activityName) || "com.android.systemui.usb.UsbPermissionActivity".equals(activityName)){
                }else{
                    // Reached only when no plugin name is set and neither system USB dialog is on
                    // top.
                    DongleManager.requestUsbPermission(holder.dongleManager, device);
                }
            }
        }
    }
}
