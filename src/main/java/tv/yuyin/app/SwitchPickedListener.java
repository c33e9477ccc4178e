package tv.yuyin.app;

import tv.yuyin.view.AppSelectListener;

final class SwitchPickedListener
  implements AppSelectListener
{
  final SelectAndSwitchAction owner;

  SwitchPickedListener(SelectAndSwitchAction owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onAppSelected(ExtendCommand command)
  {
    // channelNumber is parsed only after a pick. One that is not decimal just opens the picked app.
    TvLiveChannelHandler.changeChannelOrOpen(this.owner.owner.context, command, this.owner.owner.channelNumber);
  }
}
