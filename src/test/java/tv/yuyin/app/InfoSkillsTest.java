package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.xiri.XiriCore;

/** Information skills fetch from their servers (stand-ins here) and show the answer. */
@RunWith(RobolectricTestRunner.class)
public class InfoSkillsTest {
    private static final String[] SERVERS = {"weather", "stock", "stockchart", "cookbook", "film", "download.music"};
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private CommandDispatcher dispatcher;

    @Before
    public void start() throws Exception {
        Apps.install(app, "com.tencent.qqmusictv");
        Apps.install(app, "com.iflytek.aichang.tv");
        Apps.install(app, "com.yunos.tbsdk");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voiceAssistant/weatherService/forecast.do", exchange -> {
            // the city asked for comes back as the first day's condition
            String body = read(exchange.getRequestBody());
            String city = body.substring(body.indexOf("<vacity><![CDATA[") + 17, body.indexOf("]]></vacity>"));
            StringBuilder reply = new StringBuilder("<result><status>success</status>");
            for (int day = 0; day < 3; day++) {
                reply.append("<forecast><description>晴</description><image>").append(day == 0 ? city + "晴" : "晴")
                        .append("</image><low>1").append(day).append("</low><high>2").append(day).append("</high></forecast>");
            }
            answer(exchange, reply.append("</result>").toString());
        });
        server.createContext("/quotes_service/", exchange -> {
            String symbol = exchange.getRequestURI().getQuery().replace("symbol=", "");
            answer(exchange, "<root><time><year>2026</year><month>3</month><day>2</day><hour>10</hour><minute>7</minute>"
                    + "<second>0</second></time><stocklist><item><name>股票" + symbol + "</name>"
                    + "<currentvalue>10.5</currentvalue><difference>0.5</difference><fluctuation>5%</fluctuation>"
                    + "</item></stocklist></root>");
        });
        server.createContext("/", exchange -> answer(exchange, ""));
        server.start();
        for (String name : SERVERS) {
            System.setProperty("tv.yuyin." + name + ".server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        Apps.fresh();
        final AppManager manager = new AppManager(app);
        assertTrue("scan", Apps.waitFor(10000, () -> manager.getAppMap() != null));
        dispatcher = manager.getDispatcher();
    }

    @After
    public void stop() {
        server.stop(0);
        for (String name : SERVERS) {
            System.clearProperty("tv.yuyin." + name + ".server");
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean shown(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shown(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean onScreen(String text) throws InterruptedException {
        // answers go into the voice panel (the core's main view)
        return Apps.waitFor(10000, () -> shown(XiriCore.getInstance(RuntimeEnvironment.getApplication()).getMainView(), text));
    }

    @Test
    public void weatherAndStockAreFetchedAndShown() throws Exception {
        dispatcher.handleWeather(Apps.result(
                "<focus>weather</focus><object><location><city>合肥</city><city_s>合肥</city_s></location></object>"));
        assertTrue("weather", onScreen("合肥晴"));

        dispatcher.handleStock(Apps.result("<focus>stock</focus><object><category>sh</category><code>600000</code>"
                + "<name>浦发</name></object><chart_type>K</chart_type>"));
        assertTrue("stock", onScreen("股票sh600000"));
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void musicKaraokeFlightTrainAndEncyclopediaReachTheirAppOrPage() throws Exception {
        ComponentName browser = new ComponentName("com.browser", "com.browser.Web");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        dispatcher.handleMusic(Apps.result("<focus>music</focus><object><singer>歌手甲</singer></object>"));
        Intent music = started();
        assertEquals("com.ktcp.music.MusicTV", music.getAction());
        assertEquals("歌手甲", music.getStringExtra("search_key"));

        dispatcher.handleKtv(Apps.result("<focus>ktv</focus><object><name>歌曲乙</name></object>"), "ktv");
        Intent ktv = started();
        assertEquals("com.iflytek.aichang.tv", ktv.getComponent().getPackageName());
        assertTrue(ktv.getDataString(), ktv.getDataString().contains("song=歌曲乙"));

        String cities = "<location><city>合肥市</city><city_s>合肥</city_s></location>"
                + "<location><city>北京市</city><city_s>北京</city_s></location>";
        dispatcher.handleFlight(Apps.result("<focus>flight</focus><object>" + cities + "</object>"));
        Uri flight = started().getData();
        assertEquals("合肥", flight.getQueryParameter("startCity"));
        assertEquals("北京", flight.getQueryParameter("destCity"));

        dispatcher.handleTrain(Apps.result("<focus>train</focus><object>" + cities
                + "<datetime><date>2026-03-02</date></datetime></object>"));
        Uri train = started().getData();
        assertTrue(train.toString(), train.getQueryParameter("from").startsWith("合肥")
                && train.getQueryParameter("from").endsWith("北京"));
        assertEquals("2026-03-02", train.getQueryParameter("date"));

        dispatcher.handleBaike(Apps.result("<focus>namecard</focus><object><name>某人</name></object>"
                + "<content>某人是一位作家</content>"));
        assertTrue("encyclopedia", onScreen("某人是一位作家"));

        dispatcher.handleDialog(Apps.result("<focus>dialog</focus><content>见上文】与下文【注释</content>"));
        assertTrue("dialog", onScreen("见上文】与下文【注释"));
    }

    @Test
    public void shoppingFilmsMapAndCookbookGoToTheirAppOrPage() throws Exception {
        dispatcher.handleMerchandise(Apps.result("<focus>merchandise</focus><object><name>电视机</name></object>"));
        Intent shop = started();
        assertEquals("com.yunos.tbsdk", shop.getComponent().getPackageName());
        assertEquals("电视机", shop.getData().getQueryParameter("keywords"));

        dispatcher.handleCinemas(Apps.result("<focus>cinemas</focus><object><name>某电影</name></object>"));
        Uri film = started().getData();
        assertEquals(server.getAddress().getPort(), film.getPort());
        assertEquals("某电影", film.getQueryParameter("fn"));

        ExtendCommand map = new ExtendCommand(app);
        map.targetPackage = "com.map";
        map.commandSource = "_map";
        new MapProcessor().process(app, Apps.result("<focus>map</focus><action><operation>route</operation></action>"
                + "<object><location><city_s>合肥</city_s></location></object><object><name>北京站</name></object>"),
                java.util.Collections.singletonList(map));
        Intent route;
        while ((route = shadowOf(app).getNextStartedService()) != null && !"com.map".equals(route.getPackage())) {
        }
        assertEquals("com.iflytek.xiri2.app.NOTIFY", route.getAction());
        assertEquals("合肥", route.getStringExtra("from"));
        assertEquals("北京站", route.getStringExtra("to"));

        map.targetPackage = "com.recipes";
        new CookBook().process(app, Apps.result("<focus>cookbook</focus><object><dishName>红烧肉</dishName></object>"),
                java.util.Collections.singletonList(map));
        Intent recipe = shadowOf(app).getNextStartedService();
        assertEquals("com.recipes", recipe.getPackage());
        assertEquals("红烧肉", recipe.getStringExtra("dishName"));
    }
}
