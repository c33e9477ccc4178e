/*
 * On confirm, shows a multi-select list of the owner's channel commands; SwitchPickedListener then
 * switches the picked app to the owner's channelNumber. Cancel calls Collector.noop.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class SelectAndSwitchAction implements ActionCallback
{
  final TvLiveChannelHandler owner;

  SelectAndSwitchAction(TvLiveChannelHandler owner)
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
    this.owner.showMultiSelect(this.owner.context, this.owner.channels, new SwitchPickedListener(this));
  }
}
