package tv.yuyin.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.XiriCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.cmcc.karaoke.plugin.IKaraoke;
import com.cmcc.karaoke.plugin.IPlugin;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowToast;
import tv.yuyin.host.Host;
import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.karaoke.miguplugin.MyKaraoke;
import tv.yuyin.karaoke.miguplugin.MyPlugin;
import tv.yuyin.karaoke.utils.AACEncoder;
import tv.yuyin.karaoke.utils.AacRecorder;

/**
 * Karaoke: the microphone found in /proc/asound and the kept choice; the remote's karaoke key
 * pipes the microphone into the Xiri service's karaoke stream. The native ALSA and codec libraries
 * are devices: under Robolectric the package is instrumented (robolectric.properties) and its natives
 * do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KaraokeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void device() {
        // The TV's own id; the core's registration goes to a closed port on this machine.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        System.setProperty("tv.yuyin.register.url", "http://127.0.0.1:9/");
    }

    /** KaraokeManager.start(-123) hands the microphone stream to the Xiri service; stop ends it. */
    @Test
    public void remoteKaraokeStartsAndStopsTheStream() {
        XiriCore.getInstance(app);
        while (shadowOf(app).getNextStartedService() != null) {
        }
        KaraokeManager manager = new KaraokeManager(app);
        manager.start(-123);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Xiri.actionStart, start.getAction());
        assertEquals("/data/data/tv.yuyin/KaraokeStream1", start.getStringExtra("path"));
        manager.stop();
        assertEquals(Xiri.actionStop, shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** No USB playback line: the default (no playback) is chosen and kept. */
    @Test
    public void withoutUsbDeviceTheDefaultIsKept() throws Exception {
        // The manager is a process singleton holding the first context; each test has a new one.
        java.lang.reflect.Field f = KaraokeDeviceManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AudioDevice selected = KaraokeDeviceManager.getInstance(app).getSelectedDevice();
        assertEquals("", selected.getLine());
        assertEquals(-1, selected.getCard());
        assertNull(KaraokeDeviceManager.getInstance(app).getUsbDevice());
        assertEquals("", app.getSharedPreferences("DeviceSetting", Context.MODE_PRIVATE).getString("curDev", null));
    }

    /** The /proc/asound/pcm line gives card and device; a playback device needs its playback part. */
    @Test
    public void pcmLinesAreParsed() {
        AudioDevice usb = new AudioDevice("01-00: USB Audio : USB Audio : playback 1 : capture 1");
        assertEquals(1, usb.getCard());
        assertEquals(0, usb.getDevice());
        AudioDevice mic = new AudioDevice("02-03: USB Audio : USB Audio : capture 1", (byte) 0);
        assertEquals(2, mic.getCard());
        assertEquals(3, mic.getDevice());
        try {
            new AudioDevice("02-03: USB Audio : USB Audio : capture 1");
            fail("a capture-only line is no playback device");
        } catch (Exception expected) {
        }
    }

    /** RECORD on takes the USB microphone of the sound-card folder (tv.yuyin.asound); with none there, it says so. */
    @Test
    public void recordOnStartsTheUsbCardOfTheSoundCardFolder() throws Exception {
        java.nio.file.Path asound = app.getFilesDir().toPath().resolve("asound");
        java.nio.file.Files.createDirectories(asound.resolve("card1"));
        java.nio.file.Files.write(asound.resolve("card1/id"), "Device\n".getBytes());
        java.nio.file.Files.write(asound.resolve("pcm"), ("00-00: SOC PCM : SOC PCM : playback 1\n"
                + "01-00: USB Audio : USB Audio : capture 1\n").getBytes());
        System.setProperty("tv.yuyin.asound", asound + "/");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Host host = new Host(new java.io.PrintStream(buf, true));
        host.boot();
        String record = "startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.karaoke.RECORD --ez recording ";
        try {
            host.exec(record + "true");
            String started = buf.toString().replaceAll("(?s).*\n(host: [^\n]*alsarecord_start[^\n]*).*", "$1");
            assertTrue(started, started.contains("card=1") && started.contains("device=0"));
            host.exec(record + "false");
            java.nio.file.Files.write(asound.resolve("pcm"), "00-00: SOC PCM : SOC PCM : playback 1\n".getBytes());
            host.exec(record + "true");
            assertEquals("没有支持K歌的遥控器！", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("tv.yuyin.asound");
        }
    }

    /** The karaoke app's singing screen on top starts karaoke after 4 s, again every 4 s until it leaves. */
    @Test
    public void singingScreenOnTopStartsKaraoke() {
        XiriCore.getInstance(app); // its KaraokeManager watches the top activity
        tv.yuyin.util.TopActivityMonitor top = tv.yuyin.util.TopActivityMonitor.getInstance(app);
        top.setTopActivity("com.iflytek.aichang.tv", tv.yuyin.karaoke.miguplugin.KaraokeConstants.MIGU_MVACTIVITY);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3900));
        assertEquals(0, manualStarts());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4200));
        int started = manualStarts();
        assertTrue(started > 0);
        top.setTopActivity("com.example.player", "com.example.player.Main");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(started, manualStarts());
    }

    private static int manualStarts() {
        int n = 0;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("KaraokeTopActivityObserver")) {
            if (item.msg.contains("start karaoke manually")) n++;
        }
        return n;
    }

    /** The karaoke app asks for the mixing player: it is opened without playback (its native mixer is a device). */
    @Test
    public void playerOpensWithoutPlayback() {
        XiriCore core = XiriCore.getInstance(app);
        core.setKaraokeMode(true, false);
        boolean opened = false, failed = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("KaraokePlayer")) {
            opened |= item.msg.contains("Open player Without Playback");
        }
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("Xiri")) {
            failed |= item.msg.contains("KaraokePlayer open failed");
        }
        assertTrue(opened);
        assertTrue(failed);
    }
    /**
     * The karaoke app finds the plugin service and drives the plugin; with no pre-installed voice
     * app to hand on to, the calls go nowhere and nothing is started.
     */
    @Test
    public void pluginAnswersTheKaraokeApp() {
        Intent bind = new Intent("com.cmcc.karaoke.plugin").setPackage(app.getPackageName());
        assertEquals(tv.yuyin.karaoke.miguplugin.VirtualService.class.getName(),
                app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        IPlugin plugin = new MyPlugin();
        assertTrue(plugin.isSupport(app));
        plugin.onPluginLoad(app);
        assertTrue(MyPlugin.mContext == app);
        assertEquals("", KaraokeConstants.CURRENTRCPKG);
        IKaraoke karaoke = new MyKaraoke();
        karaoke.prepare();
        karaoke.setMixOutputFile(new File(app.getFilesDir(), "song.aac").getPath());
        karaoke.start();
        karaoke.pause();
        karaoke.resume();
        karaoke.stop();
        karaoke.release();
        assertNull(shadowOf(app).getNextStartedService());
        plugin.onPluginUnload();
        assertNull(MyPlugin.mContext);
    }

    /** The song's PCM goes through the temporary file to the encoder, in order; the old song and the temporary file go. */
    @Test
    @Config(shadows = RecordingEncoder.class)
    public void aacRecorderHandsTheSongToTheEncoder() throws Exception {
        File song = new File(app.getFilesDir(), "song.aac");
        File tmp = new File(app.getFilesDir(), "tmp.pcm");
        FileOutputStream old = new FileOutputStream(song);
        old.write(1);
        old.close();
        byte[] pcm = new byte[5000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i % 251);
        }
        AacRecorder recorder = new AacRecorder(app, tmp.getPath(), 48000, song.getPath());
        recorder.start();
        recorder.writeData(pcm, 3000);
        recorder.writeData(java.util.Arrays.copyOfRange(pcm, 3000, 5000), 2000);
        recorder.stop();
        for (int i = 0; i < 250 && !RecordingEncoder.closed; i++) {
            Thread.sleep(20L);
        }
        assertTrue(RecordingEncoder.closed);
        assertEquals(song.getPath() + "@48000", RecordingEncoder.output);
        org.junit.Assert.assertArrayEquals(pcm, RecordingEncoder.encoded.toByteArray());
        assertTrue(!song.exists() && !tmp.exists());
    }

    /** Test double for the native AAC encoder (no native library here): keeps what it is given. */
    @Implements(AACEncoder.class)
    public static class RecordingEncoder {
        static String output;
        static final ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        static volatile boolean closed;

        @Implementation
        protected void init(int bitRate, int channelCount, int sampleRate, int bitsPerSample, String out) {
            output = out + "@" + sampleRate;
        }

        @Implementation
        protected void encode(byte[] data, int length) {
            encoded.write(data, 0, length);
        }

        @Implementation
        protected void uninit() {
            closed = true;
        }
    }
}
