/*
 * Maps numeric voice action codes to device actions: showing the Wi-Fi address, opening logs,
 * settings, dialect selection and version info, payments, a singing app, reboot, translation, a
 * home screen, a smart-control screen and an app market. dispatchCommand first stores the given
 * context in a package-visible field, which isPackageInstalled and the two listener classes read
 * later, so it must run before they do. Most branches show a result text through XiriCore and then
 * start an activity. The listeners it creates act on that stored context after an install finishes
 * or a reboot is confirmed.
 */
package tv.yuyin.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.home.HomeActivity;
import tv.yuyin.recorderfilemanager.CheckRecord;
import tv.yuyin.settings.VoiceSetting;
import tv.yuyin.smartcontrol.SmartControlActivity;
import tv.yuyin.util.AppUtil;
import tv.yuyin.net.IpAddressHelper;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.view.ConfirmSceneView;
import tv.yuyin.view.translate.TranslateActivity;

public final class VoiceActionHandler {
  private String logTag = "Debug";

  /**
   * Overwritten on every dispatchCommand call and kept afterwards, so a listener created earlier
   * uses whatever context the most recent call stored.
   */
  Context context;

  /**
   * Codes missing from the switch do nothing. Codes 65552 to 65554 share one branch through empty
   * fall-through cases, as do 65561, 65568 and 65569.
   */
  public final void dispatchCommand(Context ctx, int actionNum) {
    context = ctx;
    switch (actionNum) {
      case 65537:
        IpAddressHelper ipHelper = new IpAddressHelper(context);
        String wifiIp = ipHelper.getWifiIp();
        Logger.d(logTag, "ip:" + wifiIp);
        if ("0.0.0.0".equals(wifiIp)) {
          XiriCore.getInstance(ctx).showResult("暂不支持该功能", 3);
        } else {
          Logger.d(logTag, "feedBack:" + wifiIp);
          XiriCore.getInstance(ctx).showResult(wifiIp, 3);
          return;
        }
        break;
      case 65538:
        XiriCore.getInstance(ctx).showResult("打开日志", 3);
        Intent checkRecordIntent = new Intent(ctx, CheckRecord.class);
        String clsName =
            TopActivityMonitor.getInstance(context).getTopClassName();
        String pkgName =
            TopActivityMonitor.getInstance(context).getTopPackageName();
        // Prefixing with an empty string turns a null class or package name into the text null, so
        // the extra is never null.
        checkRecordIntent.putExtra("clsname", "" + clsName);
        checkRecordIntent.putExtra("pkgname", "" + pkgName);
        // FLAG_ACTIVITY_NEW_TASK is needed because ctx may not be an Activity.
        checkRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UsageTracker.getInstance(context).beforeLaunch();
        ctx.startActivity(checkRecordIntent);
        break;
      case 65539:
        XiriCore.getInstance(ctx).showResult("打开语点设置", 3);
        Intent intent = new Intent(ctx, VoiceSetting.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        break;
      case 65540:
        // Three launch routes are tried in order: the standard settings action, then two fixed
        // components, which are tried only on the matching dispatch channel. The first
        // startActivity that does not throw shows the success text and returns. If every route
        // fails, the unsupported message is shown.
        Intent androidSetting = new Intent("android.settings.SETTINGS");
        androidSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 首先尝试用标准的方式打开Android系统设置页面
        try {
          ctx.startActivity(androidSetting);
          XiriCore.getInstance(ctx).showResult("为您打开系统设置", 2);
          return;
        } catch (Exception localException1) {
          // 标准设置的启动方式无法适用
          // 判断渠道，该渠道存在独立的启动入口
          if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(ctx))) {
            // 用该渠道的启动方式进行启动
            Intent tclSettingsIntent = new Intent();
            tclSettingsIntent.setComponent(new ComponentName("com.ralsadex.mstar.settings",
                "com.ralsadex.mstar.settings.TclSettings"));
            tclSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
              ctx.startActivity(tclSettingsIntent);
              XiriCore.getInstance(ctx).showResult("为您打开系统设置", 2);
              return;
            } catch (Exception localException2) {
              //尝试另一种启动方式
              Intent settingsIntent = new Intent();
              ComponentName settingsComponent = new ComponentName("com.ralsadex.settings",
                  "com.ralsadex.settings.MainActivity");
              settingsIntent.setComponent(settingsComponent);
              settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              try {
                ctx.startActivity(settingsIntent);
                XiriCore.getInstance(ctx).showResult("为您打开系统设置", 2);
                return;
              } catch (Exception localException3) {
                //如果两种方式都不好使，说明该设备不支持此功能
                XiriCore.getInstance(ctx).showResult("暂不支持该功能", 4);
                return;
              }
            }
          }
        }
        // Reached only when the standard launch threw and the dispatch channel did not match, so
        // no other route was tried.
        XiriCore.getInstance(ctx).showResult("暂不支持该功能", 4);
        return;
      case 65541:
        // All seven dialect cases follow this pattern. If the stored language type already equals
        // the case's type, the user is told so. Otherwise VoiceSetting opens with that type as the
        // type extra. For example, code 65541 checks type 2 and passes 2, and code 65574 checks
        // type 7 and passes 7.
        if (getLanguageType(ctx) == 2) {
          XiriCore.getInstance(ctx).showResult("当前已经是广东话", 2);
        } else {
          XiriCore.getInstance(ctx).showResult("正在打开设置,请选择语言", 2);
          Intent dialectIntent = new Intent(ctx, VoiceSetting.class);
          dialectIntent.putExtra("type", 2);
          dialectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ctx.startActivity(dialectIntent);
        }
        break;
      case 65542:
        if (getLanguageType(ctx) == 1) {
          XiriCore.getInstance(ctx).showResult("当前已经是普通话", 2);
        } else {
          XiriCore.getInstance(ctx).showResult("正在打开设置,请选择语言", 2);
          Intent dialectIntent = new Intent(ctx, VoiceSetting.class);
          dialectIntent.putExtra("type", 1);
          dialectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ctx.startActivity(dialectIntent);
        }
        break;
      case 65543:
        if (getLanguageType(ctx) == 3) {
          XiriCore.getInstance(ctx).showResult("当前已经是四川话", 2);
        } else {
          XiriCore.getInstance(ctx).showResult("正在打开设置,请选择语言", 2);
          Intent dialectIntent = new Intent(ctx, VoiceSetting.class);
          dialectIntent.putExtra("type", 3);
          dialectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ctx.startActivity(dialectIntent);
        }
        break;
      case 65544:
        // The version name gets a suffix. A non-null beta version is used before the release
        // version. When both are null, the text is marked as an internal test build. For example,
        // version 3.2 with beta b1 is shown as 3.2(内测版b1), and with only release r1 it is shown as
        // 3.2(r1).
        String versionText = DeviceInfo.getVersionName(ctx);

