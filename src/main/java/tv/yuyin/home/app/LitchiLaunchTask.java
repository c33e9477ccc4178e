package tv.yuyin.home.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.qiyi.tvapi.tv2.model.Album;

import java.util.Iterator;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

final class LitchiLaunchTask
  implements Runnable
{
  final LitchiExtend owner;
  final String json;

  LitchiLaunchTask(LitchiExtend paramLitchiExtend, String paramString)
  {
    this.owner = paramLitchiExtend;
    this.json = paramString;
  }

  @Override
  public final void run()
  {
    boolean appRunning = false;
    // Every running process is logged; the loop does not stop at the first match.
    Iterator localIterator = ((ActivityManager)this.owner.mContext.getSystemService("activity")).getRunningAppProcesses().iterator();
    while (localIterator.hasNext())
    {
      ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo)localIterator.next();
      boolean isLitchi = "com.js.litchi".equals(localRunningAppProcessInfo.processName);
      if (isLitchi)
        appRunning = true;
      Logger.log(this.owner.TAG, "RunningApp = " + localRunningAppProcessInfo.processName);
    }
    if (!appRunning)
    {
      // Wake the app through its service and give it time to start
      Intent bindIntent = new Intent();
      bindIntent.setAction("com.qiyi.tv.client.ACTION_SERVICE_XHKO20140512163450091wdaoanAc10234");
      bindIntent.setPackage("com.js.litchi");
      // Flag 1 is BIND_AUTO_CREATE, which starts the service and with it the app process.
      this.owner.mContext.bindService(bindIntent, this.owner.connection, 1);
      Logger.log(this.owner.TAG, "isAppRunning = " + appRunning);
      try
      {
        // Fixed 7.9 second wait; the launch proceeds even if the app is still not ready or the
        // sleep is interrupted.
        Thread.sleep(7900L);
      }
      catch (Exception sleepException)
      {
        sleepException.printStackTrace();
      }
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(this.json);
      Intent detailIntent = new Intent();
      detailIntent.setComponent(new ComponentName("com.js.litchi", "com.qiyi.video.player.AlbumDetailActivity"));
      Album localAlbum = new Album();
      localAlbum.qpId = localJSONObject.optString("albumId");
      localAlbum.tvQid = localJSONObject.optString("tvId");
      // Defaults to 1; only a "chnName" of exactly "电影" switches it to 0.
      localAlbum.type = 1;
      localAlbum.sourceCode = localJSONObject.optString("sourceCode");
      String str = localJSONObject.optString("chnName");
      Logger.log(this.owner.TAG, "chnName = " + str);
      if ((str != null) && ("电影".equals(str)))
        localAlbum.type = 0;
      detailIntent.putExtra("albumInfo", localAlbum);
      detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.owner.mContext.startActivity(detailIntent);
    }
    catch (Exception launchException)
    {
      launchException.printStackTrace();
    }
  }
}
