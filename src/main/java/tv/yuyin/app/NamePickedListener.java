/*
 * After the user picks an app, passes that app's package and the spoken candidate names from
 * ChannelInfo to matchAppChannelName, then switches the picked app to the returned name.
 * Timestamps are logged before and after the match to show its duration.
 */
package tv.yuyin.app;

import tv.yuyin.util.Logger;
import tv.yuyin.view.AppSelectListener;

final class NamePickedListener
  implements AppSelectListener
{
  final SelectAndSwitchByNameAction owner;

  NamePickedListener(SelectAndSwitchByNameAction owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAppSelected(ExtendCommand command)
  {
    Logger.log(TvLiveChannelHandler.TAG, "==>   getAppChannelName " + System.currentTimeMillis());
    String channelName = TvLiveChannelHandler.matchAppChannelName(this.owner.owner, command.targetPackage, this.owner.info.names);
    Logger.log(TvLiveChannelHandler.TAG, "<==   getAppChannelName channelName=" + channelName + " " + System.currentTimeMillis());
    TvLiveChannelHandler.changeChannelByName(this.owner.owner.context, command, channelName);
  }
}
