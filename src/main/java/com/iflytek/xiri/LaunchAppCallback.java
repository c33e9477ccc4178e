/*
 * Install-completion callback that, on success, starts the launch activity of the tv.yuyin package
 * through the given Xiri; a failed install does nothing.
 */
package com.iflytek.xiri;

import android.content.Intent;
import android.content.pm.PackageManager;

import tv.yuyin.systemplugin.PluginInstaller;

final class LaunchAppCallback implements PluginInstaller.OnInstallCompleteListener {
    final Xiri xiri;

    LaunchAppCallback(Xiri xir) {
        xiri = xir;
    }

    @Override
    public final void onOK() {
        PackageManager pm = xiri.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("tv.yuyin");
        xiri.startActivity(intent);
    }

    @Override
    public final void onError() {
    }
}
