package com.iflytek.xiri.dongle;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

import tv.yuyin.net.Logger;

/**
 * One opened USB dongle: claims the dongle's last interface, reads its packets on a thread of its
 * own and hands them to onDataReceived; sendPacket/readPacket move one packet each way. The
 * subclass speaks the dongle's protocol.
 */
public abstract class DongleBaseObj {

	public enum DONGLE_VOICE_CODEC {
		ico_codec
	}

	/** Takes the packets nobody waits for. */
	protected DataReceiver ignoringReceiver = new IgnoringDataReceiver(this);
	VoiceListener voiceListener = new IgnoringVoiceListener(this);
	DongleKeyListener callback;
	DongleInfo deviceInfo = new DongleInfo();
	UsbDevice device;
	private UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	private UsbEndpoint inEndpoint;
	private UsbEndpoint outEndpoint;
	private Thread readThread;
	private UsbRequest inRequest;
	private volatile boolean running;

	public abstract DongleTypes getDongleType();

	protected boolean initialize() {
		return true;
	}

	protected boolean checkDevice(Context context, UsbDevice device) {
		return isDongleValid(device);
	}

	protected void onDataReceived(byte[] buffer, int recvByte) {
		onRecvData(buffer, recvByte);
	}

	public boolean setRcListener(VoiceListener listener) {
		return false;
	}

	public boolean isReady() {
		return false;
	}

	/** Deletes the remote's IR code stored under the key. */
	public boolean removeIrCode(int key) {
		return deleteIrFromRC(key);
	}

	protected int getProductType() {
		return -1;
	}

	/** Writes the dongle mark (at most 16 bytes). */
	public boolean verifyData(byte[] verifyData) {
		return writeToDongle(0, verifyData);
	}

	protected int getVersion() {
		return 0;
	}

	/** Reads the remote's IR code information. */
	public int readIrInfo(int pressedKeyCode, RawPacket irCodeData) {
		IrCodeDataAssist.IrCodeDataInfo info = new IrCodeDataAssist.IrCodeDataInfo();
		int ret = readIrInfoFromRC(pressedKeyCode, info);
		info.copyTo(irCodeData);
		return ret;
	}

	/** Saves an IR code for the key. */
	public boolean saveIrCode(int channelOrKeyCode, byte[] data) {
		return saveIrToRC(channelOrKeyCode, data);
	}

	public int parseCommand(RawPacket irData) {
		return -1;
	}

	public boolean isConnected() {
		return getRCStatus() != 0;
	}

	public boolean writeIrBytes(byte[] dataPacket) {
		return false;
	}

	/** Makes the dongle report the key as an event of its own. */
	public abstract boolean setKeyIspMode(DongleKeyDefines keycode);

	/** Reads the dongle mark. */
	public byte[] readMark(int index) {
		return readFromDongle(index);
	}

	/** HID key for a scan code, -1 if none. */
	public int getHidKey(int scanCode) {
		return KeyCodeAssist.convertScanCodeToHidKeyCode(scanCode);
	}

	/** Scan code the dongle is set to send for the key. */
	public int getKeyScanCode(DongleKeyDefines keyIndex) {
		return queryKeyScanCode(keyIndex);
	}

	/** Scan code the key maps to. */
	public int getMappedScanCode(DongleKeyDefines keyIndex) {
		return -1;
	}

	/** Sets the scan code the key sends. */
	public boolean setKeyScanCode(DongleKeyDefines keyIndex, int status) {
		return changeKeyScanCode(keyIndex, status);
	}

	public byte[] getMacAddress() {
		return null;
	}

	public byte[] getSerialNumber() {
		return null;
	}

	public byte[] getDeviceId() {
		return null;
	}

	public boolean handleData(byte[] data) {
		return false;
	}

	/** Learns an IR code from a remote held to the dongle. */
	public int readIrCode(RawPacket irCodeData) {
		IrCodeDataAssist.IrCodeDataInfo info = new IrCodeDataAssist.IrCodeDataInfo();
		int ret = learnIrCode(info);
		info.copyTo(irCodeData);
		return ret;
	}

	/*
	 * The BLE dongle's names for the same jobs. The 2.4G dongle overrides the short names above;
	 * their defaults hand on to these, which a dongle that speaks them overrides.
	 */
	/** Takes the voice packets while nobody records. */
	protected static final VoiceDataEvent ignoreVoiceDataEvent = new VoiceDataEvent() {
		public void onRecvData(DONGLE_VOICE_CODEC codec, byte[] data, int len, int volume) {
			Logger.debug("DongleBaseObj", "ignore voice data packets ...");
		}

		public void onRecordFinish() {
		}
	};

	/** Index of the interface the dongle talks on; -1 for the last one. */
	protected int getIspInterfaceIndex() {
		return -1;
	}

	protected boolean isDongleValid(UsbDevice usbDevice) {
		return false;
	}

	protected void onRecvData(byte[] recvData, int dataLen) {
	}

	/** Bytes in one dongle section (the dongle mark). */
	protected int getDongleSectionSize() {
		return 16;
	}

	protected final boolean sendPacketToDongle_Impl(byte[] data, int len) {
		return sendPacket(data, len);
	}

	protected final void onRecvIspKeyEvent(DongleKeyDefines key, int eventType) {
		postKeyEvent(key, eventType);
	}

