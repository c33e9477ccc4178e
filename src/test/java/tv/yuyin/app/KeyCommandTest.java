package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: volume by voice through the key command handler. */
@RunWith(RobolectricTestRunner.class)
public class KeyCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void volumeGoesToMinimumAndMaximum() throws Exception {
        Apps.fresh();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        CommandDispatcher dispatcher = new AppManager(app).getDispatcher();
        dispatcher.handleDownload(Apps.result("<focus>cmd</focus><object><keycode>KON00204</keycode></object>"));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        dispatcher.handleDownload(Apps.result("<focus>cmd</focus><object><keycode>KON00203</keycode></object>"));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_SYSTEM) > 0);
    }
}
