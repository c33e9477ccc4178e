/*
 * On confirm, shows a multi-select list of the owner's channel commands;
 * SwitchNumberPickedListener then switches the picked app using the owner's channelId. Cancel
 * calls Collector.noop.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class SelectAndSwitchNumberAction
  implements ActionCallback
{
  final TvLiveChannelHandler owner;

  SelectAndSwitchNumberAction(TvLiveChannelHandler owner)
  {
    this.owner = owner;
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
    this.owner.showMultiSelect(this.owner.context, this.owner.channels, new SwitchNumberPickedListener(this));
  }
}
