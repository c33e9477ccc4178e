/*
 * Launches the target app's main activity with action "1" and the request's id as cover_id. These
 * are the same two values the URI-based provider sends, but here they travel as plain extras. It
 * reports a player activity name and asks to be pushed.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class KtcpVideoExtend extends ExtendApp
  implements ExtendProvider
{
  protected KtcpVideoExtend(Context context)
  {
    super(context, "com.ktcp.video", "云视听极光", "", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 0;
  }

  @Override
  public final void onShowVideoItem(String extend)
  {
    Logger.log(this.TAG, "extend = " + extend);
    try
    {
      JSONObject json = new JSONObject(extend);
      Intent intent = new Intent();
      intent.setComponent(new ComponentName("com.ktcp.video", "com.ktcp.video.QQLiveTV"));
      intent.putExtra("action", "1");
      intent.putExtra("cover_id", json.optString("id"));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.mContext.startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      // Malformed JSON or a missing activity is printed and dropped.
      e.printStackTrace();
    }
  }

  @Override
  public final String getPlayActivityName()
  {
    return "com.ktcp.video.activity.PlayerActivity";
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
