/*
 * Opens a video detail page in the target app, passing the request's id as an integer aid extra.
 * It reports that detail activity as its play activity and asks to be pushed.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class SohuExtend extends ExtendApp
  implements ExtendProvider
{
  protected SohuExtend(Context context)
  {
    super(context, "com.cybenia.tv.vod", "CIBN悦厅TV", "", false);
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
      intent.setComponent(new ComponentName("com.cybenia.tv.vod", "com.cybenia.tv.vod.activity.VideoDetailActivity"));
      // optInt converts numeric strings and returns 0 when id is missing or not a number. So "123"
      // gives 123, "abc" gives 0, and the launch still happens.
      intent.putExtra("aid", json.optInt("id"));
      // NEW_TASK is required for a non-Activity context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.mContext.startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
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
