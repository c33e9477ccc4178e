package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class KtcpVideoExtend extends ExtendApp
  implements ExtendProvider
{
  protected KtcpVideoExtend(Context paramContext)
  {
    super(paramContext, "com.ktcp.video", "云视听极光", "", false);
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
      JSONObject localJSONObject = new JSONObject(paramString);
      Intent localIntent = new Intent();
      // The launcher activity here differs from the player activity that getPlayActivityName
      // returns.
      localIntent.setComponent(new ComponentName("com.ktcp.video", "com.ktcp.video.QQLiveTV"));
      // "action" value "1" with "cover_id" opens a cover; a missing "id" yields an empty cover_id.
      localIntent.putExtra("action", "1");
      localIntent.putExtra("cover_id", localJSONObject.optString("id"));
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.mContext.startActivity(localIntent);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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
