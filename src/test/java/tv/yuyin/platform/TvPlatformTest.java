package tv.yuyin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.yuyin.host.Host;

/** The TV's own platform, chosen by the host setting tv.yuyin.tv.model. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TvPlatformTest {

    @After
    public void clear() {
        System.clearProperty("tv.yuyin.tv.model");
    }

    /** On a T968 TV, an app opened from the app picker gets the TV's input source first, through tcl_tv. */
    @Test
    public void onTheTvTheInputSourceIsSwitchedBeforeAnAppStarts() {
        System.setProperty("tv.yuyin.tv.model", "T968");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Host host = new Host(new PrintStream(buf, true));
        // a registered device
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        host.app.getSharedPreferences("UUID", 0).edit().putString("uuid", "uuid-0001").commit();
        host.boot();
        host.exec("install com.example.musica musica");
        host.exec("install com.example.musicb musicb");
        host.exec("startservice -a tv.yuyin.START --es startmode text --es text \"<?xml version='1.0' encoding='utf-8'?>"
                + "<nlp><rawtext>打开应用音乐</rawtext><result><focus>app</focus><action><operation>launch</operation></action>"
                + "<object><name>music</name></object><xiri_info>{'apps':[{'pkg':'com.example.musica','name':'musica'},"
                + "{'pkg':'com.example.musicb','name':'musicb'}]}</xiri_info></result></nlp>\"");
        host.exec("sleep 1000");
        host.exec("keyevent 23");
        assertTrue(buf.toString(), buf.toString().contains("cmp=com.example.musica/.Main"));
        assertEquals(EnTCLInputSource.EN_TCL_STORAGE, TTvCommonManager.getInstance(host.app).getCurrentInputSource());
    }
}
