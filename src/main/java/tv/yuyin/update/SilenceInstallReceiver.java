/*
 * Broadcast receiver that forwards a silent-install result to EventTracker. It reads the package
 * name, version code, version name and failure message from the intent extras.
 */
package tv.yuyin.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class SilenceInstallReceiver extends BroadcastReceiver
{
    final SilentUpdateWay owner;

    SilenceInstallReceiver(final SilentUpdateWay superInstance) {
        super();
        this.owner = superInstance;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Logger.debug(this.owner.TAG, "receiver SilenceInstallReceiver");
        final String packageName = intent.getStringExtra("pkg");
        // A missing vcode extra becomes -1 and is sent as the string "-1".
        final int versionCode = intent.getIntExtra("vcode", -1);
        final String versionName = intent.getStringExtra("vname");
        final String failMessage = intent.getStringExtra("failmsg");
        EventTracker.getInstance().reportSilentInstall(packageName, versionCode + "", versionName, failMessage);
    }
}
