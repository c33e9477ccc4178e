/*
 * Drives a 2.4G USB dongle that exchanges fixed 32-byte packets, each with 1 in byte 0 and a Crc16
 * value stored big-endian after its payload. Requests share one pattern: build the packet, push a
 * single-use DataReceiver, send, wait on a Bundle with a timeout, read the result that the
 * receiver put into the Bundle, then pop the receiver. Incoming packets come through
 * onDataReceived. Packets that fail the checks are dropped, key-event packets are answered and
 * turned into key events, and every other packet goes to the receiver on top of the listener
 * stack. The listener fields are changed only under this object's lock.
 */
package com.iflytek.xiri.dongle;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tv.yuyin.net.Logger;

/*
 * 2.4G dongle 实现
 */
public final class DongleIflytek24G extends DongleBaseObj {

    /**
     * Maps each supported key to the 16-bit code the dongle uses in bytes 4–5. bytesToString
     * searches it by value and setKeyIspMode looks it up by key.
     */
    private HashMap keyMap;
    /**
     * The receiver for valid packets that are not key events. It starts as ignoringReceiver and is
     * swapped by pushListener and popListener.
     */
    private DataReceiver listener;
    /**
     * Holds the receivers that pushListener replaced, so that a nested request restores the one
     * active before it.
     */
    private ArrayList listenerStack;

    public DongleIflytek24G() {
        super();
        listener = super.ignoringReceiver;
        listenerStack = new ArrayList();
        // An anonymous HashMap subclass filled by an instance initializer.
        keyMap = new HashMap() {
            {
                put(DongleKeyDefines.key_power, 0x3555);
                put(DongleKeyDefines.key_home, 0xa788);
                put(DongleKeyDefines.key_back, 0x2348);
                put(DongleKeyDefines.key_menu, 0xb566);
                put(DongleKeyDefines.key_up, 0x4632);
                put(DongleKeyDefines.key_down, 0x5434);
                put(DongleKeyDefines.key_left, 0xc631);
                put(DongleKeyDefines.key_right, 0x9445);
                put(DongleKeyDefines.key_center, 0x8455);
                put(DongleKeyDefines.key_plus, 0x1566);
                put(DongleKeyDefines.key_minus, 0x7456);
                put(DongleKeyDefines.key_mici, 0xabcd);
            }
        };
    }

    @Override
    public DongleTypes getDongleType() {
        return DongleTypes.dongle_iflytek_24g;
    }

    @Override
    protected boolean initialize() {
        // 无特殊初始化需要
        return false;
    }

    @Override
    protected boolean checkDevice(Context context, UsbDevice device) {
        return isSupportedDevice(device);
    }

    @Override
    protected void onDataReceived(byte[] buffer, int recvByte) {
        Logger.debug("DongleIflytek24G", "dongle report: " + recvByte + " bytes");
        Logger.dumpHex("DongleIflytek24G", buffer, recvByte);
        // Only packets of exactly 32 bytes pass, matching the endpoint packet size that
        // isSupportedDevice requires.
        if (buffer == null || recvByte != 32) {
            // 异常数据
            Logger.error("DongleIflytek24G", "data or data len error, not a valid 2.4G packet!");
            return;
        }
        if (buffer[0] != 1 || Crc16.checksum(buffer, recvByte) != 0) {
            Logger.error("DongleIflytek24G", "data content error, not a valid 2.4G packet!");
            return;
        }
        // Key events are consumed here; any other valid packet goes to the current listener.
        if (!bytesToString(buffer)) {
            this.listener.receive(buffer);

        }
    }

