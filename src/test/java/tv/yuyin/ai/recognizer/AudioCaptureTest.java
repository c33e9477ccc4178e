package tv.yuyin.ai.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.xiri.ime.speech.MethodSpeech;

import tv.yuyin.host.Host;

/** The recorder hands the microphone's audio to a sink, then the end; a cancel drops the rest. */
@RunWith(RobolectricTestRunner.class)
public class AudioCaptureTest {
    private final List<String> events = new ArrayList<>();
    private int bytes;

    private AudioSink sink() {
        return new AudioSink() {
            public int write(byte[] data, int length, int flag) {
                bytes += length;
                if (events.isEmpty() || !events.get(events.size() - 1).equals("data " + data[0])) {
                    events.add("data " + data[0]);
                }
                return 0;
            }

            public void stop() {
                events.add("end");
            }

            public void onError(String error) {
                events.add("error");
            }
        };
    }

    private void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void clear() {
        Host.hear(null);
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears a steady sound: every byte 5. */
    private static void steadySound() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(data, offset, offset + size, (byte) 5);
                return size;
            }
        });
    }

    @Test
    public void recordsUntilStoppedThenEnds() throws Exception {
        steadySound();
        AudioRecorder recorder = DefaultRecognizerFactory.create(RuntimeEnvironment.getApplication());
        recorder.startRecording(sink(), true);
        run(300);
        recorder.finishRecording();
        run(200);
        assertEquals("[data 5, end]", events.toString());
        // Paced as real audio: 300 ms of 16 kHz 16-bit mono is about 9600 bytes.
        assertTrue("" + bytes, bytes > 3000 && bytes < 20000);
    }

    @Test
    public void aRestartWhileRecordingLeavesOneCaptureWithOneEnd() throws Exception {
        steadySound();
        AudioRecorder recorder = DefaultRecognizerFactory.create(RuntimeEnvironment.getApplication());
        recorder.startRecording(sink(), true);
        run(200);
        recorder.startRecording(sink(), true);
        run(300);
        recorder.finishRecording();
        run(300);
        assertEquals("[data 5, end]", events.toString());
    }

    @Test
    public void aRecorderThatCannotStartReportsAnError() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return -3;
            }
        });
        DefaultRecognizerFactory.create(RuntimeEnvironment.getApplication()).startRecording(sink(), true);
        run(200);
        assertEquals("[error]", events.toString());
    }

    /** The input method's voice input hears what is said into the microphone. */
    @Test
    public void theInputMethodsVoiceInputHearsTheMicrophone() throws Exception {
        Host.hear("你好");
        MethodSpeech speech = new MethodSpeech(RuntimeEnvironment.getApplication(), null);
        final List<String> texts = new ArrayList<>();
        speech.setOnSpeechListener(new MethodSpeech.OnSpeechListener() {
            public void onText(String text) {
                texts.add(text);
            }

            public void onEnd() {
            }
        });
        speech.show(0);
        run(400);
        speech.endSpeech();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the recognizer's answer
        assertEquals("[你好]", texts.toString());
    }
}
