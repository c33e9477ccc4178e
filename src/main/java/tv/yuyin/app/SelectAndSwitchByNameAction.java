/*
 * On confirm, shows a multi-select list of the owner's channel commands and keeps the ChannelInfo
 * so NamePickedListener can match its names against the picked app. Cancel calls Collector.noop.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class SelectAndSwitchByNameAction
  implements ActionCallback
{
  final ChannelInfo info;
  final TvLiveChannelHandler owner;

  SelectAndSwitchByNameAction(TvLiveChannelHandler owner, ChannelInfo info)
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
    this.owner.showMultiSelect(this.owner.context, this.owner.channels, new NamePickedListener(this));
  }
}
