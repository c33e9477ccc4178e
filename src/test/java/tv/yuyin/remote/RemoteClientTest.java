package tv.yuyin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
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
import tv.yuyin.servlet.RemoteWebServer;

/** The phone remote: UDP 9402 discovery and a framed-JSON session on TCP 9081, over loopback. */
// Own sandbox (instrumentation config differs), so the phone listener starts fresh on the ports below.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "tv.yuyin.remote")
public class RemoteClientTest {

    private static int tcp;
    private static int udpPort;

    /** The fixed ports 9081/9402 may be taken by another run on this machine; set before the app starts. */
    @BeforeClass
    public static void ports() throws Exception {
        tcp = freePort();
        udpPort = freePort();
        System.setProperty("tv.yuyin.remote.port", String.valueOf(tcp));
        System.setProperty("tv.yuyin.remote.discoveryport", String.valueOf(udpPort));
    }

    @AfterClass
    public static void clearPorts() {
        System.clearProperty("tv.yuyin.remote.port");
        System.clearProperty("tv.yuyin.remote.discoveryport");
    }

    private final Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));

    /** Reads frames, running the main looper meanwhile, until one has the cmd; skips the heartbeats. */
    private JSONObject await(Socket s, String cmd) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        s.setSoTimeout(100);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            host.sleep(50);
            try {
                byte[] b = new byte[in.readInt()];
                s.setSoTimeout(5000);
                in.readFully(b);
                s.setSoTimeout(100);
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

    private static int freePort() throws Exception {
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    private static void send(Socket s, String json) throws Exception {
        byte[] b = json.getBytes("UTF-8");
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }

    private Socket connect(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.io.IOException e) {
                host.sleep(100);
            }
        }
        throw new AssertionError("nothing listens on " + port);
    }

    @Test
    public void phoneDiscoversTheTvAndRunsASession() throws Exception {
        // the device id the TV got from its registration server earlier
        host.app.getSharedPreferences("UUID", 0).edit().putString("uuid", "0123456789abcdef").commit();
        host.boot();

        DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        udp.setSoTimeout(200);
        JSONObject found = null;
        for (int i = 0; i < 50 && found == null; i++) {
            udp.send(new DatagramPacket(new byte[] {1, 2, 3, 4, 5}, 5, InetAddress.getByName("127.0.0.1"), udpPort));
            try {
                DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
                udp.receive(p);
                found = new JSONObject(new String(p.getData(), 0, p.getLength(), "UTF-8"));
            } catch (SocketTimeoutException e) {
                host.sleep(100);
            }
        }
        udp.close();
        assertNotNull("no discovery answer", found);
        assertTrue(found.toString(), found.has("ip") && found.has("info"));

        Socket s = connect(tcp);
        send(s, "{\"cmd\":\"init\",\"appid\":\"\"}");
        JSONObject init = await(s, "init");
        assertEquals(RemoteWebServer.getInstance(host.app).getPort(), init.getInt("requestport"));
        assertTrue(init.toString(), init.getJSONObject("manifest").has("REC"));

        send(s, "{\"cmd\":\"sendBroadcast\",\"intent\":\"#Intent;action=tv.yuyin.test.PING;end\"}");
        send(s, "{\"cmd\":\"start\",\"talkid\":7,\"startrec\":true}");
        JSONObject start = await(s, "start");
        assertEquals(7, start.getInt("talkid"));
        boolean pinged = false;
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
            pinged |= "tv.yuyin.test.PING".equals(i.getAction());
        }
        assertTrue("sendBroadcast not sent", pinged);

        // an app that does not come to the front is reported back to the phone
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.player");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.player";
        ri.activityInfo.name = "com.example.player.Main";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(main, ri);
        send(s, "{\"cmd\":\"openapp\",\"pkgname\":\"com.example.player\",\"name\":\"Player\"}");
        JSONObject failed = await(s, "appopenfailed");
        assertEquals("Player", failed.getString("name"));
        s.close();
    }
}
