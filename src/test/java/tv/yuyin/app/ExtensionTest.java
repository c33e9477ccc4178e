package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.CoreTestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.host.Host;

/** An app store request is routed by _command to that store's extension; live TV and shop adapters. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CoreTestSupport core;
    private static HttpServer server;

    /** The live apps' channel list servers, set before the adapters' classes load with the first Application. */
    @BeforeClass
    public static void serveChannelLists() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = (exchange.getRequestURI().getPath().equals("/list.php")
                    ? "{\"live\":[{\"id\":\"101\",\"name\":\"CCTV1\"}]}"
                    : "{\"actions\":[{\"data\":\"[{\\\"channels\\\":[{\\\"name\\\":\\\"CCTV1\\\",\\\"url\\\":\\\"http://127.0.0.1/cctv1\\\"}]}]\"}]}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("tv.yuyin.vstlive.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("tv.yuyin.elinkway.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** The program started afresh with pkg installed (home on top, a registered device), settled. */
    private Host boot(String pkg) throws Exception {
        Apps.install(app, pkg);
        Apps.fresh();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("tv.yuyin", "tv.yuyin.home.HomeActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "uuid-0001");
        core.host.exec("sleep 1000");
        return core.host;
    }

    /** An understood command, as the cloud would return it, then ms of running. */
    private static void say(Host host, String result, int ms) {
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text \""
                + "<?xml version='1.0' encoding='utf-8'?><nlp><rawtext>x</rawtext><result>" + result + "</result></nlp>\"");
        host.exec("sleep " + ms);
    }

    @Test
    public void appStoreRequestOpensTheStoresDetailPage() throws Exception {
        Apps.install(app, "com.shafa.market");
        Apps.fresh();
        Intent request = new Intent("com.iflytek.xiri2.app.NOTIFY").setPackage("com.shafa.market")
                .putExtra("_command", "_appstore").putExtra("_action", "EXECUTE")
                .putExtra("extends", "{\"id\":\"42\"}");
        ExtendManager.getInstance(app).handleIntent(request);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.shafa.market", detail.getComponent().getPackageName());
        assertEquals("42", detail.getStringExtra("com.shafa.market.extra.appid"));
    }

    /** The live app's list is loaded and uploaded at start; a channel by name plays by its id. */
    @Test
    public void liveAppPlaysAChannelFromItsUploadedList() throws Exception {
        Host host = boot("net.myvst.v2");
        String channel = "<focus>tvchannel</focus><intention>clear</intention><object><name>CCTV1</name></object>";
        assertTrue(core.out(), app.getSharedPreferences("tvlive_channellist_net.myvst.v2", 0)
                .getString("net.myvst.v2", "").contains("CCTV1"));
        say(host, channel, 1000);
        String s = core.out();
        assertTrue(s, s.matches("(?s).*act=myvst.intent.action.LivePlayer [^\\n]*pkg=net.myvst.v2 [^\\n]*vid=101.*"));
    }

    /** A live app of major version 10 is past 3: its new live player is the live TV screen. */
    @Test
    public void twoDigitMajorVersionPicksTheNewLivePlayer() throws Exception {
        Apps.install(app, "net.myvst.v2");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("net.myvst.v2").versionName = "10.1";
        Apps.fresh();
        assertEquals(ExtendManager.TYPE_TVLIVE,
                ExtendManager.getInstance(app).getAppType("net.myvst.v2", "com.vst.allinone.live.VstLivePlayer"));
    }

    /** The adapters that read their list themselves (电视家, HDP) upload it the same way and play its url. */
    @Test
    public void selfLoadingLiveAppPlaysTheChannelsUrl() throws Exception {
        Host host = boot("com.elinkway.tvlive2");
        String channel = "<focus>tvchannel</focus><intention>clear</intention><object><name>CCTV1</name></object>";
        host.exec("sleep 4000");
        say(host, channel, 1000);
        String s = core.out();
        assertTrue(s, s.matches("(?s).*cmp=com.elinkway.tvlive2/.service.IntentService [^\\n]*channel_url=http://127.0.0.1/cctv1.*"));
    }

    /** A shopping command goes to the shop's adapter, which opens the shop. */
    @Test
    public void shoppingCommandOpensTheShop() throws Exception {
        Host host = boot("com.yunos.chaoshi");
        say(host, "<focus>merchandise</focus><action><channel>天猫超市</channel></action>", 1000);
        String s = core.out();
        assertTrue(s, s.contains("cmp=com.yunos.chaoshi/.Main"));
    }

    /** 蜜蜂视频's live part (its video push is the home process's): opening live TV starts its live player. */
    @Test
    public void openingLiveTvStartsTheAppsLivePlayer() throws Exception {
        Host host = boot("cn.beevideo");
        say(host, "<focus>tvchannel</focus><intention>clear</intention><object></object>", 1000);
        String s = core.out();
        assertTrue(s, s.contains("flg=0x14000000 cmp=cn.beevideo/.v1_5.activity.LiveMediaPlayerActivity"));
    }

    /** Goods named in a shopping command open 电视淘宝's goods list by its link. */
    @Test
    public void shoppingForGoodsOpensTheShopsGoodsList() throws Exception {
        Host host = boot("com.yunos.tvtaobao");
        say(host, "<focus>merchandise</focus><action><operation>buy</operation></action><object><name>手机</name></object>", 1000);
        String s = core.out();
        assertTrue(s, s.contains("act=android.intent.action.VIEW dat=tvtaobao:"));
        assertTrue(s, s.contains("cmp=com.yunos.tvtaobao/com.yunos.tbsdk.activity.HomeActivity"));
    }
}
