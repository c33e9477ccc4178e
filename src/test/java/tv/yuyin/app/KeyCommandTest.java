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
import org.robolectric.annotation.Config;

import com.iflytek.xiri.CoreTestSupport;

/** Volume by voice through the key command handler; the air-purifier and fan keys. */
@RunWith(RobolectricTestRunner.class)
public class KeyCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void volumeGoesToMinimumAndMaximum() throws Exception {
        Apps.fresh();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        CommandDispatcher dispatcher = new AppManager(app).getDispatcher();
        dispatcher.handleSystemControl(Apps.result("<focus>cmd</focus><object><keycode>KON00204</keycode></object>"));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        dispatcher.handleSystemControl(Apps.result("<focus>cmd</focus><object><keycode>KON00203</keycode></object>"));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_SYSTEM) > 0);
    }

    private CoreTestSupport core;

    /** An understood key command given as the text of a start, as the cloud's answer reads. */
    private void understood(String keycode) {
        core.host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text \"<?xml version='1.0'"
                + " encoding='utf-8'?><nlp><result><focus>cmd</focus><object><keycode>" + keycode + "</keycode></object></result></nlp>\"");
        core.host.exec("sleep 600");
    }

    /** Installs pkg, which uploads its global commands: type under the command cmd. */
    private void declaringApp(String pkg, String cmd, String type) {
        Apps.install(core.host.app, pkg);
        core.host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.app.CALL --es _action UPLOAD --es _type global"
                + " --es packagename " + pkg + " --es global {\"_commands\":{\"" + cmd + "\":[\"" + type + "\"]}}");
        core.host.exec("sleep 600");
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void airPurifierKeysGoToTheAppThatDeclaresAirControl() {
        core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "uuid-0001");
        understood("KON00037");
        core.host.exec("dump");
        String s = core.out();
        assertTrue(s, s.contains("text 暂不支持此功能"));
        declaringApp("com.iflytek.showcome", "purify", "$P(_AIRCONTROL)");
        understood("KON00041");
        s = core.out();
        assertTrue(s, s.matches("(?s).*app.NOTIFY pkg=com\\.iflytek\\.showcome [^\\n]*cmd=exchangeair.*"));
        assertTrue(s, s.matches("(?s).*app.NOTIFY pkg=com\\.iflytek\\.showcome [^\\n]*_command=purify.*"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void fanPowerKeysGoToTheAppThatDeclaresFanControl() {
        core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "uuid-0001");
        declaringApp("com.iflytek.showcome", "fan", "$P(_FANCONTROL)");
        understood("KON00073");
        String s = core.out();
        assertTrue(s, s.matches("(?s).*app.NOTIFY pkg=com\\.iflytek\\.showcome [^\\n]*cmd=poweroff.*"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void airConditionerTemperatureThatIsNoWholeNumberIsReportedUnsupported() {
        core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "uuid-0001");
        Apps.install(core.host.app, "com.iflytek.showcome");
        core.host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.app.CALL --es _action UPLOAD --es _type global --es packagename"
                + " com.iflytek.showcome --es global {\"_smart_control\":{\"devices\":[{\"id\":\"1\",\"name\":\"空调\",\"type\":\"AIR_CONDITIONING\"}]}}");
        core.host.exec("sleep 600");
        core.host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text \"<?xml version='1.0'"
                + " encoding='utf-8'?><nlp><result><focus>air_control</focus><intention>clear</intention><object><temperature>26.5</temperature></object></result></nlp>\"");
        core.host.exec("sleep 600");
        core.host.exec("dump");
        String s = core.out();
        assertTrue(s, s.contains("text 暂不支持该功能"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void volumeUpRaisesTheStreamAStepEachTimeUpToTheMaximum() {
        core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "uuid-0001");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 2, 0);
        understood("KON00004");
        understood("KON00004");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, max, 0);
        understood("KON00004");
        core.host.exec("dump");
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertTrue(core.out().contains("text 音量已经是最大"));
    }
}
