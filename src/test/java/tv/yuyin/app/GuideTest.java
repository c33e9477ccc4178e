package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.yuyin.app.epg.ChannelSearchOsdView;

/** The channel guide overlay lists a category's channels and switches by voice. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String query;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("tv.yuyin.epg.chlist.server");
        System.clearProperty("tv.yuyin.epg.guide.server");
    }

    private void serve(final String body) throws Exception {
        serve(body, "tv.yuyin.epg.chlist.server");
    }

    private void serve(final String body, String property) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(property, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void categoryChannelsAreListedAndChosenByVoice() throws Exception {
        serve("{\"apps\":[{\"pkg\":\"com.linkin.tv\"}],\"chs\":["
                + "{\"name\":\"CCTV1\",\"logo\":\"\",\"app\":[],\"live\":{\"title\":\"新闻联播\"}},"
                + "{\"name\":\"CCTV5\",\"logo\":\"\",\"app\":[],\"live\":{\"title\":\"足球\"}}]}");
        Apps.fresh();
        ExtendCommand liveApp = new ExtendCommand(app);
        liveApp.targetPackage = "com.linkin.tv";
        liveApp.commandName = "非常直播";
        final ChannelSearchOsdView osd = ChannelSearchOsdView.getInstance(app);
        osd.showChannel(new ShowInfo(Apps.result("<focus>epg</focus><object><category>央视</category></object>")),
                false, liveApp);
        assertTrue(Apps.waitFor(10000, () -> hasText(osd, "CCTV5")));
        assertTrue(query, query.contains("type=" + java.net.URLEncoder.encode("央视")));

        osd.execute(new Intent().putExtra("_scene", "com.iflytek.xiri.video.osd:ChannelSearchOsdView")
                .putExtra("_command", "key3").putExtra("cmd", "CCTV5"));
        Intent switchIntent;
        do {
            switchIntent = shadowOf(app).getNextStartedService();
        } while (switchIntent != null && !"com.linkin.tv".equals(switchIntent.getPackage()));
        assertEquals("com.linkin.tv", switchIntent.getPackage());
        assertEquals("CHANGECHANNELBYNAME", switchIntent.getStringExtra("_action"));
        assertEquals("CCTV5", switchIntent.getStringExtra("channelname"));
    }

    /** The channel guide for CCTV1 with today as its only date, loaded. */
    private tv.yuyin.app.epg.ChannelEpgOsdView todaysGuide() throws Exception {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        serve("{\"logo\":\"\",\"apps\":[],\"hasdates\":[\"" + today + "\"],\"epg\":["
                + "{\"starttime\":\"" + today + " 00:00:00\",\"endtime\":\"" + today + " 00:30:00\",\"title\":\"午夜新闻\"},"
                + "{\"starttime\":\"" + today + " 23:00:00\",\"endtime\":\"" + today + " 23:59:00\",\"title\":\"晚间剧场\"}]}",
                "tv.yuyin.epg.guide.server");
        Apps.fresh();
        java.lang.reflect.Field f = tv.yuyin.app.epg.ChannelEpgOsdView.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        ExtendCommand liveApp = new ExtendCommand(app);
        liveApp.targetPackage = "com.linkin.tv";
        final tv.yuyin.app.epg.ChannelEpgOsdView guide = tv.yuyin.app.epg.ChannelEpgOsdView.getInstance(app);
        guide.bindChannel(new ShowInfo(Apps.result("<focus>epg</focus><object><tvchannel>CCTV1</tvchannel></object>")),
                false, liveApp, true);
        assertTrue(query, Apps.waitFor(10000, () -> hasText(guide, "午夜新闻") && hasText(guide, "晚间剧场")));
        return guide;
    }

    @Test
    public void channelGuideListsTheDaysProgrammes() throws Exception {
        todaysGuide();
        assertTrue(query, query.contains("channel=CCTV1"));
    }

    /** Tomorrow asked for on the last listed date leaves the guide as it is. */
    @Test
    public void tomorrowOnTheLastDateKeepsTheGuide() throws Exception {
        tv.yuyin.app.epg.ChannelEpgOsdView guide = todaysGuide();
        guide.execute(new Intent().putExtra("_scene", "com.iflytek.xiri.video.osd:ChannelEpgOsdView")
                .putExtra("_command", "key1").putExtra("cmd", "明天"));
        assertTrue(hasText(guide, "午夜新闻"));
    }

    @Test
    public void unreachableGuideServerIsReported() throws Exception {
        System.setProperty("tv.yuyin.epg.chlist.server", "http://127.0.0.1:9");
        Apps.fresh();
        ExtendCommand liveApp = new ExtendCommand(app);
        liveApp.targetPackage = "com.linkin.tv";
        final ChannelSearchOsdView osd = ChannelSearchOsdView.getInstance(app);
        osd.showChannel(new ShowInfo(Apps.result("<focus>epg</focus><object><category>卫视</category></object>")),
                false, liveApp);
        assertTrue(Apps.waitFor(10000, () -> hasText(osd, "检查网络连接")));
    }
}
