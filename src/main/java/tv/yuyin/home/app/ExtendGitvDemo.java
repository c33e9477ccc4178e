package tv.yuyin.home.app;

import android.content.Context;
import android.content.ServiceConnection;

import tv.yuyin.util.Logger;

/**
 * Opens an album in com.gitvdemo.video: GitvLaunchTask binds the app's service when it is not
 * running, then starts its album detail page.
 */
public final class ExtendGitvDemo extends ExtendApp
  implements ExtendProvider
{
  ServiceConnection connection = new GitvConnection(this);

  protected ExtendGitvDemo(Context context)
  {
    super(context, "com.gitvdemo.video", "", "", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 1;
  }

  @Override
  public final void onShowVideoItem(String extend)
  {
    Logger.log(this.TAG, "extend = " + extend);
    new Thread(new GitvLaunchTask(this, extend)).start();
  }

  @Override
  public final String getPlayActivityName()
  {
    return "com.qiyi.video.player.AlbumDetailActivity";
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
