package tv.yuyin.ai.tts;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import tv.yuyin.tts.QueueTTS;

/** Speech output through XiriCore's TtsPlayer (over ActionManager) and QueueTTS; listeners hear start and end. */
@RunWith(RobolectricTestRunner.class)
public class SpeechOutputTest {
    private final List<String> heard = new ArrayList<>();

    @Before
    public void registeredDevice() {
        // The uuid the register server gave this device (the synthesizer's login sends it).
        RuntimeEnvironment.getApplication().getSharedPreferences("UUID", 0).edit().putString("uuid", "uuid-0001").commit();
    }

    private List<String> spoken() {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerPlayer")) {
            texts.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return texts;
    }

    private TtsListener listener(final String name) {
        return new TtsListener() {
            public void onSpeakStart() {
                heard.add(name + " start");
            }

            public void onSpeakEnd() {
                heard.add(name + " end");
            }
        };
    }

    @Test
    public void speakRewritesTheTextAndReportsStartAndEnd() {
        new TtsPlayer(RuntimeEnvironment.getApplication()).speak("CCTV-1正在播出", false, listener("a"));
        ShadowLooper.idleMainLooper();
        assertEquals("[中央一台正在播出]", spoken().toString());
        assertEquals("[a start, a end]", heard.toString());
    }

    @Test
    public void speakAndWaitQueuesBehindTheCurrentText() {
        TtsPlayer player = new TtsPlayer(RuntimeEnvironment.getApplication());
        player.speak("第一句", false, listener("a"));
        player.speak("第二句", true, listener("b"));
        ShadowLooper.idleMainLooper();
        assertEquals("[第一句, 第二句]", spoken().toString());
        assertEquals(heard.toString(), heard.indexOf("a end") + 1, heard.indexOf("b end"));
    }

    @Test
    public void queueTtsSpeaksInOrderAfterPreprocessing() {
        QueueTTS tts = new QueueTTS(RuntimeEnvironment.getApplication());
        tts.doSpeak("CCTV-5体育", false, null);
        tts.doSpeak("再见", false, null);
        ShadowLooper.idleMainLooper();
        List<String> texts = spoken();
        assertEquals(2, texts.size());
        assertEquals("再见", texts.get(1));
        assertEquals(false, texts.get(0).contains("CCTV"));
    }
}
