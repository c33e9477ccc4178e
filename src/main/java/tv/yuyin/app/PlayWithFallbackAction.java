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
    try
    {
      // Any exception here leads to the plain open below, whether from parseInt or from the switch
      // call itself.
      TvLiveChannelHandler.changeChannelByNumber(this.owner.context, (ExtendCommand)this.owner.channels.get(0), Integer.parseInt(this.owner.channelNumber, 10));
      return;
    }
    catch (Exception e)
    {
    }
    // channel number missing or not numeric: just open the app
    TvLiveChannelHandler.openTvLive(this.owner.context, (ExtendCommand)this.owner.channels.get(0));
  }
}
