package tv.yuyin.ai.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import tv.yuyin.host.Host;

/** Push-to-talk records from AudioRecord (the host's microphone) and the key-up commits the utterance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PushToTalkTest {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private Host host;

    @Before
    public void boot() {
        host = new Host(new PrintStream(buf, true));
        // A registered device: its android id and the uuid the register server gave it.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        host.app.getSharedPreferences("UUID", 0).edit().putString("uuid", "uuid-0001").commit();
        host.boot();
    }

    @After
    public void clear() {
        Host.hear(null);
    }

    @Test
    public void heldKeyRecordsAndTheCommandRuns() {
        host.exec("asr 设置");
        host.exec("startservice -a tv.yuyin.START");
        host.exec("sleep 700");
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.KEYUP");
        host.exec("sleep 700");
        assertTrue(buf.toString(), buf.toString().contains("android.settings.SETTINGS"));
    }

    @Test
    public void shortPressCancelsWithTheHoldToTalkPrompt() {
        host.exec("asr 设置");
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START");
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.KEYUP");
        host.exec("sleep 700");
        String spoken = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerPlayer")) {
            spoken += item.msg;
        }
        assertTrue(spoken, spoken.contains("请按住语音键说话"));
        assertFalse(buf.toString(), buf.toString().contains("android.settings.SETTINGS"));
    }
}
