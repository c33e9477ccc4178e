package tv.yuyin.ai.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.yuyin.host.Host;

/** The whole round trip: a phone session on loopback starts recognition 13107, and the phone's result runs as a command. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PhoneRoundTripTest {
    private static int tcp;

    @BeforeClass
    public static void ports() throws Exception {
        tcp = freePort();
        System.setProperty("tv.yuyin.remote.port", String.valueOf(tcp));
        System.setProperty("tv.yuyin.remote.discoveryport", String.valueOf(freePort()));
    }

    @AfterClass
    public static void clearPorts() {
        System.clearProperty("tv.yuyin.remote.port");
        System.clearProperty("tv.yuyin.remote.discoveryport");
    }

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final Host host = new Host(new PrintStream(buf, true));

    private static void send(Socket s, String json) throws Exception {
        byte[] b = json.getBytes("UTF-8");
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }

    /** Reads frames, running the main looper meanwhile, until one has the cmd. */
    private JSONObject await(Socket s, String cmd) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            host.sleep(50);
            s.setSoTimeout(100);
            try {
                byte[] b = new byte[in.readInt()];
                s.setSoTimeout(5000);
                in.readFully(b);
                JSONObject o = new JSONObject(new String(b, "UTF-8"));
                if (cmd.equals(o.optString("cmd"))) {
                    return o;
                }
            } catch (SocketTimeoutException e) {
                // nothing yet
            }
        }
        throw new AssertionError("no " + cmd + " frame");
    }

    @Test
    public void phoneRecognitionRunsAsATvCommand() throws Exception {
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        host.app.getSharedPreferences("UUID", 0).edit().putString("uuid", "uuid-0001").commit();
        host.boot();
        Socket s = null;
        for (int i = 0; i < 100 && s == null; i++) {
            try {
                s = new Socket("127.0.0.1", tcp);
            } catch (java.io.IOException e) {
                host.sleep(100);
            }
        }
        assertTrue("nothing listens on " + tcp, s != null);

        // the phone opens a voice session; the TV asks it to recognise under its talk id
        send(s, "{\"cmd\":\"start\",\"talkid\":7,\"startrec\":true}");
        JSONObject start = await(s, "start");
        assertEquals(7, start.getInt("talkid"));
        assertTrue(start.toString(), start.getString("recPara").contains("vitvid=7"));

        send(s, "{\"cmd\":\"onReging\"}");
        send(s, "{\"cmd\":\"onResult\",\"NLP2\":\"<?xml version=\\\"1.0\\\" encoding=\\\"utf-8\\\"?>"
                + "<nlp><version>1.1</version><rawtext>设置</rawtext></nlp>\"}");
        for (int i = 0; i < 40 && !buf.toString().contains("android.settings.SETTINGS"); i++) {
            host.sleep(50);
        }
        s.close();
        assertTrue(buf.toString(), buf.toString().contains("android.settings.SETTINGS"));
    }
}
