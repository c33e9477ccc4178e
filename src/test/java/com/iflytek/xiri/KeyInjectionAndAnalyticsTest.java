package com.iflytek.xiri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import com.iflytek.xiri.control.EventManager;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** Key injection, the accessibility service and the analytics reports, as the core starts them. */
@RunWith(RobolectricTestRunner.class)
public class KeyInjectionAndAnalyticsTest {
    private static final String NO_SERVER = "http://127.0.0.1:9/v3/registerapp/";

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    @Test
    public void withoutAWritableInputDeviceKeysGoToTheTvKeyEndpoint() throws Exception {
        ShadowBuild.setModel("MiTV4-ANSM0");
        List<String> got = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/controller", ex -> {
            got.add(ex.getRequestURI().getQuery());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        System.setProperty("tv.yuyin.mitv.keyhost", "127.0.0.1:" + server.getAddress().getPort());
        try {
            CoreTestSupport core = new CoreTestSupport(NO_SERVER, "test-uuid");
            assertFalse(XiriCore.getInstance(core.host.app).isDeviceRoot());
            EventManager.sendKey(KeyEvent.KEYCODE_0);
            EventManager.sendKey(KeyEvent.KEYCODE_HOME);
            for (int t = 0; t < 5000 && got.isEmpty(); t += 100) core.host.sleep(100);
            core.host.sleep(200);
            assertEquals("[action=keyevent&keycode=home]", got.toString());
        } finally {
            System.clearProperty("tv.yuyin.mitv.keyhost");
            server.stop(0);
        }
    }

    @Test
    public void theSystemFindsTheAccessibilityServiceAndItRuns() throws Exception {
        CoreTestSupport core = new CoreTestSupport(NO_SERVER, "test-uuid");
        PackageManager pm = core.host.app.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage("tv.yuyin"), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        ServiceInfo si = found.get(0).serviceInfo;
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, si.permission);
        assertNotNull(si.loadXmlMetaData(pm, AccessibilityService.SERVICE_META_DATA));
        XiriAccessibilityService service = (XiriAccessibilityService) Robolectric
                .buildService(Class.forName(si.name).asSubclass(XiriAccessibilityService.class)).create().get();
        service.onServiceConnected();
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        String log = logs("XiriAccessibilityService");
        assertTrue(log, log.contains("onServiceConnected") && log.contains("onAccessibilityEvent"));
    }

    @Test
    public void anInstallIsReportedToTheAnalyticsSdkUnderTheDeviceId() {
        CoreTestSupport core = new CoreTestSupport(NO_SERVER, "test-uuid");
        core.host.sleep(300);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "2.1";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        Shadows.shadowOf(core.host.app.getPackageManager()).installPackage(game);
        ShadowLog.clear();
        core.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        core.host.pump();
        String log = logs("FlowerCollector");
        assertTrue(log, log.contains("log[tv_yd] {\"event.id\":\"installSuccess\""));
        assertTrue(log, log.contains("\"appPkg\":\"com.example.game\"") && log.contains("\"appVer\":\"2.1\""));
        assertTrue(log, log.contains("{send=true}") && log.contains("deviceid=test-uuid"));
    }
}
