package tv.yuyin.home.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.yuyin.R;
import tv.yuyin.home.StandIns;
import tv.yuyin.host.Host;

/** Partner video apps, filled by the home process's start, and LitChiHelperActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExtendManagerTest {
    private final StandIns standIns = new StandIns();

    @After
    public void tearDown() {
        ExtendManager.getInstance().dismissAppSelector();
        standIns.stop();
    }

    @Test
    public void homeProcessStartFillsTableAndOpensItemInItsApp() throws Exception {
        Host host = standIns.boot();
        ExtendManager m = ExtendManager.getInstance();
        List apps = m.getAllSupportApps(1);
        assertTrue(apps.toString(), apps.contains(StandIns.PARTNER) && apps.contains("com.moretv.android"));
        assertEquals("com.molitv.android.activity.PlayerActivity", m.getPlayActivity(StandIns.PARTNER));
        assertTrue(m.getRequestBody().contains("\"pkg\":\"" + StandIns.PARTNER + "\""));

        m.executeVideoItem(StandIns.PARTNER, "{\"webVideoId\":42}");
        host.pump();
        assertTrue(standIns.output(), standIns.output().contains(StandIns.PARTNER + "/.activity.LauncherActivity"));
        assertTrue(standIns.output().contains("value=42"));

        // an app that is not installed opens nothing
        int before = standIns.output().length();
        m.executeVideoItem("com.moretv.android", "{}");
        host.pump();
        assertFalse(standIns.output().substring(before).contains("activity for another app"));
    }

    /** The partner's player is its play scene; its other screens are not. */
    @Test
    public void onlyThePlayActivityIsThePlayScene() throws Exception {
        standIns.boot();
        ExtendManager m = ExtendManager.getInstance();
        assertEquals(1, m.getCurrenrScene(StandIns.PARTNER, "com.molitv.android.activity.PlayerActivity"));
        assertEquals(0, m.getCurrenrScene(StandIns.PARTNER, StandIns.PARTNER + ".activity.LauncherActivity"));
    }

    @Test
    public void selectorListsInstalledAppsFirstAndHandsTheChoiceOn() throws Exception {
        Host host = standIns.boot();
        final List<String> chosen = new ArrayList<>();
        ExtendManager.getInstance().showAppSelector(Arrays.asList("com.moretv.android", StandIns.PARTNER),
                new AppSelectCallback() {
                    public void onAppSelected(String pkg) {
                        chosen.add(pkg);
                    }

                    public void onCancel() {
                        chosen.add("cancel");
                    }
                }, "西游记");
        host.pump();
        View selector = Host.windows().get(Host.windows().size() - 1);
        assertTrue(selector instanceof AppPageView);
        host.exec("dump");
        assertTrue(standIns.output(), standIns.output().contains("text 西游记"));
        selector.findViewById(R.id.app_item_1).performClick();
        host.pump();
        assertEquals(Arrays.asList(StandIns.PARTNER), chosen);

        // a missing app is recommended for install instead
        ExtendManager.getInstance().showAppSelector(Arrays.asList("com.moretv.android", StandIns.PARTNER),
                new AppSelectCallback() {
                    public void onAppSelected(String pkg) {
                        chosen.add(pkg);
                    }

                    public void onCancel() {
                        chosen.add("cancel");
                    }
                }, "西游记");
        host.pump();
        Host.windows().get(Host.windows().size() - 1).findViewById(R.id.app_item_2).performClick();
        host.pump();
        View shown = Host.windows().get(Host.windows().size() - 1);
        assertTrue(shown.getClass().getName(), shown.getClass().getName().endsWith("RecommendBackgroundView"));
        host.exec("dump");
        assertTrue(standIns.output(), standIns.output().contains("电视猫"));
        assertEquals(1, chosen.size());
    }

    @Test
    public void packageChangesReachTheirListenersAndChannelListIsUploaded() throws Exception {
        Host host = standIns.boot();
        final List<String> seen = new ArrayList<>();
        ExtendManager.getInstance().addAppInstallLsn("com.example.tv", new PackageChangeListener() {
            public void onPackageChanged(boolean installed, String pkg) {
                seen.add(installed + " " + pkg);
            }
        });
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tv")));
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tv")));
        host.pump();
        assertEquals(Arrays.asList("true com.example.tv", "false com.example.tv"), seen);

        ExtendManager.uploadChannelList(host.app, StandIns.PARTNER,
                "[{channelname:'cctv1',number:'1',cachehours:'2'}]");
        Intent upload = org.robolectric.Shadows.shadowOf(host.app).peekNextStartedService();
        assertEquals("tv.yuyin.channel.UPLOAD", upload.getAction());
        assertEquals(StandIns.PARTNER, upload.getStringExtra("packagename"));
        assertEquals("cctv1", ((com.iflytek.xiri.video.channel.ChannelItem)
                ((java.util.List) upload.getSerializableExtra("channellist")).get(0)).name);
    }

    @Test
    public void litChiHelperFinishesAtOnce() throws Exception {
        Host host = standIns.boot();
        host.exec("start -n tv.yuyin/tv.yuyin.home.app.LitChiHelperActivity");
        assertTrue(standIns.output(), standIns.output().contains("host: finished tv.yuyin.home.app.LitChiHelperActivity"));
    }
}
