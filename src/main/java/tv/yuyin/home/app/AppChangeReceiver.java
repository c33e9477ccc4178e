package tv.yuyin.home.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Routes package install and remove broadcasts to the listener registered for that package.
 */
final class AppChangeReceiver extends BroadcastReceiver
{
  final ExtendManager manager;

  AppChangeReceiver(ExtendManager paramExtendManager)
  {
    this.manager = paramExtendManager;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // For package broadcasts, the scheme-specific part of the data URI is the package name.
    String str = paramIntent.getData().getSchemeSpecificPart();
    Log.d(ExtendManager.tag, "app changed : " + str + "  " + paramIntent.getAction());
    PackageChangeListener localPackageChangeListener = (PackageChangeListener)this.manager.mInstallLsns.get(str);
    if (localPackageChangeListener != null)
    {
      // An app update arrives as REMOVED then ADDED, so the listener sees false then true.
      if ("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()))
      {
        localPackageChangeListener.onPackageChanged(true, str);
        return;
      }
      // Any other action is ignored.
      if ("android.intent.action.PACKAGE_REMOVED".equals(paramIntent.getAction()))
        localPackageChangeListener.onPackageChanged(false, str);
    }
  }
}
