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
  protected KtcpTvVideoExtend(Context paramContext)
  {
    super(paramContext, "com.ktcp.tvvideo", "视频", "", false);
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
      // A missing "id" is passed on as an empty string.
      launchTencentPlayer(new JSONObject(paramString).optString("id"));
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Builds a tenvideo2 URI and opens it through the app's own action.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  private void launchTencentPlayer(String coverId)
  {
    // HashMap order is not fixed, so the query parameters may appear in any order.
    HashMap localHashMap = new HashMap();
    localHashMap.put("action", "1");
    localHashMap.put("cover_id", coverId);
    localHashMap.put("episode_idx", "0");
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("tenvideo2://?");
    // Always true here, since three entries were just added.
    if (localHashMap.size() > 0)
    {
      Iterator localIterator = localHashMap.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        String key = (String)localEntry.getKey();
        String value = (String)localEntry.getValue();
        // Each pair ends with "&", so appending pull_from next leaves no trailing separator.
        StringBuilder keyBuilder = localStringBuilder.append(key).append("=");
        StringBuilder pairBuilder = keyBuilder.append(value);
        String kv = "&";
        pairBuilder.append(kv);
      }
    }
    String from = "pull_from=10030&stay_flag=0";
    localStringBuilder.append(from);
    Intent localIntent = new Intent();
    Uri uri = Uri.parse(localStringBuilder.toString());
    localIntent.setData(uri);
    localIntent.setAction("com.tencent.qqlivetv.open");
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Restricting to the package keeps other apps handling the same action from receiving it.
    localIntent.setPackage("com.ktcp.tvvideo");
    this.mContext.startActivity(localIntent);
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
