package tv.yuyin.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.yuyin.R;
import tv.yuyin.home.StandIns;
import tv.yuyin.host.Host;

/** The video service's three actions, sent as the voice handlers send them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoServiceTest {
    private final StandIns standIns = new StandIns();

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** Starts the video service as another part may: explicit, without FLAG_ACTIVITY_NEW_TASK. */
    private static void send(Host host, String args) {
        host.exec("startservice -n tv.yuyin/tv.yuyin.home.VideoService " + args);
    }

    private static String first(Host host) {
        return ((TextView) host.topActivity().findViewById(R.id.search_item_11)
                .findViewById(R.id.poster_name)).getText().toString();
    }

    @Test
    public void actionsOpenSearchOnTheQueryAndBroadcastTheRequestBody() throws Exception {
        Host host = standIns.boot();
        host.sleep(2500);
        send(host, "-a tv.yuyin.requst.body");
        String out = standIns.output();
        assertTrue(out, out.contains("act=tv.yuyin.broadcast.requestbody") && out.contains(StandIns.PARTNER));

        // two searches: the answer for each query opens the search screen with its result
        send(host, "-a tv.yuyin.start.search.video --es name 西游记");
        host.sleep(1500);
        assertTrue(standIns.requests.toString(), standIns.requests.stream()
                .anyMatch(r -> r.startsWith("/bs/?") && r.contains("name=%E8%A5%BF%E6%B8%B8%E8%AE%B0")));
        assertEquals("西游记1", first(host));
        send(host, "-a tv.yuyin.start.search.video --es name 三国");
        host.sleep(1500);
        assertEquals("三国1", first(host));

        // a filter on a search screen not opened from home: the screen shows the filtered result
        SearchActivity.isFromHome = false;
        send(host, "-a tv.yuyin.start.filtervideo --es name 红楼梦 --es info 红楼梦");
        host.sleep(2000);
        assertEquals("红楼梦1", first(host));
    }

    /** An answer that is not JSON closes the loading dialog of a filter and of a search. */
    @Test
    public void answerThatIsNotJsonClosesTheLoadingDialog() throws Exception {
        Host host = standIns.boot();
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 17);
            ex.getResponseBody().write("<html>busy</html>".getBytes());
            ex.close();
        });
        busy.start();
        System.setProperty("tv.yuyin.search.url", "http://127.0.0.1:" + busy.getAddress().getPort() + "/bs/?");
        SearchActivity.isFromHome = false;
        for (String action : new String[] {"filtervideo", "search.video"}) {
            send(host, "-a tv.yuyin.start." + action + " --es name 红楼梦");
            host.sleep(2500);
            int before = standIns.output().length();
            host.exec("dump");
            assertFalse(action, standIns.output().substring(before).contains("DialogLayout"));
        }
        busy.stop(0);
    }

    /** A search answer with a lucky pick but no apps to play it in shows its results. */
    @Test
    public void luckyAnswerWithoutAppsShowsTheResults() throws Exception {
        Host host = standIns.boot();
        byte[] b = ("{\"apps\":[],\"luckyindex\":0,\"totalCount\":\"1\",\"videoList\":"
                + "[{\"videoid\":\"v1\",\"name\":\"西游记1\",\"extends\":[]}]}").getBytes("UTF-8");
        HttpServer lucky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lucky.createContext("/", ex -> {
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        lucky.start();
        System.setProperty("tv.yuyin.search.url", "http://127.0.0.1:" + lucky.getAddress().getPort() + "/bs/?");
        host.sleep(2500);
        send(host, "-a tv.yuyin.start.search.video --es name 西游记");
        host.sleep(1500);
        assertEquals("西游记1", first(host));
        lucky.stop(0);
    }
}
