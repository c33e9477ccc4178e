/*
 * On action, sends a show_device_list command to the smart-control package's TV service as an
 * explicit service start, via the key-down task's host context.
 */
package com.iflytek.xiri;

import android.content.Intent;

import tv.yuyin.app.recommend.RecommendListener;

final class ShowDeviceListTwo implements RecommendListener
{
  final KeyDownTask task;
  
  ShowDeviceListTwo(KeyDownTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void onAction()
  {
    Intent intent = new Intent("com.iflytek.showcome.TV_SERVICE");
    intent.setPackage("tv.yuyin.smartcontrol");
    intent.putExtra("cmd", "show_device_list");
    this.task.listener.host.context.startService(intent);
  }
}
