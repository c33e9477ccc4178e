package tv.yuyin.view.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.yuyin.host.Host;

/** The client side of the voice view protocol: operations reach the registered listener. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {

    static final class Recorder implements VoiceListener {
        final List<String> calls = new ArrayList<>();
        boolean handles = true;
        public void startAnimation() { calls.add("start"); }
        public void stopAnimation() { calls.add("stop"); }
        public void setVolume(int volume) { calls.add("vol " + volume); }
        public boolean handleCommand(int command, String text) { calls.add(command + " " + text); return handles; }
    }

    @Test
    public void connectOperationsReachListenerAndEndIsReported() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.boot();
        Recorder listener = new Recorder();
        assertTrue(VoiceRegistrar.register(host.app, listener));
        Intent regist = shadowOf(host.app).getNextStartedService();
        assertEquals("tv.yuyin.voiceview.regist", regist.getAction());
        assertEquals("tv.yuyin.view.VoiceViewService", regist.getComponent().getClassName());
        assertEquals(4096, regist.getIntExtra("protocal_version_i", 0));

        host.exec("startservice -n tv.yuyin/.view.proxy.VoiceService -a tv.yuyin.voiceview.connect --es OPERATION_s onStart");
        host.exec("startservice -n tv.yuyin/.view.proxy.VoiceService -a tv.yuyin.voiceview.connect --es OPERATION_s onVoice --ei onVoice_vol_i 7");
        host.exec("startservice -n tv.yuyin/.view.proxy.VoiceService -a tv.yuyin.voiceview.connect --es OPERATION_s onRecognizing");
        listener.handles = false;
        shadowOf(host.app).clearStartedServices();
        VoiceService service = org.robolectric.Robolectric.buildService(VoiceService.class).create().get();
        service.onStartCommand(new Intent("tv.yuyin.voiceview.connect").putExtra("OPERATION_s", "onEnd")
                .putExtra("onEnd_code_i", 4097).putExtra("onEnd_msg_s", "hello"), 0, 1);
        assertEquals("[stop, vol 7, start, 4097 hello]", listener.calls.toString());
        Intent report = shadowOf(host.app).getNextStartedService();
        assertEquals("tv.yuyin.voiceview.report.result", report.getAction());
        assertFalse(report.getBooleanExtra("has_handle_b", true));

        VoiceRegistrar.unregister(host.app);
        host.exec("startservice -n tv.yuyin/.view.proxy.VoiceService -a tv.yuyin.voiceview.connect --es OPERATION_s onStart");
        assertEquals(4, listener.calls.size());
    }
}
