package com.iflytek.xiri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.iflytek.xiri.video.channel.ChannelItem;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import tv.yuyin.host.Host;
import tv.yuyin.openvoice2.OpenVoiceService;
import tv.yuyin.smartcontrol.SmartControlData;

/** The core's other jobs, each reached the way the program or another app reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CoreJobsTest {
    private static final String XIRI = "startservice -n tv.yuyin/com.iflytek.xiri.Xiri ";

    private static String waitForUuid(Host host, long ms) {
        for (long t = 0; t < ms; t += 100) {
            host.sleep(100);
            String uuid = host.app.getSharedPreferences("UUID", Context.MODE_MULTI_PROCESS).getString("uuid", "");
            if (!uuid.isEmpty()) return uuid;
        }
        return "";
    }

    @Test
    public void firstStartRegistersTheDeviceWithTheServer() throws Exception {
        AtomicInteger n = new AtomicInteger();
        StringBuilder query = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/registerapp/", ex -> {
            query.append(ex.getRequestURI().getQuery());
            byte[] body = ("{\"uuid\":\"dev-" + n.incrementAndGet() + "\"}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            CoreTestSupport core = new CoreTestSupport(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/registerapp/", null);
            assertEquals("dev-1", waitForUuid(core.host, 5000));
            assertTrue(query.toString(), query.toString().contains("pkg=tv.yuyin"));
        } finally {
            server.stop(0);
        }
    }

    /** A reply without a uuid is an error: asked again after the retry delay (RegisterCallback). */
    @Test
    public void replyWithoutUuidIsAskedAgain() throws Exception {
        AtomicBoolean up = new AtomicBoolean();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/registerapp/", ex -> {
            byte[] body = (up.get() ? "{\"uuid\":\"dev-1\"}" : "{}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            CoreTestSupport core = new CoreTestSupport(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/registerapp/", null);
            assertEquals("", waitForUuid(core.host, 2000));
            up.set(true);
            ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals("dev-1", waitForUuid(core.host, 5000));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverDownEndsInTheRetryPrompt() {
        CoreTestSupport core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", null);
        core.host.exec(XIRI + "-a tv.yuyin.xiri.notify.uuid.init");
        int windows = Host.windows().size();
        ShadowLooper.idleMainLooper(13, java.util.concurrent.TimeUnit.SECONDS);
        core.host.pump();
        assertEquals("", waitForUuid(core.host, 200));
        assertTrue(DeviceInfo.getPromptManager().isDialogShown);
        core.out();
        core.host.exec("dump");
        assertTrue(core.out().contains("重试"));
        assertTrue(Host.windows().size() >= windows);
    }

    @Test
    public void channelListUploadedByATvAppIsStored() {
        CoreTestSupport core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        ArrayList<ChannelItem> list = new ArrayList<>();
        ChannelItem item = new ChannelItem();
        item.name = "CCTV-1";
        list.add(item);
        Intent call = new Intent("tv.yuyin.app.CALL").setPackage("tv.yuyin")
                .putExtra("_action", "UPLOAD").putExtra("_type", "tv_live")
                .putExtra("packagename", "com.example.live").putExtra("channellist", list);
        core.host.app.startService(call);
        core.host.pump();
        String stored = "";
        for (int i = 0; i < 40 && stored.isEmpty(); i++) {
            core.host.sleep(50);
            stored = core.host.app.getSharedPreferences("tvlive_channellist_com.example.live", Context.MODE_MULTI_PROCESS)
                    .getString("com.example.live", "");
        }
        assertEquals("{\"channel\":[{\"name\":\"CCTV-1\"}]}", stored);
    }

    @Test
    public void videoCategoryOpensTheHome() {
        CoreTestSupport core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        core.out();
        core.host.exec("startservice -n tv.yuyin/tv.yuyin.AppCategoryLauncher --es category video");
        String s = core.out();
        assertTrue(s, s.contains("tv.yuyin.home.HomeActivity"));
    }

    @Test
    public void packageChangesReachTheirListenersOnce() {
        CoreTestSupport core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        core.host.sleep(300);
        ArrayList<String> heard = new ArrayList<>();
        AppChangeRegistry.addInstallListener("com.example.game", (install, pkg) -> heard.add(install + ":" + pkg));
        AppChangeRegistry.addAppListener("com.example.game", false, (install, pkg) -> heard.add(install + ":" + pkg), false);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        core.host.app.sendBroadcast(added);
        core.host.app.sendBroadcast(added);
        core.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"))
                .putExtra("android.intent.extra.DATA_REMOVED", true));
        core.host.pump();
        assertEquals("[true:com.example.game, false:com.example.game]", heard.toString());
    }

    /** An update (removed with EXTRA_REPLACING) keeps the app's smart-control devices and reports no uninstall. */
    @Test
    public void appUpdateIsNoUninstall() {
        CoreTestSupport core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        core.host.sleep(300);
        SmartControlData.getInstance(core.host.app).putDevices("com.example.home", "{\"devices\":[]}");
        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.home"))
                .putExtra(Intent.EXTRA_REPLACING, true);
        core.host.app.sendBroadcast(update);
        new XiriBroadcastReceiver().onReceive(core.host.app, update); // the manifest receiver, which Robolectric gives no package: data
        core.host.pump();
        assertNotNull("devices kept", SmartControlData.getInstance(core.host.app).getDeviceMap().get("com.example.home"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XiriCollector")) {
            assertFalse(item.msg, item.msg.contains("reportAppUninstalled"));
        }
    }

    @Test
    public void volumeKeyShowsTheOverlayAndChangesTheVolume() {
        CoreTestSupport core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        android.media.AudioManager am = (android.media.AudioManager) core.host.app.getSystemService(Context.AUDIO_SERVICE);
        int before = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        int windows = Host.windows().size();
        core.host.exec("broadcast -a android.intent.action.GLOBAL_BUTTON --ekey android.intent.extra.KEY_EVENT 24");
        assertEquals(windows + 1, Host.windows().size());
        assertTrue(am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > before);
    }

    @Test
    public void openVoiceBindsOnlyForAnAllowedForegroundApp() {
        CoreTestSupport core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        core.host.exec(XIRI + "-a tv.yuyin.plugin.CALL --es _action TOPACTIVITY --es pkgname com.example.unknown --es clsname com.example.unknown.Main");
        OpenVoiceService service = Robolectric.buildService(OpenVoiceService.class).create().get();
        assertNull(service.onBind(new Intent()));
        core.host.exec(XIRI + "-a tv.yuyin.plugin.CALL --es _action TOPACTIVITY --es pkgname com.iflytek.game.doudizhu --es clsname com.iflytek.game.doudizhu.Main");
        assertNotNull(service.onBind(new Intent()));
    }

    @Test
    public void pluginWithoutSystemRightsIsOfferedForInstallAgainEvery15s() {
        CoreTestSupport core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        core.host.exec("dump");
        assertFalse(core.out().contains("星云电视助手插件"));
        android.content.pm.PackageInfo plugin = new android.content.pm.PackageInfo();
        plugin.packageName = "com.iflytek.xiri2.system";
        plugin.applicationInfo = new android.content.pm.ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        plugin.applicationInfo.dataDir = core.host.app.getCacheDir() + "/plugin";
        plugin.applicationInfo.targetSdkVersion = 22;
        org.robolectric.Shadows.shadowOf(core.host.app.getPackageManager()).installPackage(plugin);
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        core.host.exec("dump");
        assertTrue(core.out().contains("星云电视助手插件"));
    }
}
