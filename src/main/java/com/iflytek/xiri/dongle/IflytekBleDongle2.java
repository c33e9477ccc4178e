/*
 * Drives a USB remote-control dongle over fixed 64-byte packets sent through sendIrCodeRaw, after
 * identifying it from vendor and product ids, interface layout and USB string descriptors.
 * Outgoing traffic takes two forms: single packets whose last two bytes carry a 16-bit ack token
 * matched through ackWaiters, and framed commands built by packCommand, split into acked chunks by
 * sendLongPacket and answered by feedback frames that parseFeedback reassembles and matches by
 * token through cmdWaiters. A sender blocks on a Bundle created for its request, and onDataReport
 * fills that bundle and notifies it when the matching packet arrives. onDataReport also dispatches
 * key events, voice frames and status reports, and pendingCount tracks in-flight requests for
 * isBusy.
 */
package com.iflytek.xiri.dongle;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.Logger;

public final class IflytekBleDongle2 extends DongleBaseObj {

	private static final String TAG = "DongleIflytekBle2";

	/**
	 * Default string descriptor request values (0x300 plus a string index). preCheck overwrites
	 * these static fields from the device descriptor, so every instance shares them and they
	 * reflect the last device checked.
	 */
	private static int VALUE_MANUFACTURER = 0x301;
	private static int VALUE_PRODUCT = 0x302;
	private static int VALUE_SERIALNUMBER = 0x303;

	/**
	 * A packet with header 0x01 0x81 and zeros elsewhere, sent back to the dongle when a voice
	 * packet with state 2 arrives.
	 */
	private static final byte[] initCommand = new byte[64];

	static {
		initCommand[0] = (byte) 0x01;
		initCommand[1] = (byte) 0x81;
	}

	// for dongle feedback
	private byte[] recvBuffer = new byte[4096];
	/**
	 * Number of bytes of recvBuffer holding a partial feedback frame. onDataReport resets it to 0
	 * unless parseFeedback asks for more data.
	 */
	private int recvLength = 0;
	/**
	 * Incremented and decremented around each send path, so isBusy reports true while any request
	 * is in flight. A framed command counts twice while its chunks are being acked, once in
	 * sendCommandWait and once in sendAndWaitAck.
	 */
	private AtomicInteger pendingCount = new AtomicInteger(0);
	/**
	 * Set by startVoiceRecord on success and cleared only when a voice-finish packet arrives.
	 * Voice packets are ignored while it is false.
	 */
	private boolean recording = false;

	// for command packets
	private int cmdSeq = 0;
	/**
	 * Maps a command token, which is the cmdSeq value, to the Bundle its sender waits on. Entries
	 * are added before sending and removed after the wait, so late feedback finds no entry.
	 */
	private SparseArray cmdWaiters = new SparseArray();

	// for ack
	private short ackSeq = (short) 0;
	/**
	 * Maps a 16-bit ack token to the Bundle its sender waits on. ackSeq is a short and wraps past
	 * 32767, but the token is masked to 0..65535 to match the unsigned read in onDataReport; for
	 * example, ackSeq -32768 gives token 32768, written as bytes 0x00 0x80.
	 */
	private SparseArray ackWaiters = new SparseArray();

	// for voice action
	private int lastVoiceSeq = 0;
	private VoiceCallback voiceCallback = DongleBaseObj.DEFAULT_VOICE_CALLBACK;
	/**
	 * One 40-byte array reused for every voice frame, so a callback that keeps the data must copy
	 * it before the next frame overwrites it.
	 */
	private byte[] voiceBuffer = new byte[40];

	public IflytekBleDongle2() {
	}

	/**
	 * Returns true only for vendor 1046, product 1537, exactly five interfaces, and interface
	 * index 3 having id 3 and two endpoints of 64-byte max packet size. It opens no connection.
	 */
	public static boolean matchesDevice(UsbDevice usbDevice) {
		boolean result = false;

		if (usbDevice != null && usbDevice.getVendorId() == 1046 && usbDevice.getProductId() == 1537 && usbDevice.getInterfaceCount() == 5) {

			UsbInterface intf = usbDevice.getInterface(3);
			if (intf.getId() == 3 && intf.getEndpointCount() == 2
					&& intf.getEndpoint(0).getMaxPacketSize() == 64
					&& intf.getEndpoint(1).getMaxPacketSize() == 64) {
				result = true;
			}
		}

		return result;
	}

	public static boolean preCheck(Context context, UsbDevice usbDevice) {
		boolean result = false;

		if (usbDevice == null) {
			return result;
		}

		// Other ids are accepted only if at least one of the two signing checks passes, and then
		// only for vendor 1046 with an even product id from 1536 to 1790. For example, 1538 passes
		// and 1539 fails.
		if (usbDevice.getVendorId() != 1046 || usbDevice.getProductId() != 1537) {
			int sdkVeifyFailCount = 0;
			if (!SystemSignApkManager.getInstance(context).isSystemSigned()) {
				sdkVeifyFailCount++;
			}

			if (!SystemSignApkManager.getInstance(context).isSdkVerified()) {
				sdkVeifyFailCount++;
			}

			if (sdkVeifyFailCount == 2) {
				return result;
			} else {
				if (!(usbDevice.getVendorId() == 1046 && usbDevice.getProductId() >= 1536
						&& usbDevice.getProductId() <= 1790 && usbDevice.getProductId() % 2 == 0)) {
					return result;
				}
			}
		}

		// Same interface-layout test as matchesDevice, applied after the id checks.
		if (usbDevice.getInterfaceCount() != 5) {
			return result;
		}
		UsbInterface intf = usbDevice.getInterface(3);
		if (!(intf.getId() == 3 && intf.getEndpointCount() == 2
				&& intf.getEndpoint(0).getMaxPacketSize() == 64 && intf
				.getEndpoint(1).getMaxPacketSize() == 64)) {
			return result;
		}

		UsbManager usbManager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);
		if (usbManager == null) {
			Logger.error(TAG, "get usb manager service error!");
			return result;
		}

