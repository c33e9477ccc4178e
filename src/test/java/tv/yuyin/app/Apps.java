package tv.yuyin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/** Test helpers: outside apps installed in the shadow package manager, result xml, waiting. */
final class Apps {
    private Apps() {
    }

    /** Installs pkg with a launcher activity pkg/.Main. */
    static void install(Application app, String pkg) {
        tv.yuyin.host.Host.install(app, pkg, pkg.substring(pkg.lastIndexOf('.') + 1), 1);
    }

    /** The understanding result of a command, e.g. "<focus>tvchannel</focus><object>...</object>". */
    static Element result(String body) throws Exception {
        String xml = "<result>" + body + "</result>";
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    /**
     * Drops this part's singletons so they are made again with this test's Application (a suite
     * runs every test in one JVM, and each test has a new Application).
     */
    static void fresh() throws Exception {
        for (Class<?> c : new Class<?>[] {tv.yuyin.app.extend.ExtendManager.class,
                tv.yuyin.app.recommend.RecommendShow.class, tv.yuyin.app.recommend.AppRecommender.class,
                tv.yuyin.app.epg.ChannelSearchOsdView.class, tv.yuyin.app.epg.OsdManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field views = tv.yuyin.app.epg.ViewManager.class.getDeclaredField("mViewManager");
        views.setAccessible(true);
        views.set(null, null);
    }

    interface Check {
        boolean done();
    }

    /** Runs the main looper until check holds or ms pass (background work finishes meanwhile). */
    static boolean waitFor(long ms, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
