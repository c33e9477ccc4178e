/*
 * Restarts the remote talk when its broadcast arrives. Only while the talk is busy does the
 * receiver unregister itself and call RemoteTalk.clearBusy. It then stores the intent's extras on
 * the talk and calls start with the current remoteId.
 */
package tv.yuyin.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.util.Logger;

final class TalkReceiver extends BroadcastReceiver
{
  final RemoteTalk talk;

  TalkReceiver(RemoteTalk talk)
  {
    this.talk = talk;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Logger.debug(RemoteTalk.TAG, "mReceiver1");
    if (this.talk.busy)
    {
      Logger.debug(RemoteTalk.TAG, "mReceiver2");
      this.talk.context.unregisterReceiver(this);
      RemoteTalk.clearBusy(this.talk);
    }
    this.talk.extras = intent.getExtras();
    this.talk.start(null, this.talk.remoteId, this.talk.extras);
  }
}
