/*
 * On confirm, switches the first command in the owner's channels list straight to the number in
 * ChannelInfo.channelId, with no list for the user to pick from.
 */
package tv.yuyin.app;

import android.content.Context;

import tv.yuyin.collector.Collector;

final class SwitchNumberDirectAction
  implements ActionCallback
{
  final ChannelInfo info;
  final TvLiveChannelHandler owner;

  SwitchNumberDirectAction(TvLiveChannelHandler owner, ChannelInfo info)
  {
    this.owner = owner;
    this.info = info;
  }

  @Override
  public final void onCancel()
  {
    Collector.getInstance();
    Collector.noop();
  }

  @Override
  public final void onConfirm()
  {
    Context context = this.owner.context;
    ExtendCommand command = (ExtendCommand)this.owner.channels.get(0);
    // parseInt in base 10 throws NumberFormatException for an empty or non-decimal channelId, such
    // as ChannelInfo's default empty string, and then no switch happens.
    int channelId = Integer.parseInt(this.info.channelId, 10);
    TvLiveChannelHandler.changeChannelByNumber(context, command, channelId);
  }
}