    /**
     * Returns true for key-event packets, which have bytes 1–3 equal to 0x88, 0x05, 0x04. It
     * writes a new CRC over bytes 0–13 into bytes 14–15 and sends the packet back as the answer.
     * It then scans keyMap for the code in bytes 4–5 and posts the key with byte 6 as an unsigned
     * value. Unknown codes are still answered, but no event is posted. For example, bytes 0xA7
     * 0x88 give 0xa788, which is key_home.
     */
    private boolean bytesToString(byte[] recvBuf) {
        boolean ret = false;
        if (((recvBuf[1] & 0xff) == 0x88) && ((recvBuf[2] & 0xff) == 0x05) && ((recvBuf[3] & 0xff) == 0x04)) {
            short crc = Crc16.checksum(recvBuf, 14);
            recvBuf[14] = (byte) ((crc >> 8) & 0xff);
            recvBuf[15] = (byte) (crc & 0xff);
            sendPacket(recvBuf, recvBuf.length);
            ret = true;
            // The 0xff00 mask removes sign extension. For example, byte 0xA7 is -89, and shifting
            // it left by 8 gives a negative int; the mask leaves 0xA700.
            int keycode = ((recvBuf[4] << 8) & 0xff00) | (recvBuf[5] & 0xff);
            DongleKeyDefines key = DongleKeyDefines.key_unknown;
            for (Iterator it = keyMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (((Integer) entry.getValue()).intValue() == keycode) {
                    key = (DongleKeyDefines) entry.getKey();
                    break;
                }
            }
            if (key != DongleKeyDefines.key_unknown) {
                Logger.debug("DongleIflytek24G", "recv isp key event, keycode=" + key);
                postKeyEvent(key, ((int) recvBuf[6]) & 0xff);
            }

        }
        return ret;
    }

    @Override
    public boolean setRcListener(VoiceListener listener) {
        // 无效
        return false;
    }

    @Override
    public boolean isReady() {
        // 无效
        return false;
    }

    /**
     * The key is only logged. Writing a zero-length array sends just the header with length 0, so
     * IrWriteListener sends no data packets.
     */
    @Override
    public boolean removeIrCode(int key) {
        // 用于删除遥控器红外码库
        Logger.debug("DongleIflytek24G", "trying to del rc ir, key = " + key);

        // 用空数组来清除红外码库
        byte[] ir_bytes = new byte[0];
        boolean ret = writeIrData(ir_bytes);

        return ret;
    }

    @Override
    protected int getProductType() {
        return 0x0006;
    }

