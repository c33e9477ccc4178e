/*
 * Routes package add and remove broadcasts to the listener registered for that package name in the
 * manager's mInstallLsns map. Packages with no listener are only logged.
 */
package tv.yuyin.home.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class AppChangeReceiver extends BroadcastReceiver
{
  final ExtendManager manager;

  AppChangeReceiver(ExtendManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // The package name is the scheme-specific part of the intent data, so data
    // "package:com.example" yields "com.example".
    String packageName = intent.getData().getSchemeSpecificPart();
    Log.d(ExtendManager.tag, "app changed : " + packageName + "  " + intent.getAction());
    PackageChangeListener listener = (PackageChangeListener)this.manager.mInstallLsns.get(packageName);
    if (listener != null)
    {
      if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()))
      {
        listener.onPackageChanged(true, packageName);
        return;
      }
      // Any action other than added or removed reaches no listener.
      if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction()))
        listener.onPackageChanged(false, packageName);
    }
  }
}
