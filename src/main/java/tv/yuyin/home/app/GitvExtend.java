/*
 * Opens an album detail page in the target app through an explicit component intent. The albumId
 * and tvId fields are copied into the albumId and tvid extras. Its play activity name is that same
 * detail activity, and it asks to be pushed.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public final class GitvExtend extends ExtendApp
  implements ExtendProvider
{
  protected GitvExtend(Context context)
  {
    super(context, "com.gitvvideo", "银河影视", "", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 0;
  }

  @Override
  public final void onShowVideoItem(String extend)
  {
    try
    {
      JSONObject json = new JSONObject(extend);
      Intent intent = new Intent();
      intent.setComponent(new ComponentName("com.gitvvideo", "com.qiyi.video.ui.detail.AlbumDetailActivity"));
      intent.putExtra("albumId", json.optString("albumId"));
      intent.putExtra("tvid", json.optString("tvId"));
      // NEW_TASK lets a non-Activity context start the page. CLEAR_TOP finishes any activities
      // above an existing detail page instance, so that instance comes to the front.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
    return "com.qiyi.video.ui.detail.AlbumDetailActivity";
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
