/*
 * Hands each video request to a LitchiLaunchTask on a new thread, because that task can block for
 * several seconds while it wakes the target app. One connection object is created per instance and
 * reused for every wake-up bind. The minimum supported version reported is 35230.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.ServiceConnection;

import tv.yuyin.util.Logger;

public final class LitchiExtend extends ExtendApp
  implements ExtendProvider
{
  ServiceConnection connection = new LitchiServiceConnection(this);

  protected LitchiExtend(Context context)
  {
    super(context, "com.js.litchi", "荔枝TV", "", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 35230;
  }

  @Override
  public final void onShowVideoItem(String extend)
  {
    Logger.log(this.TAG, "extend = " + extend);
    new Thread(new LitchiLaunchTask(this, extend)).start();
  }

  @Override
  public final String getPlayActivityName()
  {
    return "com.qiyi.video.ui.detail.AlbumDetailActivity";
  }

  @Override
  public final boolean needPush()
  {
    return true;
  }

  @Override
  protected final void init()
  {
  }
}
