package com.iflytek.xiri.dongle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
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

    /** VID 0x0416 / PID 0x0601, five interfaces, the fourth (id 3) with two 64-byte endpoints. */
    private static UsbDevice dongleBle() {
        UsbInterface[] intfs = new UsbInterface[5];
        for (int i = 0; i < 5; i++) {
            intfs[i] = new UsbInterface(i, 0, "if" + i, 3, 0, 0);
            intfs[i].setEndpoints(new Parcelable[0]);
        }
        intfs[3].setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
                new UsbEndpoint(0x03, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
        UsbConfiguration conf = new UsbConfiguration(1, "c", 0, 0);
        conf.setInterfaces(intfs);
        return new UsbDevice.Builder("/dev/bus/usb/001/003", 0x0416, 0x0601, 0, 0, 0, "m", "ble", "1",
                new UsbConfiguration[] {conf}, "sn", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "sn";
                    }
                });
    }

    /** An ISP key report: 01 82, the key's index (little-endian), the state. */
    private static byte[] keyPacket(DongleKeyDefines key, int state) {
        byte[] p = new byte[64];
        p[0] = 1;
        p[1] = (byte) 0x82;
        p[2] = (byte) key.ordinal();
        p[6] = (byte) state;
        return p;
    }

    private final DongleListener recorder = new DongleListener() {
        public void onDeviceAttached(UsbDevice d) {}
        public void onDongleInfoReceived(int id, DongleInfo info) { events.add("info " + id + " " + info.dongleType); }
        public void onDongleClosed(int id) {}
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
        UsbDevice device = dongleBle();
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
        usbEdge.writeIncomingData(keyPacket(DongleKeyDefines.key_back, 1));
        waitFor("down key_back");
        // the dongle gets its ack, 01 82 01, among the packets sent to it
        String sent = "";
        byte[] packet = new byte[64];
        while (usbEdge.getOutgoingDataStream().available() >= 64) {
            usbEdge.readOutgoingData(packet);
            sent += packet[0] + " " + packet[1] + " " + packet[2] + ";";
        }
        assertTrue(sent, sent.contains("1 -126 1;"));
        usbEdge.writeIncomingData(keyPacket(DongleKeyDefines.key_back, 0));
        waitFor("up key_back");
    }
}
