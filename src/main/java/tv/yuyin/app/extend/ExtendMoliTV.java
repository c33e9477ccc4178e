/*
 * Plays a recommended video in an external package by starting its launcher activity with a bundle
 * of extras. The payload's webVideoId becomes the "value" extra, next to fixed isRoot, type and
 * appName values. needPush and getPlayActivityName report that pushing is supported and which
 * activity does the playing.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class ExtendMoliTV extends ExtendApp implements ExtendManager.IVideoItemListener {

  protected ExtendMoliTV(Context context) {
    super(context, "com.molitv.android", "魔力视频", "molitv", false);
  }

  @Override
  protected void init() {

  }

  @Override
  public void onShowVideoItem(String extend) {
    MyLog.logD(TAG, "extend: " + extend);
    try {
      JSONObject video = new JSONObject(extend);
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      ComponentName componentName = new ComponentName("com.molitv.android",
          "com.molitv.android.activity.LauncherActivity");
      intent.setComponent(componentName);
      Bundle bundle = new Bundle();
      bundle.putInt("isRoot", 1);
      // optInt gives 0 when webVideoId is missing or not a number, so the launch still happens
      // with value 0.
      int id = video.optInt("webVideoId");
      bundle.putInt("value", id);
      bundle.putInt("type", 1);
      bundle.putString("appName", "Xiri");
      intent.putExtras(bundle);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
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
    return "com.molitv.android.activity.PlayerActivity";
  }

  @Override
  protected int getMinSupportVersion() {
    return 1;
  }

}
