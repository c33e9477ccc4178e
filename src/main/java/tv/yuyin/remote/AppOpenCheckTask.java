/*
 * Checks, some time after an app launch, whether the expected package is in the foreground. If the
 * top package is null, empty or any other package, it logs and sends
 * {"cmd":"appopenfailed","name":appName} over the talk's session. When the app is on top, nothing
 * is sent.
 */
package tv.yuyin.remote;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

final class AppOpenCheckTask
  implements Runnable
{
  final RemoteTalkHandler handler;
  final String pkgName;
  final String appName;

  AppOpenCheckTask(RemoteTalkHandler talkHandler, String pkgName, String appName)
  {
    this.handler = talkHandler;
    this.pkgName = pkgName;
    this.appName = appName;
  }

  @Override
  public final void run()
  {
    String topPackage = TopActivityMonitor.getInstance(this.handler.talk.context).getTopPackage();
    if ((topPackage == null) || ("".equals(topPackage)) || (!topPackage.equals(this.pkgName)))
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("cmd", "appopenfailed");
        json.put("name", this.appName);
      }
      catch (JSONException e)
      {
      }
      String message = json.toString();
      Logger.info(RemoteTalk.TAG, message);
      this.handler.talk.session.send(message);
    }
  }
}
