/*
 * Builds a startup report of device facts and installed applications, then reschedules the
 * collector's upload task. run() fills a JSON event with the signature, total memory, platform,
 * Wi-Fi IP and netmask under "value". It adds an array under "values" holding one encoded string
 * per installed application. Whatever was built is passed to FlowerCollector.a with a map holding
 * send=true, even when an exception stopped the build early. Afterwards owner.collector.uploadTask
 * is posted again on the collector's handler and Collector.onStartupReported is called.
 */
package tv.yuyin.collector;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.util.AppUtil;
import tv.yuyin.net.IpAddressHelper;
import tv.yuyin.util.Logger;

final class StartupReporter implements Runnable {
  /**
   * Owning task; its collector supplies the Context, the handler and the upload task that run()
   * posts again.
   */
  final UploadTask owner;

  StartupReporter(UploadTask uploadTask)
  {
    owner = uploadTask;
  }

  @Override
  public final void run()
  {
    System.currentTimeMillis();
    JSONObject jsonobject = new JSONObject();
    // Any exception in this block, such as a package removed between listing it and
    // getPackageInfo, skips the rest of the app array and the "values" key, but the partial event
    // is still passed on below.
    try
    {
      jsonobject.put("event.id", "startup");
      JSONObject jsonobject1 = new JSONObject();
      XiriCore.getInstance(owner.collector.context);
      XiriCore.isDisabled();
      IpAddressHelper ipaddressprovider;
      List list;
      JSONArray jsonarray;
      Iterator iterator;
      JSONObject jsonobject2;
      jsonobject1.put("isRoot", "0");
      jsonobject1.put("signPublickey", DeviceInfo.getSystemAppSignature(owner.collector.context));
      jsonobject1.put("memory", AppUtil.getMemTotal());
      jsonobject1.put("customid", "");
      jsonobject1.put("startModel", DeviceInfo.getPlatform());
      ipaddressprovider = new IpAddressHelper(owner.collector.context);
      jsonobject1.put("lanip", ipaddressprovider.getWifiIp());
      jsonobject1.put("subnetmask", ipaddressprovider.getNetmask());
      jsonobject.put("value", jsonobject1);
      // Flags 0 lists every installed application without extra metadata, so each one is looked up
      // again to get its version code and name.
      list = owner.collector.context.getPackageManager().getInstalledApplications(0);
      Logger.log("XiriCollector", (new StringBuilder("infos size:")).append(list.size()).toString());
      jsonarray = new JSONArray();
      iterator = list.iterator();
      while(iterator.hasNext())
      {
        ApplicationInfo applicationinfo = (ApplicationInfo)iterator.next();
        String s2 = applicationinfo.packageName;
        PackageManager packagemanager1 = owner.collector.context.getPackageManager();
        PackageInfo packageinfo = packagemanager1.getPackageInfo(s2, 0);

        jsonobject2 = new JSONObject();
        jsonobject2.put("package", s2);
        jsonobject2.put("name", applicationinfo.loadLabel(packagemanager1).toString());
        jsonobject2.put("code", packageinfo.versionCode);
        jsonobject2.put("vname", packageinfo.versionName);
        jsonobject2.put("ispre", DeviceInfo.isSystemApp(owner.collector.context, s2));
        jsonobject2.put("haveIcon", DeviceInfo.isLauncherApp(owner.collector.context, s2));
        jsonobject2.put("isLauncher", DeviceInfo.isHomeApp(owner.collector.context, s2));
        // Each app entry is serialised and encoded on its own, so "values" ends up as an array of
        // strings rather than of JSON objects.
        String s3 = AppUtil.xorWithKey(jsonobject2.toString(), "");
        jsonarray.put(s3);
      }
      jsonobject.put("values", jsonarray);
    }
    catch (Exception e) {}
    HashMap hashmap = new HashMap();
    hashmap.put("send", "true");
    FlowerCollector.a(owner.collector.context, jsonobject, "", hashmap);
    // 43200000 ms is 12 hours (12 × 60 × 60 × 1000), so the collector's upload task runs again
    // half a day after this report.
    owner.collector.handler.postDelayed(owner.collector.uploadTask, 43200000L);
    Collector.onStartupReported();
  }

}
