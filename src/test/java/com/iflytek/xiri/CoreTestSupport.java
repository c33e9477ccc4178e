package com.iflytek.xiri;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import tv.yuyin.host.Host;

/**
 * Robolectric makes a new Application for each test but keeps static fields; the core's
 * singletons are cleared so each test starts the program afresh, as a TV does at power-on.
 */
public final class CoreTestSupport {
    private static final String[][] SINGLETONS = {
        { "com.iflytek.xiri.XiriCore", "instance" }, { "com.iflytek.xiri.XiriManager", "instance" },
        { "com.iflytek.xiri.Feedback", "instance" }, { "com.iflytek.xiri.DeviceInfo", "uuid" },
        { "com.iflytek.xiri.DeviceInfo", "promptManager" },
        { "tv.yuyin.util.TopActivityMonitor", "instance" }, { "tv.yuyin.net.TopActivityManager", "instance" },
        { "tv.yuyin.net.TopWindowManager", "instance" }, { "tv.yuyin.device2.SystemSignApkManager", "instance" },
        { "tv.yuyin.install.PluginConfig", "instance" }, { "tv.yuyin.collector.Collector", "instance" },
        { "tv.yuyin.collector.AppsCollector", "instance" }, { "tv.yuyin.platform.PlatformFactory", "instance" },
        { "tv.yuyin.platform.UsageTracker", "instance" }, { "tv.yuyin.VolumeOverlay", "instance" },
        { "tv.yuyin.view.GuideOverlay", "instance" }, { "tv.yuyin.systemplugin.PluginInstaller", "instance" },
    };

    public final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    public final Host host;

    /** The device: the register server on this machine, optionally a known uuid. */
    public CoreTestSupport(String registerUrl, String uuid) {
        host = new Host(new PrintStream(buf, true));
        System.setProperty("tv.yuyin.register.url", registerUrl);
        if (uuid != null) {
            host.app.getSharedPreferences("UUID", Context.MODE_MULTI_PROCESS).edit().putString("uuid", uuid).commit();
        }
        for (String[] s : SINGLETONS) {
            try {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        ((XiriApplication) host.app).onCreate();
        host.boot();
    }

    /** What the host printed since the last call. */
    public String out() {
        String s = buf.toString();
        buf.reset();
        return s;
    }
}
