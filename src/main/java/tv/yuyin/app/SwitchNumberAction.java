package tv.yuyin.app;

import tv.yuyin.collector.Collector;

/**
 * Confirm switches the first channel to the owner's channelId, not channelNumber.
 */
final class SwitchNumberAction
  implements ActionCallback
{
  final TvLiveChannelHandler owner;

  SwitchNumberAction(TvLiveChannelHandler owner)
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
    // Needs a non-empty channels list. A channelId that is not decimal just opens the app.
    TvLiveChannelHandler.changeChannelOrOpen(this.owner.context, (ExtendCommand)this.owner.channels.get(0), this.owner.channelId);
  }
}
