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

  AppOpenCheckTask(RemoteTalkHandler paramRemoteTalkHandler, String paramString1, String paramString2)
  {
    this.handler = paramRemoteTalkHandler;
    this.pkgName = paramString1;
    this.appName = paramString2;
  }

  @Override
  public final void run()
  {
    String str = TopActivityMonitor.getInstance(this.handler.talk.context).getTopPackage();
    if ((str == null) || ("".equals(str)) || (!str.equals(this.pkgName)))
    {
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put("cmd", "appopenfailed");
        localJSONObject.put("name", this.appName);
      }
      catch (JSONException localJSONException)
      {
      }
      String str2 = localJSONObject.toString();
      Logger.info(RemoteTalk.TAG, str2);
      this.handler.talk.session.send(str2);
    }
  }
}
