package tv.yuyin.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import tv.yuyin.host.Host;

/**
 * Test stand-ins for the launcher's outside world: the page and search servers on 127.0.0.1 (they
 * answer from the request: the apps of the request body, the tab/channel/query of the URL), a
 * partner video app installed in the package manager, and the start of the home process.
 */
public final class StandIns {
    public static final String PARTNER = "com.molitv.android";
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private HttpServer server;
    private volatile java.util.concurrent.CountDownLatch gate;

    public Host boot() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("tv.yuyin.home.tab.url", base + "/tab/");
        System.setProperty("tv.yuyin.search.tab.url", base + "/tab/ch/?");
        System.setProperty("tv.yuyin.search.url", base + "/bs/?");
        System.setProperty("tv.yuyin.voicetv.server", base);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("UUID", Context.MODE_PRIVATE).edit().putString("uuid", "test-uuid").commit();
        installPartner(app);
        Host host = new Host(new PrintStream(out, true));
        host.boot();
        startHome(host);
        return host;
    }

    /** The TV's home: the home screen, when the boot's launcher start did not open it. */
    static void startHome(Host host) {
        if (!(host.topActivity() instanceof HomeActivity)) {
            host.app.startActivity(new android.content.Intent(android.content.Intent.ACTION_MAIN)
                    .addCategory(android.content.Intent.CATEGORY_HOME).setPackage(host.app.getPackageName())
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
            host.pump();
        }
    }

    /** Holds the servers' answers until {@link #release()} (at most 10 s). */
    public void hold() {
        gate = new java.util.concurrent.CountDownLatch(1);
    }

    public void release() {
        if (gate != null) gate.countDown();
    }

    public void stop() {
        release();
        if (server != null) server.stop(0);
    }

    public String output() {
        return out.toString();
    }

    /** The partner app: installed, with a launcher activity the package manager resolves. */
    public static void installPartner(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PARTNER;
        info.versionCode = 100;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName c = new ComponentName(PARTNER, PARTNER + ".activity.LauncherActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter("android.intent.action.MAIN");
        f.addCategory("android.intent.category.LAUNCHER");
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The window manager's part: the activity's window has input focus, so key events reach it. */
    public static void focus(android.app.Activity a) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        a.getWindow().getDecorView().getViewRootImpl().touchModeChanged(false);
        a.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs the program (its threads in real time) until the condition holds, at most 15 s. */
    public static boolean waitFor(Host host, java.util.function.BooleanSupplier condition) {
        for (int t = 0; t < 15000 && !condition.getAsBoolean(); t += 100) host.sleep(100);
        return condition.getAsBoolean();
    }

    private void answer(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        java.util.concurrent.CountDownLatch g = gate;
        if (g != null) {
            try {
                g.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String uri = ex.getRequestURI().toString();
        requests.add(uri);
        String reply;
        try {
            JSONArray asked = body.isEmpty() ? new JSONArray() : new JSONObject(body).optJSONArray("apps");
            JSONArray apps = new JSONArray(); // the server's list of them: their packages, none flagged
            for (int a = 0; a < asked.length(); a++) apps.put(new JSONObject().put("pkg", asked.getJSONObject(a).getString("pkg")));
            if (uri.startsWith("/tab/ch/")) {
                reply = results(param(uri, "ch"), start(uri), apps);
            } else if (uri.startsWith("/tab/")) {
                reply = pages(apps);
            } else {
                String q = param(uri, "name");
                reply = results(q != null ? q : param(uri, "modifier"), start(uri), apps);
            }
        } catch (JSONException e) {
            reply = "";
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Six pages; each poster is named after its tab and number and playable by the request's apps. */
    static String pages(JSONArray apps) throws JSONException {
        String[] tabs = {"热搜", "电视剧", "综艺", "电影", "动漫", "其他"};
        JSONArray pages = new JSONArray();
        for (String tab : tabs) {
            JSONArray list = new JSONArray();
            for (int i = 1; i <= 11; i++) {
                JSONArray entry = new JSONArray();
                for (int a = 0; a < apps.length(); a++) entry.put(new JSONObject().put("idx", "" + a).put("", "{\"webVideoId\":" + i + "}"));
                list.put(new JSONObject().put("id", tab + i).put("name", tab + i).put("subtitle", "第" + i + "集")
                        .put("grade", 8.5).put("entry_hot", 1500).put("cate", tab).put("entry_apps", entry));
            }
            pages.put(new JSONObject().put("tab", tab).put("list", list).put("apps", apps));
        }
        return pages.toString();
    }

    static int start(String uri) {
        String s = param(uri, "startindex");
        return s == null ? 1 : Integer.parseInt(s);
    }

    /**
     * Twenty results in all, named after the query and numbered; one page of them from startindex,
     * each with an extend for every app of the request.
     */
    static String results(String query, int start, JSONArray apps) throws JSONException {
        JSONArray videos = new JSONArray();
        for (int i = start; i <= 20 && i < start + 12; i++) {
            JSONArray ext = new JSONArray();
            for (int a = 0; a < apps.length(); a++) {
                ext.put(new JSONObject().put("app", a).put("ex", new JSONObject().put("webVideoId", 100 + i)));
            }
            videos.put(new JSONObject().put("videoid", "v" + i).put("name", query + i).put("grade", 7.5)
                    .put("cates", new JSONArray().put(1)).put("extends", ext));
        }
        return new JSONObject().put("apps", apps).put("videoList", videos).put("totalCount", "20")
                .put("left_ch", new JSONArray().put(query).put("其他" + query)).toString();
    }

    static String param(String uri, String key) {
        for (String kv : uri.substring(uri.indexOf('?') + 1).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(key)) {
                try {
                    return URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toString("UTF-8");
    }
}
