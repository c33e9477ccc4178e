package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.app.recommend.RecommendShow;
import tv.yuyin.host.Host;

/** A missing app is recommended, downloaded and handed to the package installer. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("tv.yuyin.download.vendor.server");
        ReflectionHelpers.setStaticField(com.iflytek.xiri.DeviceInfo.class, "channel", null);
    }

    @Test
    public void acceptedRecommendationDownloadsAndOpensTheInstaller() throws Exception {
        final byte[] apk = new byte[10000];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download/app/Video.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        System.setProperty("tv.yuyin.download.vendor.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Apps.fresh();

        AppRecommender.getInstance(app).installApp("查看直播", "秀控视频", "com.zbmv", "视频", () -> { }, "");
        assertTrue(RecommendShow.getInstance(app).isShowing());
        RecommendShow.getInstance(app).resumeRecommend();

        final Intent[] installer = new Intent[1];
        assertTrue(Apps.waitFor(10000, () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                installer[0] = i;
            }
            return installer[0] != null;
        }));
        assertNotNull(installer[0].getData());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertTrue(installer[0].getData().getPath().endsWith("com.zbmv.apk"));
    }

    @Test
    public void silentRecommendationOnTheTvBuildClosesWithoutAWindow() throws Exception {
        // the TV maker's build: an ad app from the app search asks without a confirm
        Host.tvChannel(app);
        Apps.fresh();

        AppRecommender.getInstance(app).installAppWithOptions("打开游戏", "游戏", "com.example.game", "应用", () -> { },
                false, 268435459, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(RecommendShow.getInstance(app).isShowing());
    }
}