		UsbDeviceConnection conn = usbManager.openDevice(usbDevice);
		if (conn == null) {
			Logger.error(TAG, "connect to usb device error!");
			return result;
		}

		// the descriptor at index 0x100 holds the string indexes of manufacturer, product and serial number
		int ret = getDescriptorLength(conn, 0x100);
		// Requiring more than 16 bytes ensures offsets 14 to 16 exist; these are the standard
		// device-descriptor fields holding the manufacturer, product and serial string indexes.
		// ORing 0x300 forms a string descriptor request, so a product index of 2 becomes 0x302.
		if (ret > 16) {
			byte[] datas = new byte[ret];
			readDescriptor(conn, 0x100, datas, datas.length);
			Logger.dump("descriptor index", datas);
			VALUE_MANUFACTURER = (((int) datas[14]) & 0xff) | 0x300;
			VALUE_PRODUCT = (((int) datas[15]) & 0xff) | 0x300;
			VALUE_SERIALNUMBER = (((int) datas[16]) & 0xff) | 0x300;
			Logger.debug(TAG,
					"VALUE_MANUFACTURER=" + VALUE_MANUFACTURER
							+ ", VALUE_PRODUCT=" + VALUE_PRODUCT
							+ ", VALUE_SERIALNUMBER=" + VALUE_SERIALNUMBER);
		}

		String manufacturer = null;
		// Each string descriptor is read twice: first two bytes to learn its length, then the full
		// length. A length of 0 or less leaves the string null.
		ret = getDescriptorLength(conn, VALUE_MANUFACTURER);
		if (ret > 0) {
			byte[] datas = new byte[ret];
			int rs = readDescriptor(conn, VALUE_MANUFACTURER, datas, datas.length);
			Logger.debug(TAG, "ret of getManufacturer = " + rs);
			manufacturer = decodeStringDescriptor(datas);
		}

		String product = null;
		ret = getDescriptorLength(conn, VALUE_PRODUCT);
		if (ret > 0) {
			byte[] datas = new byte[ret];
			int rs = readDescriptor(conn, VALUE_PRODUCT, datas, datas.length);
			Logger.debug(TAG, "ret of getProduct = " + rs);
			product = decodeStringDescriptor(datas);
		}

		String serialnumber = null;
		ret = getDescriptorLength(conn, VALUE_SERIALNUMBER);
		if (ret > 0) {
			byte[] datas = new byte[ret];
			int rs = readDescriptor(conn, VALUE_SERIALNUMBER, datas, datas.length);
			Logger.debug(TAG, "ret of getSerialNumber = " + rs);
			serialnumber = decodeStringDescriptor(datas);
		}

		Logger.debug(TAG, "manufacturer=" + manufacturer);
		Logger.debug(TAG, "product=" + product);
		Logger.debug(TAG, "serialnumber=" + serialnumber);

