package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class CibnExtend extends ExtendApp
  implements ExtendProvider
{
  public CibnExtend(Context paramContext)
  {
    // This package name must match the one used in the launch intent's ComponentName.
    super(paramContext, "cn.cibntv.ott", "CIBN高清影视", "", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 0;
  }

  @Override
  public final void onShowVideoItem(String paramString)
  {
    Logger.log(this.TAG, "extend = " + paramString);
    try
    {
      // A missing "id" becomes an empty string, so the detail page is still opened with
      // "{\"id\":\"\"}".
      JSONObject localJSONObject = new JSONObject(paramString);
      Intent localIntent = new Intent();
      localIntent.setComponent(new ComponentName("cn.cibntv.ott", "cn.cibntv.ott.Bootloader"));
      // NEW_TASK is needed when starting from a non-Activity context.
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.putExtra("action", "OPEN_DETAIL");
      localIntent.putExtra("actionParam", "{\"id\":\"" + localJSONObject.optString("id") + "\"}");
      this.mContext.startActivity(localIntent);
      return;
    }
    catch (Exception localException)
    {
      // Parse and launch failures are printed and swallowed; the caller sees no error.
      localException.printStackTrace();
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
