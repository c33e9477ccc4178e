package tv.yuyin.ai.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's reply to a relayed recognition (type 13107) comes back as the session's result. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRelayTest {
    @Test
    public void phoneReplyIsTheResultUntilTheSessionEnds() {
        final List<String> heard = new ArrayList<>();
        RecognizeListener listener = new RecognizeListener() {
            public void onStatus(int volume) {
                heard.add("volume " + volume);
            }

            public void onRecordStart() {
                heard.add("recognizing");
            }

            public void onResult(String text) {
                heard.add(text);
            }

            public void onFailure(int code) {
                heard.add("failure " + code);
            }
        };
        CloudRecognizer cloud = new CloudRecognizer(RuntimeEnvironment.getApplication());
        RecognizerCallback phone = new RecognizerCallback(cloud, listener);
        phone.onVolume(12);
        phone.onBeginSpeech();
        phone.onResult("<?xml version=\"1.0\"?><nlp><rawtext>设置</rawtext></nlp>");
        cloud.onEnd();
        phone.onResult("<?xml version=\"1.0\"?><nlp><rawtext>late</rawtext></nlp>");
        phone.onError(BaseRecognizer.SERVER_GZ_ID);
        assertEquals("[volume 12, recognizing, <?xml version=\"1.0\"?><nlp><rawtext>设置</rawtext></nlp>, failure 8194]",
                heard.toString());
    }
}
