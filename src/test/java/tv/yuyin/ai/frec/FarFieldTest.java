package tv.yuyin.ai.frec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ralsadex.tvmanager.TTvSoundManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tv.yuyin.host.Host;

/** The far-field session starts only when a microphone array (an XFM sound card) is listed. */
@RunWith(RobolectricTestRunner.class)
public class FarFieldTest {
    private final FrecCallback callback = new FrecCallback() {
        public void onShowView(String content) {
        }

        public void onHideView() {
        }

        public void onCancelTts() {
        }

        public String onTextRequest(String text) {
            return text;
        }

        public void sendQueryBroadcasts() {
        }

        public void sendQueryBroadcastsRetry() {
        }
    };

    private FrecManager startWithCards(String... cards) throws Exception {
        File dir = Files.createTempDirectory("asound").toFile();
        for (String card : cards) {
            new File(dir, card).mkdir();
        }
        System.setProperty("tv.yuyin.asound", dir.getPath() + "/");
        Context context = RuntimeEnvironment.getApplication();
        FrecManager manager = new FrecManager(context, callback);
        manager.start();
        for (int i = 0; i < 40 && !manager.process.isMicPresent(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return manager;
    }

    @After
    public void clear() {
        Host.hear(null);
        System.clearProperty("tv.yuyin.asound");
        System.clearProperty("tv.yuyin.tv.model");
    }

    @Test
    public void staysIdleWithoutAnArray() throws Exception {
        FrecManager manager = startWithCards("card0", "PCH");
        assertFalse(manager.process.isMicPresent());
        assertFalse(manager.isActive());
        assertFalse(manager.isBusy());
        assertTrue(manager.process.wakeEngine.index == 0);
    }

    @Test
    public void startsListeningWhenAnArrayIsListed() throws Exception {
        FrecManager manager = startWithCards("card0", "XFMDOA");
        assertTrue(manager.process.isMicPresent());
        assertFalse(manager.process.forbidden);
        // The array's audio reaches the wake word engine; half a second of silence wakes nothing.
        for (int i = 0; i < 80 && manager.process.wakeEngine.index < 50; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(manager.process.wakeEngine.index >= 50);
        assertFalse(manager.isBusy());
        manager.process.forbid();
    }

    /** On a T968 TV a session mutes the TV through its own tcl_tv service, and restores it when it ends. */
    @Test
    public void onTheTvTheSessionMutesThroughTheTvService() throws Exception {
        System.setProperty("tv.yuyin.tv.model", "T968");
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.boot();
        TTvSoundManager.getInstance(host.app).setVolume(30);
        FrecManager manager = startWithCards("XFMDOA");
        // speech wakes the engine (its stand-in wakes on speech), then the voice key takes over
        Host.hear("打开设置");
        for (int i = 0; i < 80 && !manager.isBusy(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(manager.isBusy());
        assertEquals(0, TTvSoundManager.getInstance(host.app).getVolume());
        manager.onRecordStart();
        assertEquals(30, TTvSoundManager.getInstance(host.app).getVolume());
    }

    /** Taking the mic away ends its renderer, also when the renderer is drawing or parks just then. */
    @Test
    public void takingTheMicAwayEndsItsRenderer() throws Exception {
        FarRecVolAnimation mic = new FarRecVolAnimation(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500; i++) {
            mic.surfaceCreated(mic.getHolder());
            mic.setListeningState();
            Thread stopper = new Thread(i % 2 == 0 ? mic::stop : () -> mic.surfaceDestroyed(mic.getHolder()));
            stopper.start();
            stopper.join(1000);
            if (stopper.isAlive()) {
                synchronized (mic.lock) {
                    mic.lock.notifyAll();
                }
                fail("the renderer still runs after " + i + " stops");
            }
        }
    }
}
