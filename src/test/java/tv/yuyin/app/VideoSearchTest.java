package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import tv.yuyin.R;
import tv.yuyin.app.video.VideoSearchActivity;
import tv.yuyin.home.StandIns;
import tv.yuyin.host.Host;

/** A video request becomes a search of the video service; the video search screen shows the results. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandIns standIns = new StandIns();

    @After
    public void tearDown() {
        standIns.stop();
        ReflectionHelpers.setStaticField(com.iflytek.xiri.DeviceInfo.class, "channel", null);
    }

    private static String label(Activity s, int item) {
        return ((TextView) s.findViewById(item).findViewById(R.id.ondemand_item_button)).getText().toString();
    }

    @Test
    public void videoByNameStartsTheVideoSearch() throws Exception {
        Apps.fresh();
        new AppManager(app).getDispatcher().handleVideo(
                Apps.result("<focus>video</focus><object><name>西游记</name><actor>六小龄童</actor></object>"));
        Intent search = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if ("tv.yuyin.start.search.video".equals(i.getAction())) {
                search = i;
            }
        }
        assertNotNull(search);
        assertEquals("tv.yuyin.home.VideoService", search.getComponent().getClassName());
        assertEquals("西游记", search.getStringExtra("name"));
        assertEquals("六小龄童", search.getStringExtra("person"));
    }

    @Test
    public void aSearchAppGetsTheModelNameWhole() throws Exception {
        // the TV maker's build, with a video app that takes its searches as a URL
        Host.tvChannel(app);
        app.getSharedPreferences("GLOBAL_tv.yuyin.vid", 0).edit()
                .putString("tv.yuyin.vid", "{\"_appid\":\"v1\",\"_video\":{\"mode\":\"search\"}}").commit();
        Apps.install(app, "tv.yuyin.vid");
        ShadowBuild.setModel("Box 4K&Pro");
        Apps.fresh();
        AppManager manager = new AppManager(app);
        Apps.waitFor(10000, () -> manager.getAppMap() != null);
        manager.getDispatcher().handleVideo(Apps.result("<focus>video</focus><object><name>西游记</name></object>"));
        Intent search = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if ("tv.yuyin.vid".equals(i.getPackage())) {
                search = i;
            }
        }
        assertNotNull(search);
        assertEquals("Box 4K&Pro", Uri.parse(search.getStringExtra("url")).getQueryParameter("model"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void searchScreenShowsEachNameAndMovesTheFocus() throws Exception {
        Host host = standIns.boot();
        for (String name : new String[] {"西游记", "红楼梦"}) {
            host.exec("start -n tv.yuyin/tv.yuyin.app.video.VideoSearchActivity --es name " + name);
            Activity s = host.topActivity();
            StandIns.waitFor(host, () -> (name + "1").equals(label(s, R.id.ondemanditem1)));
            assertEquals(name + "12", label(s, R.id.ondemanditem12));
            host.key(22); // right, then down: from the first slot to the eighth
            host.key(20);
            assertEquals(name + "8", ((TextView) s.getWindow().getDecorView().findFocus()).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void selectingARowWithoutAnItemKeepsTheScreen() throws Exception {
        Host host = standIns.boot();
        host.exec("start -n tv.yuyin/tv.yuyin.app.video.VideoSearchActivity --es name 西游记");
        VideoSearchActivity s = (VideoSearchActivity) host.topActivity();
        StandIns.waitFor(host, () -> "西游记1".equals(label(s, R.id.ondemanditem1)));
        // "第一行": a select command with a row and no item number
        s.execute(new Intent().putExtra("_scene", "tv.yuyin.app.video:VideoSearchActivity")
                .putExtra("_command", "key3").putExtra("row", 1));
        host.pump();
        assertSame(s, host.topActivity());
        assertEquals("西游记1", label(s, R.id.ondemanditem1));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void refiningASearchWithoutANameTitlesItsConditions() throws Exception {
        Host host = standIns.boot();
        host.exec("start -n tv.yuyin/tv.yuyin.app.video.VideoSearchActivity --esal categorys 电影");
        Activity s = host.topActivity();
        StandIns.waitFor(host, () -> label(s, R.id.ondemanditem1).length() > 0);
        host.exec("start -n tv.yuyin/tv.yuyin.app.video.VideoSearchActivity --es info 筛选成龙 --esal personlist 成龙");
        assertEquals("搜索“成龙的电影”结果", ((TextView) host.topActivity().findViewById(R.id.nowsort)).getText().toString());
    }
}
