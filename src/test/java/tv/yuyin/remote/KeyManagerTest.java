package tv.yuyin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.BaseIdcPacket;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcPacketFactory;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcPacketHeader;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcPacket_LoginReq;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcPacket_LoginResp;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet.IdcRawPacket_OpCmd_Key;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import tv.yuyin.device2.SystemSignApkManager;

/** KeyManager.sendKey by each path the send-key setting picks; stand-in listeners take the HTTP and TCP forms. */
@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void initWith(String type) {
        System.setProperty("tv.yuyin.sendkeytype", type);
        ReflectionHelpers.setStaticField(KeyManager.class, "initialized", false);
        SystemSignApkManager.init(app);
        KeyManager.init(app);
    }

    @After
    public void clear() {
        System.clearProperty("tv.yuyin.sendkeytype");
        System.clearProperty("tv.yuyin.keyhttp");
        System.clearProperty("tv.yuyin.magicbox.port");
    }

    private static BaseIdcPacket read(InputStream in) throws Exception {
        DataInputStream din = new DataInputStream(in);
        byte[] head = new byte[16];
        din.readFully(head);
        IdcPacketHeader header = new IdcPacketHeader();
        int len = header.decodeHeader(ByteBuffer.wrap(head));
        byte[] all = new byte[len];
        System.arraycopy(head, 0, all, 0, 16);
        din.readFully(all, 16, len - 16);
        BaseIdcPacket p = IdcPacketFactory.createPacket(header.getPacketID());
        assertTrue(p.decode(ByteBuffer.wrap(all)));
        return p;
    }

    @Test
    public void httpPathCallsTheKeyEndpoint() throws Exception {
        final ArrayBlockingQueue<String> queries = new ArrayBlockingQueue<>(4);
        HttpServer box = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        box.createContext("/controller", ex -> {
            queries.add(ex.getRequestURI().getQuery());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        box.start();
        try {
            System.setProperty("tv.yuyin.keyhttp", "http://127.0.0.1:" + box.getAddress().getPort());
            initWith("3");
            KeyManager.sendKey(19);
            String query = null;
            for (int i = 0; i < 100 && query == null; i++) {
                ShadowLooper.idleMainLooper();
                query = queries.poll(100, TimeUnit.MILLISECONDS);
            }
            assertEquals("action=keyevent&keycode=up", query);
        } finally {
            box.stop(0);
        }
    }

    @Test
    public void setTopBoxPathLogsInThenSendsTheKey() throws Exception {
        ServerSocket box = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        box.setSoTimeout(10000);
        System.setProperty("tv.yuyin.magicbox.port", String.valueOf(box.getLocalPort()));
        initWith("4");
        Socket s = null;
        IdcPacket_LoginReq login = null;
        IdcRawPacket_OpCmd_Key key = null;
        for (int i = 0; i < 300 && key == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            KeyManager.sendKey(22);
            if (s == null) {
                s = box.accept();
                s.setSoTimeout(200);
            }
            try {
                BaseIdcPacket p = read(s.getInputStream());
                if (p instanceof IdcPacket_LoginReq) {
                    login = (IdcPacket_LoginReq) p;
                    IdcPacket_LoginResp resp = new IdcPacket_LoginResp();
                    resp.setKey(4242);
                    s.getOutputStream().write(resp.encode().array());
                    s.getOutputStream().flush();
                } else if (p instanceof IdcRawPacket_OpCmd_Key) {
                    key = (IdcRawPacket_OpCmd_Key) p;
                }
            } catch (java.net.SocketTimeoutException e) {
                // nothing sent yet
            }
        }
        assertNotNull("no login", login);
        assertEquals("ali-tvhelper", login.mName);
        assertNotNull("no key packet", key);
        assertEquals(22, key.keyCode);
        assertEquals(4242, key.getKey());
        assertEquals(IdcRawPacket_OpCmd_Key.KeyCmdOp.keyClick, key.op);
        s.close();
        box.close();
    }

    @Test
    public void pluginAndBroadcastPaths() {
        initWith("2");
        KeyManager.sendKey(3);
        Intent plugin = shadowOf(app).getNextStartedService();
        assertEquals("SIMULATEKEY", plugin.getStringExtra("_action"));
        assertEquals(3, plugin.getIntExtra("keycode", -1));

        initWith("5");
        KeyManager.sendKey(4);
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.iflytek.remote.KEY", last.getAction());
        assertEquals(4, last.getIntExtra("keycode", -1));
    }
}