        if (AppUtil.getBetaVersion(ctx) != null) {
          if ("" != AppUtil.getBetaVersion(ctx)) {
            versionText = versionText + "(内测版" + AppUtil.getBetaVersion(ctx) + ")";
          } else {
            versionText = versionText + "(内测版)";
          }
        } else if (AppUtil.getReleaseVersion(ctx) != null) {
          if ("" != AppUtil.getReleaseVersion(ctx)) {
            versionText = versionText + "(" + AppUtil.getReleaseVersion(ctx) + ")";
          }
        } else {
          versionText = versionText + "(内测版)";
        }

        XiriCore.getInstance(ctx).showResult(versionText, 3);
        break;

      case 65545:
        Logger.d(logTag, "交话费");

        XiriCore.getInstance(ctx).showResult("暂不支持手机充值功能", 4);
        break;
      case 65552:

      case 65553:

      case 65554:

        Logger.d(logTag, "交费");

        // The three payment codes share this branch. It checks for one package but launches an
        // activity in a different package. When the checked package is missing, it reports that no
        // app supports the request.
        if (isPackageInstalled("com.yunos.tbsdk")) {
          ComponentName lifeServiceComponent = new ComponentName("com.yunos.lifeservice", "com.yunos.lifeservice.LifeServiceActivity");
          Intent lifeServiceIntent = new Intent();
          lifeServiceIntent.setComponent(lifeServiceComponent);
          lifeServiceIntent.setFlags(335544320);
          UsageTracker.getInstance(context).beforeLaunch();
          ctx.startActivity(lifeServiceIntent);
          XiriCore.getInstance(context).showResult("正在打开缴费页面", 2);
        } else {
          XiriCore.getInstance(context).showResult("没有可用的应用支持", 4);
        }

