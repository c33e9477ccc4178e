/*
 * Runnable that uses TipToast to tell the user the remote's battery is low and should be replaced
 * soon.
 */
package com.iflytek.xiri;

import tv.yuyin.view.TipToast;

final class LowBatteryTask
  implements Runnable
{
  final DongleKeyListener owner;
  
  LowBatteryTask(DongleKeyListener dongleKeyListener)
  {
    this.owner = dongleKeyListener;
  }
  
  @Override
  public final void run()
  {
    TipToast.getInstance(this.owner.owner.context).show("遥控器电量低,请尽快更换电池.");
  }
}
