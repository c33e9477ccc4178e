/*
 * Each run first removes pending pluginCheckTask callbacks, so the repost keeps a single 15 s
 * cycle, and that cycle stops once the system service is valid. The install prompt is skipped
 * while a package installer screen is the top activity or when the plugin name is empty.
 */
package com.iflytek.xiri;

import tv.yuyin.systemplugin.CustomInstallPlugin;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

/**
 * While the system service is invalid, it reposts pluginCheckTask every 15 s and prompts to install
 * the plugin.
 */
final class PluginInstallChecker implements Runnable {
    final XiriCore owner;

    PluginInstallChecker(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void run() {
        owner.handler.removeCallbacks(owner.pluginCheckTask);
        if (!SystemSignApkManager.getInstance(owner.context).isSystemServiceValid()) {
            owner.handler.postDelayed(owner.pluginCheckTask, 15000L);
            String curtopacName = TopActivityMonitor.getInstance(owner.context).getTopActivity();
            Logger.log("Xiri", (new StringBuilder()).append("curr acName = ").append(curtopacName).toString());
            if (!"com.android.packageinstaller.PackageInstallerActivity".equals(curtopacName) && !"com.android.packageinstaller.InstallAppProgress".equals(curtopacName)) {
                // curtopacName is reused here to hold the plugin name that is passed to the
                // install dialog.
                curtopacName = SystemSignApkManager.getInstance(owner.context).getPluginName();
                if (!"".equals(curtopacName)) {
                    String title = "星云电视助手插件";
                    String message = "使用星云电视助手要求安装助手插件，点击确定开始安装。";
                    CustomInstallPlugin.getInstance(owner.context).show(curtopacName, title, message);
                }
            }
        }
    }
}
