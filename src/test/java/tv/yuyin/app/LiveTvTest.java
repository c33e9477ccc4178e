package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Live TV by channel name, handed to the live TV app through its extension. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CommandDispatcher dispatcher() throws Exception {
        Apps.fresh();
        final AppManager manager = new AppManager(app);
        assertTrue(Apps.waitFor(10000, new Apps.Check() {
            public boolean done() {
                return manager.getAppMap() != null;
            }
        }));
        return manager.getDispatcher();
    }

    private void topActivity(String pkg, String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void channelByNameOpensTheLiveApp() throws Exception {
        Apps.install(app, "com.linkin.tv");
        topActivity("tv.yuyin", "tv.yuyin.home.HomeActivity");
        dispatcher().handleTvLive(Apps.result("<focus>tvchannel</focus><object><name>CCTV1</name></object>"));
        Apps.waitFor(300, () -> false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.linkin.tv.OPEN", started.getAction());
        assertEquals("com.linkin.tv", started.getPackage());
    }

    @Test
    public void withNoLiveAppAnInstallIsOffered() throws Exception {
        topActivity("tv.yuyin", "tv.yuyin.home.HomeActivity");
        dispatcher().handleTvLive(Apps.result("<focus>tvchannel</focus><object><name>CCTV1</name></object>"));
        assertTrue(tv.yuyin.app.recommend.RecommendShow.getInstance(app).isShowing());
    }
}
