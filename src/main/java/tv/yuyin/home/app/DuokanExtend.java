/*
 * Forwards a video request as a broadcast instead of an activity start: the mediaid field becomes
 * the mediaID extra, with a fixed invoker of 20. It reports a minimum supported version of 1, an
 * empty play activity name, and no push.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class DuokanExtend extends ExtendApp
  implements ExtendProvider
{
  protected DuokanExtend(Context context)
  {
    super(context, "com.duokan.duokantv", "在线影视", "icntv_mui", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 1;
  }

  @Override
  public final void onShowVideoItem(String extend)
  {
    Logger.log(this.TAG, "extend: " + extend);
    try
    {
      JSONObject json = new JSONObject(extend);
      Intent intent = new Intent();
      intent.setAction("com.xiaomi.mitv.show_detail_page");
      intent.putExtra("mediaID", json.optString("mediaid"));
      intent.putExtra("invoker", 20);
      this.mContext.sendBroadcast(intent);
      return;
    }
    catch (Exception e)
    {
      // Parse errors are printed and ignored.
      e.printStackTrace();
    }
  }

  @Override
  public final String getPlayActivityName()
  {
    return "";
  }

  @Override
  public final boolean needPush()
  {
    return false;
  }

  @Override
  protected final void init()
  {
  }
}