        break;
      case 65555:
        // On the matching dispatch channel the singing feature is refused outright. Elsewhere the
        // app is launched if installed. If not, it is offered for install, and
        // AichangLaunchListener launches it once the install flow reports done.
        if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(ctx))) {
          XiriCore.getInstance(ctx).showResult("暂不支持K歌功能", 4);
        } else {
          if (isPackageInstalled("com.iflytek.aichang.tv")) {
            ComponentName aichangComponent = new ComponentName("com.iflytek.aichang.tv", "com.iflytek.aichang.tv.app.TVMainActivity");
            Intent aichangIntent = new Intent();
            aichangIntent.setComponent(aichangComponent);
            aichangIntent.setFlags(335544320);
            UsageTracker.getInstance(context).beforeLaunch();
            ctx.startActivity(aichangIntent);
            XiriCore.getInstance(context).showResult("正在打开咪咕爱唱", 2);
          } else {
            XiriCore.getInstance(context).showResult("正在为您推荐咪咕爱唱", 4);
            AppRecommender.getInstance(ctx).installApp("唱歌", "咪咕爱唱", "com.iflytek.aichang.tv", "音乐",
                new AichangLaunchListener(this), "");
            Collector.getInstance();
            Collector.noop();
          }
        }
        break;
      case 65559:
        XiriCore.getInstance(context).showResult("正在打开星语电视助手版本信息", 2);
        // The version-info screen is VoiceSetting opened with an _action extra; unlike the plain
        // settings case 65539, UsageTracker is notified before this launch.
        Intent aboutIntent = new Intent(context, VoiceSetting.class);
        aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aboutIntent.putExtra("_action", "open7abount");
        UsageTracker.getInstance(context).beforeLaunch();
        context.startActivity(aboutIntent);
        break;
      case 65560:
        SystemSignApkManager sapm = SystemSignApkManager.getInstance(context);
        // Reboot is offered only when the system-signed service is valid, and the bundle is sent
        // only after the user confirms the dialog, through RebootConfirmListener.
        if (!sapm.isSystemServiceValid()) {
          XiriCore.getInstance(ctx).showResult("您的设备不支持", 4);
        } else {
          XiriCore.getInstance(ctx).showResult("重启", 2);
          ConfirmSceneView.getInstance(context).show("确认重启吗？",new RebootConfirmListener(this));
        }
        break;
      case 65561:

      case 65568:

      case 65569:
        XiriCore.getInstance(ctx);
        if (XiriCore.isTranslateSupported()) {
          Intent translateIntent = new Intent(ctx, TranslateActivity.class);
          translateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          // The plain translate code only shows its text. The two directional codes also set a
          // translation mode before the activity starts: 17 with the Chinese-to-English text and
          // 18 with the English-to-Chinese text.
          if (actionNum == 65561) {
            XiriCore.getInstance(ctx).showResult("翻译", 2);
          } else if (actionNum == 65568) {
            XiriCore.getInstance(ctx).showResult("中译英", 2);
            XiriCore.getInstance(ctx).setTraMode(17);
          } else if (actionNum == 65569) {
            XiriCore.getInstance(ctx).showResult("英译中", 2);
            XiriCore.getInstance(ctx).setTraMode(18);
          }

          ctx.startActivity(translateIntent);
        } else {
          XiriCore.getInstance(ctx).showResult("未检测到支持翻译功能的遥控器", 4);
        }

        break;
      case 65570:
        XiriCore.getInstance(context).showResult("正在打开搜视榜", 2);

        Intent homeIntent = new Intent(context, HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.putExtra("from", "voice_view");
        context.startActivity(homeIntent);
        break;
      case 65571:
        if (getLanguageType(ctx) == 4) {
          XiriCore.getInstance(ctx).showResult("当前已经是东北话", 2);
        } else {
          XiriCore.getInstance(ctx).showResult("正在打开设置,请选择语言", 2);
          Intent dialectIntent = new Intent(ctx, VoiceSetting.class);
          dialectIntent.putExtra("type", 4);
          dialectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ctx.startActivity(dialectIntent);
        }
        break;
      case 65572:
        if (getLanguageType(ctx) == 5) {
          XiriCore.getInstance(ctx).showResult("当前已经是河南话", 2);
        } else {
          XiriCore.getInstance(ctx).showResult("正在打开设置,请选择语言", 2);
          Intent dialectIntent = new Intent(ctx, VoiceSetting.class);
          dialectIntent.putExtra("type", 5);
          dialectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ctx.startActivity(dialectIntent);
        }
        break;
      case 65573:
        if (getLanguageType(ctx) == 6) {
          XiriCore.getInstance(ctx).showResult("当前已经是湖南话", 2);
        } else {
          XiriCore.getInstance(ctx).showResult("正在打开设置,请选择语言", 2);
          Intent dialectIntent = new Intent(ctx, VoiceSetting.class);
          dialectIntent.putExtra("type", 6);
          dialectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ctx.startActivity(dialectIntent);
        }
        break;
      case 65574:
        if (getLanguageType(ctx) == 7) {
          XiriCore.getInstance(ctx).showResult("当前已经是陕西话", 2);
        } else {
          XiriCore.getInstance(ctx).showResult("正在打开设置,请选择语言", 2);
          Intent dialectIntent = new Intent(ctx, VoiceSetting.class);
          dialectIntent.putExtra("type", 7);
          dialectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ctx.startActivity(dialectIntent);
        }
        break;
      case 65575:
        XiriCore.getInstance(context).showResult("正在打开智控中心", 2);
        Intent smartControlIntent = new Intent(context, SmartControlActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added only when the stored context is not an Activity. An
        // Activity context can start the screen in its own task. The click is reported to the
        // collector in both cases.
        if (context instanceof Activity) {
          context.startActivity(smartControlIntent);
        } else {
          smartControlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(smartControlIntent);
        }
        tv.yuyin.collector.Collector.getInstance().reportBigShowClick("smartcontrol");
        break;
      case 65577:


        // Any exception raised while fetching the market app's launch intent or starting it is
        // caught and reported as no app market. UsageTracker is notified before the launch
        // attempt, so it is notified even when the launch then fails.
        try {
          PackageManager pm = context.getPackageManager();
          Intent marketIntent = pm.getLaunchIntentForPackage("com.ralsadex.appmarket2");

          UsageTracker.getInstance(context).beforeLaunch();

          context.startActivity(marketIntent);
          XiriCore.getInstance(context).showResult("打开应用商店", 2);
        } catch (Exception ex) {
          XiriCore.getInstance(context).showResult("没有应用市场", 4);
        }

        break;
    }
  }

  /**
   * Reads the language value only when the voicetype key exists in the xiriviewconfig preferences
   * and returns 1 otherwise. With no stored settings, case 65542 therefore reports its type as
   * already current. If voicetype exists without a language value, the result is 0, which matches
   * no dialect case, so settings open.
   */
  private static int getLanguageType(Context ctx) {
    SharedPreferences prefs = ctx.getSharedPreferences("xiriviewconfig", 0);
    if ((prefs != null) && (prefs.contains("voicetype"))) {
      return prefs.getInt("language", 0);
    }
    return 1;
  }

  /**
   * Uses the stored context, so dispatchCommand must have set it first. A null or empty name, or a
   * NameNotFoundException from the lookup, gives false. GET_UNINSTALLED_PACKAGES also matches
   * packages that were uninstalled with their data kept.
   */
  private boolean isPackageInstalled(String packageName) {
    boolean installed = false;
    if (packageName != null && !"".equals(packageName)) {
      PackageManager pm = context.getPackageManager();
      try {
        pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        installed = true;
      } catch (PackageManager.NameNotFoundException e) {
      }
    }
    return installed;
  }
}
