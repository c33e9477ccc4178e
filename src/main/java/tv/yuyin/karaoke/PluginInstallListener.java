/*
 * Relays install and uninstall events for the two system packages to refreshDevices(true), so the
 * refresh prefers the USB device over the saved choice; events for any other package are ignored.
 */
package tv.yuyin.karaoke;

import com.iflytek.xiri.AppChangeListener;

import tv.yuyin.util.Logger;

final class PluginInstallListener implements AppChangeListener {
  final KaraokeDeviceManager manager;

  PluginInstallListener(KaraokeDeviceManager karaokedevicemanager)
  {
    super();
    manager = karaokedevicemanager;
  }

  public final void onAppChanged(boolean install, String pkg)
  {
    if ("com.iflytek.xiri2.system".equals(pkg) || "tv.yuyin.system".equals(pkg)) {
      Logger.debug("KaraokeDeviceManager", (new StringBuilder("receive plugin "))
          .append(install ? "install" : "uninstall")
          .append(" broadcast")
          .toString());
      manager.refreshDevices(true);
    }
  }
}
