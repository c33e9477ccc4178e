/*
 * Identifies the device vendor by checking whether any package from a fixed list of launcher and
 * app-store packages is installed, and asks the next detector in the chain when none is.
 */
package com.iflytek.xiri.detect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import tv.yuyin.net.Logger;

public final class LauncherDetector extends DeviceDetector
{
  private HashMap<String, String> launcherMap = new HashMap<>();
  
  public LauncherDetector()
  {
    this.launcherMap.put("com.letv.t2.launcher", "letv");
    this.launcherMap.put("com.letv.tvos.appstore", "letv");
    this.launcherMap.put("com.mele.launcher", "mele");
    this.launcherMap.put("com.giec.metrolauncher_v2", "giec");
    this.launcherMap.put("com.himedia.mg.launcher", "himedia");
  }
  
  @Override
  public final String resolveDevice(Context context)
  {
    Logger.debug("BaseCheckModelMethod", "CheckMedolBySpecialApp");
    // HashMap iteration order is unspecified, so when several listed packages are installed,
    // insertion order does not decide which vendor is returned.
    for (Map.Entry<String, String> entry : this.launcherMap.entrySet())
    {
      if (isPackageInstalled(context, entry.getKey())) {
        return entry.getValue();
      }
    }
    // With no next detector set, an unmatched device yields null.
    return this.next != null ? this.next.resolveDevice(context) : null;
  }
  
  /**
   * Lookup uses flags 0; a missing package throws NameNotFoundException, which is swallowed, so
   * the method returns false.
   */
  private static boolean isPackageInstalled(Context context, String packageName)
  {
    PackageInfo info = null;
    try
    {
      info = context.getPackageManager().getPackageInfo(packageName, 0);
    }
    catch (PackageManager.NameNotFoundException e) {}
    return info != null;
  }
}
