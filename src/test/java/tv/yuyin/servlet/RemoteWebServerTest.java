package tv.yuyin.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.yuyin.host.Host;

/** The LAN web server as the program starts it, driven over loopback. */
// Own sandbox (instrumentation config differs): the singletons start with this test's application.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "tv.yuyin.servlet")
public class RemoteWebServerTest {

    private final Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
    private String contentType;

    private byte[] get(String path) throws Exception {
        int port = RemoteWebServer.getInstance(host.app).getPort();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        c.setConnectTimeout(2000);
        c.setReadTimeout(30000);
        InputStream in = c.getInputStream();
        contentType = c.getContentType();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private String cmd(String json) throws Exception {
        return new String(get(URLEncoder.encode(json, "UTF-8")), "UTF-8");
    }

    private void bootAndWait() throws Exception {
        host.boot();
        for (int i = 0; i < 100; i++) {
            try {
                new java.net.Socket("127.0.0.1", RemoteWebServer.getInstance(host.app).getPort()).close();
                return;
            } catch (java.io.IOException e) {
                host.sleep(100);
            }
        }
        throw new AssertionError("web server not listening");
    }

    @Test
    public void answersThePhoneCommands() throws Exception {
        bootAndWait();
        String info = cmd("{\"cmd\":\"deviceinfo\",\"cl\":\"mb\",\"jsoupcallback\":\"cb\",\"username\":\"u\"}");
        assertTrue(info, info.startsWith("cb({") && info.endsWith(");"));
        assertEquals("1", new JSONObject(info.substring(3, info.length() - 2)).getString("status"));

        String apps = cmd("{\"cmd\":\"applist\",\"cl\":\"mb\",\"jsoupcallback\":\"cb\"}");
        assertTrue(apps, apps.startsWith("cb({\"status\":\"1\"") && apps.contains("tv.yuyin"));

        assertEquals("{\"cmd\":\"finddevice\"}", cmd("{\"cmd\":\"finddevice\",\"cl\":\"mb\",\"deviceId\":\"d\"}"));

        assertEquals("cb({\"status\":\"1\"});",
                cmd("{\"cmd\":\"openapp\",\"cl\":\"mb\",\"jsoupcallback\":\"cb\",\"pkgname\":\"tv.yuyin\"}"));
        String opened = cmd("{\"cmd\":\"openapp\",\"cl\":\"mb\",\"jsoupcallback\":\"cb\",\"pkgname\":\"no.such.app\"}");
        assertEquals("cb({\"status\":\"2\"});", opened);

        byte[] icon = get(URLEncoder.encode("{\"cmd\":\"geticon\",\"cl\":\"mb\",\"pkgname\":\"tv.yuyin\"}", "UTF-8"));
        assertTrue(icon.length > 8 && icon[0] == (byte) 0x89 && icon[1] == 'P' && icon[2] == 'N' && icon[3] == 'G');

        cmd("{\"cmd\":\"mqrs_jas\"}");
        host.pump();
        boolean closedQr = false;
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
            closedQr |= "com.iflytek.xiri.destoryqr".equals(i.getAction());
        }
        assertTrue("QR page not closed", closedQr);

        JSONObject list = new JSONObject(cmd("{\"cmd\":\"app_list\"}"));
        assertEquals("app_list", list.getString("type"));

        String err = cmd("{\"cmd\":\"no_such_cmd\"}");
        assertTrue(err, err.startsWith("HTTP/1.1 200 OK\r\n") && err.endsWith("\r\n\r\n{\"state\":\"2\"}"));
    }

    @Test
    public void theAppListIsWholeWhenAskedAgain() throws Exception {
        bootAndWait();
        String first = cmd("{\"cmd\":\"app_list\"}");
        assertTrue(first, first.contains("\"tv.yuyin\""));
        assertEquals(first, cmd("{\"cmd\":\"app_list\"}"));
    }

