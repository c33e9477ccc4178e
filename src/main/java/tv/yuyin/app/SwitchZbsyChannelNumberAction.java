/*
 * Done callback that builds a command for package com.zbsy, switches it to the channel number
 * given at construction, then shows a result text with that number between a fixed prefix and
 * suffix, mode 2.
 */
package tv.yuyin.app;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.app.recommend.OnDoneListener;

final class SwitchZbsyChannelNumberAction
  implements OnDoneListener
{
  final int channelNumber;
  final TvLiveChannelHandler owner;

  SwitchZbsyChannelNumberAction(TvLiveChannelHandler owner, int channelNumber)
  {
    this.owner = owner;
    this.channelNumber = channelNumber;
  }

  @Override
  public final void onDone()
  {
    // A fresh command is built on each call; the number is already an int, so no parsing can fail
    // here.
    ExtendCommand command = new ExtendCommand(this.owner.context);
    command.targetPackage = "com.zbsy";
    command.enabled = false;
    TvLiveChannelHandler.changeChannelByNumber(this.owner.context, command, this.channelNumber);
    XiriCore.getInstance(this.owner.context).showResult("切换到" + this.channelNumber + "频道", 2);
  }
}
