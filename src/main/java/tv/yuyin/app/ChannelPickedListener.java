/*
 * Once the user picks an app from the list, switches that app to the channel number parsed in base
 * 10 from the owner's ChannelInfo channelId.
 */
package tv.yuyin.app;

import tv.yuyin.view.AppSelectListener;

final class ChannelPickedListener implements AppSelectListener
{
  final SelectChannelAction owner;

  ChannelPickedListener(SelectChannelAction owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAppSelected(ExtendCommand command)
  {
    TvLiveChannelHandler.changeChannelByNumber(this.owner.owner.context, command, Integer.parseInt(this.owner.info.channelId, 10));
  }
}