		// A missing product string does not fail this test, but a missing manufacturer does,
		// because equals on the constant returns false for null. The final test also needs a
		// non-null serial number.
		if (product != null && !product.endsWith(" 深圳讯飞互动出品 仿冒必究")) {
			Logger.error(TAG, "preCheck  not match");
			return result;
		}
		if (!"深圳讯飞互动".equals(manufacturer)) {
			Logger.error(TAG, "preCheck  not match");
			return result;
		}
		if (serialnumber != null && serialnumber.startsWith("")) {
			result = true;
		} else {
			Logger.error(TAG, "preCheck  not match");
			result = false;
		}
		return result;
	}

	@Override
	protected final int getTransportId() {
		return 3;
	}

	@Override
	public final DongleTypes getDongleType() {
		return DongleTypes.dongle_iflytek_ble;
	}

	@Override
	protected final boolean isDeviceSupported(Context context, UsbDevice usbDevice) {
		// Support is decided by the full preCheck, so this opens a connection and reads
		// descriptors rather than only comparing ids.
		return preCheck(context, usbDevice);
	}

	/**
	 * Lookups lock the map because senders add and remove entries while onDataReport reads them.
	 */
	private Bundle findCmdBundle(int token) {
		synchronized (cmdWaiters) {
			return (Bundle) cmdWaiters.get(token);
		}
	}

	private Bundle findAckBundle(int token) {
		synchronized (ackWaiters) {
			return (Bundle) ackWaiters.get(token);
		}
	}

	// command layout: signature, total length, version, token, cmdno, param length, params, 2 trailing bytes
	private static byte[] packCommand(int cmdno, int token, byte[] datas) {
		byte[] ret = null;
		int len = datas != null ? datas.length : 0;

		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(outputStream);

			// DataOutputStream writes big-endian, so each multi-byte field is byte-reversed to get
			// little-endian, matching byteArrayToInt and byteArrayToShort on the receive side.
			// Total length is the parameter length plus 18 header and trailer bytes, so 2
			// parameter bytes give a 20-byte frame.
			dos.writeInt(Integer.reverseBytes(1498170953));
			dos.writeShort(Short.reverseBytes((short) (len + 18)));
			dos.writeShort(0);
			dos.writeInt(Integer.reverseBytes(token));
			// Byte 12 is zero and byte 13 holds the command number, the offsets parseFeedback
			// reads; the parameter length follows at byte 14 and parameters at byte 16.
			dos.write(0);
			dos.write(cmdno);
			dos.writeShort(Short.reverseBytes((short) len));
			if (datas != null) {
				dos.write(datas);
			}
			dos.writeShort(0);

			dos.close();
			outputStream.flush();
			ret = outputStream.toByteArray();
			outputStream.close();
		} catch (IOException e) {
			Logger.error(TAG,
					"packCommandBytes IOException: " + e.getMessage());
		}

		// Returns null only if writing failed; sendCommandWait treats null as a failed command.
		return ret;
	}

	// returns 1 when more data is needed, 0 when a command was parsed, -1 on error
	private int parseFeedback(byte[] bArr) {
		// Each feedback packet adds its 60 bytes from offsets 2 to 61. A 4096-byte buffer holds 68
		// such chunks before this refuses more.
		if (60 > this.recvBuffer.length - this.recvLength) {
			Logger.error(TAG, "dongle recv buffer full!");
			return -1;
		}

		System.arraycopy(bArr, 2, this.recvBuffer, this.recvLength, 60);
		this.recvLength += 60;
		if (this.recvLength < 18) {
			return 1;
		}

		int signature = byteArrayToInt(this.recvBuffer, 0);
		if (signature != 1498170953) {
			Logger.error(TAG, "ble command signature error!");
			return -1;
		}
		// The length field covers the whole frame including header and trailer. Frames arrive
		// padded to 60-byte chunks, so recvLength can exceed it; for example, a 20-byte frame
		// completes in the first chunk and the other 40 bytes are dropped when recvLength is
		// reset.
		int length = byteArrayToShort(this.recvBuffer, 4);
		if (length > this.recvLength) {
			Logger.debug(TAG, "need more feedback data, " + length + "/" + this.recvLength);
			return 1;
		}
		int version = byteArrayToShort(this.recvBuffer, 6);
		if (version != 0) {
			Logger.error(TAG, "ble command version error!");
			return -1;
		}
		int token = byteArrayToInt(this.recvBuffer, 8);
		int cmdno = this.recvBuffer[13] & 0xff;
		int dataLength = byteArrayToShort(this.recvBuffer, 14);
		// Parameter length plus 18 must equal the frame length, or the frame is rejected.
		if (dataLength + 18 != length) {
			Logger.error(TAG, String
					.format("ble command param len error, should be %d bytes, not %d bytes!",
							length - 18, dataLength));
			return -1;
		}

		byte[] datas = null;
		if (dataLength != 0) {
			datas = new byte[dataLength];
			System.arraycopy(this.recvBuffer, 16, datas, 0, dataLength);
		}
		Logger.debug(TAG, "recv feedback, cmdno=" + cmdno + ", tokenNumber=" + token);

		int retcode = -1;
		byte[] retDatas = null;
		Bundle cmdBundle = findCmdBundle(token);
		// Feedback whose token has no waiter, for example after the sender timed out, is dropped.
		// The method still returns 0, so the buffer is reset.
		if (cmdBundle == null) {
			Logger.error(TAG, "feedback is not waiting, token = " + token);
		} else {
			synchronized (cmdBundle) {
				// A reply with a different command number or no parameters records a failure code
				// and null return bytes, and the waiter is still woken.
				if (cmdBundle.getInt("cmd_no", -1) != cmdno || datas == null) {
					cmdBundle.putInt("", -1);
					cmdBundle.putByteArray("ret_bytes", null);
				} else {
					if (datas.length >= 4) {
						// The first four parameter bytes are a device status mapped to this
						// class's result codes: 0 to 0, 2 to 5, 3 to 1, 4 to 2, and 1 or any other
						// value to -1. Bytes after those four become the returned data.
						switch (byteArrayToInt(datas, 0)) {
						case 0:
							retcode = 0;
							break;
						case 1:
							retcode = -1;
							break;
						case 2:
							retcode = 5;
							break;
						case 3:
							retcode = 1;
							break;
						case 4:
							retcode = 2;
							break;
						default:
							retcode = -1;
							break;
						}
					} else {
						retcode = -1;
					}

					if (datas.length > 4) {
						retDatas = new byte[datas.length - 4];
						System.arraycopy(datas, 4, retDatas, 0, datas.length - 4);
					}

					cmdBundle.putInt("", retcode);
					cmdBundle.putByteArray("ret_bytes", retDatas);
				}

				cmdBundle.notify();
			}
		}

		return 0;
	}

	/**
	 * Before reporting, a packet 0x01 0x82 0x01 is sent without waiting for an ack. The index is
	 * used as a DongleKeyDefines ordinal, and an index outside the enum is only logged.
	 */
	private void setKeyByIndex(int i, int action) {
		byte[] bArr = new byte[64];
		bArr[0] = (byte) 1;
		bArr[1] = (byte) 0x82;
		bArr[2] = (byte) 1;
		sendIrCodeRaw(bArr, bArr.length);

		DongleKeyDefines[] values = DongleKeyDefines.values();
		if (i >= 0 && i < values.length) {
			reportKeyEvent(values[i], action);
		} else {
			Logger.error(TAG, "unknown dongle key index: " + i);
		}
	}

	@Override
	protected final void onDataReport(byte[] bArr, int i) {
		Logger.debug(TAG, "dongle report: " + i + " bytes");
		Logger.dumpBytes(TAG, bArr, i);

		// Only full 64-byte packets whose first byte is 1 are handled; byte 1 selects the packet
		// type.
		if (bArr == null || i != 64) {
			Logger.debug(TAG, "data or data len error, not a valid ble packet!");
			return;
		}

		if (bArr[0] != 1) {
			Logger.debug(TAG, "data content error, not a valid ble packet!");
			return;
		}

		switch (bArr[1] & 0xff) {
		case 130: {
			// Key packets carry a little-endian key index in bytes 2 to 5 and the action in byte
			// 6. When byte 7 is 1, an extra event with action 2 is reported first, so two 0x82
			// packets go back to the dongle.
			int keyIndex = byteArrayToInt(bArr, 2);
			int action = bArr[6] & 0xff;
			if (bArr[7] == 1) {
				setKeyByIndex(keyIndex, 2);
			}
			setKeyByIndex(keyIndex, action);
			break;
		}
		case 129: {
			if (!this.recording) {
				Logger.debug(TAG, "ignore voice data packet, it is not recording now");
				break;
			}

			// The low nibble of byte 2 is the state (0 finish, 1 data, 2 data plus a reply with
			// initCommand); the high nibble is the codec, and only 0 is handled. For example, 0x01
			// delivers a frame, while 0x12 sends initCommand and then logs an unsupported codec.
			int value = (bArr[2] >> 4) & 15;
			switch (bArr[2] & 15) {
			case 0:
				Logger.debug(TAG, "voice record finish!");
				this.voiceCallback.onRecordFinish();
				// The callback is reset to the default after onRecordFinish, so later packets
				// cannot reach the finished caller.
				setVoiceCallback(null);
				this.recording = false;
				break;
			case 2:
				sendIrCodeRaw(initCommand, initCommand.length);
				// fall through: the packet still carries voice data
			case 1:
				switch (value) {
				case 0:
					// Frame number is little-endian in bytes 3 and 4, voice data fills bytes 6 to
					// 45, and a 32-bit sequence sits in bytes 46 to 49.
					int frameNo = ((bArr[3] & 255) | ((bArr[4] & 255) << 8));
					for (int j = 0; j < this.voiceBuffer.length; j++) {
						this.voiceBuffer[j] = bArr[j + 6];
					}

					this.lastVoiceSeq = byteArrayToInt(bArr, 46);
					this.voiceCallback.onVoiceData(DONGLE_VOICE_CODEC.ico_codec, this.voiceBuffer,
							this.voiceBuffer.length, frameNo);
					break;
				default:
					Logger.error(TAG, "unsupport voice codec type: " + value);
					break;
				}
				break;
			default:
				break;
			}
			break;
		}
		case 128:
			Logger.debug(TAG, "recv feedback data");
			// The reassembly buffer is kept only while parseFeedback returns 1; both a complete
			// frame and an error discard it.
			if (parseFeedback(bArr) != 1) {
				this.recvLength = 0;
			}
			break;
		case 134:
			onStatusReport(bArr[2] & 0xff);
			break;
		default: {
			Logger.debug(TAG, "recv other data ...");
			// Every other packet type is treated as an ack whose token is the little-endian value
			// in the last two bytes. The waiter receives a copy of the packet.
			int token = byteArrayToShort(bArr, 62);
			Bundle ackBundle = findAckBundle(token);
			if (ackBundle == null) {
				Logger.error(TAG,
						"dongle ack token is not waiting: token=" + token);
			} else {
				byte[] tmp = (byte[]) bArr.clone();
				synchronized (ackBundle) {
					ackBundle.putByteArray("ack_bytes", tmp);
					ackBundle.notify();
					Logger.debug(TAG, "ack notified, token = " + token);
				}
			}

			break;
		}
		}
	}

	/**
	 * Sends one packet without waiting for an ack. It locks this object, the same lock as
	 * sendAndWaitAck and sendCommandWait, so heartbeats never interleave with a request in
	 * progress.
	 */
	private synchronized boolean writePacket(byte[] packet) {
		boolean result = false;
		if (packet.length != 64) {
			return result;
		} else {
			pendingCount.incrementAndGet();
			result = sendIrCodeRaw(packet, packet.length);
			pendingCount.decrementAndGet();
			return result;
		}
	}

	// the last two bytes of the packet carry the ack token
	private synchronized byte[] sendAndWaitAck(byte[] cmdArray) {
		byte[] ret = null;

		if (cmdArray.length != 64) {
			return ret;
		}

		pendingCount.incrementAndGet();

		// The token is assigned under this object's lock, and the waiter is registered before
		// sending so that an immediate ack still finds it.
		ackSeq++;
		cmdArray[62] = (byte) (ackSeq & 0xFF);
		cmdArray[63] = (byte) ((ackSeq >> 8) & 0xff);

		int tokenNumber = ackSeq & 0xffff;
		Bundle ackBundle = new Bundle();
		synchronized (ackWaiters) {
			ackWaiters.put(tokenNumber, ackBundle);
		}

		// The sender holds the bundle lock from before sending until wait releases it.
		// onDataReport's synchronized block on the same bundle therefore cannot notify before the
		// wait begins. After 500 ms or an interrupt, the result stays null.
		synchronized (ackBundle) {
			if (sendIrCodeRaw(cmdArray, cmdArray.length)) {
				try {
					ackBundle.wait(500L);
				} catch (InterruptedException ex) {
				}

				ret = ackBundle.getByteArray("ack_bytes");
			}
			// The waiter is removed whether or not the send succeeded or an ack arrived.
			synchronized (ackWaiters) {
				ackWaiters.remove(tokenNumber);
			}
		}

		pendingCount.decrementAndGet();

		return ret;
	}

	// splits the data into 64 byte packets, the first one also carries the packet count and total length
	private boolean sendLongPacket(byte[] datas) {
		boolean retcode = false;
		int dataLength = datas.length;
		int pktNumber = 0;
		int sent = 0;
		int retryCount = 0;
		// The first packet has an 8-byte header and 54 payload bytes; later packets have a 4-byte
		// header and 58, with the last two bytes left for the ack token. The count is one plus the
		// 58-byte packets needed beyond 54, so 130 bytes go as 3 packets of 54, 58 and 18.
		int pktNumberDown = (dataLength + 58 - 54 - 1) / 58;
		int totalPktNumber = pktNumberDown + 1;

		while (sent < dataLength) {
			pktNumber = 0;
			byte[] cmdArray = new byte[64];
			cmdArray[0] = (byte) 1;
			cmdArray[1] = (byte) 0;
			// Bytes 2 and 3 hold the little-endian index of this packet, which grows by one with
			// each acked packet, so only index 0 carries the count and total length.
			cmdArray[2] = (byte) (retryCount & 255);
			cmdArray[3] = (byte) ((retryCount >> 8) & 255);
			pktNumber += 4;
			if (retryCount == 0) {
				cmdArray[4] = (byte) (totalPktNumber & 0xff);
				cmdArray[5] = (byte) ((totalPktNumber >> 8) & 255);
				cmdArray[6] = (byte) (dataLength & 255);
				cmdArray[7] = (byte) ((dataLength >> 8) & 255);
				pktNumber += 4;
			}

			int payload = 64 - pktNumber - 2;
			if ((payload + sent) > dataLength) {
				payload = dataLength - sent;
			}
			for (int i = 0; i < payload; i++) {
				cmdArray[pktNumber + i] = (byte) datas[sent + i];
			}
			Logger.debug(TAG, "trying to send bytes, pos=" + sent + ", len=" + payload);
			byte[] ackBytes = sendAndWaitAck(cmdArray);
			// A chunk counts as delivered only if the ack has 0xFF in byte 1 and 0 in byte 2. Any
			// other reply or a timeout aborts the remaining chunks.
			if (ackBytes != null && (ackBytes[1] & 255) == 255
					&& ackBytes[2] == 0) {
				retryCount++;
				sent += payload;
			} else {
				Logger.error(TAG, "send packet to dongle and wait ack error!");
				break;
			}
		}

		// Success means every byte was acked. An empty array sends nothing and counts as success.
		if (sent == dataLength) {
			retcode = true;
		}

		return retcode;
	}

	private Bundle sendCommand(int cmdno, byte[] datas) {
		return sendCommandWait(cmdno, datas, 1000);
	}

	/**
	 * Locking this object allows one command at a time. retBundle.wait releases only the bundle
	 * lock, so other senders and heartbeats stay blocked for up to waitTime.
	 */
	private synchronized Bundle sendCommandWait(int cmdno, byte[] sendBuffer, int waitTime) {
		this.cmdSeq++;
		int seq = this.cmdSeq;
		byte[] writeBuffer = packCommand(cmdno, seq, sendBuffer);
		if (writeBuffer == null) {
			Logger.error(TAG,
					"pack command bytes error, cmdno=" + cmdno);
			return null;
		}

		pendingCount.incrementAndGet();

		Bundle retBundle = new Bundle();
		retBundle.putInt("cmd_no", cmdno);
		synchronized (this.cmdWaiters) {
			this.cmdWaiters.put(seq, retBundle);
		}
		// As in sendAndWaitAck, holding the bundle lock across the send keeps parseFeedback from
		// notifying before the wait starts. If chunk delivery fails, there is no wait and the
		// bundle holds no result.
		synchronized (retBundle) {
			if (sendLongPacket(writeBuffer)) {
				try {
					retBundle.wait(waitTime);
				} catch (InterruptedException ex) {
				}
			}

			synchronized (this.cmdWaiters) {
				this.cmdWaiters.remove(seq);
			}
		}

		pendingCount.decrementAndGet();

		// The bundle comes back even after a timeout with no result code. Callers read the code
		// with a default of 1, so a missing reply reads as failure.
		return retBundle;
	}

	@Override
	protected final int queryStatus() {
		int retcode = 0;
		byte[] cmdArray = new byte[64];
		cmdArray[0] = (byte) 1;
		cmdArray[1] = (byte) 6;
		byte[] retDatas = sendAndWaitAck(cmdArray);
		if (retDatas == null || retDatas[1] != cmdArray[1]) {
			Logger.error(TAG, "wait for ack error!");
		} else {
			retcode = retDatas[2] & 255;
		}

		return retcode;
	}

	@Override
	public final byte[] getMarketInfo() {
		byte[] retDatas = null;
		Logger.debug(TAG, "trying to read rc market info ...");

		// Command 8 has no parameters; data is returned only when the mapped result code is 0,
		// otherwise null.
		Bundle cmdBundle = sendCommand(8, null);
		if (cmdBundle != null) {
			int retcode = cmdBundle.getInt("", 1);
			Logger.debug(TAG,
					"read rc market info, retcode = " + retcode);
			if (retcode == 0) {
				retDatas = cmdBundle.getByteArray("ret_bytes");
			}
		}

		return retDatas;
	}

	@Override
	public final byte[] getUuid() {
		byte[] retDatas = null;
		Logger.debug(TAG, "trying to read uuid from rc ...");

		Bundle cmdBundle = sendCommand(7, null);
		if (cmdBundle != null) {
			int retCode = cmdBundle.getInt("", 1);
			Logger.debug(TAG,
					"read rc uuid, retcode = " + retCode);
			if (retCode == 0) {
				retDatas = cmdBundle.getByteArray("ret_bytes");
			}
		}

		return retDatas;
	}

	@Override
	public final boolean saveUuid(byte[] buf) {
		int retCode;
		Logger.debug(TAG, "trying to save uuid to rc ...");

		retCode = 1;
		if (buf != null) {
			Bundle cmdBundle = sendCommand(6, buf);
			if (cmdBundle != null) {
				retCode = cmdBundle.getInt("", 1);
			}
		}

		return retCode == 0 ? true : false;
	}

	@Override
	public final byte[] getChallengeKey() {
		// A challenge request for key slot 7.
		return authenticate(7);
	}

	// sends a random challenge; the answer is accepted only if it differs from the challenge
	@Override
	public final byte[] authenticate(int i) {
		byte[] ret = null;
		boolean flag = false;

		byte[] cmdArray = new byte[64];
		cmdArray[0] = (byte) 1;
		cmdArray[1] = (byte) 5;
		cmdArray[2] = (byte) 1;
		// Byte 2 selects the challenge mode and byte 3 the key slot, followed by 32 random bytes
		// in 4 to 35. The reply has a status in byte 4 and a 32-byte answer in bytes 5 to 36.
		cmdArray[3] = (byte) (i & 255);
		SecureRandom rand = new SecureRandom();
		for (int j = 0; j < 32; j++) {
			cmdArray[j + 4] = (byte) rand.nextInt();
		}

		byte[] retDatas = sendAndWaitAck(cmdArray);
		if (retDatas == null || retDatas[1] != cmdArray[1]
				|| retDatas[2] != cmdArray[2]) {
			Logger.error(TAG, "wait for ack error!");
		} else {
			flag = true;
			// The parameter i is reused as the loop counter, since the slot was already written
			// into the packet.
			for (i = 0; i < 32; i++) {
				if (cmdArray[i + 4] != retDatas[i + 5]) {
					flag = false;
					break;
				}
			}
			if (!flag && retDatas[4] == (byte) 0) {
				ret = new byte[32];
				System.arraycopy(retDatas, 5, ret, 0, ret.length);
			}
		}

		return ret;
	}
	
	@Override
	public final boolean writeSecret(byte[] secrets) {
		boolean result = false;

		// Accepts at most 32 bytes, copied into bytes 4 onward; shorter secrets leave the rest of
		// the fresh packet zero. Success needs status 0 in byte 4 of the echoed ack.
		if (secrets == null || secrets.length > 32) {
			return result;
		} else {
			byte[] cmdArray = new byte[64];
			cmdArray[0] = 1;
			cmdArray[1] = 5;
			cmdArray[2] = 0;
			cmdArray[3] = 1;
			System.arraycopy(secrets, 0, cmdArray, 4, secrets.length);

			byte[] retDatas = sendAndWaitAck(cmdArray);
			if (retDatas == null || retDatas[1] != cmdArray[1]
					|| retDatas[2] != cmdArray[2]) {
				Logger.error(TAG, "wait for ack error!");
			} else {
				result = retDatas[4] == 0 ? true : false;
			}

			return result;
		}
	}

	@Override
	public final boolean enableKey(DongleKeyDefines dongleKeyDefines) {
		boolean result = false;
		// The key's ordinal goes little-endian into bytes 3 to 6, and success needs 0 in byte 7 of
		// the echoed ack.
		int keycode = dongleKeyDefines.ordinal();

		byte[] cmdArray = new byte[64];
		cmdArray[0] = 1;
		cmdArray[1] = 2;
		cmdArray[2] = (byte) 1;
		cmdArray[3] = (byte) (keycode & 255);
		cmdArray[4] = (byte) ((keycode >> 8) & 255);
		cmdArray[5] = (byte) ((keycode >> 16) & 255);
		cmdArray[6] = (byte) ((keycode >> 24) & 255);

		byte[] retDatas = sendAndWaitAck(cmdArray);
		if (retDatas == null || retDatas[1] != cmdArray[1]
				|| retDatas[2] != cmdArray[2]) {

			Logger.error(TAG, "wait for ack error!");
		} else {

			result = retDatas[7] == 0 ? true : false;
		}

		return result;
	}

	@Override
	public final boolean sendIrCode(byte[] irCodeData) {
		boolean result = false;
		Logger.debug(TAG, "send ir code ...");

		int retcode = 1;

		if (irCodeData == null) {
			Logger.error(TAG, "trying to send null ir bytes!");
		} else {
			Bundle retBundle = sendCommand(0, irCodeData);
			if (retBundle != null) {
				retcode = retBundle.getInt("", 1);
				Logger.debug(TAG,
						"send ir code, retcode=" + retcode);
				if (retcode == 0) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public final boolean changeKeyScanCode(DongleKeyDefines dongleKeyDefines, int scanCode) {
		int keyCode;
		boolean retCode = false;
		keyCode = dongleKeyDefines.ordinal();
		// A result of -1 from the mapper means no HID code, and nothing is sent. Otherwise the HID
		// code is written big-endian into bytes 7 to 10, unlike the little-endian key code before
		// it.
		int hid = KeyCodeMapper.scanCodeToHid(scanCode);
		if (hid == -1) {
			Logger.error(TAG,
					"changeKeyScanCode error, no hid key code mapped to scan code " + scanCode);
			return retCode;
		} else {
			byte[] cmdArray = new byte[64];
			cmdArray[0] = 1;
			cmdArray[1] = 3;
			cmdArray[2] = 1;
			cmdArray[3] = (byte) (keyCode & 255);
			cmdArray[4] = (byte) ((keyCode >> 8) & 255);
			cmdArray[5] = (byte) ((keyCode >> 16) & 255);
			cmdArray[6] = (byte) ((keyCode >> 24) & 255);
			cmdArray[7] = (byte) ((hid >> 24) & 255);
			cmdArray[8] = (byte) ((hid >> 16) & 255);
			cmdArray[9] = (byte) ((hid >> 8) & 255);
			cmdArray[10] = (byte) (hid & 255);

			byte[] retDatas = sendAndWaitAck(cmdArray);
			if (retDatas == null || retDatas[1] != cmdArray[1]
					|| retDatas[2] != cmdArray[2]) {
				Logger.error(TAG, "wait for ack error!");
			} else {
				retCode = retDatas[7] == 0 ? true : false;
			}

			return retCode;
		}
	}

	@Override
	public final int scanCodeToHid(int i) {

		return KeyCodeMapper.scanCodeToHid(i);
	}

	@Override
	public final int readKeyScanCode(DongleKeyDefines dongleKeyDefines) {
		int keycode = dongleKeyDefines.ordinal();
		// Stays -2 when the ack is missing or does not echo bytes 1 and 2. Otherwise the HID code
		// in reply bytes 7 to 10 is converted back to a scan code.
		int keyScanCode = -2;

		byte[] cmdArray = new byte[64];
		cmdArray[0] = 1;
		cmdArray[1] = 3;
		cmdArray[2] = 2;
		cmdArray[3] = (byte) (keycode & 255);
		cmdArray[4] = (byte) ((keycode >> 8) & 255);
		cmdArray[5] = (byte) ((keycode >> 16) & 255);
		cmdArray[6] = (byte) ((keycode >> 24) & 255);
		byte[] retDatas = sendAndWaitAck(cmdArray);
		if (retDatas == null || retDatas[1] != cmdArray[1]
				|| retDatas[2] != cmdArray[2]) {

			Logger.error(TAG, "wait for ack error!");
			
		} else {
			int hid = KeyCodeMapper.hidFromBytes(retDatas[7], retDatas[8], retDatas[9], retDatas[10]);
			keyScanCode = KeyCodeMapper.hidToScanCode(hid);
		}

		return keyScanCode;
	}

	@Override
	public final int readKeyHidCode(DongleKeyDefines dongleKeyDefines) {
		int keyCode = dongleKeyDefines.ordinal();
		// Same request as readKeyScanCode, but returns the raw HID code, and -1 when the ack
		// fails.
		int hidKeyCode = -1;

		byte[] cmdArray = new byte[64];
		cmdArray[0] = 1;
		cmdArray[1] = 3;
		cmdArray[2] = 2;
		cmdArray[3] = (byte) (keyCode & 255);
		cmdArray[4] = (byte) ((keyCode >> 8) & 255);
		cmdArray[5] = (byte) ((keyCode >> 16) & 255);
		cmdArray[6] = (byte) ((keyCode >> 24) & 255);
		byte[] retDatas = sendAndWaitAck(cmdArray);
		if (retDatas == null || retDatas[1] != cmdArray[1]
				|| retDatas[2] != cmdArray[2]) {

			Logger.error(TAG, "wait for ack error!");
		} else {
			hidKeyCode = KeyCodeMapper.hidFromBytes(retDatas[7], retDatas[8], retDatas[9], retDatas[10]);
		}

		return hidKeyCode;
	}

	@Override
	public final int learnIrCode(IrCodeData irCodeData) {
		int retcode = -1;
		Logger.debug(TAG, "learn ir code ...");

		if (irCodeData == null) {
			Logger.error(TAG, "learnIrCode, irCodeData is null!");
		} else {
			// Waits up to 30 seconds instead of the 1 second used by sendCommand. The reply holds
			// a little-endian code type in bytes 0 and 1, flags in byte 2, and code bytes from
			// offset 8; for example, 20 returned bytes give 12 code bytes.
			Bundle retBundle = sendCommandWait(1, null, 30000);
			if (retBundle != null) {
				retcode = retBundle.getInt("", 1);
				byte[] retDatas = retBundle.getByteArray("ret_bytes");
				if (retcode == 0) {
					if (retDatas == null || retDatas.length < 8) {
						Logger.error(TAG,
								"learnIrCode, ir bytes format is error!");
						retcode = -1;
					} else {
						irCodeData.codeType = byteArrayToShort(retDatas, 0);
						irCodeData.codeFlags = retDatas[2] & 255;
						irCodeData.codeBytes = new byte[retDatas.length - 8];
						System.arraycopy(retDatas, 8, irCodeData.codeBytes, 0, irCodeData.codeBytes.length);
					}
				}

				Logger.debug(TAG,
						"learn ir retcode = " + retcode);
			}
		}

		return retcode;
	}

	@Override
	public final boolean startVoiceRecord(VoiceCallback voiceCallback) {
		boolean result = true;

		byte[] writeBuffer = new byte[64];
		writeBuffer[0] = 1;
		writeBuffer[1] = 1;
		writeBuffer[2] = 1;
		// Success needs the ack to echo bytes 1 and 2 and carry 0 in byte 3; only then is the
		// callback installed. lastVoiceSeq is reset either way.
		byte[] retBytes = sendAndWaitAck(writeBuffer);
		if (retBytes == null || retBytes[1] != writeBuffer[1]
				|| retBytes[2] != writeBuffer[2]
				|| retBytes[3] != 0) {
			result = false;
		}

		this.recording = result;
		if (this.recording) {
			setVoiceCallback(voiceCallback);
		}

		this.lastVoiceSeq = 0;

		return this.recording;
	}

	@Override
	public final boolean stopVoiceRecord() {
		boolean result = false;
		Logger.debug(TAG, "stop isp voice record ...");

		byte[] writeBuffer = new byte[64];
		writeBuffer[0] = 1;
		writeBuffer[1] = 1;
		writeBuffer[2] = 0;
		// Does not clear recording; that happens only when the dongle sends a voice-finish packet.
		byte[] retBytes = sendAndWaitAck(writeBuffer);
		if (retBytes != null && retBytes[1] == writeBuffer[1]
				&& retBytes[2] == writeBuffer[2]
				&& retBytes[3] == 0) {
			result = true;
		}

		return result;
	}

	@Override
	public final boolean saveIrCode(int keyCode, byte[] irCodeBuffer) {
		boolean retcode = false;

		Logger.debug(TAG, "trying to save ir to rc, key = " + keyCode);

		if (irCodeBuffer == null) {
			Logger.error(TAG,
					"trying to save null ir code data");
		} else {
			// The key code is prepended as two little-endian bytes before the IR code data.
			byte[] writeBuffer = new byte[irCodeBuffer.length + 2];
			writeBuffer[0] = (byte) (keyCode & 255);
			writeBuffer[1] = (byte) ((keyCode >> 8) & 255);
			System.arraycopy(irCodeBuffer, 0, writeBuffer, 2, irCodeBuffer.length);
			Bundle retBundle = sendCommand(3, writeBuffer);
			if (retBundle != null) {
				int retCode = retBundle.getInt("", 1);
				Logger.debug(TAG,
						"save ir retcode = " + retCode);
				if (retCode == 0) {
					retcode = true;
				}
			}
		}

		return retcode;
	}

	@Override
	public final int readIrCode(int keyCode, IrCodeData irCodeData) {
		int retCode;

		Logger.debug(TAG, "trying to read rc ir, key = " + keyCode);

		retCode = -1;

		if (irCodeData == null) {
			Logger.error(TAG,
					"readIrFromRC error, irCodeData is null!");
		} else {
			Bundle cmdBundle = sendCommand(4, new byte[] {(byte) (keyCode & 255), (byte) ((keyCode >> 8) & 255)});
			if (cmdBundle == null) {
				Logger.error(TAG,
						"readIrFromRC error, resultBundle is null!");
			} else {
				retCode = cmdBundle.getInt("", 1);
				byte[] irBytes = cmdBundle.getByteArray("ret_bytes");
				if (retCode == 0) {
					if (irBytes == null || irBytes.length < 8) {
						Logger.error(TAG,
								"readIrFromRC, ir bytes format is error!");
						retCode = -1;
					} else {
						irCodeData.codeType = byteArrayToShort(irBytes, 0);
						irCodeData.codeFlags = irBytes[2] & 255;
						irCodeData.codeBytes = new byte[irBytes.length - 8];
						System.arraycopy(irBytes, 8, irCodeData.codeBytes, 0, irCodeData.codeBytes.length);
					}
				}

				Logger.debug(TAG,
						"read ir retcode = " + retCode);
			}
		}

		return retCode;
	}

	@Override
	public final boolean deleteIrCode(int i) {
		boolean retCode;

		Logger.debug(TAG, "trying to del rc ir, key = " + i);

		retCode = false;
		Bundle cmdBundle = sendCommand(5, new byte[] {(byte) (i & 255), (byte) ((i >> 8) & 255)});
		if (cmdBundle != null) {
			int deleteResult = cmdBundle.getInt("", 1);
			Logger.debug(TAG, "delete ir retcode = " + deleteResult);
			if (deleteResult == 0) {
				retCode = true;
			}
		}

		return retCode;
	}

	@Override
	public final int readIrInfo(IrCodeData irCodeData) {
		int retCode = -1;

		Logger.debug(TAG, "trying to read rc ir info, key = 7");

		if (irCodeData == null) {
			Logger.error(TAG,
					"readIrInfoFromRC error, irCodeData is null!");
		} else {
			irCodeData.codeBytes = null;
			// Sends command 9 with an empty parameter array after clearing codeBytes. A failed or
			// short reply maps to 6 here rather than -1, and a timeout returns the default 1.
			Bundle cmdBundle = sendCommand(9, new byte[] {});
			if (cmdBundle != null) {
				retCode = cmdBundle.getInt("", 1);
				byte[] irCodeTemp = cmdBundle.getByteArray("ret_bytes");
				if (retCode == 0) {
					if (irCodeTemp == null || irCodeTemp.length < 8) {
						Logger.error(TAG,
								"readIrInfoFromRC, ir bytes format is error!");
						retCode = 6;
					} else {
						irCodeData.codeType = byteArrayToShort(irCodeTemp, 0);
						irCodeData.codeFlags = irCodeTemp[2] & 255;
					}
				} else {
					retCode = 6;
				}

				Logger.debug(TAG,
						"read ir info retcode = " + retCode);
			}
		}

		return retCode;
	}

	@Override
	protected final boolean sendHeartbeat() {
		Logger.debug(TAG, "ble dongle heart beat, next = 5");
		byte[] cmdArray = new byte[64];
		cmdArray[0] = 1;
		cmdArray[1] = 7;
		cmdArray[2] = 5;
		cmdArray[3] = (byte) 0;

		// The heartbeat is sent without waiting for an ack, so its result reflects only whether
		// the write succeeded.
		return writePacket(cmdArray);
	}

	@Override
	public final boolean isBusy() {
		// True while any send path holds a pending count, including heartbeats in progress.
		return pendingCount.get() > 0;
	}

	/**
	 * Null is replaced by the default callback, so voiceCallback is never null when onDataReport
	 * calls it.
	 */
	private void setVoiceCallback(VoiceCallback voiceCallback2) {
		VoiceCallback voiceCallback3 = DongleBaseObj.DEFAULT_VOICE_CALLBACK;
		if (voiceCallback2 != null) {
			voiceCallback3 = voiceCallback2;
		}

		this.voiceCallback = voiceCallback3;
	}

	// reads a little-endian 32-bit value
	private static int byteArrayToInt(byte[] bytes, int offset) {
		// For example, bytes 01 02 00 00 give 0x0201, which is 513.
		return (bytes[offset] & 0xff) | ((bytes[offset + 1] & 0xff) << 8)
				| ((bytes[offset + 2] & 0xff) << 16) | ((bytes[offset + 3] & 0xff) << 24);
	}

	// reads an unsigned little-endian 16-bit value
	private static int byteArrayToShort(byte[] bytes, int offset) {
		return (bytes[offset] & 0xff) | ((bytes[offset + 1] & 0xff) << 8);
	}

	private static int getDescriptorLength(UsbDeviceConnection conn, int index) {
		byte[] temp = new byte[2];
		// A standard USB GET_DESCRIPTOR request (direction device-to-host, request 6) for the
		// first two bytes, with a 500 ms timeout. Byte 0 is the descriptor's length; if the
		// transfer fails, the buffer stays zero and callers skip the read.
		conn.controlTransfer(0x80, 0x06, index, 0, temp, 2, 500);
		return temp[0];
	}

	private static int readDescriptor(UsbDeviceConnection conn, int index, byte[] datas, int length) {
		int ret = conn.controlTransfer(0x80, 0x06, index, 0, datas, length, 500);
		if (ret > 0) {
			Logger.dumpBytes("controlTransfer", datas, ret);
		}
		return ret;
	}

	// decodes a string descriptor whose first byte holds its total length
	private static String decodeStringDescriptor(byte[] datas) {
		// Subtracts the two header bytes (length and type) from the declared length, so a length
		// of 10 leaves 8 bytes, which is 4 UTF-16 characters.
		int len = datas[0] - 2;
		if (len < 0 || len + 2 > datas.length) {
			Logger.error(TAG, "invalid string descriptor length: " + datas[0]);
			return null;
		}
		byte[] bs = new byte[len];
		System.arraycopy(datas, 2, bs, 0, len);
		return decodeUnicode(bs, bs.length);
	}

	// prepends a little-endian byte order mark before decoding the UTF-16 string
	private static String decodeUnicode(byte[] bArr, int length) {
		String str = "";
		// USB string descriptors are UTF-16 little-endian. Putting FF FE in front makes Java's
		// "UNICODE" decoder, which honours a byte order mark, read them little-endian.
		byte[] bArr2 = new byte[(length + 2)];
		bArr2[0] = (byte) -1;
		bArr2[1] = (byte) -2;
		System.arraycopy(bArr, 0, bArr2, 2, length);

		try {
			str = new String(bArr2, "UNICODE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}

}
