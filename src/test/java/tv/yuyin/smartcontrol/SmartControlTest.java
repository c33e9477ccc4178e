package tv.yuyin.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.iflytek.xiri.XiriCore;
import tv.yuyin.host.Host;

/**
 * Smart-home control with two device apps that publish their devices and scenes as a device app
 * does: a file under its data folder, then the tv.yuyin.smartcontrol.CALL broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SmartControlTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final Host host = new Host(new PrintStream(log, true));
    private final Application app = host.app;

    private void deviceApp(String pkg, String devices, String scenes) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        File data = new File(app.getCacheDir(), pkg);
        pi.applicationInfo.dataDir = data.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        Context other = app.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
        File xiri = new File(other.getFilesDir().getParentFile(), "xiri");
        xiri.mkdirs();
        write(new File(xiri, "smart_control_devices.xiri"), "{\"_smart_control\":{\"devices\":" + devices + "}}");
        write(new File(xiri, "smart_control_scenes.xiri"), "{\"_smart_control\":{\"scenes\":" + scenes + "}}");
        SmartControlData.getInstance(app).addItem(pkg);
        host.exec("broadcast -a tv.yuyin.smartcontrol.CALL --es _action UPDATE_DEVICES --es packagename " + pkg);
        host.exec("broadcast -a tv.yuyin.smartcontrol.CALL --es _action UPDATE_SCENES --es packagename " + pkg);
    }

    private static void write(File f, String s) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(s.getBytes("UTF-8"));
        }
    }

    @Test
    public void spokenScenesAndPanelReachTheDeviceApps() throws Exception {
        // The TV's own id; the core's registration goes to a closed port on this machine.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        System.setProperty("tv.yuyin.register.url", "http://127.0.0.1:9/");
        XiriCore.getInstance(app); // the core registers SmartNotifyManager

        deviceApp("com.example.home.a",
                "[{\"id\":\"1\",\"name\":\"吸顶灯\",\"type\":\"LIGHT\",\"room\":\"客厅\",\"status\":\"power_off\"}]",
                "[\"回家\",\"离家\"]");
        deviceApp("com.example.home.b",
                "[{\"id\":\"7\",\"name\":\"窗帘\",\"type\":\"WINDOW_CURTAIN\",\"room\":\"卧室\",\"status\":\"power_off\"}]",
                "[\"回家\"]");
        assertTrue(((String) SmartControlData.getInstance(app).getDeviceMap().get("com.example.home.a")).contains("吸顶灯"));

        // A scene that one app knows goes to that app as a smart-control command.
        assertTrue(SmartControlManager.getInstance(app).processText("离家"));
        Intent sent = shadowOf(app).getNextStartedService();
        shadowOf(app).getNextStartedService(); // the same command also goes to the other device app
        assertEquals("com.iflytek.xiri2.app.NOTIFY", sent.getAction());
        assertEquals("com.example.home.a", sent.getPackage());
        assertEquals("_smart_control", sent.getStringExtra("_command"));
        assertEquals("APPLY_SCENE", sent.getStringExtra("_action"));
        assertEquals("离家", sent.getStringExtra("scene"));

        // A device named with its room is switched by the app that has it (matched by the local command matcher).
        assertTrue(SmartControlManager.getInstance(app).processText("打开客厅的吸顶灯"));
        Intent exec = shadowOf(app).getNextStartedService();
        assertEquals("com.example.home.a", exec.getPackage());
        assertEquals("EXECUTE", exec.getStringExtra("_action"));
        assertEquals("1", exec.getStringExtra("id"));
        assertEquals("power_on", exec.getStringExtra("cmd"));

        // A scene that both apps know opens the scene faceplate to choose.
        assertTrue(SmartControlManager.getInstance(app).processText("回家"));
        Intent face = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowScenesFaceplateActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("回家", face.getStringExtra("rawtext"));
        host.pump();

        // "设备管理" opens the panel with its tabs.
        assertTrue(SmartControlManager.getInstance(app).processText("设备管理"));
        host.pump();
        assertNotNull(host.topActivity());
        assertEquals(SmartControlActivity.class, host.topActivity().getClass());

        // Moving along the device-management grid leaves only the item moved to highlighted.
        GridView grid = SmartBaseView.getInstance().deviceGrid;
        for (int i = 0; i < 10 && grid.getVisibility() != View.VISIBLE; i++) host.exec("keyevent 20");
        host.exec("keyevent 22"); // into the grid
        host.exec("keyevent 22"); // the second app
        host.exec("keyevent 21"); // back to the first
        assertEquals(0xFF37474F, ((GradientDrawable) grid.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF263238, ((GradientDrawable) grid.getChildAt(1).getBackground()).getColor().getDefaultColor());

        // A brightness with a verb before the number sets that number.
        assertTrue(SmartControlManager.getInstance(app).processText("吸顶灯亮度调为5"));
        Intent light = shadowOf(app).getNextStartedService();
        assertEquals("dimmer_level", light.getStringExtra("cmd"));
        assertEquals(5, light.getIntExtra("luminance", -1));

        // A curtain called by its own name gets the curtain's command, not the plain power status;
        // a heating phrase with no known verb sends the heater nothing.
        deviceApp("com.example.home.c",
                "[{\"id\":\"12\",\"name\":\"纱帘\",\"type\":\"WINDOW_CURTAIN\",\"room\":\"书房\",\"status\":\"power_off\"},"
                + "{\"id\":\"13\",\"name\":\"地暖\",\"type\":\"HEATING\",\"room\":\"书房\",\"status\":\"power_off\"}]",
                "[]");
        assertTrue(SmartControlManager.getInstance(app).processText("打开纱帘"));
        Intent curtain = shadowOf(app).getNextStartedService();
        assertEquals("12", curtain.getStringExtra("id"));
        assertEquals("window_curtain_open", curtain.getStringExtra("cmd"));
        assertFalse(SmartControlManager.getInstance(app).processText("暖气温度调到25度"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
