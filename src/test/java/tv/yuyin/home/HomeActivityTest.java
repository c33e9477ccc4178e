package tv.yuyin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.yuyin.R;
import tv.yuyin.home.pages.PosterItem;
import tv.yuyin.host.Host;

/** The home screen from the launcher start, filled from the page server, driven by keys and voice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeActivityTest {
    private final StandIns standIns = new StandIns();

    @After
    public void tearDown() {
        standIns.stop();
    }

    private HomeActivity start(Host host) {
        host.sleep(3000); // splash (2 s), then the pages and the page request
        assertTrue(host.topActivity() instanceof HomeActivity);
        StandIns.focus(host.topActivity());
        return (HomeActivity) host.topActivity();
    }

    @Test
    public void launcherShowsSixPagesFromPageServerAndKeysMoveFocus() throws Exception {
        Host host = standIns.boot();
        HomeActivity home = start(host);
        assertEquals(6, home.pagerAdapter.getCount());
        assertTrue(standIns.requests.get(0), standIns.requests.get(0).startsWith("/tab/?ver="));
        assertTrue(standIns.requests.get(0).contains("&uuid=test-uuid"));
        // the hot page's first poster is bound from the server's list
        TextView name = (TextView) home.hotPage.getView().findViewById(R.id.page_1_1).findViewById(R.id.item_info_name);
        assertEquals("热搜1", name.getText().toString());
        assertTrue(home.findViewById(R.id.home_indicator_hot).isFocused());
        host.key(22); // right: the series tab takes focus and its page shows
        assertTrue(home.findViewById(R.id.home_indicator_series).isFocused());
        assertEquals(1, home.viewPager.getCurrentItem());
        host.key(4); // back asks to exit
        assertTrue(home.exitDialog.isShowing());
    }

    @Test
    public void voiceSceneOpensPageByNameAndItemByNumberInPartnerApp() throws Exception {
        Host host = standIns.boot();
        HomeActivity home = start(host);
        JSONObject scene = new JSONObject(new VoiceCommandHandler(home).getSceneId());
        assertEquals("tv.yuyin.home:HomeActivity", scene.getString("_scene"));
        assertTrue(scene.toString(), scene.getJSONObject("_fuzzy_words").getJSONArray("key").toString().contains("热搜3"));

        VoiceCommandHandler voice = new VoiceCommandHandler(home);
        voice.getSceneId();
        voice.execute(new Intent().putExtra("_scene", "tv.yuyin.home:HomeActivity")
                .putExtra("_command", "indicatorbar").putExtra("indicator", "电影"));
        host.pump();
        assertEquals(3, home.viewPager.getCurrentItem());

        voice = new VoiceCommandHandler(home);
        home.viewPager.setCurrentItem(0);
        voice.getSceneId();
        voice.execute(new Intent().putExtra("_scene", "tv.yuyin.home:HomeActivity")
                .putExtra("_command", "page").putExtra("key", "热搜3"));
        host.pump();
        // the poster opens in the partner app that plays it
        assertTrue(standIns.output(), standIns.output().contains("activity for another app")
                && standIns.output().contains(StandIns.PARTNER + "/.activity.LauncherActivity"));
    }

    @Test
    public void pageServerFailureIsRetriedThreeTimes() throws Exception {
        System.setProperty("tv.yuyin.home.tab.url", "http://127.0.0.1:1/tab/");
        Host host = new Host(new java.io.PrintStream(standIns.out, true));
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("UUID", 0).edit()
                .putString("uuid", "u").commit();
        host.boot();
        StandIns.startHome(host);
        HomeActivity home = start(host);
        host.sleep(4000);
        assertNotNull(home.fetchRunnable);
        assertEquals(4, ((FetchRequestRunnable) home.fetchRunnable).requestCount);
    }

    /** An entry app without an index is passed over: the poster keeps the apps listed after it. */
    @Test
    public void posterKeepsItsAppsPastAnEntryAppWithoutIndex() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b;
            try {
                b = StandIns.pages(new JSONArray().put(new JSONObject().put("pkg", StandIns.PARTNER)))
                        .replace("\"entry_apps\":[", "\"entry_apps\":[{},").getBytes(StandardCharsets.UTF_8);
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(e);
            }
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("tv.yuyin.home.tab.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/tab/");
        Host host = new Host(new java.io.PrintStream(standIns.out, true));
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("UUID", 0).edit()
                .putString("uuid", "u").commit();
        StandIns.installPartner(org.robolectric.RuntimeEnvironment.getApplication());
        host.boot();
        StandIns.startHome(host);
        HomeActivity home = start(host);
        PosterItem poster = (PosterItem) home.hotPage.getView().findViewById(R.id.page_1_1);
        assertEquals(Arrays.asList(StandIns.PARTNER), poster.getAppPackages());
        server.stop(0);
    }
}
