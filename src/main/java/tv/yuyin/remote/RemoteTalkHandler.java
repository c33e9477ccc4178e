/*
 * Interprets the messages of a remote voice-control session and reacts when the session closes.
 * Each message is a JSON object whose "cmd" field picks a branch. Recognition events set the
 * numeric talk.state and their fields, then call the matching RemoteTalk hook: cancel 0, start 1,
 * onVolume 2, onReging 3, onResult 4, onError 5, select 6. "init" answers with a configuration
 * object sent back on talk.session. The other commands act on the device: they broadcast intents,
 * simulate keys, launch or uninstall apps, or ask to confirm power-off. The handler keeps no state
 * of its own; everything goes through the shared RemoteTalk.
 */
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
import tv.yuyin.ai.core.BaseRecognizer;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;
import tv.yuyin.view.ConfirmSceneView;

final class RemoteTalkHandler
  implements MessageListener
{
  final RemoteTalk talk;

  RemoteTalkHandler(RemoteTalk talk)
  {
    this.talk = talk;
  }

  /**
   * When the session ends, a non-null listener is told the talk is gone, keyed by the talk's hash
   * code. The error callback with SERVER_GZ_ID fires only if the closed talk is the one in use,
   * that is, when currentId equals remoteId.
   */
  @Override
  public final void onClosed(String reason)
  {
    Logger.debug(RemoteTalk.TAG, "onError---->msg:" + reason);
    if (this.talk.talkListener != null)
      this.talk.talkListener.onDestroy("" + this.talk.hashCode(), this.talk);
    if ((this.talk.currentId == this.talk.remoteId) && (this.talk.talkCallback != null))
      this.talk.talkCallback.onError(BaseRecognizer.SERVER_GZ_ID);
  }

  /**
   * A message that is not valid JSON ends in the outer catch and is dropped with no reply. A
   * missing "cmd" reads as the empty string and matches no action.
   */
  @Override
  public final void onMessage(String message)
  {
    Logger.debug("RemoteTalk", "RemoteTalkId:" + this.talk.hashCode() + "onMsgRecv msg:" + message + " mCurrentID" + this.talk.currentId);
    try
    {
      JSONObject json = new JSONObject(message);
      String cmd = json.optString("cmd");
      if (cmd.equals("start"))
      {
        int talkId = json.optInt("talkid");
        boolean startRecord = json.optBoolean("startrec");
        // remoteId is what onClosed compares with currentId and what TalkReceiver restarts with.
        this.talk.remoteId = talkId;
        this.talk.state = 1;
        Logger.debug("testtest", "talkid1 =" + talkId);
        this.talk.talkListener.onStart("" + this.talk.hashCode(), talkId, this.talk);
      }
      else if (cmd.equals("showhelp"))
      {
        XiriCore.getInstance(this.talk.context).stopRecord();
      }
      else if (cmd.equals("onVolume"))
      {
        // The hooks take no arguments, so the state and values they need are stored on the talk
        // first. Exceptions from the hook are swallowed so handling of this message still ends
        // normally.
        this.talk.state = 2;
        this.talk.volume = json.optInt("vol");
        try
        {
          this.talk.onVolume();
        }
        catch (Exception e)
        {
        }
      }
      else if (cmd.equals("onError"))
      {
        this.talk.state = 5;
        this.talk.errorCode = json.optInt("errcode");
        this.talk.errorDescription = json.optString("errdes");
        Logger.debug("RemoteTalk", "onError: errcode=" + this.talk.errorCode + ", errdes=" + this.talk.errorDescription);
        try
        {
          this.talk.onError();
        }
        catch (Exception e)
        {
        }
      }
      else if (cmd.equals("onReging"))
      {
        this.talk.state = 3;
        try
        {
          this.talk.onReg();
        }
        catch (Exception e)
        {
        }
      }
      else if (!cmd.equals("onCookie"))
      {
        if (cmd.equals("onResult"))
        {
          // Unlike the volume, error, reging and cancel hooks, onRes and onSelect are not wrapped,
          // so a non-JSON exception they throw propagates out of onMessage.
          this.talk.state = 4;
          this.talk.resultNlp = json.optString("NLP2");
          this.talk.onRes();
        }
        else if (cmd.equals("cancel"))
        {
          this.talk.state = 0;
          try
          {
            this.talk.onCancel();
          }
          catch (Exception e)
          {
          }
        }
        else if (cmd.equals("select"))
        {
          this.talk.state = 6;
          this.talk.selectedIndex = json.optInt("index");
          this.talk.onSelect();
        }
        else if (cmd.equals("init"))
        {
          // An absent or empty "appid" leaves appList as "", which turns off every
          // appList-dependent step below.
          this.talk.appList = json.optString("appid", "");
          Logger.debug(RemoteTalk.TAG, "init");
          JSONObject deviceId = new JSONObject();
          try
          {
            // Both "short" and "long" carry the ANDROID_ID; "uuid" is added only when DeviceInfo
            // returns a non-empty one.
            deviceId.put("short", Settings.Secure.getString(this.talk.context.getContentResolver(), "android_id"));
            deviceId.put("long", Settings.Secure.getString(this.talk.context.getContentResolver(), "android_id"));
            if (!TextUtils.isEmpty(DeviceInfo.getUuid(this.talk.context)))
              deviceId.put("uuid", DeviceInfo.getUuid(this.talk.context));
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          String manifest = this.talk.buildManifest();
          if (!"".equals(this.talk.appList))
            manifest = manifest.replace(",appid=" + BaseRecognizer.appId, "," + "appid" + "=" + this.talk.appList);
          if (!TextUtils.isEmpty(DeviceInfo.getUuid(this.talk.context)))
            manifest = manifest + "," + "auth_id" + "=" + DeviceInfo.getAuthId(this.talk.context);
          // An empty manifest means no init reply is sent at all.
          if (manifest.length() > 0)
          {
            JSONObject initJson = new JSONObject();
            try
            {
              initJson.put("cmd", "init");
              if (!"".equals(this.talk.appList))
                initJson.put("appidreplaced", true);
              // The manifest string must parse as JSON here. If it does not, the JSONException
              // lands in the empty catch below and the whole reply is dropped.
              initJson.put("manifest", new JSONObject(manifest));
              String version = DeviceInfo.getVersionName(this.talk.context);
              // A version name such as "1.2.3" splits into three parts and gives
              // "{Major:1,Minor:2,Revision:3}". "1.2" has only two parts, so the field is left
              // out, and parts past the third are ignored.
              if ((version != null) && (version.split("\\.").length > 2))
                initJson.put("version", "{Major:" + version.split("\\.")[0] + "," + "Minor" + ":" + version.split("\\.")[1] + "," + "Revision" + ":" + version.split("\\.")[2] + "}");
              initJson.put("deviceid", deviceId.toString());
              initJson.put("requestport", RemoteWebServer.getInstance(this.talk.context).getPort());
              // recParams is read only after updateParams() has run. A non-empty value gains a
              // comma before vitvid, so "a=1" becomes "a=1,vitvid=0" and "" becomes "vitvid=0".
              this.talk.updateParams();
              String recPara = this.talk.recParams;
              if (recPara.length() > 0)
                recPara = recPara + ",";
              String recParaWithId = recPara + "vitvid" + "=" + 0;
              Logger.debug("RemoteTalk", "recPara:  " + recParaWithId);
              Date now = new Date();
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
              SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
              Logger.debug("RemoteTalk", "start   sDateFormat2.format(date)1" + timeFormat.format(now));
              // Time and date both come from one moment a minute ahead, so they stay consistent
              // across midnight: at 23:59:30 the time is 00:00:30 and the date is the next day.
              // Both formats use the default time zone.
              Calendar calendar = Calendar.getInstance();
              calendar.setTime(now);
              calendar.add(Calendar.MINUTE, 1);
              Date inOneMinute = calendar.getTime();
              Logger.debug("RemoteTalk", "start   sDateFormat2.format(date)2" + timeFormat.format(inOneMinute));
              String recParaWithTime = recParaWithId + "," + "time" + "=" + timeFormat.format(inOneMinute) + "," + "date" + "=" + dateFormat.format(inOneMinute);
              String recParaWithAuth = recParaWithTime + "," + "auth_id" + "=" + DeviceInfo.getAuthId(this.talk.context);
              // Copying an empty Bundle yields an empty one, so only the two VAF entries are set
              // in every case.
              Bundle emptyBundle = new Bundle();
              Bundle talkStates = new Bundle(emptyBundle);
              talkStates.putString("VAF-Cookie", this.talk.vafCookie);
              talkStates.putString("VAF-Config", "Xiri3.1");
              // The device-description entries are added only when the init message supplied
              // appList. Their "appid" is BaseRecognizer.appId, not appList.
              if (!"".equals(this.talk.appList))
              {
                String appList = this.talk.buildAppList();
                if (!TextUtils.isEmpty(appList))
                  talkStates.putString("XIRI2_APP_List", appList);
                talkStates.putString("tvmodel", DeviceInfo.getModel());
                talkStates.putString("firm", DeviceInfo.getDispatchChannel(this.talk.context));
                talkStates.putString("uuid", DeviceInfo.getUuid(this.talk.context));
                talkStates.putString("appid", BaseRecognizer.appId);
                talkStates.putString("version", DeviceInfo.getVersionName(this.talk.context));
                talkStates.putString("versioncode", "" + DeviceInfo.getVersionCode(this.talk.context));
                talkStates.putString("customid", "Xiri");
                talkStates.putString("callerAppid", BaseRecognizer.appId);
                talkStates.putString("fc", DeviceInfo.getSettingChannel(this.talk.context));
                talkStates.putString("fv", DeviceInfo.getInitVersion(this.talk.context));
              }
              initJson.put("recPara", recParaWithAuth);
              // talkStates is sent as the string built by bundleToString, not as a nested JSON
              // object.
              initJson.put("talkStates", this.talk.bundleToString(talkStates));
              initJson.put("tvchannel", DeviceInfo.getDispatchChannel(this.talk.context));
              this.talk.session.send(initJson.toString());
              Logger.debug(RemoteTalk.TAG, "send init");
            }
            catch (JSONException e)
            {
            }
          }
        }
        else if (cmd.equals("poweroff"))
        {
          Logger.debug("==>RemoteTalk", "poweroff received");
          // Power-off is not done here; it waits for the user to confirm the dialog, and
          // PowerOffConfirmListener then simulates the key.
          ConfirmSceneView.getInstance(this.talk.context).show("确认关机吗？", new PowerOffConfirmListener(this));
        }
        else if (cmd.equals("sendBroadcast"))
        {
          try
          {
            // optString gives "" for a missing field, so the emptiness check is what skips the
            // broadcast. A malformed URI or a failed broadcast is swallowed by the catch.
            String intentUri = json.optString("intent");
            if ((intentUri != null) && (!"".equals(intentUri)))
              this.talk.context.sendBroadcast(Intent.parseUri(intentUri, 0));
          }
          catch (Exception e)
          {
          }
        }
        else if (cmd.equals("sendkey"))
        {
          int keyCode = json.optInt("key");
          // Codes in the first group go straight to KeyManager. Any code not listed is ignored,
          // including 0 from a missing "key".
          switch (keyCode)
          {
          case 3:
          case 24:
          case 25:
          case 82:
          case 92:
          case 93:
          case 164:
            KeyManager.sendKey(keyCode);
            Logger.debug("==>RemoteTalk", "SendKey " + keyCode);
            break;
          // 4 and 19 share one branch. When the top package is com.coocaa.homeshell, these
          // navigation keys go out as a scan code through SystemSignApkManager's "SENDSCANCODE"
          // action, and the break skips KeyManager.
          case 4:
          case 19:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle scanCodeExtras = new Bundle();
              scanCodeExtras.putInt("scancode", 103);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(scanCodeExtras, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(keyCode);
            break;
          case 20:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle scanCodeExtras = new Bundle();
              scanCodeExtras.putInt("scancode", 108);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(scanCodeExtras, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(keyCode);
            break;
          case 21:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle scanCodeExtras = new Bundle();
              scanCodeExtras.putInt("scancode", 105);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(scanCodeExtras, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(keyCode);
            break;
          case 22:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle scanCodeExtras = new Bundle();
              scanCodeExtras.putInt("scancode", 106);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(scanCodeExtras, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(keyCode);
            break;
          case 23:
            if ("com.coocaa.homeshell".equals(TopActivityMonitor.getInstance(this.talk.context).getTopPackage()))
            {
              Logger.info(RemoteTalk.TAG, "TopActivityManager is com.coocaa.homeshell");
              Bundle scanCodeExtras = new Bundle();
              scanCodeExtras.putInt("scancode", 28);
              SystemSignApkManager.getInstance(this.talk.context).sendAction(scanCodeExtras, "SENDSCANCODE");
              break;
            }
            KeyManager.sendKey(keyCode);
            break;
          // Code 26 is sent only after the user confirms, through KeyPowerConfirmListener.
          case 26:
            ConfirmSceneView.getInstance(this.talk.context).show("确认关机吗？", new KeyPowerConfirmListener(this));
            break;
          default:
            break;
          }
        }
        else if (cmd.equals("openapp"))
        {
          // Both package and display name must be non-empty. The name is what AppOpenCheckTask
          // reports if the app is not in front afterwards.
          String pkgName = json.optString("pkgname");
          String appName = json.optString("name");
          if ((pkgName != null) && (!"".equals(pkgName)) && (appName != null) && (!"".equals(appName)))
          {
            Intent launchIntent = this.talk.context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // A package with no launch intent is skipped silently, and no failure message is sent.
            if (launchIntent != null)
            {
              UsageTracker.getInstance(this.talk.context).onAppLaunch();
              this.talk.context.startActivity(launchIntent);
              // report back if the app is not in front after two seconds
              this.talk.handler.postDelayed(new AppOpenCheckTask(this, pkgName, appName), 2000L);
            }
          }
        }
        else if (cmd.equals("installapp"))
        {
          Logger.debug("down", "installapp");
        }
        else if (cmd.equals("uninstallapp"))
        {
          // Package and name are stored on the talk, where they remain after this message is
          // handled.
          this.talk.uninstallPackage = json.optString("pkgname");
          this.talk.uninstallAppName = json.optString("name");
          Logger.debug("RemoteTalk", "uninstallapp: " + this.talk.uninstallPackage);
          RemoteTalk.uninstall(this.talk, this.talk.context, this.talk.uninstallPackage);
        }
        else
        {
          "volume".equals(cmd);
        }
      }
    }
    catch (JSONException e)
    {
    }
  }
}
