package tv.yuyin.ai.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import tv.yuyin.host.Host;
import tv.yuyin.openvoice2.OpenVoiceDataCallbackStub;
import tv.yuyin.openvoice2.OpenVoiceService;
import tv.yuyin.util.TopActivityMonitor;

/**
 * A trusted app in front binds open voice and gets the recorder's audio with its volume, then the end;
 * an app that is not trusted, calling while the trusted one is in front, is refused and gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenVoiceAudioTest {
    @After
    public void clear() {
        ShadowAudioRecord.clearSource();
    }

    private static void call(IBinder b, int code, IBinder callback) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("tv.yuyin.openvoice2.IOpenVoice");
        if (code == 2) {
            data.writeStrongBinder(callback);
        }
        b.transact(code, data, reply, 0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    /** Binds open voice while the trusted karaoke app is in front, with sound and no words. */
    private static IBinder bindWithTrustedAppInFront() {
        PackageInfo karaoke = new PackageInfo();
        karaoke.packageName = "com.example.karaoke";
        karaoke.applicationInfo = new ApplicationInfo();
        karaoke.applicationInfo.packageName = karaoke.packageName;
        karaoke.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(karaoke);
        TopActivityMonitor.getInstance(RuntimeEnvironment.getApplication())
                .setTopActivity("com.example.karaoke", "com.example.karaoke.Sing");
        Host.hear(""); // sound, no words
        return Robolectric.buildService(OpenVoiceService.class).create().get()
                .onBind(new Intent("tv.yuyin.openvoice2.IOpenVoice"));
    }

    @Test
    public void trustedAppGetsTheRecordedAudio() throws Exception {
        IBinder binder = bindWithTrustedAppInFront();
        assertNotNull("trusted app refused", binder);
        final List<Integer> volumes = new ArrayList<>();
        final List<String> ends = new ArrayList<>();
        OpenVoiceDataCallbackStub callback = new OpenVoiceDataCallbackStub() {
            public void onData(byte[] data, int size, int volume) {
                volumes.add(volume);
            }

            public void onError() {
                ends.add("error");
            }

            public void onDataEnd() {
                ends.add("end");
            }

            public IBinder asBinder() {
                return this;
            }
        };
        call(binder, 2, callback);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        call(binder, 3, null);
        for (int i = 0; i < 20 && ends.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(volumes.toString(), volumes.size() > 3 && volumes.get(0) > 0);
        assertEquals("[end]", ends.toString());
    }

    @Test
    public void untrustedCallerGetsNoAudioWhileATrustedAppIsInFront() throws Exception {
        IBinder binder = bindWithTrustedAppInFront();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(10099, "com.example.other");
        final List<Integer> volumes = new ArrayList<>();
        OpenVoiceDataCallbackStub callback = new OpenVoiceDataCallbackStub() {
            public void onData(byte[] data, int size, int volume) {
                volumes.add(volume);
            }

            public void onError() {
            }

            public void onDataEnd() {
            }

            public IBinder asBinder() {
                return this;
            }
        };
        ShadowBinder.setCallingUid(10099);
        assertThrows(SecurityException.class, () -> call(binder, 2, callback));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[]", volumes.toString());
    }
}
