/*
 * Only logs connect and disconnect events for the wake-up bind; the binder passed in is not kept.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.yuyin.util.Logger;

final class LitchiServiceConnection
  implements ServiceConnection
{
  final LitchiExtend owner;

  LitchiServiceConnection(LitchiExtend owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    Logger.log("bindservice", "onServiceConnected");
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    Logger.log("bindservice", "onServiceDisConnected");
  }
}
