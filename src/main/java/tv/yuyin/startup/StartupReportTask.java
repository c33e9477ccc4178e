package tv.yuyin.startup;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.IpAddressHelper;
import tv.yuyin.net.Logger;

final class StartupReportTask implements Runnable {

    final ReportLauncher owner;

    StartupReportTask(ReportLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("event.id", "startup");
            JSONObject deviceInfo = new JSONObject();
            XiriManager.getInstance(this.owner.owner.context);
            XiriManager.checkEnvironment();
            deviceInfo.put("isRoot", "0");
            deviceInfo.put("signPublickey", ChannelUtil.getSignPublicKey(this.owner.owner.context));
            deviceInfo.put("memory", DisplayUtil.getMemory());
            deviceInfo.put("customid", "");
            deviceInfo.put("startModel", ChannelUtil.getStartModel());
            IpAddressHelper ipAddressHelper = new IpAddressHelper(this.owner.owner.context);
            deviceInfo.put("lanip", ipAddressHelper.getWifiIp());
            deviceInfo.put("subnetmask", ipAddressHelper.getNetmask());
            eventData.put("value", deviceInfo);
            List<ApplicationInfo> installedApps = this.owner.owner.context.getPackageManager().getInstalledApplications(0);
            Logger.debug("XiriCollector", "infos size:" + installedApps.size());
            JSONArray appList = new JSONArray();
            for (ApplicationInfo appInfo : installedApps) {
                JSONObject appJson;
                String packageName = appInfo.packageName;
                PackageManager packageManager = this.owner.owner.context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                appJson = new JSONObject();
                appJson.put("package", packageName);
                appJson.put("name", appInfo.loadLabel(packageManager).toString());
                appJson.put("code", packageInfo.versionCode);
                appJson.put("vname", packageInfo.versionName);
                appJson.put("ispre", ChannelUtil.isPreinstalled(this.owner.owner.context, packageName));
                appJson.put("haveIcon", ChannelUtil.hasIcon(this.owner.owner.context, packageName));
                appJson.put("isLauncher", ChannelUtil.isLauncher(this.owner.owner.context, packageName));
                appList.put(DisplayUtil.encode(appJson.toString(), ""));
            }
            eventData.put("values", appList);
        } catch (Exception e) {
        }
        HashMap extendMap = new HashMap();
        extendMap.put("send", "true");
        FlowerCollector.a(this.owner.owner.context, eventData, "", extendMap);
        this.owner.owner.handler.postDelayed(this.owner.owner.reportRunnable, 43200000);
        EventTracker.notifyReportSent();
    }
}
