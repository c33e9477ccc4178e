/*
 * Opens a video's detail page in the target app from a JSON request. It starts the app's boot
 * activity with an OPEN_DETAIL action and the video id, reports a separate play activity name, and
 * asks to be pushed.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class CibnExtend extends ExtendApp
  implements ExtendProvider
{
  public CibnExtend(Context context)
  {
    super(context, "cn.cibntv.ott", "CIBN高清影视", "", false);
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
      intent.setComponent(new ComponentName("cn.cibntv.ott", "cn.cibntv.ott.Bootloader"));
      // NEW_TASK is needed when starting from a non-Activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("action", "OPEN_DETAIL");
      // The id is wrapped back into a one-field JSON string, so {"id":"42"} becomes actionParam
      // {"id":"42"}. A missing id gives {"id":""}.
      intent.putExtra("actionParam", "{\"id\":\"" + json.optString("id") + "\"}");
      this.mContext.startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      // Invalid JSON or a failed launch is printed and swallowed, so the caller gets no signal.
      e.printStackTrace();
    }
  }

  @Override
  public final String getPlayActivityName()
  {
    return "cn.cibntv.ott.ui.andr.cibnplay.ykewplay.Page";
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
