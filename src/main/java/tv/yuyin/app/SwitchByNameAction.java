/*
 * On confirm, skips any list and uses the first command in the owner's channels list, which must
 * be non-empty: matches info.names against that command's package through matchAppChannelName and
 * switches that same app to the returned name.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class SwitchByNameAction
  implements ActionCallback
{
  final ChannelInfo info;
  final TvLiveChannelHandler owner;

  SwitchByNameAction(TvLiveChannelHandler owner, ChannelInfo info)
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
    String channelName = TvLiveChannelHandler.matchAppChannelName(this.owner, ((ExtendCommand)this.owner.channels.get(0)).targetPackage, this.info.names);
    TvLiveChannelHandler.changeChannelByName(this.owner.context, (ExtendCommand)this.owner.channels.get(0), channelName);
  }
}
