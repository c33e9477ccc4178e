package com.iflytek.xiri;

import android.content.Intent;
import android.content.pm.PackageManager;

import tv.yuyin.device2.PluginInstallListener;

final class LaunchAppCallback implements PluginInstallListener {
    final Xiri xiri;

    LaunchAppCallback(Xiri xir) {
        xiri = xir;
    }

    @Override
    public final void onInstalled() {
        PackageManager pm = xiri.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("tv.yuyin");
        xiri.startActivity(intent);
    }
}
