/*
 * Opens an album page in an external video package by playing a timed series of activity launches.
 * onShowVideoItem reads the album id, then a worker thread posts messages to a Handler that
 * launches, in order: the home screen, the album detail screen after a wait, possibly the detail
 * screen again, and finally a local helper activity. The waits are shorter when a task of the
 * package is already running. The launches happen in handleMessage, on the looper of the thread
 * that built the handler, not on the worker thread.
 */
package tv.yuyin.app.extend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.TopActivityManager;

public class ExtendLitChi extends ExtendApp implements
    ExtendManager.IVideoItemListener {

  public static final String APP_PKG_NAME = "com.js.litchi";
  /**
   * These three message codes pick the activity that handleMessage launches; each message carries
   * the album id in obj.
   */
  private static final int START_HOME = 1;
  private static final int START_ALBUM = 2;
  private static final int START_EMPTY = 3;

  protected ExtendLitChi(Context context) {
    super(context, APP_PKG_NAME, "荔枝TV", "", false);
  }

  @Override
  protected void init() {

  }

  @Override
  protected int getMinSupportVersion() {
    return 35230;
  }

  @Override
  public void onShowVideoItem(String extend) {
    try {
      JSONObject obj = new JSONObject(extend);
      // optString gives "" when the key is missing, so the whole sequence still runs with an empty
      // album id.
      final String albumId = obj.optString("vrsAlbumId");

      new Thread(new Runnable() {
        public void run() {

          // The home screen is launched first, with no delay, before the running check.
          Message msg = new Message();
          msg.what = START_HOME;
          msg.obj = albumId;
          mHandler.sendMessage(msg);

          boolean isAppRunning = false;
          ActivityManager am = (ActivityManager) mContext
              .getSystemService(Context.ACTIVITY_SERVICE);
          // Checks up to 100 tasks. The app counts as running only when a task's top and base
          // activities both belong to the package.
          List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
          for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(APP_PKG_NAME)
                && info.baseActivity.getPackageName().equals(APP_PKG_NAME)) {
              isAppRunning = true;
              break;
            }
          }

          // Timeline when running: home at 0 ms, album at 2000, helper at 3000. When not running:
          // home at 0, album at 5000, recheck at 7000, helper at 8000.
          long time = 5000;
          if (isAppRunning) {
            MyLog.logD(TAG, "isAppRunning");
            time = 2000;
          }
          try {
            Thread.sleep(time);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          msg = new Message();
          msg.what = START_ALBUM;
          msg.obj = albumId;
          mHandler.sendMessage(msg);
          
          // On a cold start, if the home screen is still on top two seconds after the album
          // launch, the album launch is sent once more.
          if (!isAppRunning) {
            try {
              Thread.sleep(2000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }

            String className = TopActivityManager.getInstance(mContext).getTopActivityClsName();
            if(className.equals("com.qiyi.video.ui.home.HomeActivity")){
              MyLog.logD(TAG, "is HomeActivity");
              msg = new Message();
              msg.what = START_ALBUM;
              msg.obj = albumId;
              mHandler.sendMessage(msg);
            }
          }

          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          // The last step always runs. It starts a helper activity in this package with the album
          // id, whatever happened before.
          msg = new Message();
          msg.what = START_EMPTY;
          msg.obj = albumId;
          mHandler.sendMessage(msg);

        }
      }).start();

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
    return "com.qiyi.video.ui.detail.AlbumDetailActivity";
  }

  /**
   * Created with the no-argument constructor, so messages are handled on the looper of the thread
   * that builds this instance.
   */
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case START_HOME:

          MyLog.logD(TAG, "START_HOME");

          Intent intent = new Intent();
          intent.setComponent(new ComponentName(APP_PKG_NAME, "com.qiyi.video.ui.home.HomeActivity"));
          intent.putExtra("albumId", (String) msg.obj);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          mContext.startActivity(intent);
          break;
        case START_ALBUM:
          MyLog.logD(TAG, "START_ALBUM " + (String) msg.obj);

          Intent intent2 = new Intent();
          intent2.setComponent(new ComponentName(APP_PKG_NAME,
              "com.qiyi.video.ui.detail.AlbumDetailActivity"));
          intent2.putExtra("albumId", (String) msg.obj);
          intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          mContext.startActivity(intent2);
          break;
        case START_EMPTY:
          MyLog.logD(TAG, "START_EMPTY");

          Intent i = new Intent(mContext, LitChiHelperActivity.class);
          i.putExtra("albumId", (String) msg.obj);
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          mContext.startActivity(i);
          break;
      }
    }
  };

}
