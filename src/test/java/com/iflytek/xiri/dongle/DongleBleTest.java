package com.iflytek.xiri.dongle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import tv.yuyin.host.Host;

/**
 * The BLE dongle up to the USB edge: DongleManager picks DongleIflytekBle for the device, which
 * acks the dongle's key reports and hands the keys to the listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.iflytek.xiri.dongle")
public class DongleBleTest {

    private final Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
    private final List<String> events = new ArrayList<>();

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
    public void bleDongleKeysReachTheListeners() throws Exception {
        UsbManager usb = (UsbManager) host.app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = Host.dongleBle();
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        DongleManager manager = DongleManager.getInstance();
        manager.addListener(recorder);
        host.boot();
        host.app.sendBroadcast(new Intent("com.iflytek.request.USB_PERMISSION").putExtra("device", device).putExtra("permission", true));
        host.pump();
        int id = manager.getCurrentDongle();
        assertEquals(DongleTypes.dongle_iflytek_ble, manager.getDongleType(id));
        waitFor("info " + id + " dongle_iflytek_ble");

        SparseArray dongles = ReflectionHelpers.getField(manager, "dongles");
        UsbDeviceConnection conn = ReflectionHelpers.getField(dongles.get(id), "connection");
        ShadowUsbDeviceConnection usbEdge = shadowOf(conn);
        usbEdge.writeIncomingData(Host.keyPacket(DongleKeyDefines.key_back, 1));
        waitFor("down key_back");
        // the dongle gets its ack, 01 82 01, among the packets sent to it
        String sent = "";
        byte[] packet = new byte[64];
        while (usbEdge.getOutgoingDataStream().available() >= 64) {
            usbEdge.readOutgoingData(packet);
            sent += packet[0] + " " + packet[1] + " " + packet[2] + ";";
        }
        assertTrue(sent, sent.contains("1 -126 1;"));
        usbEdge.writeIncomingData(Host.keyPacket(DongleKeyDefines.key_back, 0));
        waitFor("up key_back");
    }

    @Test
    public void dongleAttachedAfterTheStartTakesItsXiriKeyToTheProgram() {
        ReflectionHelpers.setStaticField(DongleManager.class, "instance", null); // as at power-on
        com.iflytek.xiri.CoreTestSupport core = new com.iflytek.xiri.CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        core.host.exec("dongle attach");
        core.host.exec("dongle key key_xiri");
        // the xiri key starts a voice request: the scenes of the apps are queried
        String out = core.out();
        assertTrue(out, out.contains("host: broadcast Intent { act=com.iflytek.xiri2.topActivity.QUERY"));
        // unplugged: the program closes the dongle, tells its listeners and keeps no current dongle
        DongleManager manager = DongleManager.getInstance();
        manager.addListener(recorder);
        int id = manager.getCurrentDongle();
        core.host.exec("dongle detach");
        waitFor("closed " + id);
        assertEquals(-1, manager.getCurrentDongle());
    }

    @Test
    public void xiriKeyHeldOnTheDongleStartsTheRequestBeforeItsRelease() {
        ReflectionHelpers.setStaticField(DongleManager.class, "instance", null); // as at power-on
        com.iflytek.xiri.CoreTestSupport core = new com.iflytek.xiri.CoreTestSupport("http://127.0.0.1:9/v3/registerapp/", "test-uuid");
        core.host.exec("dongle attach");
        DongleManager manager = DongleManager.getInstance();
        SparseArray dongles = ReflectionHelpers.getField(manager, "dongles");
        UsbDeviceConnection conn = ReflectionHelpers.getField(dongles.get(manager.getCurrentDongle()), "connection");
        core.out();
        // pressed and still held: the voice request starts at once
        shadowOf(conn).writeIncomingData(Host.keyPacket(DongleKeyDefines.key_xiri, 1));
        core.host.sleep(1100);
        String out = core.out();
        assertTrue(out, out.contains("host: broadcast Intent { act=com.iflytek.xiri2.topActivity.QUERY"));
    }
}
