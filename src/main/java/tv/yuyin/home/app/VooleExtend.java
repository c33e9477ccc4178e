/*
 * Opens a movie detail page in the target app from the Mid field of the JSON request. It reports a
 * separate player activity name and asks to be pushed.
 */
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
  protected VooleExtend(Context context)
  {
    super(context, "com.eloov.epg", "CIBN好友", "voole", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 0;
  }

  @Override
  public final void onShowVideoItem(String extend)
  {
    Logger.log(this.TAG, "onShow:" + extend);
    try
    {
      JSONObject json = new JSONObject(extend);
      // getString throws when Mid is missing, unlike the optString lookups elsewhere, so a request
      // without Mid launches nothing.
      String mid = json.getString("Mid");
      Intent intent = new Intent();
      intent.setComponent(new ComponentName("com.eloov.epg", "com.voole.epg.view.movies.detail.MovieDetailActivity"));
      intent.putExtra("intentMid", mid);
      // CLEAR_TASK clears the app's existing task first.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.mContext.startActivity(intent);
      return;
    }
    catch (JSONException e)
    {
      // Only JSONException is caught here, so a failure from startActivity, such as
      // ActivityNotFoundException, reaches the caller.
      e.printStackTrace();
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
