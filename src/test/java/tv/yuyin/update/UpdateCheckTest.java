package tv.yuyin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tv.yuyin.R;
import tv.yuyin.host.Host;
import tv.yuyin.tip.UpdateChecker;

/**
 * The update check as XiriCore drives it (UpdateChecker: startCheck at start, canShow before voice
 * input, checkNow on the menu key) against an update server stand-in on 127.0.0.1 that serves the
 * description and an apk made with aapt (package tv.yuyin, versionCode 200).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UpdateCheckTest {
    static final byte[] APK = Base64.getDecoder().decode("UEsDBBQAAgAIAAAAIQDnsYi9mgEAAMwDAAATAAAAQW5kcm9pZE1hbmlmZXN0LnhtbJWSvzJDQRjFz+ZKXBKEUfj/AIoEo0BJr2BGoRKSkCFxJwkzOpVarfAIJqVHSKHwHF6C3669cl1jhntzsnvPd75vz7e7gUK9BJLRgo4y0pQGTzUxnwPr4BDcg0fQA6GRCmAJ7IE78ACewDPog1fwBvK6Vk1tddTQpVra4b8K8zOyq4qaLjKpE5imIiIXMPtknOvgm1qa/YMqXq31VTuLtqJj5hd8DTNvoWija7jel3WmLm+kLZV5O6xyhrqJsqNSSl/yHsrwEauXidTQlX/UlVstgj9BV9GpczMDY/10VUfZptK2rlw/1V86+U/OYEdD578FX3f+uo7rcgIl3ZB9Q8TuaaA1mBVmOa0yljykDJFNd2q2U+ugQSfWRXweOepEeLBczfV7a0JumDSfMWYBtLPGdICR/RXpxNaV3nmyrgLf8L0Eb58882neYb+POT/aWCgV+57jumnMdaZgLK6X0C16jquvca8bH8RV8FzBcyOME5+cy7XcaCrX+t1gHEr4LXq/JuF3yN3rzzw7Br7/dF7MZ1P9mxQf79cHUEsBAhcDFAACAAgAAAAhAOexiL2aAQAAzAMAABMAAAAAAAAAAAAgALaBAAAAAEFuZHJvaWRNYW5pZmVzdC54bWxQSwUGAAAAAAEAAQBBAAAAywEAAAAA");

    private HttpServer server;
    private String description;
    private final AtomicInteger checks = new AtomicInteger(), downloads = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The downloader is a process singleton holding the first context; each test has a new one.
        java.lang.reflect.Field f = UpdateDownloader.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check/", ex -> {
            checks.incrementAndGet();
            reply(ex, description.getBytes("UTF-8"));
        });
        server.createContext("/update.apk", ex -> {
            downloads.incrementAndGet();
            reply(ex, APK);
        });
        server.start();
        System.setProperty("tv.yuyin.update.url", base() + "/check/");
        // The TV's own id; the boot's registration goes to the stand-in too (which has no such page).
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        System.setProperty("tv.yuyin.register.url", base() + "/register/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("tv.yuyin.update.url");
        System.clearProperty("tv.yuyin.register.url");
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String describe(String type, String hash, boolean launcher) {
        return "{\"nreq\":86400000,\"now\":\"1.0\",\"newVers\":[{\"type\":\"" + type + "\",\"hash\":\"" + hash
                + "\",\"url\":\"" + base() + "/update.apk\",\"info\":\"new features\",\"interval\":172800000,"
                + "\"islauncher\":" + launcher + ",\"code\":\"200\",\"name\":\"2.0\"}]}";
    }

    static String sha1(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }


    private static View shown(int id) {
        for (View w : Host.windows()) {
            View v = w.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** Force update: a good download is kept and its dialog refuses voice input. */
    @Test
    public void forceUpdateDownloadsChecksAndBlocksVoice() throws Exception {
        description = describe("force", sha1(APK), false);
        UpdateChecker checker = new UpdateChecker(app);
        checker.startCheck();
        File apk = new File(app.getFilesDir(), "Xiri_download_force.apk");
        await(() -> !checker.canShow());
        assertEquals(1, checks.get());
        assertTrue(apk.exists());
        assertFalse("voice input refused while the force dialog shows", checker.canShow());
        assertNotNull(shown(R.id.versionName));
        ((Button) shown(R.id.download)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    /** A download whose SHA-1 does not match is retried twice and then given up: no dialog. */
    @Test
    public void badChecksumIsRetriedThenGivenUp() throws Exception {
        description = describe("force", "0000000000000000000000000000000000000000", false);
        UpdateChecker checker = new UpdateChecker(app);
        checker.startCheck();
        await(() -> downloads.get() >= 3);
        long until = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > until);
        assertEquals(3, downloads.get());
        assertTrue(checker.canShow());
        assertNull(shown(R.id.versionName));
    }

    /** Normal update on the menu key: the choice dialog shows; "update now" downloads and installs. */
    @Test
    public void menuCheckShowsChoiceThenDownloadsAndInstalls() throws Exception {
        description = describe("normal", sha1(APK), false);
        UpdateChecker checker = new UpdateChecker(app);
        checker.checkNow();
        await(() -> shown(R.id.updateLater) != null);
        assertEquals(1, checks.get());
        ((Button) shown(R.id.download)).performClick();
        File apk = new File(app.getFilesDir(), "Xiri_download.apk");
        await(() -> apk.exists() && shown(R.id.downloadProg) == null);
        assertEquals(1, downloads.get());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    /** A menu check that fails (empty answer) does not block the next one. */
    @Test
    public void menuCheckAfterFailedOneAsksAgain() throws Exception {
        description = "";
        UpdateChecker checker = new UpdateChecker(app);
        checker.checkNow();
        await(() -> checks.get() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        description = describe("normal", sha1(APK), false);
        checker.checkNow();
        await(() -> shown(R.id.updateLater) != null);
        assertEquals(2, checks.get());
    }

    /** A negative next-check interval in the answer waits a day instead of asking again at once. */
    @Test
    public void negativeIntervalDoesNotRepeatTheCheck() throws Exception {
        description = "{\"nreq\":-1,\"now\":\"1.0\"}";
        new UpdateChecker(app).startCheck();
        await(() -> checks.get() >= 1);
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        assertEquals(1, checks.get());
    }

    /** Normal update kept for the launcher: the choice dialog shows when the user is back on it. */
    @Test
    public void launcherMonitorShowsChoiceBackOnLauncher() throws Exception {
        android.content.ComponentName home = new android.content.ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        description = describe("normal", sha1(APK), true);
        UpdateChecker checker = new UpdateChecker(app);
        checker.startCheck();
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("update_info"));
        tv.yuyin.util.TopActivityMonitor.getInstance(app).setTopActivity("com.example.player", "com.example.player.Main");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(shown(R.id.updateLater));
        tv.yuyin.util.TopActivityMonitor.getInstance(app).setTopActivity(home.getPackageName(), home.getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNotNull(shown(R.id.updateLater));
    }

    /** Silent update: with the TV's system-signed plugin the apk is handed to it; its failure report comes back. */
    @Test
    public void silentUpdateGoesToTheSystemPlugin() throws Exception {
        android.content.pm.Signature platform = new android.content.pm.Signature("0a0b0c0d");
        for (String pkg : new String[] {"com.android.systemui", "com.iflytek.xiri2.system"}) {
            android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
            pi.packageName = pkg;
            pi.signatures = new android.content.pm.Signature[] {platform};
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
        description = describe("silence", sha1(APK), false);
        new UpdateChecker(app).startCheck();
        Intent[] install = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if ("SILENCEINSTALL".equals(i.getStringExtra("_action"))) install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals("com.iflytek.xiri2.system", install[0].getPackage());
        assertEquals(new File(app.getFilesDir(), "Xiri_download_silence.apk").getPath(), install[0].getStringExtra("path"));
        app.sendBroadcast(new Intent("tv.yuyin.sinstall.failmsg").putExtra("pkg", "tv.yuyin").putExtra("failmsg", "no space"));
        shadowOf(Looper.getMainLooper()).idle();
        boolean reported = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("UpdateWaySilence")) {
            reported |= item.msg.contains("receiver SilenceInstallReceiver");
        }
        assertTrue(reported);
    }

    /** A silent update made by the system plugin under its other name (tv.yuyin.system) shows its new-features tip. */
    @Test
    public void silentUpdateTipFromOtherSystemPlugin() throws Exception {
        Host.install(app, "tv.yuyin.system", "系统插件", 1);
        app.createPackageContext("tv.yuyin.system", 2).getSharedPreferences("SILENCEINSTALL_HISTORY", 4).edit()
                .putString("versionName", "1.0").commit();
        app.getSharedPreferences("VERSION", 4).edit().putString("version", "0.9").putString("tips", "new features").commit();
        new UpdateChecker(app);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertTrue(Host.windows().stream().anyMatch(w -> w instanceof SilenceTipView));
    }

    /** A kept description is used for up to 30 days without asking the server; an older one is fetched again. */
    @Test
    public void keptDescriptionExpiresAfter30Days() throws Exception {
        description = describe("normal", sha1(APK), false);
        long now = System.currentTimeMillis(), day = 86400000L;
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("update_info", description).putLong("request_time", now - 29 * day)
                .putLong("next_request_time", now + day).commit();
        UpdateChecker checker = new UpdateChecker(app);
        checker.startCheck();
        checker.canShow();
        await(() -> shown(R.id.updateLater) != null);
        assertNotNull(shown(R.id.updateLater));
        assertEquals(0, checks.get());

        prefs.edit().putLong("request_time", now - 31 * day).commit();
        new UpdateChecker(app).startCheck();
        await(() -> checks.get() == 1);
        assertEquals(1, checks.get());
    }
}
