/*
 * When the done callback fires, builds a fresh command for package com.zbsy, opens live TV in it
 * through openTvLive, then shows the fixed result text with mode 2.
 */
package tv.yuyin.app;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.app.recommend.OnDoneListener;

final class OpenZbsyAppAction
  implements OnDoneListener
{
  final TvLiveChannelHandler owner;

  OpenZbsyAppAction(TvLiveChannelHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onDone()
  {
    ExtendCommand command = new ExtendCommand(this.owner.context);
    command.targetPackage = "com.zbsy";
    command.enabled = false;
    TvLiveChannelHandler.openTvLive(this.owner.context, command);
    XiriCore.getInstance(this.owner.context).showResult("打开直播", 2);
  }
}
