package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class SohuExtend extends ExtendApp
  implements ExtendProvider
{
  protected SohuExtend(Context paramContext)
  {
    // This package name must match the one in the launch intent below.
    super(paramContext, "com.cybenia.tv.vod", "CIBN悦厅TV", "", false);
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
      localIntent.setComponent(new ComponentName("com.cybenia.tv.vod", "com.cybenia.tv.vod.activity.VideoDetailActivity"));
      // optInt gives 0 when "id" is missing or not numeric, so "aid" is then 0.
      localIntent.putExtra("aid", localJSONObject.optInt("id"));
      // NEW_TASK is required for a non-Activity context.
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.mContext.startActivity(localIntent);
      return;
    }
    catch (Exception localException)
    {
      // Any parse or launch failure is printed and ignored.
      localException.printStackTrace();
    }
  }

  @Override
  public final String getPlayActivityName()
  {
    return "com.cybenia.tv.vod.activity.VideoDetailActivity";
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
