/*
 * Opens live TV in whichever app the user picks from the list shown by SelectAndPlayAction,
 * without choosing a channel.
 */
package tv.yuyin.app;

import tv.yuyin.view.AppSelectListener;

final class PlayPickedListener
  implements AppSelectListener
{
  final SelectAndPlayAction owner;

  PlayPickedListener(SelectAndPlayAction owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAppSelected(ExtendCommand command)
  {
    TvLiveChannelHandler.openTvLive(this.owner.owner.context, command);
  }
}
