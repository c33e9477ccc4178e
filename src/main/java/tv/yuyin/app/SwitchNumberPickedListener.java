/*
 * When the user picks an app from the list shown by SelectAndSwitchNumberAction, hands it and the
 * top handler's channelId, reached through two owner links, to changeChannelOrOpen.
 */
package tv.yuyin.app;

import android.content.Context;

import tv.yuyin.view.AppSelectListener;

final class SwitchNumberPickedListener
  implements AppSelectListener
{
  final SelectAndSwitchNumberAction owner;

  SwitchNumberPickedListener(SelectAndSwitchNumberAction owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAppSelected(ExtendCommand command)
  {
    Context context = this.owner.owner.context;
    // A non-decimal channelId just opens the picked app.
    TvLiveChannelHandler.changeChannelOrOpen(context, command, this.owner.owner.channelId);
  }
}
