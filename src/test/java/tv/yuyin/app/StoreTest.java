package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.xiri.XiriCore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.yuyin.R;
import tv.yuyin.app.store.AppAllActivity;
import tv.yuyin.app.store.AppSearchActivity;
import tv.yuyin.app.store.AppUninstallActivity;
import tv.yuyin.app.store.MultiAppSelector;

/** The all-apps screen shows the installed apps eight to a page and pages by voice. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int shownItems(android.app.Activity activity) {
        int n = 0;
        int[] ids = {R.id.app_item_1, R.id.app_item_2, R.id.app_item_3, R.id.app_item_4,
                R.id.app_item_5, R.id.app_item_6, R.id.app_item_7, R.id.app_item_8};
        for (int id : ids) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void allAppsArePagedEightAtATime() throws Exception {
        Apps.fresh();
        for (int i = 0; i < 10; i++) {
            Apps.install(app, "com.example.app" + i);
        }
        final XiriCore core = XiriCore.getInstance(app);
        core.setAppCategory("com.example.app9");
        assertTrue(Apps.waitFor(10000, new Apps.Check() {
            public boolean done() {
                return core.getAppMap() != null && core.getAppMap().containsKey("com.example.app9");
            }
        }));
        int apps = core.getAppMap().size() - (core.getAppMap().containsKey("com.yuntv") ? 1 : 0)
                - (core.getAppMap().containsKey("com.tv.xiaoyu8") ? 1 : 0);
        AppAllActivity activity = Robolectric.buildActivity(AppAllActivity.class).setup().get();
        int pages = (apps + 7) / 8;
        assertEquals(pages, ((LinearLayout) activity.findViewById(R.id.app_choose_points_inears)).getChildCount());
        assertEquals(8, shownItems(activity));

        activity.execute(new Intent().putExtra("_command", "key2").putExtra("_action", "INDEX").putExtra("index", pages));
        assertEquals(apps - 8 * (pages - 1), shownItems(activity));
    }

    private CommandDispatcher dispatcher() throws Exception {
        Apps.fresh();
        java.lang.reflect.Field f = MultiAppSelector.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
        final AppManager manager = new AppManager(app);
        assertTrue(Apps.waitFor(10000, () -> manager.getAppMap() != null));
        return manager.getDispatcher();
    }

    private static final String TWO_APPS = "<xiri_info>{\"apps\":[{\"pkg\":\"com.example.musica\",\"name\":\"musica\"},"
            + "{\"pkg\":\"com.example.musicb\",\"name\":\"musicb\"}]}</xiri_info>";

    /** "open music" matching two installed apps shows them both in the app picker. */
    @Test
    public void severalMatchesOpenTheAppPicker() throws Exception {
        Apps.install(app, "com.example.musica");
        Apps.install(app, "com.example.musicb");
        dispatcher().handleApp(Apps.result("<focus>app</focus><action><operation>launch</operation></action>"
                + "<object><name>music</name></object>" + TWO_APPS));
        Apps.waitFor(300, () -> false);
        MultiAppSelector selector = MultiAppSelector.getInstance(app);
        java.lang.reflect.Field panel = MultiAppSelector.class.getDeclaredField("panel");
        panel.setAccessible(true);
        assertTrue(panel.get(selector) != null);
        java.lang.reflect.Field apps = MultiAppSelector.class.getDeclaredField("apps");
        apps.setAccessible(true);
        assertEquals(2, ((java.util.List) apps.get(selector)).size());
    }

    /** "install music" opens the store search screen, which lists the store's answer for "music". */
    @Test
    public void installOpensTheSearchScreenForTheQuery() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String q = ex.getRequestURI().getQuery();
            String name = q.replaceAll(".*name=([^&]*).*", "$1");
            byte[] body = ("{\"totalcount\":2,\"apps\":[{\"name\":\"" + name + "a\",\"pkg\":\"com.example." + name
                    + "a\"},{\"name\":\"" + name + "b\",\"pkg\":\"com.example." + name + "b\"}]}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("tv.yuyin.appstore.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Apps.install(app, "com.qihoo.tvstore");
            Apps.install(app, "com.example.musica");
            Apps.install(app, "com.example.musicb");
            dispatcher().handleApp(Apps.result("<focus>app</focus><action><operation>install</operation></action>"
                    + "<object><name>music</name></object>" + TWO_APPS));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(AppSearchActivity.class.getName(), started.getComponent().getClassName());
            final AppSearchActivity activity = Robolectric.buildActivity(AppSearchActivity.class, started).setup().get();
            // Every slot shows while the page loads, so the answer has come when the third one hides.
            assertTrue(Apps.waitFor(10000, () -> activity.findViewById(R.id.app_item_3).getVisibility() != View.VISIBLE));
            assertEquals(2, shownItems(activity));
        } finally {
            System.clearProperty("tv.yuyin.appstore.server");
            server.stop(0);
        }
    }

    /** A store answer without an "apps" array (no results) shows the empty-result text. */
    @Test
    public void searchWithNoResultsShowsTheEmptyText() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"totalcount\":0}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Intent intent = new Intent(app, AppSearchActivity.class).putExtra("title", "music")
                    .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/qstore/?name=music");
            final AppSearchActivity activity = Robolectric.buildActivity(AppSearchActivity.class, intent).setup().get();
            assertTrue(Apps.waitFor(10000,
                    () -> activity.findViewById(R.id.appchoose_null_text).getVisibility() == View.VISIBLE));
        } finally {
            server.stop(0);
        }
    }

    /** "open music" with no apps in the answer goes to the store search, also after an answer that had some. */
    @Test
    public void launchWithoutListedAppsOpensTheStoreSearch() throws Exception {
        Apps.install(app, "com.qihoo.tvstore");
        CommandDispatcher dispatcher = dispatcher();
        String launch = "<focus>app</focus><action><operation>launch</operation></action><object><name>music</name></object>";
        dispatcher.handleApp(Apps.result(launch + TWO_APPS));
        shadowOf(app).clearNextStartedActivities();
        dispatcher.handleApp(Apps.result(launch + "<xiri_info>{}</xiri_info>"));
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && (started.getComponent() == null
                || !AppSearchActivity.class.getName().equals(started.getComponent().getClassName())));
        assertTrue("store search opened", started != null);
        assertEquals("[]", started.getStringExtra("matchApps"));
    }

    /** An uninstall list that cannot be read opens an empty screen that answers the voice query. */
    @Test
    public void unreadableUninstallListOpensAnEmptyScreen() throws Exception {
        Intent intent = new Intent(app, AppUninstallActivity.class).putExtra("title", "music")
                .putExtra("pkglist", "[{\"pkg\":\"com.example.musica\"}]");
        AppUninstallActivity activity = Robolectric.buildActivity(AppUninstallActivity.class, intent).setup().get();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.app_choose_points_inears)).getChildCount());
        assertEquals("", activity.getSceneId());
    }
}
