/*
 * Runnable that performs one remote-dongle key press for a DongleKeyListener, reaching the core
 * object through owner.owner for its context, IPC client and recording. The voice key starts a
 * recording, and the mute and TV-input keys are injected through KeyManager. Two keys open
 * activities, and the TV power, volume, S1 and AV keys are forwarded over the IPC client under
 * channel and package conditions. Keys not listed do nothing.
 */
package com.iflytek.xiri;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.iflytek.xiri.dongle.DongleKeyDefines;

import tv.yuyin.remote.KeyManager;
import tv.yuyin.smartcontrol.SmartControlActivity;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.view.translate.TranslateActivity;

final class DongleKeyTask
  implements Runnable
{
  final DongleKeyListener owner;
  final DongleKeyDefines key;
  final int keyCode;
  
  DongleKeyTask(DongleKeyListener dongleKeyListener, DongleKeyDefines key, int pKeyCode)
  {
    this.owner = dongleKeyListener;
    this.key = key;
    this.keyCode = pKeyCode;
  }
  
  @Override
  public final void run()
  {
    if (this.key == DongleKeyDefines.key_xiri)
    {
      Logger.log("DongleTime", "key_xiri keydown time = " + System.currentTimeMillis());
      // startTime comes from elapsedRealtime, taken just before recording starts, so wall-clock
      // changes do not affect it.
      this.owner.owner.startTime = SystemClock.elapsedRealtime();
      this.owner.owner.startRecord(4369, "", this.keyCode);
    }
    else if (this.key == DongleKeyDefines.key_mute)
    {
      // KeyManager.init is called before each injected key, both here and for the AV key.
      KeyManager.init(this.owner.owner.context);
      KeyManager.sendKey(KeyEvent.KEYCODE_VOLUME_MUTE);
    }
    else if (this.key == DongleKeyDefines.key_translate)
    {
      Intent intent = new Intent(this.owner.owner.context, TranslateActivity.class);
      // NEW_TASK lets startActivity work when the context is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.owner.owner.context.startActivity(intent);
    }
    else if (this.key == DongleKeyDefines.key_showcome)
    {
      Intent intent = new Intent(this.owner.owner.context, SmartControlActivity.class);
      intent.putExtra("cmd", "show_device_list");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.owner.owner.context.startActivity(intent);
    }
    else if ((this.key == DongleKeyDefines.key_tv_power) || (this.key == DongleKeyDefines.key_tv_volumn_down) || (this.key == DongleKeyDefines.key_tv_volumn_up))
    {
      if (AppUtil.isPackageInstalled(this.owner.owner.context, "tv.yuyin.smartcontrol"))
      {
        // Forwarding is skipped only when the dispatch channel is iflytek-tcl and com.iflytek.xiri
        // is also installed. The key's ordinal is sent, so reordering DongleKeyDefines changes the
        // value the receiver gets.
        if ((!"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.owner.owner.context))) || (!AppUtil.isPackageInstalled(this.owner.owner.context, "com.iflytek.xiri"))) {
          this.owner.owner.ipcClient.sendTvKey(this.keyCode, this.key.ordinal());
        }
      }
      else if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.owner.owner.context)))
      {
        if (AppUtil.isPackageInstalled(this.owner.owner.context, "com.iflytek.xiri")) {}
      }
    }
    else if (this.key == DongleKeyDefines.key_tv_s1)
    {
      if (AppUtil.isPackageInstalled(this.owner.owner.context, "tv.yuyin.smartcontrol"))
      {
        if ((!"iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.owner.owner.context))) || (!AppUtil.isPackageInstalled(this.owner.owner.context, "com.iflytek.xiri")))
        {
          this.owner.owner.ipcClient.sendS1Key(this.keyCode, this.key.ordinal());
          return;
        }
      }
      else if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.owner.owner.context)))
      {
        if (AppUtil.isPackageInstalled(this.owner.owner.context, "com.iflytek.xiri")) {}
      }
    }
    else if (this.key == DongleKeyDefines.key_tv_av)
    {
      Logger.log("DongleTime", "key_tv_av keydown time = " + System.currentTimeMillis());
      // On the iflytek-tcl channel, the AV key switches TV input locally instead of going over
      // IPC.
      if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.owner.owner.context)))
      {
        Logger.log("DongleTime", "key_tv_av channel=iflytek-tcl");
        KeyManager.init(this.owner.owner.context);
        KeyManager.sendKey(KeyEvent.KEYCODE_TV_INPUT);
      }
      else
      {
        // On other channels it is forwarded only when tv.yuyin.smartcontrol is installed.
        if (AppUtil.isPackageInstalled(this.owner.owner.context, "tv.yuyin.smartcontrol"))
        {
          this.owner.owner.ipcClient.sendTvKey(this.keyCode, this.key.ordinal());
          return;
        }
        if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this.owner.owner.context)))
        {
          if (AppUtil.isPackageInstalled(this.owner.owner.context, "com.iflytek.xiri")) {}
        }
      }
    }
  }
}
