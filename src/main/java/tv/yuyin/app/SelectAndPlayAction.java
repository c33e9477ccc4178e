/*
 * On confirm, shows a multi-select list of the owner's channel commands; PlayPickedListener then
 * opens live TV in the picked one. Cancel calls Collector.noop.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class SelectAndPlayAction
  implements ActionCallback
{
  final TvLiveChannelHandler owner;

  SelectAndPlayAction(TvLiveChannelHandler owner)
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
    this.owner.showMultiSelect(this.owner.context, this.owner.channels, new PlayPickedListener(this));
  }
}
