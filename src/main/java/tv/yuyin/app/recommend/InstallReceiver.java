/*
 * Listens for package-installer broadcasts about the package AppRecommender is installing. A
 * successful install of that package, with a callback set and the store's detail page on top,
 * schedules UnregisterReceiverTask two seconds later. Any other status except begin, for the same
 * package, unregisters the receiver at once, and broadcasts for other packages are ignored.
 */
package tv.yuyin.app.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

final class InstallReceiver extends BroadcastReceiver {
	final AppRecommender owner;

	InstallReceiver(AppRecommender owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.debug("AppRecommender", "intent:" + intent.toURI());
		String installedPackage = intent.getStringExtra("packagename");
		// The status arrives in the extra named error, including on success.
		String status = intent.getStringExtra("error");
		if (intent.getAction().equals("com.android.packageinstaller.PackageInstall")) {
			if ("sucessful".equals(status) && !TextUtils.isEmpty(installedPackage) && installedPackage.equals(this.owner.packageName)) {
				String topActivity = TopActivityMonitor.getInstance(this.owner.context).getTopActivity();
				if (this.owner.installCallback != null && "com.ralsadex.appmarket2.ui.appdetail.AppDetailActivity".equals(topActivity)) {
					this.owner.handler.postDelayed(new UnregisterReceiverTask(this), 2000L);
				}
			} else {
				if (!"begin".equals(status) && !"sucessful".equals(status)
						&& !TextUtils.isEmpty(installedPackage) && installedPackage.equals(this.owner.packageName)) {
					this.owner.context.unregisterReceiver(this.owner.installReceiver);
				}
			}
		}

	}
}
