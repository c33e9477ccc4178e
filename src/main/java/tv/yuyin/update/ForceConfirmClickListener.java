/*
 * Click handler for the force-update download button. It marks the forced update finished and
 * removes the overlay view and the show receiver if they are present. It then sends IME_SETOTHER
 * and opens the downloaded APK in the system package installer.
 */
package tv.yuyin.update;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.Logger;

final class ForceConfirmClickListener implements View.OnClickListener {

    final ForceUpdateView view;

    final ForceUpdateWay owner;

    ForceConfirmClickListener(ForceUpdateView forceUpdateView,ForceUpdateWay updateWayForce) {
        this.view=forceUpdateView;
        this.owner=updateWayForce;
    }

    @Override
    public final void onClick(View clicked) {
        // finished is set first, so isFinished reports true even if the install intent fails.
        owner.finished = true;
        if (owner.viewAdded) {
            owner.windowManager.removeView(owner.forceView);
            owner.viewAdded = false;
        }
        if (owner.receiverRegistered) {
            owner.context.unregisterReceiver(owner.installReceiver);
            owner.receiverRegistered = false;
        }

        PluginConfig.init(view.owner.context);
        PluginConfig.sendCommand(null, "IME_SETOTHER");
        Logger.debug(owner.TAG, "installAPK");
        // The APK name must match the one ForceUpdateWay downloads into filesDir; a file Uri is
        // passed, and any exception from startActivity is swallowed.
        try {
            File file = new File(owner.filesDir, "Xiri_download_force.apk");
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            owner.context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
