package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.yuyin.app.extend.ExtendManager;

/** Job 8: an app store request is routed by _command to that store's extension. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStoreRequestOpensTheStoresDetailPage() throws Exception {
        Apps.install(app, "com.shafa.market");
        Apps.fresh();
        Intent request = new Intent("com.iflytek.xiri2.app.NOTIFY").setPackage("com.shafa.market")
                .putExtra("_command", "_appstore").putExtra("_action", "EXECUTE")
                .putExtra("extends", "{\"id\":\"42\"}");
        ExtendManager.getInstance(app).handleIntent(request);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.shafa.market", detail.getComponent().getPackageName());
        assertEquals("42", detail.getStringExtra("com.shafa.market.extra.appid"));
    }
}
