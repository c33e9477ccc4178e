package tv.yuyin.app;

import tv.yuyin.collector.Collector;

/**
 * Confirm tries to switch the first channel to channelNumber.
 */
final class PlayWithFallbackAction implements ActionCallback
{
  final TvLiveChannelHandler owner;

  PlayWithFallbackAction(TvLiveChannelHandler owner)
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
    // channel number missing or not numeric, or the switch itself fails: just open the app
    TvLiveChannelHandler.changeChannelOrOpen(this.owner.context, (ExtendCommand)this.owner.channels.get(0), this.owner.channelNumber);
  }
}
