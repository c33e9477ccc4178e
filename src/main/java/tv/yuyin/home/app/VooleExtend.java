package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class VooleExtend extends ExtendApp
  implements ExtendProvider
{
  protected VooleExtend(Context paramContext)
  {
    super(paramContext, "com.eloov.epg", "CIBN好友", "voole", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 0;
  }

  @Override
  public final void onShowVideoItem(String paramString)
  {
    Logger.log(this.TAG, "onShow:" + paramString);
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      // getString throws when "Mid" is absent, so no intent is sent for such input.
      String str = localJSONObject.getString("Mid");
      Intent localIntent = new Intent();
      localIntent.setComponent(new ComponentName("com.eloov.epg", "com.voole.epg.view.movies.detail.MovieDetailActivity"));
      localIntent.putExtra("intentMid", str);
      // CLEAR_TASK clears the app's existing task first.
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.mContext.startActivity(localIntent);
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }

  @Override
  public final String getPlayActivityName()
  {
    return "com.voole.epg.player.standard.VoolePlayActivity";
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
