package tv.yuyin.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import tv.yuyin.servlet.RemoteWebServer;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.ai.core.Recognizer2;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;
import tv.yuyin.view.ConfirmSceneView;

final class RemoteTalkHandler
  implements MessageListener
{
  final RemoteTalk talk;

  RemoteTalkHandler(RemoteTalk paramRemoteTalk)
  {
    this.talk = paramRemoteTalk;
  }

  @Override
  public final void onClosed(String paramString)
  {
    Logger.debug(RemoteTalk.TAG, "onError---->msg:" + paramString);
    if (this.talk.talkListener != null)
      this.talk.talkListener.onDestroy("" + this.talk.hashCode(), this.talk);
    if ((this.talk.currentId == this.talk.remoteId) && (this.talk.talkCallback != null))
      this.talk.talkCallback.onError(Recognizer2.SERVER_GZ_ID);
  }

  @Override
  public final void onMessage(String paramString)
  {
    Logger.debug("RemoteTalk", "RemoteTalkId:" + this.talk.hashCode() + "onMsgRecv msg:" + paramString + " mCurrentID" + this.talk.currentId);
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString);
      String str2 = localJSONObject1.optString("cmd");
      if (str2.equals("start"))
      {
        int n = localJSONObject1.optInt("talkid");
        boolean bool8 = localJSONObject1.optBoolean("startrec");
        this.talk.remoteId = n;
        RemoteTalk localRemoteTalk15 = this.talk;
        localRemoteTalk15.state = 1;
        Logger.debug("testtest", "talkid1 =" + n);
        this.talk.talkListener.onStart("" + this.talk.hashCode(), n, this.talk);
      }
      else if (str2.equals("showhelp"))
      {
        XiriCore.getInstance(this.talk.context).stopRecord();
      }
      else if (str2.equals("onVolume"))
      {
        RemoteTalk localRemoteTalk14 = this.talk;
        localRemoteTalk14.state = 2;
        localRemoteTalk14.volume = localJSONObject1.optInt("vol");
        try
        {
          this.talk.onVolume();
        }
        catch (Exception localRemoteException14)
        {
        }
      }
      else if (str2.equals("onError"))
      {
        RemoteTalk localRemoteTalk11 = this.talk;
        localRemoteTalk11.state = 5;
        localRemoteTalk11.errorCode = localJSONObject1.optInt("errcode");
        RemoteTalk localRemoteTalk12 = this.talk;
        localRemoteTalk12.errorDescription = localJSONObject1.optString("errdes");
        Logger.debug("RemoteTalk", "onError: errcode=" + this.talk.errorCode + ", errdes=" + this.talk.errorDescription);
        try
        {
          this.talk.onError();
        }
        catch (Exception localRemoteException12)
        {
        }
      }
      else if (str2.equals("onReging"))
      {
        RemoteTalk localRemoteTalk10 = this.talk;
        localRemoteTalk10.state = 3;
        try
        {
          this.talk.onReg();
        }
        catch (Exception localRemoteException10)
        {
        }
      }
      else if (!str2.equals("onCookie"))
      {
        if (str2.equals("onResult"))
        {
          RemoteTalk localRemoteTalk9 = this.talk;
          localRemoteTalk9.state = 4;
          String str7 = localJSONObject1.optString("NLP2");
          this.talk.resultNlp = str7;
          this.talk.onRes();
        }
        else if (str2.equals("cancel"))
        {
          this.talk.state = 0;
          try
          {
            this.talk.onCancel();
          }
          catch (Exception localRemoteException8)
          {
          }
        }
        else if (str2.equals("select"))
        {
          RemoteTalk localRemoteTalk7 = this.talk;
          localRemoteTalk7.state = 6;
          localRemoteTalk7.selectedIndex = localJSONObject1.optInt("index");
          this.talk.onSelect();
        }
        else if (str2.equals("init"))
        {
          this.talk.appList = localJSONObject1.optString("appid", "");
          Logger.debug(RemoteTalk.TAG, "init");
          JSONObject localJSONObject2 = new JSONObject();
          try
          {
            localJSONObject2.put("short", Settings.Secure.getString(this.talk.context.getContentResolver(), "android_id"));
            localJSONObject2.put("long", Settings.Secure.getString(this.talk.context.getContentResolver(), "android_id"));
            if (!TextUtils.isEmpty(DeviceInfo.getUuid(this.talk.context)))
              localJSONObject2.put("uuid", DeviceInfo.getUuid(this.talk.context));
          }
          catch (JSONException localJSONException1)
          {
            localJSONException1.printStackTrace();
          }
          String str10 = this.talk.buildManifest();
          if (!"".equals(this.talk.appList))
            str10 = str10.replace(",appid=" + Recognizer2.appId, "," + "appid" + "=" + this.talk.appList);
          if (!TextUtils.isEmpty(DeviceInfo.getUuid(this.talk.context)))
            str10 = str10 + "," + "auth_id" + "=" + DeviceInfo.getAuthId(this.talk.context);
          if (str10.length() > 0)
          {
            JSONObject localJSONObject3 = new JSONObject();
            try
            {
              localJSONObject3.put("cmd", "init");
              if (!"".equals(this.talk.appList))
                localJSONObject3.put("appidreplaced", true);
              localJSONObject3.put("manifest", new JSONObject(str10));
              String str11 = DeviceInfo.getVersionName(this.talk.context);
              if ((str11 != null) && (str11.split("\\.").length > 2))
                localJSONObject3.put("version", "{Major:" + str11.split("\\.")[0] + "," + "Minor" + ":" + str11.split("\\.")[1] + "," + "Revision" + ":" + str11.split("\\.")[2] + "}");
              localJSONObject3.put("deviceid", localJSONObject2.toString());
              localJSONObject3.put("requestport", RemoteWebServer.getInstance(this.talk.context).getPort());
              this.talk.updateParams();
              String str12 = this.talk.recParams;
              if (str12.length() > 0)
                str12 = str12 + ",";
              String str13 = str12 + "vitvid" + "=" + 0;
              Logger.debug("RemoteTalk", "recPara:  " + str13);
              Date localDate = new Date();
              SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
              SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
              Logger.debug("RemoteTalk", "start   sDateFormat2.format(date)1" + localSimpleDateFormat2.format(localDate));
              Calendar localCalendar = Calendar.getInstance();
              localCalendar.setTime(localDate);
              localCalendar.add(12, 1);
              Date localDate2 = localCalendar.getTime();
              Logger.debug("RemoteTalk", "start   sDateFormat2.format(date)2" + localSimpleDateFormat2.format(localDate2));
              String str14 = str13 + "," + "time" + "=" + localSimpleDateFormat2.format(localDate2) + "," + "date" + "=" + localSimpleDateFormat1.format(localDate2);
              String str15 = str14 + "," + "auth_id" + "=" + DeviceInfo.getAuthId(this.talk.context);
              Bundle localBundle1 = new Bundle();
              Bundle localBundle2 = new Bundle(localBundle1);
              localBundle2.putString("VAF-Cookie", this.talk.vafCookie);
              localBundle2.putString("VAF-Config", "Xiri3.1");
              if (!"".equals(this.talk.appList))
              {
                String str21 = this.talk.buildAppList();
                if (!TextUtils.isEmpty(str21))
                  localBundle2.putString("XIRI2_APP_List", str21);
                localBundle2.putString("tvmodel", DeviceInfo.getModel());
                localBundle2.putString("firm", DeviceInfo.getDispatchChannel(this.talk.context));
                localBundle2.putString("uuid", DeviceInfo.getUuid(this.talk.context));
                localBundle2.putString("appid", Recognizer2.appId);
                localBundle2.putString("version", DeviceInfo.getVersionName(this.talk.context));
                localBundle2.putString("versioncode", "" + DeviceInfo.getVersionCode(this.talk.context));
                localBundle2.putString("customid", "Xiri");
                localBundle2.putString("callerAppid", Recognizer2.appId);
                localBundle2.putString("fc", DeviceInfo.getSettingChannel(this.talk.context));
                localBundle2.putString("fv", DeviceInfo.getInitVersion(this.talk.context));
              }
              localJSONObject3.put("recPara", str15);
              localJSONObject3.put("talkStates", this.talk.bundleToString(localBundle2));
              localJSONObject3.put("tvchannel", DeviceInfo.getDispatchChannel(this.talk.context));
              this.talk.session.send(localJSONObject3.toString());
              Logger.debug(RemoteTalk.TAG, "send init");
            }
            catch (JSONException localJSONException2)
            {
            }
          }
        }
        else if (str2.equals("poweroff"))
        {
          Logger.debug("==>RemoteTalk", "poweroff received");
          ConfirmSceneView.getInstance(this.talk.context).show("确认关机吗？", new PowerOffConfirmListener(this));
        }
        else if (str2.equals("sendBroadcast"))
        {
          try
          {
            String str6 = localJSONObject1.optString("intent");
            if ((str6 != null) && (!"".equals(str6)))
              this.talk.context.sendBroadcast(Intent.parseUri(str6, 0));
          }
          catch (Exception localException)
          {
          }
        }
        else if (str2.equals("sendkey"))
        {
          int m = localJSONObject1.optInt("key");
          switch (m)
          {
          case 3:
          case 24:
          case 25:
          case 82:
          case 92:
          case 93:
          case 164:
            KeyManager.sendKey(m);
            Logger.debug("==>RemoteTalk", "SendKey " + m);
            break;
          case 4:
          case 19:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle localBundle = new Bundle();
              localBundle.putInt("scancode", 103);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(localBundle, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(m);
            break;
          case 20:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle localBundle = new Bundle();
              localBundle.putInt("scancode", 108);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(localBundle, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(m);
            break;
          case 21:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle localBundle = new Bundle();
              localBundle.putInt("scancode", 105);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(localBundle, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(m);
            break;
          case 22:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle localBundle = new Bundle();
              localBundle.putInt("scancode", 106);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(localBundle, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(m);
            break;
          case 23:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle localBundle = new Bundle();
              localBundle.putInt("scancode", 28);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(localBundle, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(m);
            break;
          case 26:
            ConfirmSceneView.getInstance(this.talk.context).show("确认关机吗？", new KeyPowerConfirmListener(this));
            break;
          default:
            break;
          }
        }
        else if (str2.equals("openapp"))
        {
          String str5 = localJSONObject1.optString("pkgname");
          String str6 = localJSONObject1.optString("name");
          if ((str5 != null) && (!"".equals(str5)) && (str6 != null) && (!"".equals(str6)))
          {
            Intent localIntent = this.talk.context.getPackageManager().getLaunchIntentForPackage(str5);
            if (localIntent != null)
            {
              UsageTracker.getInstance(this.talk.context).onAppLaunch();
              this.talk.context.startActivity(localIntent);
              // report back if the app is not in front after two seconds
              this.talk.handler.postDelayed(new AppOpenCheckTask(this, str5, str6), 2000L);
            }
          }
        }
        else if (str2.equals("installapp"))
        {
          Logger.debug("down", "installapp");
        }
        else if (str2.equals("uninstallapp"))
        {
          RemoteTalk localRemoteTalk6 = this.talk;
          localRemoteTalk6.uninstallPackage = localJSONObject1.optString("pkgname");
          RemoteTalk localRemoteTalk7 = this.talk;
          localRemoteTalk7.uninstallAppName = localJSONObject1.optString("name");
          Logger.debug("RemoteTalk", "uninstallapp: " + this.talk.uninstallPackage);
          RemoteTalk.uninstall(this.talk, this.talk.context, this.talk.uninstallPackage);
        }
        else
        {
          "volume".equals(str2);
        }
      }
    }
    catch (JSONException localJSONException3)
    {
    }
  }
}
