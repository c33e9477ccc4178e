package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which apps serve a command type. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AppManager scanned() throws Exception {
        Apps.fresh();
        final AppManager manager = new AppManager(app);
        assertTrue("scan", Apps.waitFor(10000, new Apps.Check() {
            public boolean done() {
                return manager.getAppMap() != null;
            }
        }));
        return manager;
    }

    @Test
    public void liveTvCommandGoesToTheInstalledExtensionApp() throws Exception {
        Apps.install(app, "com.linkin.tv");
        List apps = scanned().queryApps("_tv_live");
        assertNotNull(apps);
        ExtendCommand command = (ExtendCommand) apps.get(0);
        assertEquals("com.linkin.tv", command.targetPackage);
        assertTrue(command.enabled);
    }

    @Test
    public void noAppServesAnUnknownType() throws Exception {
        assertNull(scanned().queryApps("$P(_NOTHING)"));
    }
}
