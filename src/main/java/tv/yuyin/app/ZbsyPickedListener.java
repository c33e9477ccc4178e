/*
 * Opens live TV in whichever app the user picks from the list shown by SelectAndPlayZbsyAction,
 * without choosing a channel.
 */
package tv.yuyin.app;

import tv.yuyin.view.AppSelectListener;

final class ZbsyPickedListener
  implements AppSelectListener
{
  final SelectAndPlayZbsyAction owner;

  ZbsyPickedListener(SelectAndPlayZbsyAction owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAppSelected(ExtendCommand command)
  {
    TvLiveChannelHandler.openTvLive(this.owner.owner.context, command);
  }
}
