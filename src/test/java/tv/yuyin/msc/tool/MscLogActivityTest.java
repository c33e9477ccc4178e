package tv.yuyin.msc.tool;

import static org.junit.Assert.assertEquals;

import com.iflytek.speech.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tv.yuyin.R;

/** The soak-test screen loops its asset audio through the recognizer and counts the rounds. */
@RunWith(RobolectricTestRunner.class)
public class MscLogActivityTest {
    @After
    public void clear() {
        SpeechRecognizer.setTranscript(null);
    }

    private MscLogActivity runRound() throws InterruptedException {
        MscLogActivity activity = Robolectric.buildActivity(MscLogActivity.class).setup().get();
        activity.findViewById(R.id.start).performClick();
        // One round: 500 ms delay, the asset streamed in 40 ms chunks, the result, then stop.
        for (int i = 0; i < 200 && activity.testCount < 1; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        activity.findViewById(R.id.start).performClick();
        for (int i = 0; i < 200 && !activity.startButton.isEnabled(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return activity;
    }

    @Test
    public void countsARecognizedRound() throws Exception {
        SpeechRecognizer.setTranscript("打开电视");
        MscLogActivity activity = runRound();
        assertEquals("测试次数：1", activity.countText.getText().toString());
        assertEquals("错误次数：0", activity.errorCountText.getText().toString());
        assertEquals("识别结果：打开电视", activity.resultText.getText().toString());
    }

    @Test
    public void aFinalResultWithoutRawtextShowsAnEmptyResult() {
        MscLogActivity activity = Robolectric.buildActivity(MscLogActivity.class).setup().get();
        java.util.ArrayList<com.iflytek.speech.RecognizerResult> results = new java.util.ArrayList<>();
        results.add(new com.iflytek.speech.RecognizerResult("<?xml version=\"1.0\" encoding=\"utf-8\"?><nlp><version>1.1</version></nlp>"));
        activity.recognizerListener.onResults(results, true);
        assertEquals("识别结果：", activity.resultText.getText().toString());
    }

    @Test
    public void countsAFailedRoundAsAnError() throws Exception {
        MscLogActivity activity = runRound();
        assertEquals("测试次数：1", activity.countText.getText().toString());
        assertEquals("错误次数：1", activity.errorCountText.getText().toString());
    }
}
