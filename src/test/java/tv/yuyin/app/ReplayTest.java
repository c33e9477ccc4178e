package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replay a channel and set a channel, each told to the replay/TV app. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List tvApp() {
        ExtendCommand command = new ExtendCommand(app);
        command.targetPackage = "com.tv.xiaoyu8";
        command.commandSource = "_set_channel";
        command.enabled = true;
        return Collections.singletonList(command);
    }

    /** The next service intent sent to an app (the core's own services are passed over). */
    private Intent sentToApp() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null
                && !"com.iflytek.xiri2.app.NOTIFY".equals(intent.getAction())) {
        }
        return intent;
    }

    @Test
    public void replayChannelAndSetChannel() throws Exception {
        Apps.fresh();
        new TvBackCommandProcessor().process(app,
                Apps.result("<focus>tvchannel</focus><object><name>CCTV1</name></object>"), tvApp());
        Intent replay = sentToApp();
        assertNotNull(replay);
        assertEquals("com.iflytek.xiri2.app.NOTIFY", replay.getAction());
        assertEquals("com.tv.xiaoyu8", replay.getPackage());
        assertEquals("CHANGECHANNELBYNAME", replay.getStringExtra("_action"));
        assertEquals("CCTV1", replay.getStringExtra("channelname"));

        new SetChannelProcessor().process(app,
                Apps.result("<focus>tvchannel</focus><object><channel_id>5</channel_id><name>CCTV5</name></object>"), tvApp());
        Intent set = sentToApp();
        assertNotNull(set);
        assertEquals("com.tv.xiaoyu8", set.getPackage());
        assertEquals("CCTV5", set.getStringExtra("channel"));
        assertEquals("5", set.getStringExtra("number"));
        assertEquals("_set_channel", set.getStringExtra("_command"));
    }

    /** "Open replay" carries no object element: the replay app is opened. */
    @Test
    public void openReplayWithoutAnObject() throws Exception {
        Apps.fresh();
        new TvBackCommandProcessor().process(app, Apps.result("<focus>tvback</focus>"), tvApp());
        Intent open = sentToApp();
        assertNotNull(open);
        assertEquals("com.tv.xiaoyu8", open.getPackage());
        assertEquals("OPEN", open.getStringExtra("_action"));
    }

    /** Replay by voice with 小鱼 installed (no command file of its own) goes to it. */
    @Test
    public void replayByVoiceGoesToTheInstalledReplayApp() throws Exception {
        Apps.install(app, "com.tv.xiaoyu8");
        Apps.fresh();
        final AppManager manager = new AppManager(app);
        assertTrue("scan", Apps.waitFor(10000, () -> manager.getAppMap() != null));
        manager.getDispatcher().handleTvBack(Apps.result("<focus>tvchannel</focus><object><name>CCTV1</name></object>"));
        Intent replay = sentToApp();
        assertNotNull(replay);
        assertEquals("com.tv.xiaoyu8", replay.getPackage());
        assertEquals("CCTV1", replay.getStringExtra("channelname"));
    }
}
