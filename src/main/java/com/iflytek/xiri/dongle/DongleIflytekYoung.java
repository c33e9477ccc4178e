/*
 * Drives a USB dongle through Android's USB host API. setupDevice opens a device with vendor
 * 0x0416 and an even product id from 0x0600 to 0x06fe, checks a four-byte "XFR" tag with protocol
 * 2 and six interfaces, and claims interface 0 with its interrupt IN and OUT endpoints. readLoop
 * keeps interrupt requests queued on the IN endpoint and sorts each packet by its first byte into
 * key events, logged text, or a reply placed in the shared response buffer, waking any thread
 * waiting on it. preCheck validates the device's string descriptors, the getters read vendor
 * control transfers, and all of them need a connection opened by setupDevice; close2 drops that
 * per-device state.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import tv.yuyin.utils.usb.InterruptRequest;
import tv.yuyin.utils.usb.UsbInterrupt;

public class DongleIflytekYoung implements DongleCloseable {

    static {
        // Loads the native library behind nativeCertify; it runs once when the class is first
        // used, before any native call can happen.
        System.loadLibrary("YoungCertify");
    }

    public static int stateIdle      = 1;
    public static int stateOpening   = 2;
    public static int stateReady     = 3;
    public static int stateRunning   = 4;
    public static int stateClosed    = 5;

    /**
     * Static, so every instance shares one buffer; each constructor replaces it, so readLoop
     * fills, and waiters lock on, the buffer of the most recently constructed instance. readLoop
     * synchronizes on it, so it must be non-null before packets arrive.
     */
    public static ResponseBuffer response = null;

    /**
     * Created fresh by each readLoop call and closed when that loop ends; close2 only drops the
     * reference.
     */
    UsbInterrupt interrupt;

    UsbDeviceConnection connection;
    private UsbInterface usbInterface = null;
    private DongleReadThread thread = null;
    DongleKeyListener listener = null;
    /**
     * Holds the dongle id and USB vendor and product ids recorded by open; close2 resets it.
     */
    DongleAttributes info = new DongleAttributes();
    public String label = null;

    String romInfo = null;
    String symbolInfo = null;
    byte[] rawBytes = null;

    UsbManager usbManager;
    UsbDevice usbDevice;
    UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    int packetCount = 0;

    /**
     * Request values for string descriptors: the high byte 0x03 is the USB STRING descriptor type
     * and the low byte is the index. The defaults 1, 2 and 3 apply until preCheck overwrites them
     * from the device descriptor. Being static, the values persist across instances.
     */
    static int manufacturerIndex = 0x0301;
    static int productIndex      = 0x0302;
    static int serialNumberIndex = 0x0303;

    String manufacturer;
    String product;
    String serialNumber;

    /**
     * Set by requestStop; readLoop tests it once per completed request, and ignores it when called
     * with force.
     */
    boolean stopped = false;

    /**
     * Runs until it is stopped or the transport fails, and only returns after closing its
     * UsbInterrupt. It needs inEndpoint and connection already set by setupDevice.
     */
    static void readLoop(DongleIflytekYoung young, boolean force) {
        tv.yuyin.net.Logger.debug("DongleYoung", "enter read()" + force);

        // Every request and the shared packet buffer use this size, so one completion fills at
        // most one packet.
        int maxPacketSize = young.inEndpoint.getMaxPacketSize();

        young.interrupt = new UsbInterrupt(young.connection.getFileDescriptor(), maxPacketSize);
        young.interrupt.open();

        byte[] packet = new byte[maxPacketSize];
        InterruptRequest[] requests = new InterruptRequest[10];

        // Turns false when any submit fails, which stops the main loop.
        boolean queued = true;

        // keep ten interrupt requests queued on the IN endpoint
        for (int i=0; i<10; ++i) {

            requests[i] = young.interrupt.newRequest();
            requests[i].setEndpointAddress(young.inEndpoint.getAddress());

            try {
                requests[i].submit();
            }
            catch (IOException e) {
                // Requests already submitted stay queued, later slots stay null, and the main loop
                // is skipped because queued is false.
                queued = false;
                e.printStackTrace();
                break;
            }
        }

        // With force the loop ignores stopped; it also ends when a wait fails, returns null, or a
        // resubmit fails.
        while ((force || !young.stopped) && queued) {

            InterruptRequest request;

            try {
                request = young.interrupt.requestWait(true);
            }
            catch (IOException e) {
                e.printStackTrace();
                break;
            }

            if (request == null) {
                tv.yuyin.net.Logger.debug("DongleYoung", "recv error! [" + Thread.currentThread().getId() + "]");
                break;
            }

            tv.yuyin.net.Logger.error("DongleYoung", "requestWait and request != null");

            // Matches the completed request against the submitted ones; a request not in the array
            // is neither handled nor resubmitted.
            for (int n=0; n<10; ++n) {

                if (request == requests[n]) {

                    tv.yuyin.net.Logger.debug("DongleYoung", "usbRequest[" + n + "] returned! ALL " + request.getActualLength() + " packetNO0 " + request.getPacketNumber() + "PacketStatus0 " + request.getPacketStatus());

                    // An empty completion carries no data, so the request is resubmitted straight
                    // away and response is left untouched; the break ends the scan over the array.
                    if (request.getActualLength() <= 0) {

                        tv.yuyin.net.Logger.debug("DongleYoung", "request.getActualLength()<=0");

                        request.setEndpointAddress(young.inEndpoint.getAddress());

                        try {
                            request.submit();
                            break;
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            queued = false;
                            break;
                        }
                    }

                    tv.yuyin.net.Logger.debug("DongleYoung", "request.getActualLength()>0");

                    request.getData(packet, maxPacketSize);

                    // Locks the same monitor that waiting threads use, which notifyAll requires;
                    // the resubmit also happens under this lock.
                    synchronized (response) {

                        tv.yuyin.net.Logger.dumpHex("usbRequestReturn", packet, packet.length);

                        // First byte 0x80 is a key report: bytes 1 to 3 equal to 1,0,0 mean key
                        // down, 0,0,0 mean key up, and any other pattern is ignored but the
                        // request is still resubmitted.
                        if ((packet[0] & 0xff) == 128) {

                            // key state report
                            if ((packet[1] == 1) && (packet[2] == 0) && (packet[3] == 0)) {

                                if (young.listener != null) {
                                    tv.yuyin.net.Logger.debug("DongleYoung", "ISP_KEYDOWN");
                                    young.listener.onKeyDown(young.info.dongleId, DongleKeyDefines.key_xiri);
                                }
                            }
                            else if ((packet[1] == 0) && (packet[2] == 0) && (packet[3] == 0) && (young.listener != null)) {

                                tv.yuyin.net.Logger.debug("DongleYoung", "ISP_KEYUP");
                                young.listener.onKeyUp(young.info.dongleId, DongleKeyDefines.key_xiri);
                            }
                        }
                        else if ((packet[0] & 0xff) == 255) {

                            // zero-terminated text message from the dongle
                            int end;
                            // Scans from byte 1 for the terminating zero, at most to index 63. For
                            // a packet FF 'o' 'k' 00 the scan stops at 3, the pre-decrement gives
                            // 2, and bytes 1 to 2 log as "ok"; a zero at byte 1 logs an empty
                            // string.
                            for (end=1; (end < 64) && (packet[end] != 0); ++end) {
                            }

                            tv.yuyin.net.Logger.debug("DongleYoung", "[Dongle] " + new String(packet, 1, --end));
                        }
                        else {

                            // hand the response to the thread waiting on it
                            System.arraycopy(packet, 0, response.data, 0, packet.length);
                            // ready is set after the copy and both happen under the lock, so a
                            // waiter that sees ready also sees the whole packet. response.data
                            // must hold at least maxPacketSize bytes.
                            response.ready = true;
                            response.notifyAll();
                        }

                        // Each handled packet, whatever its kind, puts its request back on the
                        // queue, so the number outstanding stays constant.
                        request.setEndpointAddress(young.inEndpoint.getAddress());

                        try {
                            request.submit();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            queued = false;
                            break;
                        }
                    }
                }
            }
        }

        try {
            // Reached on every exit from the loop, including failed submits and waits.
            if (young.interrupt != null) {
                young.interrupt.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        tv.yuyin.net.Logger.debug("DongleYoung", "exit read()");
    }

    static boolean openDevice(DongleIflytekYoung young, UsbManager usbManager, UsbDevice usbDevice) {
        return young.setupDevice(usbManager, usbDevice);
    }

    private static final SecureRandom secureRandom = new SecureRandom();

    // distinct random byte values
    static byte[] randomBytes(int count) {
        // Returns count distinct byte values, or null for count zero or less. The set rejects
        // repeats, so count must not exceed 256; the order is the set's iteration order, not the
        // draw order.
        HashSet<Integer> values = new HashSet<>();
        byte[] bytes;

        if (count <= 0) {
            bytes = null;
        }
        else {

            while (values.size() < count) {
                values.add(secureRandom.nextInt(256));
            }

            bytes = new byte[count];

            Iterator<Integer> iterator = values.iterator();
            int i = 0;

            while (iterator.hasNext()) {
                bytes[i] = (byte) iterator.next().intValue();
                i++;
            }
        }

        return bytes;
    }

    // sends the data two bytes at a time and collects the two-byte answers
    static byte[] exchangeChallenge(DongleIflytekYoung young, byte[] challenge, int length) {
        // Packs each pair little-endian into the request index: bytes 0x34, 0x12 become 0x1234.
        // length must be even and no larger than challenge. Each reply must be exactly two bytes,
        // which fill the same positions in answer; any other count returns null. A null connection
        // also gives null.
        if (young.connection != null) {

            byte[] answer = new byte[length];
            byte[] buffer = new byte[64];

            for (int i=0; i<length; i+=2) {

                if (controlTransfer(young.connection, 0xC0, 0x06, 99, (challenge[i] & 0xff) | (challenge[i + 1] << 8), buffer, buffer.length) != 2) {
                    return null;
                }

                answer[i] = buffer[0];
                answer[i + 1] = buffer[1];
            }

            return answer;
        }

        return null;
    }

    /**
     * Returns true only when the manufacturer, product and serial strings match the expected
     * values, and only then stores them on the instance.
     */
    static boolean preCheck(DongleIflytekYoung young) {
        String serialNumber = null;
        boolean matched = false;

        tv.yuyin.net.Logger.debug("DongleYoung", "preCheck start " + System.currentTimeMillis());

        UsbDeviceConnection connection = young.connection;

        // read the device descriptor to find the string descriptor indices
        int length = getStringDescriptorLength(connection, 0x0100);

        // Value 0x0100 names the device descriptor (type 1, index 0), and its first byte gives the
        // length read next.
        if (length > 0) {

            byte[] buffer = new byte[length];

            controlTransfer(connection, 0x80, 0x06, 0x0100, 0, buffer, buffer.length);

            tv.yuyin.net.Logger.dumpHex("descriptor index", buffer);

            // Bytes 14, 15 and 16 of a standard device descriptor are the manufacturer, product
            // and serial string indices; OR-ing in 0x0300 turns each into a string descriptor
            // request value. If the length read is zero or less, the previous static values stay
            // in use.
            manufacturerIndex = (buffer[14] & 0xff) | 0x0300;
            productIndex = (buffer[15] & 0xff) | 0x0300;
            serialNumberIndex = (buffer[16] & 0xff) | 0x0300;

            tv.yuyin.net.Logger.debug("DongleYoung", "VALUE_MANUFACTURER=" + manufacturerIndex + ", VALUE_PRODUCT=" + productIndex + ", VALUE_SERIALNUMBER=" + serialNumberIndex);
        }

        connection = young.connection;

        int manufacturerLength = getStringDescriptorLength(connection, manufacturerIndex);
        String manufacturer;

        if (manufacturerLength <= 0) {
            manufacturer = null;
        }
        else {

            byte[] buffer = new byte[manufacturerLength];

            tv.yuyin.net.Logger.debug("DongleYoung", "ret of getManufacturer = " + controlTransfer(connection, 0x80, 0x06, manufacturerIndex, 0, buffer, buffer.length));

            // A string descriptor starts with its length and type bytes, and the UTF-16LE text
            // follows, so the text is bLength minus 2 bytes; a descriptor for "AB" has bLength 6
            // and 4 text bytes.
            byte[] text = new byte[buffer[0] - 2];
            System.arraycopy(buffer, 2, text, 0, buffer[0] - 2);

            manufacturer = decodeUnicode(text, text.length);
        }

        connection = young.connection;

        int productLength = getStringDescriptorLength(connection, productIndex);
        String product;

        if (productLength <= 0) {
            product = null;
        }
        else {

            byte[] buffer = new byte[productLength];

            tv.yuyin.net.Logger.debug("DongleYoung", "ret of getProduct = " + controlTransfer(connection, 0x80, 0x06, productIndex, 0, buffer, buffer.length));

            byte[] text = new byte[buffer[0] - 2];
            System.arraycopy(buffer, 2, text, 0, buffer[0] - 2);

            product = decodeUnicode(text, text.length);
        }

        connection = young.connection;

        int serialNumberLength = getStringDescriptorLength(connection, serialNumberIndex);

        if (serialNumberLength > 0) {

            byte[] buffer = new byte[serialNumberLength];

            tv.yuyin.net.Logger.debug("DongleYoung", "ret of getSerialNumber = " + controlTransfer(connection, 0x80, 0x06, serialNumberIndex, 0, buffer, buffer.length));

            byte[] text = new byte[buffer[0] - 2];
            System.arraycopy(buffer, 2, text, 0, buffer[0] - 2);

            serialNumber = decodeUnicode(text, text.length);
        }

        tv.yuyin.net.Logger.debug("DongleYoung", "manufacturer=" + manufacturer);
        tv.yuyin.net.Logger.debug("DongleYoung", "product=" + product);
        tv.yuyin.net.Logger.debug("DongleYoung", "serialnumber=" + serialNumber);

        // Requires the manufacturer to equal a fixed string, the serial to exist and start with
        // "XFD", and the product, when present, to end with a fixed suffix; a null product passes.
        if (((product != null) && !product.endsWith(" \u6df1\u5733\u8baf\u98de\u4e92\u52a8\u51fa\u54c1 \u4eff\u5192\u5fc5\u7a76"))
                || !"\u6df1\u5733\u8baf\u98de\u4e92\u52a8".equals(manufacturer)
                || (serialNumber == null) || !serialNumber.startsWith("XFD")) {

            tv.yuyin.net.Logger.error("DongleYoung", "preCheck  not match");
        }
        else {

            young.manufacturer = manufacturer;
            young.product = product;
            young.serialNumber = serialNumber;

            tv.yuyin.net.Logger.debug("DongleYoung", "preCheck end " + System.currentTimeMillis());

            matched = true;
        }

        return matched;
    }

    /**
     * Only sets the flag; a running readLoop sees it after its current wait returns, and always
     * true is returned.
     */
    static boolean requestStop(DongleIflytekYoung young) {
        young.stopped = true;
        return true;
    }

    static void startWorker(DongleIflytekYoung young) {
        new DongleWorkerThread(young).start();
    }

    /**
     * Each instance replaces the shared static response with a zeroed, not-ready buffer.
     */
    public DongleIflytekYoung() {
        response = new ResponseBuffer(this);
        Arrays.fill(response.data, (byte) 0);
        response.ready = false;
    }

    /**
     * Records the ids and listener and starts the read thread; the result is true whenever both
     * arguments are non-null, without touching the device here.
     */
    public final boolean open(int dongleId, UsbManager usbManager, UsbDevice usbDevice, DongleKeyListener keyListener) {
        boolean ok = false;

        if ((usbManager != null) && (usbDevice != null)) {

            this.usbManager = usbManager;
            this.usbDevice = usbDevice;
            this.info.dongleId = dongleId;
            this.info.vendorId = usbDevice.getVendorId();
            this.info.productId = usbDevice.getProductId();

            listener = keyListener;
            new DongleReadThread(this, (byte) 0).start();

            ok = true;
        }

        return ok;
    }

    @Override
    public final void close2() {
        // The interface is released before the connection is closed, since releasing needs an open
        // connection.
        if ((connection != null) && (usbInterface != null)) {
            connection.releaseInterface(usbInterface);
        }
        if (connection != null) {
            connection.close();
        }
        connection = null;
        usbInterface = null;
        // Clears the per-device state; the static response buffer and descriptor request values
        // are left as they are.
        info.reset();
        romInfo = null;
        symbolInfo = null;
        rawBytes = null;
        manufacturer = null;
        product = null;
        serialNumber = null;
        inEndpoint = null;
        outEndpoint = null;
        thread = null;
        interrupt = null;
    }

    /**
     * Implemented in the YoungCertify library loaded above.
     */
    final native boolean nativeCertify(byte[] usbchallenge, byte[] capchallenge, int len);

    public static boolean isSupportedDevice(UsbDevice usbDevice) {
        final int vendorId = usbDevice.getVendorId();
        final int productId = usbDevice.getProductId();

        tv.yuyin.net.Logger.debug("DongleYoung", "vid=" + vendorId + ", pid=" + productId);

        // The same id test as setupDevice: 0x0602 passes, 0x0601 fails for being odd, and 0x0700
        // is out of range.
        return ((vendorId == 0x0416) && (productId >= 0x0600) && (productId <= 0x06fe) && ((productId % 2) == 0));
    }

    private boolean setupDevice(UsbManager usbManager, UsbDevice usbDevice) {
        boolean ok = false;

        final int vendorId = usbDevice.getVendorId();
        final int productId = usbDevice.getProductId();

        tv.yuyin.net.Logger.debug("DongleYoung", "vid=" + vendorId + ", pid=" + productId);

        if (((vendorId == 0x0416) && (productId >= 0x0600) && (productId <= 0x06fe) && ((productId % 2) == 0))) {

            try {

                // On an exception the method returns false, and connection keeps whatever it held
                // before.
                connection = usbManager.openDevice(usbDevice);

            } catch (Exception e) {
                return ok;
            }

            if (connection == null) {
                tv.yuyin.net.Logger.error("DongleYoung", "open usb device error!");
            }
            else {

                byte[] buffer = new byte[4];
                // Vendor device-to-host request 6 with a 500 ms timeout; a valid dongle answers
                // exactly four bytes, "XFR" followed by protocol 2.
                int l = connection.controlTransfer(0xC0, 6, 0, 0, buffer, buffer.length, 500);

                tv.yuyin.net.Logger.debug("DongleYoung", "l=" + l + ", tag=" + new String(buffer, 0, 3) + ", protocol=" + buffer[3]);

                if ((l != buffer.length)
                        || (buffer[0] != 'X')|| (buffer[1] != 'F') || (buffer[2] != 'R')
                        || (buffer[3] != 2)) {

                    tv.yuyin.net.Logger.debug("DongleYoung", "serialnum invalid");
                }
                else {

                    final int interfaceCount = usbDevice.getInterfaceCount();

                    // Only a device with exactly six interfaces continues; otherwise ok stays
                    // false.
                    if (interfaceCount != 6) {

                    }
                    else {

                        tv.yuyin.net.Logger.debug("DongleYoung", "interfaceCount=" + interfaceCount);

                        for (int i=0; i<interfaceCount; ++i) {

                            UsbInterface usbInterface1 = usbDevice.getInterface(i);

                            for (int j=0; j<usbInterface1.getEndpointCount(); ++j) {

                                UsbEndpoint endpoint1 = usbInterface1.getEndpoint(j);

                                tv.yuyin.net.Logger.debug("DongleYoung", "interface " + i + " endpoint " + j + ": direction=" + endpoint1.getDirection() + ", type=" + endpoint1.getType() + ", maxPacketSize=" + endpoint1.getMaxPacketSize() + ", EndpointNumber=" + endpoint1.getEndpointNumber());
                            }
                        }

                        // Recorded before the endpoint check so close2 can release it.
                        usbInterface = usbDevice.getInterface(0);

                        if (usbDevice.getInterface(0).getEndpointCount() >= 2) {

                            // The true argument lets Android detach a kernel driver bound to the
                            // interface.
                            connection.claimInterface(usbDevice.getInterface(0), true);

                            // Endpoint 1 must be interrupt OUT and endpoint 0 interrupt IN; on any
                            // mismatch both are cleared and the result stays false.
                            outEndpoint = usbDevice.getInterface(0).getEndpoint(1);
                            inEndpoint = usbDevice.getInterface(0).getEndpoint(0);

                            if ((outEndpoint.getDirection() != UsbConstants.USB_DIR_OUT) || (outEndpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_INT)
                                    || (inEndpoint.getDirection() != UsbConstants.USB_DIR_IN) || (inEndpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_INT)) {

                                inEndpoint = null;
                                outEndpoint = null;
                            }
                            else {
                                ok = true;
                            }
                        }
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Reads the first two bytes of a standard GET_DESCRIPTOR reply, where byte 0 is bLength. The
     * signed cast makes lengths above 127 negative, which callers treat as absent, and a failed
     * transfer leaves 0.
     */
    private static int getStringDescriptorLength(UsbDeviceConnection connection, int index) {
        byte[] buffer = new byte[2];

        try {

            connection.controlTransfer(0x80, 0x06, index, 0, buffer, 2, 500);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return (int) buffer[0];
    }

    /**
     * Vendor request with value 3 and index 3; only a reply of exactly 16 bytes is accepted,
     * giving 32 uppercase hex digits, otherwise null.
     */
    public final String getUuid() {
        String uuid = null;

        if (connection == null) {
        }
        else {

            byte[] buffer = new byte[128];

            int l = controlTransfer(connection, 0xC0, 0x06, 3, 3, buffer, buffer.length);

            if (l != 16) {

            }
            else {

                StringBuilder sb = new StringBuilder();

                for (int i=0; i<16; ++i) {

                    // Masking after the shift discards sign extension: byte 0xA5 shifts to -6, and
                    // & 0x0F gives 0x0A, so 'A' is appended.
                    sb.append("0123456789ABCDEF".charAt( (buffer[i + 0] >> 4) & 0x0F));
                    sb.append("0123456789ABCDEF".charAt( buffer[i + 0] & 0x0F));
                }

                uuid = sb.toString();

                tv.yuyin.net.Logger.debug("DongleYoung", "uuid=" + uuid);
            }
        }

        return uuid;
    }

    /**
     * Vendor host-to-device request 7 with value 3 and index 3; any non-negative count, including
     * 0, counts as success.
     */
    public final boolean writeString(String s) {
        boolean ok = false;

        if (connection == null) {

        }
        else {
            byte[] buf = BytesUtil.toBytes(s);

            int l = controlTransfer(connection, 0x40, 0x07, 3, 3, buf, buf.length);

            ok = (l >= 0);
        }

        return ok;
    }

    /**
     * Value 3, index 1; the local variable shadows the field, so the field is not updated. Bytes
     * are decoded with the platform default charset.
     */
    public final String getRomInfo() {
        String romInfo = null;

        if (connection == null) {

        }
        else {

            byte[] buffer = new byte[128];

            int l = controlTransfer(connection, 0xC0, 0x06, 3, 1, buffer, buffer.length);

            if (l <= 0) {

            }
            else {

                romInfo = new String(buffer, 0, l);

                tv.yuyin.net.Logger.debug("DongleYoung", "ROMInfo=" + romInfo);
            }
        }

        return romInfo;
    }

    /**
     * Value 3, index 2; as with getRomInfo, the field of the same name is left unchanged.
     */
    public final String getSymbolInfo() {
        String symbolInfo = null;

        if (connection == null) {

        }
        else {

            byte[] buffer = new byte[128];

            int l = controlTransfer(connection, 0xC0, 0x06, 3, 2, buffer, buffer.length);

            if (l <= 0) {

            }
            else {

                symbolInfo = new String(buffer, 0, l);

                tv.yuyin.net.Logger.debug("DongleYoung", "SymbolInfo=" + symbolInfo);
            }
        }

        return symbolInfo;
    }

    /**
     * Vendor request value 2, index 0; returns a copy trimmed to the received length, or null when
     * nothing arrives.
     */
    public final byte[] readFeatureInfo() {
        byte[] data = null;

        if (connection == null) {

        }
        else {

            byte[] buffer = new byte[128];

            int l = controlTransfer(connection, 0xC0, 0x06, 2, 0, buffer, buffer.length);

            if (l <= 0) {
            }
            else {

                data = new byte[l];
                System.arraycopy(buffer, 0, data, 0, l);

                tv.yuyin.net.Logger.dumpHex("readFeatureInfo", data, data.length);
            }
        }

        return data;
    }

    /**
     * Uses a 500 ms timeout. An exception is printed and yields 0, a negative failure result from
     * the platform is passed through, and only positive counts are hex-dumped.
     */
    static int controlTransfer(UsbDeviceConnection connection, int requestType, int request, int value, int index, byte[] buffer, int count) {
        int l = 0;

        try {

            l = connection.controlTransfer(requestType, request, value, index, buffer, count, 500);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (l > 0) {
            tv.yuyin.net.Logger.dumpHex("controlTransfer", buffer, l);
        }

        return l;
    }

    /**
     * Prefixes an FF FE byte order mark so the UTF-16 "UNICODE" charset reads the bytes as
     * little-endian, which USB string descriptors use: 41 00 42 00 decodes to "AB". An unsupported
     * charset leaves the empty string.
     */
    private static String decodeUnicode(byte[] buffer, int length) {
        byte[] tmp = new byte[length+2];
        tmp[0] = (byte) 0xFF;
        tmp[1] = (byte) 0xFE;
        System.arraycopy(buffer, 0, tmp,2, length);

        String s = "";

        try {
            s = new String(tmp, "UNICODE");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

}
