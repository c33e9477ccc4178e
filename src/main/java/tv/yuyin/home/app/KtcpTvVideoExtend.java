/*
 * Starts the target app's player through a custom-scheme URI instead of a component name.
 * onShowVideoItem reads the id field, and the private helper turns it into a query string. That
 * string is sent with an open action restricted to the app's package.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class KtcpTvVideoExtend extends ExtendApp
  implements ExtendProvider
{
  protected KtcpTvVideoExtend(Context context)
  {
    super(context, "com.ktcp.tvvideo", "视频", "", false);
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
      launchTencentPlayer(new JSONObject(extend).optString("id"));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private void launchTencentPlayer(String coverId)
  {
    // HashMap iteration order is unspecified, so the keys need not appear in the URI in the order
    // they are put here.
    HashMap params = new HashMap();
    params.put("action", "1");
    params.put("cover_id", coverId);
    params.put("episode_idx", "0");
    StringBuilder uriBuilder = new StringBuilder();
    uriBuilder.append("tenvideo2://?");
    if (params.size() > 0)
    {
      Iterator iterator = params.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        String key = (String)entry.getKey();
        String value = (String)entry.getValue();
        // Each pair ends with "&", so the fixed tail appended next closes the query without a
        // trailing separator. For id 42 the result holds action=1, cover_id=42 and episode_idx=0
        // in some order, followed by pull_from=10030&stay_flag=0.
        uriBuilder.append(key).append("=").append(value).append("&");
      }
    }
    uriBuilder.append("pull_from=10030&stay_flag=0");
    Intent intent = new Intent();
    intent.setData(Uri.parse(uriBuilder.toString()));
    intent.setAction("com.tencent.qqlivetv.open");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // setPackage limits resolution of the action to this one app.
    intent.setPackage("com.ktcp.tvvideo");
    this.mContext.startActivity(intent);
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
