/*
 * Done callback that builds a command for package com.zbmv, switches it to the channel name given
 * at construction, then shows a result text made of a fixed prefix and that name with mode 2.
 */
package tv.yuyin.app;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.app.recommend.OnDoneListener;

final class SwitchZbmvChannelAction
  implements OnDoneListener
{
  final String channelName;
  final TvLiveChannelHandler owner;

  SwitchZbmvChannelAction(TvLiveChannelHandler owner, String channelName)
  {
    this.owner = owner;
    this.channelName = channelName;
  }

  @Override
  public final void onDone()
  {
    // A fresh command is built on each call, so nothing from the handler's channels list is used
    // here.
    ExtendCommand command = new ExtendCommand(this.owner.context);
    command.targetPackage = "com.zbmv";
    command.enabled = false;
    TvLiveChannelHandler.changeChannelByName(this.owner.context, command, this.channelName);
    XiriCore.getInstance(this.owner.context).showResult("切换到" + this.channelName, 2);
  }
}
