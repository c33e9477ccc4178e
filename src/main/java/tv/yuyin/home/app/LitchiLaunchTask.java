/*
 * Opens an album detail page off the main thread. It first scans running processes for the target
 * app. If the app is absent, it binds the app's service to start it and waits. The JSON request is
 * then turned into an Album object, sent as the albumInfo extra.
 */
package tv.yuyin.home.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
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

  LitchiLaunchTask(LitchiExtend owner, String json)
  {
    this.owner = owner;
    this.json = json;
  }

  @Override
  public final void run()
  {
    boolean appRunning = false;
    // The loop logs every process name and does not stop at a match, so the flag only records
    // whether any name equalled the package.
    Iterator iterator = ((ActivityManager)this.owner.mContext.getSystemService("activity")).getRunningAppProcesses().iterator();
    while (iterator.hasNext())
    {
      ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)iterator.next();
      boolean isLitchi = "com.js.litchi".equals(process.processName);
      if (isLitchi)
        appRunning = true;
      Logger.log(this.owner.TAG, "RunningApp = " + process.processName);
    }
    if (!appRunning)
    {
      // Wake the app through its service and give it time to start
      Intent bindIntent = new Intent();
      bindIntent.setAction("com.qiyi.tv.client.ACTION_SERVICE_XHKO20140512163450091wdaoanAc10234");
      bindIntent.setPackage("com.js.litchi");
      // BIND_AUTO_CREATE starts the service and with it the app process.
      this.owner.mContext.bindService(bindIntent, this.owner.connection, Context.BIND_AUTO_CREATE);
      Logger.log(this.owner.TAG, "isAppRunning = " + appRunning);
      try
      {
        // The launch goes ahead after this fixed 7.9-second wait, whether or not the connection
        // callback has fired.
        Thread.sleep(7900L);
      }
      catch (Exception sleepException)
      {
        sleepException.printStackTrace();
      }
    }
    try
    {
      JSONObject detail = new JSONObject(this.json);
      Intent detailIntent = new Intent();
      detailIntent.setComponent(new ComponentName("com.js.litchi", "com.qiyi.video.player.AlbumDetailActivity"));
      Album album = new Album();
      album.qpId = detail.optString("albumId");
      album.tvQid = detail.optString("tvId");
      // type starts at 1 and becomes 0 only when chnName equals "电影". So {"chnName":"电影"} gives 0,
      // and any other or missing value keeps 1.
      album.type = 1;
      album.sourceCode = detail.optString("sourceCode");
      String chnName = detail.optString("chnName");
      Logger.log(this.owner.TAG, "chnName = " + chnName);
      if ((chnName != null) && ("电影".equals(chnName)))
        album.type = 0;
      detailIntent.putExtra("albumInfo", album);
      detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.owner.mContext.startActivity(detailIntent);
    }
    catch (Exception launchException)
    {
      launchException.printStackTrace();
    }
  }
}
