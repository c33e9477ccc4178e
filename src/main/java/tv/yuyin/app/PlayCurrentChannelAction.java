/*
 * On confirm, opens live TV in the first command of the owner's channels list, so that list must
 * be non-empty; cancel only calls Collector.noop.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class PlayCurrentChannelAction implements ActionCallback
{
  final TvLiveChannelHandler owner;

  PlayCurrentChannelAction(TvLiveChannelHandler owner)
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
    TvLiveChannelHandler.openTvLive(this.owner.context, (ExtendCommand)this.owner.channels.get(0));
  }
}
