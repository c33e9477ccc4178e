package tv.yuyin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import tv.yuyin.R;
import tv.yuyin.app.ActionCallback;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.host.Host;
import tv.yuyin.settings.QrGuiderWindow;

/** The single-purpose overlays: each shows, reacts and closes as its callers expect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OverlaysTest {

    @Before
    public void dropSingletons() {
        tv.yuyin.view.Singletons.reset();
    }

    private Host boot() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.boot();
        return host;
    }

    private static boolean shown(View v) {
        return Host.windows().contains(v);
    }

    /** The dongle tip closes with a toast when the remote connects, and on Back. */
    @Test
    public void dongleTipClosesOnConnectAndOnBack() {
        Host host = boot();
        DongleTipsView tips = DongleTipsView.getInstance(host.app);
        tips.show(4097);
        assertTrue(tips.isShowing() && shown(tips));
        host.exec("broadcast -a tv.yuyin.remote.connect --ei type 8194");
        assertFalse(tips.isShowing() || shown(tips));
        assertEquals("遥控器已配对，可以正常使用了", ShadowToast.getTextOfLatestToast());
        tips.show(4098);
        tips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.pump();
        assertFalse(shown(tips));
    }

    /** The voice exit tip confirms by itself after its countdown; Back cancels. */
    @Test
    public void sceneExitTipConfirmsAfterCountdownAndCancelsOnBack() {
        Host host = boot();
        final List<String> calls = new ArrayList<>();
        ActionCallback callback = new ActionCallback() {
            public void onConfirm() { calls.add("confirm"); }
            public void onCancel() { calls.add("cancel"); }
        };
        SceneExitTip tip = SceneExitTip.getInstance(host.app);
        tip.show(host.app, "退出斗地主?", callback);
        assertEquals("退出斗地主?", ((TextView) tip.tipView.findViewById(R.id.tips_content)).getText().toString());
        host.sleep(4000);
        assertEquals("[]", calls.toString());
        host.sleep(2500);
        assertEquals("[confirm]", calls.toString());
        assertFalse(tip.visible);
        tip.show(host.app, "退出?", callback);
        tip.tipView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[confirm, cancel]", calls.toString());
        assertFalse(tip.visible);
    }

    /** The app chooser shows four apps a page, turns pages and reports the pick. */
    @Test
    public void appChooserPagesAndReportsPick() {
        Host host = boot();
        List<ExtendCommand> apps = sixApps(host);
        final List<ExtendCommand> picked = new ArrayList<>();
        MultiAppPopup.getInstance(host.app).show(apps, picked::add);
        host.pump();
        View popup = Host.windows().get(Host.windows().size() - 1);
        TextView fourth = (TextView) popup.findViewById(R.id.app_choose_text_four);
        assertEquals("应用4", fourth.getText().toString());
        assertEquals(2, ((android.view.ViewGroup) popup.findViewById(R.id.app_choose_points_inears)).getChildCount());
        fourth.requestFocus();
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        host.pump();
        TextView first = (TextView) popup.findViewById(R.id.app_choose_text_one);
        assertEquals("应用5", first.getText().toString());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.app_choose_text_three).getVisibility());
        first.performClick();
        assertEquals("pkg5", picked.get(0).targetPackage);
        host.pump();
        assertFalse(shown(popup));
    }

    /** Six apps, 应用1 to 应用6 (pkg1 to pkg6). */
    private static List<ExtendCommand> sixApps(Host host) {
        List<ExtendCommand> apps = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            ExtendCommand c = new ExtendCommand(host.app);
            c.commandName = "应用" + i;
            c.targetPackage = "pkg" + i;
            apps.add(c);
        }
        return apps;
    }

    /** Shown again while open, the app chooser lists the new apps. */
    @Test
    public void appChooserShownAgainListsTheNewApps() {
        Host host = boot();
        List<ExtendCommand> apps = sixApps(host);
        MultiAppPopup.getInstance(host.app).show(apps, c -> { });
        host.pump();
        MultiAppPopup.getInstance(host.app).show(apps.subList(4, 6), c -> { });
        host.pump();
        View popup = Host.windows().get(Host.windows().size() - 1);
        assertEquals("应用5", ((TextView) popup.findViewById(R.id.app_choose_text_one)).getText().toString());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.app_choose_text_four).getVisibility());
    }

    /** The confirm window takes OK by voice scene command and reports it. */
    @Test
    public void confirmViewReportsVoiceConfirm() {
        Host host = boot();
        final List<String> calls = new ArrayList<>();
        ConfirmSceneView.getInstance(host.app).show("确定关机吗?", () -> calls.add("ok"));
        host.pump();
        assertTrue(Host.windows().size() > 0);
        ConfirmSceneView.getInstance(host.app).execute(new Intent().putExtra("_command", "key1"));
        assertEquals("[ok]", calls.toString());
    }

    /** The download guide shows progress, then a QR code when the download fails. */
    @Test
    public void downloadGuideShowsProgressAndFailQr() {
        Host host = boot();
        QrGuiderWindow guider = QrGuiderWindow.getInstance(host.app);
        guider.showDownloadGuider();
        assertTrue(guider.isShown());
        guider.showDownloadProgress(40);
        host.pump();
        View window = Host.windows().get(Host.windows().size() - 1);
        assertEquals("已下载40%", ((TextView) window.findViewById(R.id.qr_dl_pb)).getText().toString());
        guider.showDownloadFail(true);
        host.sleep(1500);
        ImageView qr = (ImageView) window.findViewById(R.id.qr_iv);
        assertNotNull(qr.getBackground());
        guider.hide();
        assertFalse(guider.isShown());
    }

    /** A failed download reported while the guide is hidden brings it back on the fail QR page. */
    @Test
    public void downloadFailWhileGuideHiddenShowsFailQr() {
        Host host = boot();
        QrGuiderWindow guider = QrGuiderWindow.getInstance(host.app);
        guider.showDownloadGuider();
        guider.hide();
        guider.showDownloadFail(true);
        host.pump();
        assertTrue(guider.isShown());
        View window = Host.windows().get(Host.windows().size() - 1);
        assertNotNull(window.findViewById(R.id.qr_iv));
        guider.hide();
    }

    /** The tip toast goes away by itself after 3 s; the confirm window reports OK and closes. */
    @Test
    public void tipToastHidesItselfAndConfirmWindowReportsOk() {
        Host host = boot();
        TipToast toast = TipToast.getInstance(host.app);
        toast.show("遥控器电量低");
        host.pump();
        assertTrue(shown(toast.container));
        host.sleep(3200);
        assertFalse(shown(toast.container));

        final List<String> calls = new ArrayList<>();
        WindowConfirmView.getInstance(host.app).show("确定重启吗?", new WindowConfirmView.IConfirm() {
            public void onOK() { calls.add("ok"); }
            public void onCancel() { calls.add("cancel"); }
        });
        host.pump();
        View window = Host.windows().get(Host.windows().size() - 1);
        assertEquals("确定重启吗?", ((TextView) window.findViewById(R.id.tips_content)).getText().toString());
        window.findViewById(R.id.ok).performClick();
        host.pump();
        assertEquals("[ok]", calls.toString());
        assertFalse(shown(window));
    }
}
