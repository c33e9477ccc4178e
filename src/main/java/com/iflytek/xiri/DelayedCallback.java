/*
 * Install-completion listener: when an install succeeds, it calls the owner's startRecord with the
 * code and message captured at construction and the owner's recordDongleId, then calls stopRecord.
 * A failed install is ignored.
 */
package com.iflytek.xiri;

import tv.yuyin.systemplugin.PluginInstaller;

final class DelayedCallback
  implements PluginInstaller.OnInstallCompleteListener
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
  public final void onOK()
  {
    this.owner.startRecord(this.code, this.message, this.owner.recordDongleId);
    this.owner.stopRecord();
  }

  @Override
  public final void onError() {
  }
}
