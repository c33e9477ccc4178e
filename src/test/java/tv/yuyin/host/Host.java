package tv.yuyin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleManager;

/**
 * The host driver: Robolectric stands where Android would. It boots the program as a TV would
 * (Application from the manifest, BOOT_COMPLETED, the launcher activity), does the activity
 * manager's part for the starts the program records, and then takes one command a line in the
 * form of Android's shell tools. It holds no job logic of its own.
 * main() runs {@link HostRun} (a Robolectric runner class) that reads the commands.
 */
public class Host {
    public static final String PACKAGE = "tv.yuyin";

    public static void main(String[] args) throws java.io.IOException {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (System.getProperty("tv.yuyin.register.url") == null) {
            System.setProperty("tv.yuyin.register.url", RegisterStandIn.start());
        }
        if (System.getProperty("robolectric.logging") == null) {
            System.setProperty("robolectric.logging", "stdout");
        }
        Result r = JUnitCore.runClasses(HostRun.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Reads commands from the file named by -Dhost.cmds (standard input when unset or "-") until its end. */
    public static void serve() throws Exception {
        Host host = new Host(System.out);
        host.boot();
        String cmds = System.getProperty("host.cmds", "-");
        BufferedReader in = new BufferedReader(new InputStreamReader(
                cmds.equals("-") ? System.in : new java.io.FileInputStream(cmds), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            host.out.println("> " + line);
            host.exec(line.trim());
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final PrintStream out;
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int broadcastsSeen, toastsSeen, toastsDumped;

    public Host(PrintStream out) {
        this.out = out;
    }

    /** BOOT_COMPLETED, then the launcher activity, then whatever they start. */
    public void boot() {
        out.println("host: application " + app.getClass().getName());
        // a TV has no touch screen: D-pad focus works as on the device
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // a transcript set by the start command (-Dtv.yuyin.asr.text) is heard through the microphone
        String heard = System.getProperty(com.iflytek.speech.SpeechRecognizer.TRANSCRIPT_PROPERTY, "");
        if (!heard.isEmpty()) hear(heard);
        // the TV named by the start command (-Dtv.yuyin.tv.model): its maker's channel and its own tcl_tv service
        String model = System.getProperty("tv.yuyin.tv.model", "");
        if (!model.isEmpty()) tv(model);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        if (app.getPackageManager().resolveActivity(launcher, 0) != null) {
            startActivity(launcher);
        }
        pump();
    }

    /** The program runs as the TV maker's build (meta-data IFLYTEK_CHANNEL iflytek-tcl) with the TV's tcl_tv service. */
    private void tv(String model) {
        tvChannel(app);
        org.robolectric.shadows.ShadowServiceManager.addBinderService("tcl_tv",
                com.ralsadex.tvmanager.ITclTvService.class, new com.ralsadex.tvmanager.TclTvServiceStandIn());
        out.println("host: TV " + model + ", channel iflytek-tcl, tcl_tv service");
    }

    /** The TV maker's channel in the meta-data (IFLYTEK_CHANNEL iflytek-tcl). */
    public static void tvChannel(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).applicationInfo.metaData
                .putString("IFLYTEK_CHANNEL", "iflytek-tcl");
        // Robolectric ran Application.onCreate before the driver: the channel cached then is read again
        ReflectionHelpers.setStaticField(com.iflytek.xiri.DeviceInfo.class, "channel", null);
    }

    /** One command line: startservice, start, broadcast, keyevent, asr, install, uninstall, dongle, screencap, dump, sleep. */
    public void exec(String line) {
        List<String> a = split(line);
        String cmd = a.remove(0);
        switch (cmd) {
            case "startservice":
                Intent si = intent(a);
                // like `am startservice`, the activity manager resolves an implicit intent itself
                app.startService(resolve(si, true) == null ? si : si.setComponent(resolve(si, true)));
                break;
            case "start":
                app.startActivity(intent(a).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "broadcast":
                app.sendBroadcast(intent(a));
                break;
            case "keyevent":
                key(Integer.parseInt(a.get(0)), a.size() > 1 ? String.join(" ", a.subList(1, a.size())) : null);
                break;
            case "asr":
                hear(a.isEmpty() ? null : String.join(" ", a));
                break;
            case "install":
                install(app, a.get(0), a.size() > 1 ? a.get(1) : a.get(0).substring(a.get(0).lastIndexOf('.') + 1),
                        a.size() > 2 ? Integer.parseInt(a.get(2)) : 1);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + a.get(0))));
                break;
            case "uninstall":
                shadowOf(app.getPackageManager()).deletePackage(a.get(0));
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + a.get(0))));
                break;
            case "dongle":
                dongle(a.get(0), a.size() > 1 ? a.get(1) : null);
                break;
            case "screencap":
                pump();
                screencap(a.get(0));
                break;
            case "dump":
                pump();
                dump();
                break;
            case "sleep":
                sleep(Long.parseLong(a.get(0)));
                break;
            default:
                out.println("host: unknown command " + cmd);
        }
        pump();
    }

    /** Runs the main looper and the recorded starts until none is pending. */
    public void pump() {
        for (int round = 0; round < 100; round++) {
            ShadowLooper.idleMainLooper();
            Intent s = shadowApp.getNextStartedService();
            Intent act = s == null ? shadowApp.getNextStartedActivity() : null;
            if (s != null) {
                startService(s);
            } else if (act != null) {
                startActivity(act);
            } else if (!finishActivities()) {
                break;
            }
        }
        List<Intent> sent = shadowApp.getBroadcastIntents();
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            out.println("host: broadcast " + describe(sent.get(broadcastsSeen)));
        }
        bindInputMethod();
        List<android.widget.Toast> toasts = shadowApp.getShownToasts();
        if (toasts.size() > toastsSeen) {
            toastsSeen = toasts.size();
            out.println("host: toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Advances the main looper by ms while the program's own threads run in real time. */
    public void sleep(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            pump();
        }
    }

    private ComponentName resolve(Intent i, boolean service) {
        if (i.getComponent() != null) return i.getComponent();
        ResolveInfo r = service ? app.getPackageManager().resolveService(i, 0)
                : app.getPackageManager().resolveActivity(i, 0);
        if (r == null) return null;
        return service ? new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name)
                : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent i) {
        ComponentName c = resolve(i, true);
        if (c == null || !PACKAGE.equals(c.getPackageName())) {
            out.println("host: service for another app " + describe(i));
            return;
        }
        ServiceController<? extends Service> sc = services.get(c.getClassName());
        try {
            if (sc == null) {
                enterProcess(app.getPackageManager().getServiceInfo(c, 0).processName);
                sc = Robolectric.buildService((Class<Service>) Class.forName(c.getClassName()), i).create();
                services.put(c.getClassName(), sc);
            }
            sc.withIntent(i).startCommand(0, services.size());
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            out.println("host: no class for " + describe(i));
        }
    }

    private final java.util.Set<String> processes = new java.util.HashSet<>(java.util.Collections.singleton(PACKAGE));

    /** The first component of another process of the app starts that process: its Application.onCreate runs in it. */
    private void enterProcess(String proc) {
        if (proc == null || !processes.add(proc)) return;
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(java.util.Collections.singletonList(new android.app.ActivityManager.RunningAppProcessInfo(
                proc, android.os.Process.myPid(), new String[] {PACKAGE})));
        out.println("host: process " + proc);
        app.onCreate();
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent i) {
        ComponentName c = resolve(i, false);
        if (c == null || !PACKAGE.equals(c.getPackageName())) {
            out.println("host: activity for another app " + describe(i));
            if (c != null) task(c);
            return;
        }
        try {
            ActivityController<? extends Activity> top = top();
            android.content.pm.ActivityInfo info = app.getPackageManager().getActivityInfo(c, 0);
            if (top != null && c.equals(top.get().getComponentName()) && (info.launchMode != 0
                    || (i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) { // not a standard launch: the top one takes it
                top.newIntent(i.setComponent(c));
                out.println("host: new intent " + c.getClassName());
                return;
            }
            if (top != null) top.pause();
            enterProcess(info.processName);
            Class<Activity> cls = (Class<Activity>) Class.forName(c.getClassName());
            activities.add(Robolectric.buildActivity(cls, i.setComponent(c)).setup());
            task(c);
            if (top != null) top.stop();
            out.println("host: activity " + c.getClassName());
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            out.println("host: no class for " + describe(i));
        }
    }

    /** The activity manager's running task: the activity on top. */
    private void task(ComponentName c) {
        android.app.ActivityManager.RunningTaskInfo t = new android.app.ActivityManager.RunningTaskInfo();
        t.topActivity = t.baseActivity = c;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(t));
    }

    private boolean finishActivities() {
        boolean any = false;
        for (ActivityController<? extends Activity> ac : new ArrayList<>(activities)) {
            if (ac.get().isFinishing()) {
                boolean wasTop = ac == top();
                ac.pause().stop().destroy();
                activities.remove(ac);
                out.println("host: finished " + ac.get().getClass().getName());
                if (wasTop && top() != null) {
                    top().restart().resume();
                    task(top().get().getComponentName());
                }
                any = true;
            }
        }
        return any;
    }

    private ActivityController<? extends Activity> top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The activity on top, or null. */
    public Activity topActivity() {
        return top() == null ? null : top().get();
    }

    /** Root views of all shown windows, bottom first by layer: activities and dialogs, then overlay windows. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> all = new ArrayList<>();
            for (View v : (List<View>) f.get(WindowManagerGlobal.getInstance())) {
                if (v.getVisibility() == View.VISIBLE) all.add(v);
            }
            // the window manager's layers: application windows, then sub-windows, then system windows (overlays)
            all.sort(java.util.Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) v.getLayoutParams()).type / 1000 : 0));
            return all;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The input method manager's part: a focused editor in the top activity gets the program's input method. */
    private void bindInputMethod() {
        if (ime != null && !ime.edit.isAttachedToWindow()) {
            // the editor's window is gone: the system hides its keyboard
            ime.hide();
            ime = null;
        }
        Activity top = topActivity();
        View focus = top == null ? null : top.getWindow().getDecorView().findFocus();
        if (!(focus instanceof android.widget.EditText) || (ime != null && ime.edit == focus)
                || app.getPackageManager().resolveService(
                        new Intent("android.view.InputMethod").setPackage(PACKAGE), 0) == null) {
            return;
        }
        ime = new com.iflytek.xiri.ime.ImeDriver((android.widget.EditText) focus);
        out.println("host: input method bound to the focused editor");
    }

    private com.iflytek.xiri.ime.ImeDriver ime;

    /** The microphone: while a transcript is set, a tone loud enough to count as speech, which the recognizer hears as it. */
    public static void hear(String transcript) {
        com.iflytek.speech.SpeechRecognizer.setTranscript(transcript);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    // silence is zeros: Robolectric's own source would leave the reader's buffer as it was
                    short v = transcript == null ? 0 : (short) (8000 * Math.sin(n++ * 2 * Math.PI * 300 / 16000));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }

    /** Installs another app: pkg with the label, the version code and a launcher activity pkg/.Main. */
    public static void install(Application app, String pkg, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.dataDir = new java.io.File(app.getCacheDir(), pkg).getAbsolutePath();
        info.applicationInfo.targetSdkVersion = 22; // as the TV's own apps: their world-readable settings can be opened
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xFF2F7FD8));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The USB dongle: "attach" plugs in the BLE dongle, "detach" unplugs it; "key NAME" presses and releases a key on its remote. */
    public void dongle(String what, String key) {
        UsbManager usb = (UsbManager) app.getSystemService(android.content.Context.USB_SERVICE);
        if ("attach".equals(what)) {
            UsbDevice device = dongleBle();
            shadowOf(usb).addOrUpdateUsbDevice(device, true);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
            return;
        }
        if ("detach".equals(what)) {
            for (UsbDevice device : new ArrayList<>(usb.getDeviceList().values())) {
                shadowOf(usb).removeUsbDevice(device);
                app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
            }
            return;
        }
        DongleManager manager = DongleManager.getInstance();
        android.util.SparseArray<?> dongles = ReflectionHelpers.getField(manager, "dongles");
        Object dongle = dongles.get(manager.getCurrentDongle());
        if (dongle == null) {
            out.println("host: no dongle attached");
            return;
        }
        UsbDeviceConnection conn = ReflectionHelpers.getField(dongle, "connection");
        for (int state : new int[] {1, 0}) {
            shadowOf(conn).writeIncomingData(keyPacket(DongleKeyDefines.valueOf(key), state));
            sleep(1100); // the dongle's reader wakes at least once a second
        }
    }

    /** The BLE dongle: VID 0x0416 / PID 0x0601, five interfaces, the fourth (id 3) with two 64-byte endpoints. */
    public static UsbDevice dongleBle() {
        UsbInterface[] intfs = new UsbInterface[5];
        for (int i = 0; i < 5; i++) {
            intfs[i] = new UsbInterface(i, 0, "if" + i, 3, 0, 0);
            intfs[i].setEndpoints(new android.os.Parcelable[0]);
        }
        intfs[3].setEndpoints(new android.os.Parcelable[] {
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
                new UsbEndpoint(0x03, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
        return usbDevice("/dev/bus/usb/001/003", 0x0416, 0x0601, "ble", intfs);
    }

    /** A USB device at that path with one configuration of these interfaces, serial "sn". */
    public static UsbDevice usbDevice(String path, int vendorId, int productId, String product, UsbInterface[] intfs) {
        UsbConfiguration conf = new UsbConfiguration(1, "c", 0, 0);
        conf.setInterfaces(intfs);
        return new UsbDevice.Builder(path, vendorId, productId, 0, 0, 0, "m", product, "1",
                new UsbConfiguration[] {conf}, "sn", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "sn";
                    }
                });
    }

    /** The dongle's ISP key report: 01 82, the key's index (little-endian), the state. */
    public static byte[] keyPacket(DongleKeyDefines key, int state) {
        byte[] p = new byte[64];
        p[0] = 1;
        p[1] = (byte) 0x82;
        p[2] = (byte) key.ordinal();
        p[6] = (byte) state;
        return p;
    }

    /** A key press: to the input method first while its editor has focus, else to the focused window. */
    public void key(int code) {
        key(code, null);
    }

    /** A key press from the remote of that input device name (null: from no named device). */
    public void key(int code, String device) {
        InputDevice from = device == null ? null : ShadowInputDevice.makeInputDeviceNamed(device);
        if (ime != null && ime.edit.isFocused() && ime.edit.getWindowVisibility() == View.VISIBLE) {
            focusWindow(ime.edit.getRootView());
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                ime.key(event(now, action, code, from));
            }
            return;
        }
        View root = null;
        for (View v : windows()) {
            ViewGroup.LayoutParams p = v.getLayoutParams();
            if (!(p instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) p).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root = v;
            }
        }
        if (root == null) {
            out.println("host: no window for key " + code);
            return;
        }
        focusWindow(root);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent e = event(now, action, code, from);
            if (root.getViewRootImpl() != null) {
                root.getViewRootImpl().dispatchInputEvent(e);
            } else {
                root.dispatchKeyEvent(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The window that a key goes to has the input focus, as the window manager gives it. */
    private void focusWindow(View root) {
        if (topActivity() != null && root == topActivity().getWindow().getDecorView()) {
            // Robolectric's Activity.getCurrentFocus follows only what its shadow is told
            shadowOf(topActivity()).setCurrentFocus(root.findFocus());
        }
        if (root.getViewRootImpl() != null && !root.hasWindowFocus()) {
            ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(root.getViewRootImpl()))
                    .callWindowFocusChanged(true);
        }
    }

    private static KeyEvent event(long now, int action, int code, InputDevice from) {
        KeyEvent e = new KeyEvent(now, now, action, code, 0, 0, from == null ? 0 : from.getId(), 0);
        if (from != null) ((ShadowInputEvent) org.robolectric.shadow.api.Shadow.extract(e)).setDevice(from);
        return e;
    }

    /** Draws every shown window, in order, to a PNG of the screen's size. */
    public void screencap(String file) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        for (View v : windows()) {
            ViewGroup.LayoutParams p = v.getLayoutParams();
            Rect at = new Rect();
            if (p instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p;
                int w = lp.width > 0 ? lp.width : lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : dm.widthPixels;
                int h = lp.height > 0 ? lp.height : lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : dm.heightPixels;
                v.measure(spec(w, dm.widthPixels), spec(h, dm.heightPixels));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity, v.getWidth(), v.getHeight(),
                        screen, lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            out.println("host: wrote " + file + " " + dm.widthPixels + "x" + dm.heightPixels);
        } catch (java.io.IOException e) {
            out.println("host: " + e);
        }
    }

    private static int spec(int size, int max) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
    }

    /** The text of the shown views of every window, and the toasts since the last dump. */
    public void dump() {
        for (View w : windows()) {
            out.println("window " + w.getClass().getName());
            dumpTexts(w);
        }
        List<android.widget.Toast> toasts = shadowApp.getShownToasts();
        if (toasts.size() > toastsDumped) {
            out.println("toast " + ShadowToast.getTextOfLatestToast());
            toastsDumped = toasts.size();
        }
    }

    private void dumpTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.println("  text " + ((TextView) v).getText() + (v.isFocused() ? " [focused]" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dumpTexts(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Android shell intent arguments: -a ACTION -n COMPONENT -d DATA -c CATEGORY -f FLAGS --es/--ei/--ez K V,
     * --esal K V1,V2 (a string list); a key event, which am has no option for: --ekey/--ekeyup K KEYCODE (down/up).
     */
    public static Intent intent(List<String> a) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        for (int k = 0; k < a.size(); k++) {
            String opt = a.get(k);
            switch (opt) {
                case "-a": i.setAction(a.get(++k)); break;
                case "-d": i.setData(android.net.Uri.parse(a.get(++k))); break;
                case "-c": i.addCategory(a.get(++k)); break;
                case "-f": i.addFlags(Integer.decode(a.get(++k))); break;
                case "-n": i.setComponent(ComponentName.unflattenFromString(a.get(++k))); break;
                case "--es": b.putString(a.get(++k), a.get(++k)); break;
                case "--ei": b.putInt(a.get(++k), Integer.parseInt(a.get(++k))); break;
                case "--ez": b.putBoolean(a.get(++k), Boolean.parseBoolean(a.get(++k))); break;
                case "--esal": b.putStringArrayList(a.get(++k), new ArrayList<>(java.util.Arrays.asList(a.get(++k).split(",")))); break;
                case "--ekey": b.putParcelable(a.get(++k), new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(a.get(++k)))); break;
                case "--ekeyup": b.putParcelable(a.get(++k), new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(a.get(++k)))); break;
                default: throw new IllegalArgumentException("unknown option " + opt);
            }
        }
        return i.putExtras(b);
    }

    /** Splits on blanks; "quoted words" stay one. */
    public static List<String> split(String line) {
        List<String> r = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) r.add(m.group(1) != null ? m.group(1) : m.group(2));
        return r;
    }

    private static String describe(Intent i) {
        return i.toString() + (i.getExtras() != null ? " " + i.getExtras() : "");
    }
}