    @Test
    public void jsonpNameMustBeAnIdentifier() throws Exception {
        bootAndWait();
        assertEquals("", cmd("{\"cmd\":\"deviceinfo\",\"cl\":\"mb\",\"jsoupcallback\":\"x);alert(1\",\"username\":\"u\"}"));
    }

    @Test
    public void phoneAppIsDownloadedThroughTheTv() throws Exception {
        final byte[] apk = new byte[100000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/files/phone.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            OutputStream os = ex.getResponseBody();
            os.write(apk);
            os.close();
        });
        origin.start();
        try {
            bootAndWait();
            String dl = "http://127.0.0.1:" + origin.getAddress().getPort() + "/files/phone.apk";
            JSONObject check = new JSONObject(cmd("{\"cmd\":\"mqrs_check\",\"dl\":\"" + dl + "\",\"stype\":\"qr\"}"));
            String tvUrl = check.getString("dl");
            assertTrue(tvUrl, tvUrl.endsWith(":" + RemoteWebServer.getInstance(host.app).getPort() + "/phone.apk"));

            assertArrayEquals(apk, get("phone.apk"));
            assertEquals("application/vnd.android.package-archive", contentType);
        } finally {
            origin.stop(0);
        }
    }

    @Test
    public void aQueuedDownloadIsFetchedOnceWhenTheRunningOnesFail() throws Exception {
        final ConcurrentHashMap<String, AtomicInteger> hits = new ConcurrentHashMap<>();
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", ex -> {
            hits.computeIfAbsent(ex.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        origin.start();
        try {
            bootAndWait();
            // two downloads run at a time: c waits until a or b ends
            for (String p : new String[] {"a", "b", "c"}) {
                cmd("{\"cmd\":\"start_download\",\"packagename\":\"com.example." + p + "\",\"downloadurl\":\"http://127.0.0.1:"
                        + origin.getAddress().getPort() + "/" + p + ".apk\"}");
            }
            host.sleep(3000);
            assertEquals(1, hits.get("/a.apk").get());
            assertEquals(1, hits.get("/c.apk").get());
        } finally {
            origin.stop(0);
        }
    }

    /** A screenshot larger than the screen comes back scaled to the screen: its far corner is kept. */
    @Test
    public void aLargerScreenshotIsScaledToTheScreen() throws Exception {
        bootAndWait();
        final byte[][] shot = new byte[1][];
        Thread phone = new Thread(() -> {
            try {
                shot[0] = get(URLEncoder.encode("{\"cmd\":\"getshot\",\"cl\":\"mb\"}", "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        phone.start();
        host.sleep(2000);
        // no system plugin and no adb here: the screencap's file, twice the screen, red in its bottom-right quarter
        DisplayMetrics dm = host.app.getResources().getDisplayMetrics();
        BufferedImage big = new BufferedImage(dm.widthPixels * 2, dm.heightPixels * 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < big.getWidth(); x++) {
            for (int y = 0; y < big.getHeight(); y++) {
                big.setRGB(x, y, x >= dm.widthPixels && y >= dm.heightPixels ? 0xff0000 : 0x0000ff);
            }
        }
        // the server keeps the application it was started with (the first test's)
        java.lang.reflect.Field started = RemoteWebServer.class.getDeclaredField("mContext");
        started.setAccessible(true);
        File dir = ((android.content.Context) started.get(RemoteWebServer.getInstance(host.app))).getDir("screenshot", 0);
        dir.mkdirs();
        ImageIO.write(big, "png", new File(dir, "xirishot_0.png"));
        phone.join(40000);
        BufferedImage got = ImageIO.read(new java.io.ByteArrayInputStream(shot[0]));
        assertEquals(dm.widthPixels + "x" + dm.heightPixels, got.getWidth() + "x" + got.getHeight());
        assertTrue((got.getRGB(dm.widthPixels - 2, dm.heightPixels - 2) >> 16 & 0xff) > 200);
    }
}
