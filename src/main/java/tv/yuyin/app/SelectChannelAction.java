/*
 * On confirm, shows a multi-select list of the owner's channel commands and keeps the ChannelInfo
 * so ChannelPickedListener can switch the picked app to its channelId. Cancel calls
 * Collector.noop.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class SelectChannelAction implements ActionCallback
{
  final ChannelInfo info;
  final TvLiveChannelHandler owner;

  SelectChannelAction(TvLiveChannelHandler owner, ChannelInfo info)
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
    this.owner.showMultiSelect(this.owner.context, this.owner.channels, new ChannelPickedListener(this));
  }
}
