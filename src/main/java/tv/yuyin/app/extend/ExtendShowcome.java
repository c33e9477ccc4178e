/*
 * Passes a recommended video to an external package by starting a service through an action
 * string, with video id, group id and name as string extras.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendShowcome extends ExtendApp implements ExtendManager.IVideoItemListener {

  public static final String APP_PKG_NAME = "com.zbmv";

  protected ExtendShowcome(Context context) {
    super(context, APP_PKG_NAME, "秀控视频", "lunzn_2", false);
  }

  @Override
  protected void init() {

  }

  @Override
  public void onShowVideoItem(String extend) {
    try {
      JSONObject video = new JSONObject(extend);
      Intent intent = new Intent();
      intent.setAction("com.lunzn.video.install.action");
      // Each optString call gives "" as the default, so missing keys produce empty extras, not a
      // failure.
      intent.putExtra("mvid", video.optString("videoid", ""));
      intent.putExtra("groupid", video.optString("groupid", ""));
      intent.putExtra("mvname", video.optString("name", ""));
      intent.putExtra("isFromXiriRecommend", true);
      // The service is found by the action alone, because no component or package is set on this
      // intent.
      mContext.startService(intent);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  @Override
  public boolean needPush() {
    return true;
  }

  @Override
  public String getPlayActivityName() {
    return "com.smart.comprehensive.activity.MVPlayVideoActivity";
  }

  @Override
  protected int getMinSupportVersion() {
    return 1;
  }

}
