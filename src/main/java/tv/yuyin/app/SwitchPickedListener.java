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
    // channelNumber is parsed only after a pick, and no exception is caught here.
    TvLiveChannelHandler.changeChannelByNumber(this.owner.owner.context, command, Integer.parseInt(this.owner.owner.channelNumber, 10));
  }
}
