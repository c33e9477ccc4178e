package com.iflytek.xiri.dongle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.SparseArray;

import com.iflytek.xiri.dongle.ipc.DongleRemoteFunctionDefines;
import com.iflytek.xiri.dongle.ipc.DongleRemoteService;
import com.iflytek.xiri.dongle.ipc.IpcClient;
import com.iflytek.xiri.dongle.ipc.RemoteEventCallbackStub;
import com.iflytek.xiri.dongle.ipc.RemoteInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import tv.yuyin.host.Host;

/**
 * The USB dongle up to the USB edge: Robolectric's USB shadows present a 2.4G dongle; the test
 * answers the permission request as the system would and feeds the dongle's key packets.
 */
// Own sandbox (instrumentation config differs): the singletons start with this test's application.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.iflytek.xiri.dongle")
public class DongleManagerTest {

    private final Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
    private final List<String> events = new ArrayList<>();

    private static UsbDevice dongle24g() {
        UsbInterface[] intfs = new UsbInterface[7];
        for (int i = 0; i < 6; i++) {
            intfs[i] = new UsbInterface(i, 0, "if" + i, 3, 0, 0);
            intfs[i].setEndpoints(new Parcelable[0]);
        }
        intfs[6] = new UsbInterface(5, 0, "rc", 3, 0, 0);
        intfs[6].setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 32, 1),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 32, 1)});
        return Host.usbDevice("/dev/bus/usb/001/002", 1046, 1617, "rc", intfs);
    }

    /** A 2.4G packet from the dongle: the given head bytes, zeros, CRC over the packet. */
    private static byte[] packet(int... head) {
        byte[] p = new byte[32];
        for (int i = 0; i < head.length; i++) {
            p[i] = (byte) head[i];
        }
        short crc = Crc16.checksum(p, 30);
        p[30] = (byte) (crc >> 8);
        p[31] = (byte) crc;
        return p;
    }

    /** A 2.4G key report: 0x88 05 04, the key's HID code, the state. */
    private static byte[] keyPacket(int hid, int state) {
        return packet(1, 0x88, 5, 4, hid >> 8, hid, state);
    }

    /** The dongle's answer to a command: 01, the command, 01 (done). */
    private static byte[] ackPacket(int command) {
        return packet(1, command, 1);
    }

    private final DongleListener recorder = new DongleListener() {
        public void onDeviceAttached(UsbDevice d) {}
        public void onDongleInfoReceived(int id, DongleInfo info) { events.add("info " + id + " " + info.dongleType); }
        public void onDongleClosed(int id) { events.add("closed " + id); }
        public void onDongleListChanged() {}
        public void onKeyDown(int id, DongleKeyDefines key) { events.add("down " + key); }
        public void onKeyUp(int id, DongleKeyDefines key) { events.add("up " + key); }
        public void onRcStatusChanged(int id, int status) {}
    };

    private void waitFor(String event) {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            host.sleep(50);
        }
        assertTrue(events.toString(), events.contains(event));
    }

    @Test
    public void dongleKeysAndIpcRunUpToTheUsbEdge() throws Exception {
        UsbManager usb = (UsbManager) host.app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = dongle24g();
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        DongleManager manager = DongleManager.getInstance();
        manager.addListener(recorder);
        host.boot();

        // the system's answer to the permission request
        Intent granted = new Intent("com.iflytek.request.USB_PERMISSION").putExtra("device", device).putExtra("permission", true);
        host.app.sendBroadcast(granted);
        host.pump();
        int id = manager.getCurrentDongle();
        assertEquals(DongleTypes.dongle_iflytek_24g, manager.getDongleType(id));
        assertArrayEquals(new int[] {id}, manager.getDongles());
        waitFor("info " + id + " dongle_iflytek_24g");

        SparseArray dongles = ReflectionHelpers.getField(manager, "dongles");
        UsbDeviceConnection conn = ReflectionHelpers.getField(dongles.get(id), "connection");
        ShadowUsbDeviceConnection usbEdge = shadowOf(conn);
        usbEdge.writeIncomingData(keyPacket(0xa788, 1));
        waitFor("down key_home");
        usbEdge.writeIncomingData(keyPacket(0xa788, 0));
        waitFor("up key_home");

        // another app binds the dongle service, reads the dongle list and gets the TV keys
        RemoteInterface remote = (RemoteInterface) Robolectric.buildService(DongleRemoteService.class).create().get()
                .onBind(new Intent("com.iflytek.xiri.dongle.ipc.IDongleRemoteInterface"));
        Bundle reply = new Bundle();
        assertTrue(remote.invokeWithReplies(DongleRemoteFunctionDefines.FUNC_GET_DONGLE_LIST, null, reply));
        assertArrayEquals(new int[] {id}, reply.getIntArray("dongles"));
        final List<String> keys = new ArrayList<>();
        remote.registerCallback(new RemoteEventCallbackStub() {
            public void onStateChanged(int state) {}
            public void onRemoteKey(int dongleId, int keyCode, int key) { keys.add(dongleId + ":" + keyCode + ":" + key); }
            public void onRemoteEvent(int event, Bundle b) {}
            public android.os.IBinder asBinder() { return this; }
        });
        IpcClient.sendKey(178, DongleKeyDefines.key_tv_av.ordinal());
        assertEquals(id + ":178:" + DongleKeyDefines.key_tv_av.ordinal(), keys.get(0));

        // an IR code over 2 KB goes to the remote in 24-byte chunks, each at its offset
        // flushing the pipe to the dongle's reader wakes it at once rather than within a second
        UsbRequest in = ReflectionHelpers.getField(dongles.get(id), "inRequest");
        OutputStream toReader = ReflectionHelpers.getField(Shadow.extract(in), "incomingDataPipedOutputStream");
        InputStream sent = usbEdge.getOutgoingDataStream();
        byte[] packet = new byte[32];
        while (sent.available() >= packet.length) {
            sent.read(packet); // the acks of the key reports above
        }
        final boolean[] saved = new boolean[1];
        Thread writer = new Thread(() -> saved[0] = manager.saveIrCode(id, 1, new byte[2100]));
        writer.start();
        // the dongle acks the write request (01 48) and each 24-byte chunk (01 73), noting the chunk's offset
        List<Integer> offsets = new ArrayList<>();
        while (writer.isAlive()) {
            if (sent.available() < packet.length) {
                Thread.sleep(5);
                continue;
            }
            sent.read(packet);
            if (packet[1] == 0x73) {
                offsets.add((packet[2] & 0xff) << 16 | (packet[3] & 0xff) << 8 | (packet[4] & 0xff));
            }
            if (packet[1] == 0x48) {
                usbEdge.writeIncomingData(packet(1, 0x82, 0, 3)); // an IR-learn report first: no ack of the request
            }
            usbEdge.writeIncomingData(ackPacket(packet[1]));
            toReader.flush();
        }
        assertTrue(saved[0]);
        List<Integer> expected = new ArrayList<>();
        for (int offset = 0; offset < 2102; offset += 24) {
            expected.add(offset);
        }
        assertEquals(expected, offsets);

        host.app.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_DETACHED").putExtra("device", device));
        host.pump();
        waitFor("closed " + id);
        assertEquals(0, manager.getDongles().length);
        assertEquals(-1, manager.getCurrentDongle());
    }

    // a plain application: the dongle singletons stay to be set up with the USB test's application
    @Test
    @Config(application = android.app.Application.class)
    public void destroyedRemoteServiceStopsForwardingEvents() {
        // the last app unbinds (the service is destroyed); a live forwarder would pass each event on once more
        int live = DongleManager.getInstance().listeners.size();
        Robolectric.buildService(DongleRemoteService.class).create().destroy();
        assertEquals(live, DongleManager.getInstance().listeners.size());
    }
}
