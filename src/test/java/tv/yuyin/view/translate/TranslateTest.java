package tv.yuyin.view.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import com.iflytek.xiri.XiriCore;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.yuyin.host.Host;
import tv.yuyin.view.VoiceViewController;

/** Speech reaches the translation screen through the voice view protocol, is translated by the server and kept in its history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TranslateTest {

    @Before
    public void dropSingletons() {
        tv.yuyin.view.Singletons.reset();
    }
    private HttpServer server;
    private final StringBuilder asked = new StringBuilder();

    /** Stand-in translation and dictionary server: answers from the query it is sent. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            asked.append(exchange.getRequestURI().getPath()).append('?').append(query).append('\n');
            String body;
            if (exchange.getRequestURI().getPath().startsWith("/translate")) {
                String txt = query.substring(query.indexOf("&txt=") + 5);
                body = "{\"results\":[{\"dst\":\"[" + txt + "]\"}]}";
            } else {
                String w = query.replaceAll(".*&w=([^&]*).*", "$1");
                body = "{\"symbols\":[{\"ph_en_mp3\":\"http://127.0.0.1/" + w + ".mp3\",\"parts\":[{\"part\":\"n.\",\"means\":[\"" + w + "1\",\"" + w + "2\"]}]}]}";
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, b.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("tv.yuyin.translate.server", base);
        System.setProperty("tv.yuyin.dict.server", base);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("tv.yuyin.translate.server");
        System.clearProperty("tv.yuyin.dict.server");
        Host.hear(null);
    }

    @Test
    public void recognizedTextIsTranslatedAndShown() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.boot();
        host.exec("start -n tv.yuyin/.view.translate.TranslateActivity");
        TranslateActivity activity = (TranslateActivity) host.topActivity();
        VoiceViewController view = XiriCore.getInstance(host.app).getView();
        view.showEnd(4097, "你好");
        host.sleep(1500);
        assertTrue(asked.toString(), asked.toString().contains("type=cnen"));
        assertEquals("[你好]", activity.outputView.getText().toString());

        view.showEnd(4097, "谢谢");
        host.sleep(1500);
        assertEquals("[谢谢]", activity.outputView.getText().toString());
        activity.findViewById(tv.yuyin.R.id.tra_ctr_pre_item).performClick();
        assertEquals("你好", activity.inputView.getText().toString());
        assertEquals("[你好]", activity.outputView.getText().toString());
        activity.findViewById(tv.yuyin.R.id.tra_ctr_next_item).performClick();
        assertEquals("谢谢", activity.inputView.getText().toString());
    }

    /** Words spoken in translate mode are understood as text to translate; the word screen opens from the last. */
    @Test
    public void spokenWordsAreTranslatedAndOpenTheWordScreen() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        // A registered device: its android id and the uuid the register server gave it.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        host.app.getSharedPreferences("UUID", 0).edit().putString("uuid", "uuid-0001").commit();
        host.boot();
        host.exec("start -n tv.yuyin/.view.translate.TranslateActivity");
        TranslateActivity activity = (TranslateActivity) host.topActivity();
        for (String word : new String[] {"苹果", "谢谢"}) {
            host.exec("asr " + word);
            host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START");
            host.exec("sleep 700");
            host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.KEYUP");
            host.exec("sleep 1500");
            assertEquals("[" + word + "]", activity.outputView.getText().toString());
        }
        host.exec("keyevent 22");
        host.exec("keyevent 23");
        assertTrue(host.topActivity() instanceof TranslateWordActivity);
    }

    /** In the word screen the focused English word is looked up in the dictionary and its meanings shown. */
    @Test
    public void focusedWordIsLookedUpInDictionary() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.boot();
        host.exec("start -n tv.yuyin/.view.translate.TranslateWordActivity --ei mode 17 --es in 你好 --es out \"good day\"");
        TranslateWordActivity activity = (TranslateWordActivity) host.topActivity();
        activity.onKeyDown(22, null);
        host.sleep(1500);
        assertTrue(asked.toString(), asked.toString().contains("/api/dictionary.php?key=YOUR_ICIBA_KEY&w="));
        String word = activity.detailWordView.getText().toString();
        android.widget.LinearLayout row = (android.widget.LinearLayout) activity.detailContent.getChildAt(0);
        assertEquals(word + "1；" + word + "2", ((android.widget.TextView) row.findViewById(4098)).getText().toString());
        assertEquals("n.", ((android.widget.TextView) row.findViewById(4097)).getText().toString());
    }

    @Test
    public void modeBroadcastSwitchesTranslationDirection() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.boot();
        host.exec("broadcast -a tv.yuyin.translate.inforeciever --es real_action setTraMode --ei iparam1 18");
        assertEquals(18, TranslateModeManager.getInstance(host.app).getTranslateMode());
        host.exec("broadcast -a tv.yuyin.translate.inforeciever --es real_action setTraMode --ei iparam1 5");
        assertEquals(18, TranslateModeManager.getInstance(host.app).getTranslateMode());
    }

    /** A fresh process with mode 18 stored switches back to 17 on the broadcast. */
    @Test
    public void modeBroadcastSwitchesStoredModeInFreshProcess() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.app.getSharedPreferences("translate_mode", 0).edit().putInt("tran_mode", 18).commit();
        host.boot();
        host.exec("broadcast -a tv.yuyin.translate.inforeciever --es real_action setTraMode --ei iparam1 17");
        assertEquals(17, TranslateModeManager.getInstance(host.app).getTranslateMode());
    }
}
