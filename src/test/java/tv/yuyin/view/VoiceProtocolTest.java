package tv.yuyin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.xiri.XiriCore;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import tv.yuyin.host.Host;
import tv.yuyin.util.TopActivityMonitor;

/** A registered app on top gets the voice session through tv.yuyin.voiceview.connect instead of the overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VoiceProtocolTest {

    @Before
    public void dropSingletons() {
        tv.yuyin.view.Singletons.reset();
    }
    private static final String GAME = "com.iflytek.voiceddz.egame";

    @Test
    public void registeredTopAppGetsSessionUntilUnregistered() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Host host = new Host(new PrintStream(buf, true));
        host.boot();
        VoiceViewController view = XiriCore.getInstance(host.app).getView();
        TopActivityMonitor.getInstance(host.app).setTopActivity(GAME, "com.boyaa.application.TVGames");
        host.exec("startservice -n tv.yuyin/.view.VoiceViewService -a tv.yuyin.voiceview.regist"
                + " --es from_package_s " + GAME + " --ei protocal_version_i 4096 --es regist_param_s p");
        assertEquals("p", VoiceViewService.getRegistParam(host.app, GAME));
        assertEquals(4098, view.getCurrentCode());

        buf.reset();
        view.show();
        view.updateVolume(3);
        view.showRecognizing();
        view.showEnd(4097, "出牌");
        host.pump();
        String sent = buf.toString();
        for (String op : new String[] {"onStart", "onVoice", "onRecognizing", "onEnd"}) {
            assertTrue(sent, sent.contains("OPERATION_s=" + op));
        }
        assertTrue(sent, sent.contains("onVoice_vol_i=3") && sent.contains("onEnd_msg_s=出牌"));
        assertFalse(view.isMainViewShowing());

        host.exec("startservice -n tv.yuyin/.view.VoiceViewService -a tv.yuyin.voiceview.report.result"
                + " --es from_package_s " + GAME + " --ez has_handle_b false");
        assertEquals("暂不支持该功能", ShadowToast.getTextOfLatestToast());

        host.exec("startservice -n tv.yuyin/.view.VoiceViewService -a tv.yuyin.voiceview.unregist --es from_package_s " + GAME);
        assertEquals(4096, view.getCurrentCode());
        view.show();
        host.pump();
        assertTrue(view.isMainViewShowing());
    }

    /** Apps the service does not know are ignored. */
    @Test
    public void unknownAppCannotRegister() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.boot();
        XiriCore.getInstance(host.app).getView();
        host.exec("startservice -n tv.yuyin/.view.VoiceViewService -a tv.yuyin.voiceview.regist --es from_package_s com.other.app");
        assertEquals(null, VoiceViewService.getRegistParam(host.app, "com.other.app"));
    }
}
