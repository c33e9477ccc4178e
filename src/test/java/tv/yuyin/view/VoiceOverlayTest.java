package tv.yuyin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import android.widget.FrameLayout;
import com.iflytek.xiri.XiriCore;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.yuyin.host.Host;
import tv.yuyin.settings.VoiceSetting;

/** The voice overlay as XiriCore drives it, and the short-press panel inside it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VoiceOverlayTest {

    @Before
    public void dropSingletons() {
        tv.yuyin.view.Singletons.reset();
    }
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    private Host boot() {
        Host host = new Host(new PrintStream(buf, true));
        host.boot();
        return host;
    }

    private String dump(Host host) {
        buf.reset();
        host.exec("dump");
        return buf.toString();
    }

    /** Shown on a voice key, it holds the user's text and the answer, and closes 2 s after a silent answer. */
    @Test
    public void overlayShowsTextAndAnswerThenHidesItself() {
        Host host = boot();
        VoiceViewController view = XiriCore.getInstance(host.app).getView();
        view.show();
        view.updateVolume(5);
        view.showRecognizing();
        view.showUserText("今天天气");
        view.showFeedBack("晴转多云", 2);
        host.pump();
        MainView main = view.getMainView();
        assertTrue(Host.windows().contains(main));
        String shown = dump(host);
        assertTrue(shown, shown.contains("text 今天天气"));
        assertTrue(shown, shown.contains("text 晴转多云"));
        assertTrue(shown, shown.contains("text 普通话"));
        host.sleep(2500);
        assertFalse(Host.windows().contains(main));
    }

    /** Back on the key window hides the overlay; Up and Down keep it. */
    @Test
    public void backHidesOverlay() {
        Host host = boot();
        VoiceViewController view = XiriCore.getInstance(host.app).getView();
        view.show();
        view.showUserText("你好");
        host.pump();
        MainView main = view.getMainView();
        main.transparentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        main.transparentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(main.isAdded());
        main.transparentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.transparentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump();
        assertFalse(Host.windows().contains(main));
    }

    /** When the window cannot be added, ViewHelper is started, the window is added once it is up, and hiding closes it. */
    @Test
    public void helperActivityTakesOverWhenWindowCannotBeAdded() {
        Host host = boot();
        VoiceViewController view = XiriCore.getInstance(host.app).getView();
        MainView main = view.getMainView();
        FrameLayout holder = new FrameLayout(host.app);
        holder.addView(main);
        view.show();
        assertFalse(main.isAdded());
        holder.removeView(main);
        host.pump();
        assertTrue(host.topActivity() instanceof ViewHelper);
        assertTrue(Host.windows().contains(main));
        view.hide();
        host.pump();
        assertFalse(host.topActivity() instanceof ViewHelper);
    }

    /** A short press shows the panel; its settings entry opens the settings screen. */
    @Test
    public void shortPressPanelOpensSettings() {
        Host host = boot();
        VoiceViewController view = XiriCore.getInstance(host.app).getView();
        view.onShortClick();
        host.pump();
        BigVideoView panel = (BigVideoView) view.getMainView().bigVideoView;
        String shown = dump(host);
        assertTrue(shown, shown.contains("text 设置"));
        panel.getView().findViewById(tv.yuyin.R.id.help_item_setting).performClick();
        host.pump();
        assertEquals(VoiceSetting.class, host.topActivity().getClass());
    }

    /** The panel's hot list comes from the hot search server (a stand-in here, answering from the query). */
    @Test
    public void shortPressPanelShowsHotVideosFromServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tab/hotsearch/", exchange -> {
            String q = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            String ver = q.replaceAll(".*ver_n=([^&]*).*", "$1");
            byte[] b = ("{\"video\":[{\"name\":\"热播" + ver + "\",\"pic\":\"\"},{\"name\":\"第二\",\"pic\":\"\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, b.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
        System.setProperty("tv.yuyin.hotlist.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Host host = boot();
            VoiceViewController view = XiriCore.getInstance(host.app).getView();
            view.onShortClick();
            host.sleep(1500);
            String shown = dump(host);
            assertTrue(shown, shown.contains("text “热播" + com.iflytek.xiri.DeviceInfo.getVersionName(host.app) + "”"));
            assertTrue(shown, shown.contains("text “第二”"));
            assertTrue(shown, shown.contains("text 暂无节目"));
        } finally {
            server.stop(0);
            System.clearProperty("tv.yuyin.hotlist.server");
        }
    }

    /** On the TV maker's channel with an app store, the panel's game list offers that store (once, with its store list). */
    @Test
    public void gameListOnTheTvOffersItsAppStore() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qlocal/", exchange -> {
            byte[] b = "{\"apps\":[{\"name\":\"斗地主\",\"pkg\":\"com.example.game1\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, b.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
        System.setProperty("tv.yuyin.appstore.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("tv.yuyin.tv.model", "T968");
        try {
            Host host = new Host(new PrintStream(buf, true));
            host.app.getSharedPreferences("UUID", 0).edit().putString("uuid", "uuid-0001").commit(); // a registered device
            host.boot();
            host.exec("install com.qihoo.tvstore 360市场");
            VoiceViewController view = XiriCore.getInstance(host.app).getView();
            view.onShortClick();
            host.pump();
            BigVideoView panel = (BigVideoView) view.getMainView().bigVideoView;
            panel.getView().findViewById(tv.yuyin.R.id.item3_layout).performClick();
            android.view.View picker = null;
            for (int i = 0; i < 40 && picker == null; i++) {
                host.sleep(100);
                for (android.view.View w : Host.windows()) {
                    if (w.getClass().getName().equals("tv.yuyin.app.store.AppPagePanel")) picker = w;
                }
            }
            assertTrue(dump(host), picker != null);
            buf.reset();
            picker.findViewById(tv.yuyin.R.id.app_choose_store_btn).performClick();
            host.pump();
            assertTrue(buf.toString(), buf.toString().contains("act=com.iflytek.xiri2.app.NOTIFY pkg=com.qihoo.tvstore"));
        } finally {
            server.stop(0);
            System.clearProperty("tv.yuyin.appstore.server");
            System.clearProperty("tv.yuyin.tv.model");
        }
    }
}
