package com.iflytek.xiri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.yuyin.host.Host;
import tv.yuyin.util.TopActivityMonitor;

/** The start path and the Xiri service's commands, sent as the host sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class XiriServiceTest {
    private CoreTestSupport core;
    private Host host;

    @Before
    public void boot() {
        core = new CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        host = core.host;
    }

    private String out() {
        return core.out();
    }

    @Test
    public void bootStartsCoreAndAsksThePlugin() {
        host.exec("sleep 300");
        String s = out();
        assertNotNull(XiriCore.instance);
        assertTrue(s, s.contains("host: finished com.iflytek.xiri.StartActivity"));
        assertTrue(s, s.contains("_action=OPENACCESSIBILITY1"));
        assertTrue(s, s.contains("_action=GETUSBPERMISSION"));
    }

    @Test
    public void textStartQueriesTheScenes() {
        int token = XiriCore.instance.getRequestToken();
        out();
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 打开设置");
        String s = out();
        assertEquals(token + 1, XiriCore.instance.getRequestToken());
        assertTrue(s, s.contains("act=com.iflytek.xiri2.allActivity.QUERY"));
    }

    @Test
    public void backgroundStartRecordsNothing() {
        int token = XiriCore.instance.getRequestToken();
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode background");
        assertEquals(token, XiriCore.instance.getRequestToken());
    }

    @Test
    public void sceneCommitNeedsTheCurrentTokenAndAnAllowedApp() {
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 下一页");
        int token = XiriCore.instance.getRequestToken();
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.topActivity.COMMIT --es _scene s-old --ei _token " + (token - 1)
                + " --es _package tv.yuyin.launcher");
        assertEquals("", XiriCore.instance.getSceneParam());
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.topActivity.COMMIT --es _scene s-other --ei _token " + token
                + " --es _package com.example.unknown");
        assertEquals("", XiriCore.instance.getSceneParam());
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.topActivity.COMMIT --es _scene s1 --ei _token " + token
                + " --es _package tv.yuyin.launcher");
        assertEquals("s1", XiriCore.instance.getSceneParam());
    }

    @Test
    public void pluginRepliesSetTopActivityAndWindow() {
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.plugin.CALL --es _action TOPACTIVITY --es pkgname com.example.tv --es clsname com.example.tv.Main");
        assertEquals("com.example.tv", TopActivityMonitor.getInstance(host.app).getTopPackage());
        assertEquals("com.example.tv.Main", TopActivityMonitor.getInstance(host.app).getTopActivity());
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.plugin.CALL --es _action SETTOPWINDOW --es windowinfo "
                + "Window{41f3e0a0_u0_com.example.tv/com.example.tv.Dialog}");
        assertEquals("com.example.tv.Dialog", tv.yuyin.net.TopWindowManager.getInstance(host.app).getWindowClsName());
    }

    @Test
    public void topActivityQueriesGoToTheSmartControlAppAndTheHome() {
        out();
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.GETTOPACTIVITY");
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.home.query.topActivity");
        String s = out();
        assertTrue(s, s.contains("act=tv.yuyin.smartcontrol.TOPACTIVITY"));
        assertTrue(s, s.contains("act=tv.yuyin.home.getTopActivity"));
    }

    @Test
    public void feedbackIsShownOnlyForTheCurrentToken() {
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 天气");
        int token = XiriCore.instance.getRequestToken();
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.app.CALL --es _action FEEDBACK --ei _token " + (token + 5)
                + " --ei type 2 --es text 旧的回答");
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.app.CALL --es _action FEEDBACK --ei _token " + token
                + " --ei type 2 --es text 正在播放");
        out();
        host.exec("dump");
        String s = out();
        assertTrue(s, s.contains("正在播放"));
        assertFalse(s, s.contains("旧的回答"));
    }

    @Test
    public void uploadedGlobalCommandsAreUnderstoodAndReachTheApp() {
        host.exec("install com.moretv.android");
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.app.CALL --es _action UPLOAD --es _type global"
                + " --es packagename com.moretv.android --es global {\"_commands\":{\"fav\":[\"收藏节目\"],\"history\":[\"播放记录\"]}}");
        host.exec("sleep 600");
        out();
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 收藏节目");
        host.exec("sleep 600");
        host.exec("startservice -n tv.yuyin/com.iflytek.xiri.Xiri -a tv.yuyin.START --es startmode text --es text 播放记录");
        host.exec("sleep 600");
        String s = out();
        assertTrue(s, s.matches("(?s).*pkg=com\\.moretv\\.android [^\\n]*_command=fav.*"));
        assertTrue(s, s.matches("(?s).*pkg=com\\.moretv\\.android [^\\n]*_command=history.*"));
    }

    @Test
    public void anInstalledAppOpensByItsNameUntilItIsRemoved() {
        String launch = "startservice -a tv.yuyin.START --es startmode text --es text \"<?xml version='1.0' encoding='utf-8'?>"
                + "<nlp><rawtext>启动魔力视频</rawtext><result><focus>app</focus><action><operation>launch</operation></action>"
                + "<object><name>魔力视频</name></object></result></nlp>\"";
        host.exec("install com.molitv.android 魔力视频");
        host.exec("sleep 1000");
        out();
        host.exec(launch);
        host.exec("sleep 1000");
        assertTrue(out().contains("activity for another app Intent { act=android.intent.action.MAIN"
                + " cat=[android.intent.category.LAUNCHER] flg=0x10000000 pkg=com.molitv.android cmp=com.molitv.android/.Main }"));
        host.exec("uninstall com.molitv.android");
        host.exec("sleep 1000");
        host.exec(launch);
        host.exec("sleep 1000");
        assertFalse(out().contains("cmp=com.molitv.android/.Main"));
    }
}
