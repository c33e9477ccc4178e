package com.iflytek.xiri;

import tv.yuyin.device2.PluginInstallListener;

final class DelayedCallback
  implements PluginInstallListener
{
  final XiriCore owner;
  final int code;
  final String message;
  
  DelayedCallback(XiriCore xiriCore, int pCode, String pMessage)
  {
    this.owner = xiriCore;
    this.code = pCode;
    this.message = pMessage;
  }
  
  @Override
  public final void onComplete()
  {
    this.owner.startRecord(this.code, this.message, this.owner.recordDongleId);
    this.owner.stopRecord();
  }
}