    /**
     * Sends header 0x88, 0x03, 0x01 with up to 16 caller bytes at offsets 4–19 and the CRC of
     * bytes 0–29 in bytes 30–31. It returns true only if WriteAckListener sees the matching reply
     * within 500 ms; otherwise the Bundle default of false is returned.
     */
    @Override
    public boolean verifyData(byte[] verifyData) {
        // 写入最多16字节数据
        if (verifyData == null || verifyData.length > 16) {
            return false;
        }
        byte[] tmp = new byte[32];
        Arrays.fill(tmp, (byte) 0x00);
        tmp[0] = 0x01;
        tmp[1] = (byte) 0x88;
        tmp[2] = 0x03;
        tmp[3] = 0x01;
        System.arraycopy(verifyData, 0, tmp, 4, verifyData.length);
        short crc = Crc16.checksum(tmp, 30);
        tmp[30] = (byte) ((crc >> 8) & 0xff);
        tmp[31] = (byte) (crc & 0xff);
        
        Bundle bundle = new Bundle();
        // The Bundle lock is held while pushing and sending. The receiver must take the same lock
        // to notify, and it can get it only once wait releases it, so the notify cannot be lost
        // before the wait starts.
        synchronized (bundle) {
            pushListener(new WriteAckListener(this, bundle));
            if (!sendPacket(tmp, tmp.length)) {
                // Popping on a failed send keeps the stack balanced.
                popListener();
                return false;
            }
            try {
                // Returns on notify or after the timeout; an interrupt is swallowed and the
                // default result applies.
                bundle.wait(500);
            } catch (InterruptedException e) {
            }
            
            boolean ret = bundle.getBoolean("ret_value", false);
            popListener();
            return ret;
        }
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    /**
     * pressedKeyCode is only logged. The method writes an empty IR block and then waits up to 1 s
     * for IrReadListener to store "ir_bytes". It returns 0 on success and -1 otherwise; on failure
     * irCodeData keeps type -1 and null data.
     */
    @Override
    public int readIrInfo(int pressedKeyCode, RawPacket irCodeData) {
        // 用于读取红外码库信息
        Logger.debug("DongleIflytek24G", "trying to read rc ir, key = " + pressedKeyCode);
        int ret = 0;
        byte[] recvBuf;
        if (irCodeData == null) {
            ret = -1;
            Logger.error("DongleIflytek24G", "readIrFromRC, irCodeData is null!");
            return ret;
        }
        irCodeData.type = -1;
        irCodeData.data = null;

        // 发送命令读取遥控器红外信息
        Bundle bundle = new Bundle();
        synchronized (bundle) {
            pushListener(new IrReadListener(this, bundle));
            recvBuf = null;
            
            // 写入空数据后等待红外数据返回
            if (writeIrData(new byte[0])) {
                try {
                    bundle.wait(1000);
                } catch (InterruptedException e) {
                    // nothing
                }
                recvBuf = bundle.getByteArray("ir_bytes");
            }
            popListener();
        }
        
        // Bytes 0–7 are a header and the IR data starts at byte 8. The data is copied in byte
        // pairs up to the first 0,0 pair or the end. For example, a 13-byte buffer gives 5 data
        // bytes, rounded down to 4, so at most 2 pairs are copied and the odd last byte is
        // dropped.
        if (recvBuf != null && recvBuf.length >= 8) {
            // 拼接接收到的内容
            ByteArrayOutputStream bos;
            try {
                bos = new ByteArrayOutputStream();
                int pos = 0;
                int length = recvBuf.length - 8;
                length = length / 2 * 2;
                while ((pos < length && !(recvBuf[8 + pos] == 0 && recvBuf[8 + pos + 1] == 0))) {
                    bos.write(recvBuf, 8 + pos, 2);
                    pos += 2;
                }

                bos.flush();
                irCodeData.data = bos.toByteArray();
                bos.close();
                // The type is little-endian. For example, bytes 0x34, 0x12 give 0x1234.
                irCodeData.type = (((recvBuf[1] & 0xff) << 8) | (recvBuf[0] & 0xff));
            } catch (IOException ex) {
                ret = -1;
                Logger.error("DongleIflytek24G", "readIrFromRC result exception: " + ex.getMessage());
            }
        } else {
            ret = -1;
            Logger.error("DongleIflytek24G", "readIrFromRC, ir bytes format is error!");
        }

        return ret;
    }

    @Override
    public boolean saveIrCode(int channelOrKeyCode, byte[] data) {
        // channelOrKeyCode - 按键类型
        // data - 按键对应的红外数据
        // 用于下载按键的红外数据

        Logger.debug("DongleIflytek24G", "trying to save ir to rc, key = " + channelOrKeyCode);
        if (data == null) {
            Logger.error("DongleIflytek24G", "trying to save null ir code data");
            return false;
        }
        
        byte[] ir_bytes = new byte[data.length + 2];
        
        // 前面2个字节是键值和 0x8a 标记
        ir_bytes[0] = (byte) (channelOrKeyCode & 0xff);
        ir_bytes[1] = (byte) 0x8a;
        // 后面是红外数据内容
        System.arraycopy(data, 0, ir_bytes, 2, data.length);
        
        // 写入数据
        boolean ret = writeIrData(ir_bytes);
        return ret;
    }

    @Override
    public int parseCommand(RawPacket irData) {
        return -1;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean writeIrBytes(byte[] dataPacket) {
        return writeIrData(dataPacket);
    }

    /**
     * Sends header 0x88, 0x05, 0x01 with the mapped code big-endian in bytes 4–5 and the CRC of
     * bytes 0–13 in bytes 14–15. For example, key_home gives 0xA7 0x88. It returns true only if
     * KeyAckListener reports the acknowledgement within 500 ms.
     */
    @Override
    public boolean setKeyIspMode(DongleKeyDefines keycode) {
        Logger.debug("DongleIflytek24G", "setKeyIspMode, keycode=" + keycode);
        // Keys not in keyMap give -1 and are rejected before anything is sent.
        int hidkey = keyMap.containsKey(keycode) ? (Integer) keyMap.get(keycode) : -1;
        if (hidkey == -1) {
            Logger.error("DongleIflytek24G", "no hid key map to " + keycode);
            return false;
        }
        boolean ret = false;
        byte[] tmp = new byte[32];
        Arrays.fill(tmp, (byte) 0x00);
        tmp[0] = 0x01;
        tmp[1] = (byte) 0x88;
        tmp[2] = 0x05;
        tmp[3] = 0x01;
        tmp[4] = (byte) ((hidkey >> 8) & 0xff);
        tmp[5] = (byte) (hidkey & 0xff);
        // crc
        short crc = Crc16.checksum(tmp, 14);
        tmp[14] = (byte) ((crc >> 8) & 0xff);
        tmp[15] = (byte) (crc & 0xff);
        
        Bundle bundle = new Bundle();
        synchronized (bundle) {
            pushListener(new KeyAckListener(this, bundle));
            if (sendPacket(tmp, tmp.length)) {
                try {
                    bundle.wait(500);
                } catch (InterruptedException e) {
                }
                ret = bundle.getBoolean("ret_value", false);
            }
            popListener();
        }
        return ret;
    }

    /**
     * Sends header 0x88, 0x03, 0x02 with an empty payload. It returns the 16 bytes that
     * ResultBytesListener copied, or null if the send fails or no reply arrives within 500 ms.
     */
    @Override
    public byte[] readMark(int index) {
        byte[] recvBuf = null;
        // 读取16字节数据
        byte[] tmp = new byte[32];
        Arrays.fill(tmp, (byte) 0x00);
        tmp[0] = 0x01;
        tmp[1] = (byte) 0x88;
        tmp[2] = 0x03;
        tmp[3] = 0x02;
        short crc = Crc16.checksum(tmp, 30);
        tmp[30] = (byte) ((crc >> 8) & 0xff);
        tmp[31] = (byte) (crc & 0xff);
        
        Bundle bundle = new Bundle();
        synchronized (bundle) {
            pushListener(new ResultBytesListener(this,bundle));
            if (sendPacket(tmp, tmp.length)) {
                try {
                    bundle.wait(500);
                } catch (InterruptedException e) {
                }
                recvBuf = bundle.getByteArray("ret_value");
            }
            popListener();
        }
        
        return recvBuf;
    }

    /**
     * Accepts a device only when its vendor and product ids match, it has exactly 7 interfaces,
     * and interface 6 has id 5 and two endpoints with a 32-byte maximum packet size.
     */
    public static boolean isSupportedDevice(UsbDevice dev) {
        // 有效设备确认
        if (dev != null && dev.getVendorId() == 1046 && dev.getProductId() == 1617 && dev.getInterfaceCount() == 7) {
            UsbInterface intf = dev.getInterface(6);
            return intf.getId() == 5 && intf.getEndpointCount() == 2
                    && intf.getEndpoint(0).getMaxPacketSize() == 32 && intf.getEndpoint(1).getMaxPacketSize() == 32;
        }
        return false;
    }

    /**
     * A null argument changes nothing. Every caller here passes a new object, so each push is
     * matched by exactly one popListener.
     */
    private void pushListener(DataReceiver dl) {
        if (dl != null) {
            synchronized (this) {
                listenerStack.add(this.listener);
                this.listener = dl;
            }
            return;
        }
    }

    /**
     * Restores the receiver most recently saved; with an empty stack it falls back to
     * ignoringReceiver.
     */
    private void popListener() {
        synchronized (this) {
            switch (listenerStack.size()) {
                case 0:
                    listener = super.ignoringReceiver;
                    return;
                default:
                    listener = (DataReceiver) listenerStack.remove(listenerStack.size() - 1);
                    return;
            }
        }
    }

    /**
     * Sends a 0x48 header with the payload length big-endian in bytes 4–5 and the CRC of bytes 0–5
     * in bytes 6–7. For example, 300 bytes give 1, 44. The data itself is sent by IrWriteListener
     * once the dongle accepts the header.
     */
    private boolean writeIrData(final byte[] ir_bytes) {
        boolean ret = false;
        
        if (ir_bytes != null) {
            int ir_bytes_length = ir_bytes.length;
            byte[] tmp = new byte[32];
            Arrays.fill(tmp, (byte) 0x00);
            tmp[0] = 0x01;
            tmp[1] = (byte) 0x48;
            tmp[2] = 0x00;
            tmp[3] = 0x00;
            tmp[4] = (byte) ((ir_bytes_length / 256) & 0xff);
            tmp[5] = (byte) ((ir_bytes_length % 256) & 0xff);
            // crc
            short crc = Crc16.checksum(tmp, 6);
            tmp[6] = (byte) ((crc >> 8) & 0xff);
            tmp[7] = (byte) (crc & 0xff);
            
            Bundle bundle = new Bundle();
            synchronized (bundle) {
                // 注册监听
                pushListener(new IrWriteListener(this, bundle, ir_bytes));
                if (sendPacket(tmp, tmp.length)) {
                    try {
                        // IrWriteListener holds the Bundle lock for its whole chunked transfer.
                        // Once it has started, this wait cannot return until the transfer ends,
                        // even after 500 ms have passed.
                        bundle.wait(500);
                    } catch (InterruptedException e) {
                    }
                    ret = bundle.getBoolean("ret_value", false);
                }
                popListener();
            }
        }
        return ret;
    }

    @Override
    public int getHidKey(int scanCode) {
        return 0;
    }

    @Override
    public int getKeyScanCode(DongleKeyDefines keyIndex) {
        return 0;
    }

    @Override
    public int getMappedScanCode(DongleKeyDefines keyIndex) {
        return 0;
    }

    @Override
    public boolean setKeyScanCode(DongleKeyDefines keyIndex, int status) {
        return false;
    }

    @Override
    public byte[] getMacAddress() {
        return null;
    }

    @Override
    public byte[] getSerialNumber() {
        return null;
    }

    @Override
    public byte[] getDeviceId() {
        return null;
    }

    @Override
    public boolean handleData(byte[] data) {
        return false;
    }

    /**
     * Sends the learn command and waits up to 30 s for IrLearnListener. The result codes are 0 for
     * data received, 1 for learn timeout, 2 for user cancel, 4 for RF connection error, 5 for
     * learn error and -1 otherwise.
     */
    @Override
    public int readIrCode(RawPacket irCodeData) {
        /* 学习红外数据
            irCodeData
            传入参数，用于保存读取到的数据
            正常情况下从此接口返回时，irCodeData.data 的值为学习到的红外数据
            如果返回失败/异常，则irCodeData中保存的数据不需要有效
        */
        
        if (irCodeData == null) {
            return -1;
        }
        
        // 发送学习红外数据命令
        byte[] tmp = new byte[32];
        Arrays.fill(tmp, (byte) 0x00);
        tmp[0] = 0x01;
        tmp[1] = (byte) 0x82;
        tmp[2] = 0x06;
        tmp[3] = 0x02;
        tmp[4] = (byte) 0x80;
        tmp[5] = 0x14;
        short crc = Crc16.checksum(tmp, 6);
        tmp[6] = (byte) ((crc >> 8) & 0xff);
        tmp[7] = (byte) (crc & 0xff);

        byte[] irBytes = null;
        int ret = -1;
        Bundle bundle = new Bundle();
        synchronized (bundle) {
            pushListener(new IrLearnListener(this, bundle));
            if (sendPacket(tmp, tmp.length)) {
                try {
                    bundle.wait(30000);
                } catch (InterruptedException e) {}
                ret = bundle.getInt("ret_value", -1);
                irBytes = bundle.getByteArray("ir_bytes");
            }
            popListener();
        }
        
        // A result of 0 with fewer than 8 bytes is turned into -1 below.
        if (ret == 0) {
            // 字节0-1为类型
            // 字节8开始为收到的红外数据
            irCodeData.type = -1;
            if (irBytes != null && irBytes.length >= 8) {
                irCodeData.type = (irBytes[1] & 0xff) << 8 | (irBytes[0] & 0xff);
                int length = irBytes.length - 8;
                length = length / 2 * 2;
                // 去掉末尾含0的字节对
                while (length >= 2 && (irBytes[length + 8 - 1] == 0 || irBytes[length + 8 - 2] == 0)) {
                    length -= 2;
                }

                irCodeData.data = new byte[length];
                System.arraycopy(irBytes, 8, irCodeData.data, 0, length);
            } else {
                ret = -1;
            }
        }
        return ret;
    }

}
