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
	protected DataReceiver keyListener = new IgnoringDataReceiver(this);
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

	protected abstract boolean initialize();

	protected abstract boolean checkDevice(Context context, UsbDevice device);

	protected abstract void onDataReceived(byte[] buffer, int recvByte);

	public abstract boolean setRcListener(VoiceListener listener);

	public abstract boolean isReady();

	/** Deletes the remote's IR code stored under the key. */
	public abstract boolean setChannel(int groupId);

	protected abstract int getProductType();

	/** Writes the dongle mark (at most 16 bytes). */
	public abstract boolean verifyData(byte[] verifyData);

	protected abstract int getVersion();

	/** Reads the remote's IR code information. */
	public abstract int sendKeyCommand(int pressedKeyCode, RawPacket irCodeData);

	/** Saves an IR code for the key. */
	public abstract boolean sendData(int channelOrKeyCode, byte[] data);

	public abstract int parseCommand(RawPacket irData);

	public abstract boolean isConnected();

	public abstract boolean checkPacket(byte[] dataPacket);

	/** Makes the dongle report the key as an event of its own. */
	public abstract boolean setKeyIspMode(DongleKeyDefines keycode);

	/** Reads the dongle mark. */
	public abstract byte[] getInfo(int index);

	/** HID key for a scan code, -1 if none. */
	public abstract int getStatus(int index);

	/** Scan code the dongle is set to send for the key. */
	public abstract int getKeyStatus(DongleKeyDefines keyIndex);

	/** Scan code the key maps to. */
	public abstract int getKeyCode(DongleKeyDefines keyIndex);

	/** Sets the scan code the key sends. */
	public abstract boolean setKeyStatus(DongleKeyDefines keyIndex, int status);

	public abstract byte[] getMacAddress();

	public abstract byte[] getSerialNumber();

	public abstract byte[] getDeviceId();

	public abstract boolean handleData(byte[] data);

	/** Learns an IR code from a remote held to the dongle. */
	public abstract int sendCommand(RawPacket irCodeData);

	static String queryMarketInfo(byte[] serial) {
		return serial == null ? null : new String(serial).trim();
	}

	/** Opens the device; false when it is not this dongle or the USB side refuses. */
	final boolean open(Context context, UsbDevice dev, int dongleId, DongleKeyListener listener) {
		if (!checkDevice(context, dev)) {
			return false;
		}
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		usbInterface = dev.getInterface(dev.getInterfaceCount() - 1);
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
