package tv.yuyin.ai.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import tv.yuyin.host.Host;

/** A text command goes through recognition type 8738, NlpParser and the dispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TextCommandTest {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private Host host;

    @Before
    public void boot() {
        host = new Host(new PrintStream(buf, true));
        // A registered device: its android id and the uuid the register server gave it.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        host.app.getSharedPreferences("UUID", 0).edit().putString("uuid", "uuid-0001").commit();
        host.boot();
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }

    @Test
    public void fixedPhraseOpensTheSystemSettings() {
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 设置");
        host.exec("sleep 600");
        assertTrue(buf.toString(), buf.toString().contains("android.settings.SETTINGS"));
    }

    @Test
    public void sceneCommandGoesToTheAppThatCommittedTheScene() {
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 下一集");
        Intent query = lastBroadcast("com.iflytek.xiri2.allActivity.QUERY");
        // The app answers the scene query before the understanding comes back.
        Intent commit = new Intent("tv.yuyin.topActivity.COMMIT").setPackage(Host.PACKAGE)
                .putExtra("_scene", "{\"_scene\":\"player\",\"_commands\":{\"next\":[\"下一集\"],\"prev\":[\"上一集\"]}}")
                .putExtra("_package", "com.moretv.android").putExtra("_objhash", 7)
                .putExtra("_token", query.getIntExtra("_token", -1));
        host.app.startService(commit);
        host.pump();
        host.exec("sleep 600");
        Intent execute = lastBroadcast("com.iflytek.xiri2.scenes.EXECUTE");
        assertTrue(buf.toString(), execute != null);
        assertEquals("com.moretv.android", execute.getPackage());
        assertEquals("next", execute.getStringExtra("_command"));
        assertEquals(XiriCore.getInstance(host.app).getRequestToken(), execute.getIntExtra("_token", -1));
    }

    @Test
    public void understoodCommandReachesTheAppHandler() {
        // A text that already is an understanding result goes straight to NlpParser.
        host.app.startService(new Intent("tv.yuyin.START").setClassName(Host.PACKAGE, "com.iflytek.xiri.Xiri")
                .putExtra("startmode", "text").putExtra("text", "<?xml version='1.0' encoding='utf-8'?><nlp>"
                        + "<rawtext>看直播</rawtext><result><focus>cmd</focus><object><keycode>KON00001</keycode>"
                        + "</object></result></nlp>"));
        host.pump();
        host.exec("sleep 600");
        boolean handled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TvLiveChannelHandler")) {
            handled |= item.msg.contains("process");
        }
        assertTrue(handled);
    }

    @Test
    public void unclearVideoWithACountryOutsideItsLocationIsSpokenAsAHint() {
        host.app.startService(new Intent("tv.yuyin.START").setClassName(Host.PACKAGE, "com.iflytek.xiri.Xiri")
                .putExtra("startmode", "text").putExtra("text", "<?xml version='1.0' encoding='utf-8'?><nlp>"
                        + "<rawtext>山东的红高粱</rawtext><result><focus>video</focus><intention>unclear</intention><object>"
                        + "<name>红高粱</name><country>中国</country><location><city>山东</city></location>"
                        + "<category>电影</category></object></result></nlp>"));
        host.pump();
        host.exec("sleep 600");
        String spoken = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerPlayer")) {
            spoken += item.msg + "\n";
        }
        assertTrue(spoken, spoken.contains("你可以说:我想看电影红高粱"));
    }

    @Test
    public void acceptedSceneResponseGoesToTheAppThatAsked() {
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 周杰伦的歌");
        int token = lastBroadcast("com.iflytek.xiri2.allActivity.QUERY").getIntExtra("_token", -1);
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.focusActivity.COMMIT --es _package com.moretv.android"
                + " --es _scene {\"_scene\":\"search\",\"_commands\":{\"input\":[\"$P(_RAWTEXT)\"]}} --ei _token " + token);
        host.exec("sleep 600");
        // The app asked (ask.FILTER) accepts the text and answers on our service.
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.focusActivity.RESPONSE --ez _filter true"
                + " --es _package com.moretv.android --es _command input --ei _token " + token);
        Intent execute = lastBroadcast("com.iflytek.xiri2.scenes.EXECUTE");
        assertEquals("com.moretv.android", execute.getPackage());
        assertEquals(null, execute.getComponent());
        assertEquals("input", execute.getStringExtra("_command"));
    }

    @Test
    public void sceneOfAnOlderRequestIsNotUsed() {
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 下一集");
        Intent query = lastBroadcast("com.iflytek.xiri2.allActivity.QUERY");
        Intent commit = new Intent("tv.yuyin.topActivity.COMMIT").setPackage(Host.PACKAGE)
                .putExtra("_scene", "{\"_scene\":\"player\",\"_commands\":{\"next\":[\"下一集\"]}}")
                .putExtra("_package", "com.moretv.android")
                .putExtra("_token", query.getIntExtra("_token", -1) - 1);
        host.app.startService(commit);
        host.exec("sleep 600");
        assertEquals(null, lastBroadcast("com.iflytek.xiri2.scenes.EXECUTE"));
    }
}
