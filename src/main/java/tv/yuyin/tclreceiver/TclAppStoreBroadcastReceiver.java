/*
 * Reacts to a package-install broadcast whose error extra is exactly "sucessful". When one of the
 * two system-plugin packages was installed, it shows the guide overlay once, tracked by show_count
 * in the guider_tip preferences. When tv.yuyin was installed and the plugin still needs
 * installing, it installs silently if the system service is valid, otherwise by thread if the
 * tvmanager package is present.
 */
package tv.yuyin.tclreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import tv.yuyin.systemplugin.PluginInstaller;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.view.GuideOverlay;

public class TclAppStoreBroadcastReceiver extends BroadcastReceiver {
	
	private String logTag = TclAppStoreBroadcastReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(logTag,"intent:" + intent.toURI()) ;
		String pkgName = intent.getStringExtra("packagename") ;
		String message = intent.getStringExtra("error") ;
		if(intent.getAction().equals("com.android.packageinstaller.PackageInstall") && "sucessful".equals(message)){
			if("com.iflytek.xiri2.system".equals(pkgName) || "tv.yuyin.system".equals(pkgName)){
				SharedPreferences sp = context.getSharedPreferences("guider_tip", 0);
				int show_count = sp.getInt("show_count", 0);
				if(show_count == 0){
					// The count is committed before the overlay shows, so a second install
					// broadcast finds 1 and skips it.
					sp.edit().putInt("show_count", 1).commit();
					GuideOverlay.getInstance(context).show();
				}
				
			}
			else if("tv.yuyin".equals(pkgName)){
				if(PluginInstaller.needInstall(context)){
					if(SystemSignApkManager.getInstance(context).isSystemServiceValid()){
						PluginInstaller.getInstance(context).installSilently();
					}
					else if(AppUtil.isPackageInstalled(context, "com.ralsadex.tvos.tvmanager")){
						PluginInstaller.getInstance(context).installByThread();
					}
				}
			}
		}
	}
}