	protected final void recvRcStatusChange(int rcStatus) {
		if (callback != null) {
			callback.onStatusChanged(deviceInfo.dongleIndex, rcStatus);
		}
	}

	/** The remote's state behind the dongle, 0 when none is found. */
	protected int getRCStatus() {
		return 0;
	}

	public byte[] readRCMarketInfo() {
		return null;
	}

	public byte[] readRCUUID() {
		return null;
	}

	public boolean saveUUIDToRC(byte[] uuidBytes) {
		return false;
	}

	public byte[] readDongleMarketInfo() {
		return null;
	}

	public byte[] readFromDongle(int secIndex) {
		return null;
	}

	public boolean writeToDongle(int secIndex, byte[] dataBytes) {
		return false;
	}

	public boolean restoreKeyIspMode(DongleKeyDefines dongleKeyCode) {
		return false;
	}

	public int queryKeyIspMode(DongleKeyDefines dongleKeyCode) {
		return -1;
	}

	public boolean sendIrCode(byte[] irBytes) {
		return false;
	}

	public boolean changeKeyScanCode(DongleKeyDefines dongleKeyCode, int newScanCode) {
		return false;
	}

	public int queryKeyScanCode(DongleKeyDefines dongleKeyCode) {
		return -1;
	}

	public boolean restoreKeyScanCode(DongleKeyDefines dongleKeyCode) {
		return false;
	}

	public boolean restoreAllKeyScanCodes() {
		return false;
	}

	public int learnIrCode(IrCodeDataAssist.IrCodeDataInfo irCodeData) {
		return -1;
	}

	public boolean startIspVoiceRecord(VoiceDataEvent voiceDataEvent) {
		return false;
	}

	public boolean stopIspVoiceRecord() {
		return false;
	}

	public boolean simulateKeyEvent(int scanCode, int eventType) {
		return false;
	}

	public boolean saveIrToRC(int key, byte[] irCodeData) {
		return false;
	}

	public int readIrFromRC(int key, IrCodeDataAssist.IrCodeDataInfo irCodeData) {
		return -1;
	}

	public boolean deleteIrFromRC(int key) {
		return false;
	}

	public int readIrInfoFromRC(int key, IrCodeDataAssist.IrCodeDataInfo irCodeData) {
		return -1;
	}

	protected boolean heartBeat(int period) {
		return false;
	}

	public boolean isWorking() {
		return false;
	}

	static String queryMarketInfo(byte[] serial) {
		return serial == null ? null : new String(serial).trim();
	}

	/** Opens the device; false when it is not this dongle or the USB side refuses. */
	final boolean open(Context context, UsbDevice dev, int dongleId, DongleKeyListener listener) {
		if (!checkDevice(context, dev)) {
			return false;
		}
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		int ispIndex = getIspInterfaceIndex();
		usbInterface = dev.getInterface(ispIndex < 0 ? dev.getInterfaceCount() - 1 : ispIndex);
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint ep = usbInterface.getEndpoint(i);
			if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
				inEndpoint = ep;
			} else {
				outEndpoint = ep;
			}
		}
		connection = usbManager.openDevice(dev);
		if (connection == null || inEndpoint == null || outEndpoint == null
				|| !connection.claimInterface(usbInterface, true)) {
			Logger.error("DongleBaseObj", "open device failed: " + dev.getDeviceName());
			close();
			return false;
		}
		device = dev;
		callback = listener;
		deviceInfo.dongleIndex = dongleId;
		deviceInfo.dongleType = getDongleType();
		deviceInfo.vendorId = dev.getVendorId();
		deviceInfo.productId = dev.getProductId();
		deviceInfo.serialNumber = connection.getSerial();
		initialize();
		inRequest = new UsbRequest();
		inRequest.initialize(connection, inEndpoint);
		running = true;
		readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					byte[] data = readPacket();
					if (data == null) {
						break;
					}
					onDataReceived(data, data.length);
				}
			}
		}, "dongle-read");
		readThread.setDaemon(true);
		readThread.start();
		return true;
	}

	final void close() {
		running = false;
		if (inRequest != null) {
			inRequest.close();
			inRequest = null;
		}
		if (connection != null) {
			if (usbInterface != null) {
				connection.releaseInterface(usbInterface);
			}
			connection.close();
			connection = null;
		}
		deviceInfo.reset();
	}

	protected final boolean sendPacket(byte[] data, int len) {
		UsbDeviceConnection conn = connection;
		return conn != null && conn.bulkTransfer(outEndpoint, data, len, 500) == len;
	}

	/** Waits for the dongle's next packet (interrupt transfer), null if the connection failed. */
	final byte[] readPacket() {
		UsbDeviceConnection conn = connection;
		UsbRequest request = inRequest;
		if (conn == null || request == null) {
			return null;
		}
		ByteBuffer buf = ByteBuffer.allocate(inEndpoint.getMaxPacketSize());
		if (!request.queue(buf) || conn.requestWait() != request) {
			return null;
		}
		byte[] data = new byte[buf.position()];
		buf.rewind();
		buf.get(data);
		return data.length == 0 ? null : data;
	}

	/** state 1 is the key going down, 0 up. */
	protected final void postKeyEvent(DongleKeyDefines key, int state) {
		if (callback == null) {
			return;
		}
		if (state != 0) {
			callback.onKeyDown(deviceInfo.dongleIndex, key);
		} else {
			callback.onKeyUp(deviceInfo.dongleIndex, key);
		}
	}
}
