/*
 * Drives a USB dongle that exchanges fixed 64-byte reports, covering key events, voice capture, IR
 * codes, key remapping and device data. Short control requests go through sendAndWaitAck, which
 * tags bytes 62-63 with a 16-bit sequence and blocks up to 500 ms for the report carrying the same
 * tag. Larger commands are framed by packCommand, split and sent by sendDataInChunks (each chunk
 * is itself acked), and then wait for a feedback frame that parseFeedback reassembles.
 * onDataReport runs on the receive side: it dispatches by report type and wakes a waiting sender
 * by filling the Bundle registered in ackWaiters or cmdWaiters and calling notify on it.
 * pendingCount counts requests in flight so that isBusy can report them.
 */
package com.iflytek.xiri.dongle;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.Logger;

public final class IflytekBleDongle extends DongleBaseObj {
	private static final String TAG = "DongleIflytekBle";

	/**
	 * Checks the device in two stages, IDs and then interface layout, and returns false for null.
	 * Vendor 1046 with product 1537 skips the ID stage. Any other device is rejected if both
	 * SystemSignApkManager checks fail, the vendor is not 1046, or the product is outside
	 * 1536..1790 or odd. For example, vendor 1046 with product 1538 on a system-signed build
	 * passes the ID stage, while product 1539 fails it.
	 */
	public static boolean isSupportedDevice(Context context, UsbDevice device) {
		boolean result = false;
		
		if (device != null) {
			if (device.getVendorId() != 1046 || device.getProductId() != 1537) {
				int supportFlag = 0;
				if (!SystemSignApkManager.getInstance(context)
						.isSystemSigned()) {
					supportFlag++;
				}

				if (!SystemSignApkManager.getInstance(context)
						.isSdkVerified()) {
					supportFlag++;
				}

				// 两项校验都未通过，或者不在支持的ID范围内
				if (supportFlag == 2
						|| 1046 != device.getVendorId()
						|| device.getProductId() < 1536
						|| device.getProductId() > 1790
						|| device.getProductId() % 2 != 0) {
					return result;
				}
			}
			
			// The layout needs exactly five interfaces, and the one at index 3 must have id 3 and
			// two endpoints of 64 bytes each, the same size as BLE_DATA_LENGTH.
			if (device.getInterfaceCount() == 5) {
				UsbInterface dataInterface = device.getInterface(3);
				if (dataInterface.getId() == 3
						&& dataInterface.getEndpointCount() == 2
						&& dataInterface.getEndpoint(0).getMaxPacketSize() == 64
						&& dataInterface.getEndpoint(1).getMaxPacketSize() == 64) {
					result = true;
				}
			}
		}
		return result;
	}
	
	@Override
	protected final int getTransportType() {
		return 3;
	}

	@Override
	public final DongleTypes getDongleType() {
		return DongleTypes.dongle_iflytek_ble;
	}
	
	@Override
	protected final boolean matchesDevice(Context context, UsbDevice device) {
		return isSupportedDevice(context, device);
	}

	/**
	 * Every report sent and every report accepted by onDataReport has exactly this many bytes.
	 */
	private static final int BLE_DATA_LENGTH = 64;
	/**
	 * Bytes copied from each feedback report, starting after the 2-byte header: 2 + 60 = 62, so
	 * bytes 62-63 of the report are not copied.
	 */
	private static final int BLE_FEATURE_REPORT_MAXDATASIZE = 60;

	/** 收包相关 */
	private byte[] recvBuffer = new byte[4096];
	/**
	 * Write offset into recvBuffer for the next feedback chunk; onDataReport resets it to 0
	 * whenever parseFeedback returns anything other than 1.
	 */
	private int recvLength = 0;

	/**
	 * Written back to the dongle by onDataReport when a voice report carries state 2; its first
	 * two bytes match the voice report header.
	 */
	private static final byte[] initPacket = new byte[64];
	static {
		initPacket[0] = 0x01;
		initPacket[1] = (byte) 0x81;
	}
	/**
	 * Report id byte plus type byte that start every 64-byte report.
	 */
	private static final int ISP_HEAD_SIZE = 2;
	/**
	 * Header size of a chunk after the first in sendDataInChunks; voice samples start at
	 * BLE_HEAD_SIZE + ISP_HEAD_SIZE = 6.
	 */
	private static final int BLE_HEAD_SIZE = 4;

	/** 用于和收发数据相关的同步标记 */
	private AtomicInteger pendingCount = new AtomicInteger(0);

	/** 录音状态 */
	private boolean recording = false;

	/**
	 * Incremented for each sendCommandWithTimeout call and used both as the frame's token and as
	 * the key in cmdWaiters.
	 */
	private int commandSeq = 0;
	/**
	 * Maps command token to the waiting Bundle; guarded by its own monitor because the receive
	 * thread reads it through getCommandBundle.
	 */
	private SparseArray cmdWaiters = new SparseArray();

	/**
	 * A short, so after 32767 it becomes negative; the token is masked with 0xFFFF so it matches
	 * the unsigned bytes 62-63 that onDataReport reads back.
	 */
	private short ackSeq = 0;
	private SparseArray ackWaiters = new SparseArray();

	/*
	 * @brief: wrap command package.
	 * 
	 * @param: cmdNo specify the command number.
	 * 
	 * @param: tokenNum tokenNum.
	 * 
	 * @param: data the param data bytes.
	 * 
	 * @return: 线程安全的。
	 */
	private static byte[] packCommand(int cmdNo, int tokenNum, byte[] data) {
		// Frame layout, little-endian: 4-byte signature, 2-byte total length, 2-byte version,
		// 4-byte token, a zero byte, 1-byte command, 2-byte data length, the data, and a 2-byte
		// zero trailer. The 16-byte header plus the 2-byte trailer give the 18 in the length
		// field; for example, cmdNo 7 with null data yields an 18-byte frame whose length field is
		// 18.
		int dataSize = (data == null ? 0 : data.length);
		byte[] packetData = null;

		try {
			ByteArrayOutputStream byteoutStream = new ByteArrayOutputStream();
			DataOutputStream outStream = new DataOutputStream(
					byteoutStream);

			int v = 0x594C4649;
			// DataOutputStream writes big-endian, so each multi-byte field is byte-reversed first
			// to put it on the wire little-endian; parseFeedback reads the fields back in the same
			// order.
			outStream.writeInt(Integer.reverseBytes(v));
			outStream
					.writeShort(Short.reverseBytes((short) (18 + dataSize)));
			// version, all is 0
			outStream.writeShort(0);
			outStream.writeInt(Integer.reverseBytes(tokenNum));
			// one zero byte, then the command number
			outStream.write(0);
			// Only the low 8 bits of cmdNo are written.
			outStream.write(cmdNo);
			outStream.writeShort(Short.reverseBytes((short) dataSize));
			if (data != null)
				outStream.write(data);
			outStream.writeShort(0);

			outStream.close();
			byteoutStream.flush();
			packetData = byteoutStream.toByteArray();
			byteoutStream.close();
		} catch (IOException e) {
			// On failure packetData stays null, and sendCommandWithTimeout logs it and returns
			// null without sending anything.
			Logger.error(TAG,
					"packCommandBytes IOException: " + e.getMessage());
		}

		return packetData;
	}
	
	/**
	 * Returns null once the waiter has timed out and removed its entry, so a late feedback frame
	 * is only logged.
	 */
	private Bundle getCommandBundle(int tokenNum) {
		Bundle commandBundle = null;
		synchronized (cmdWaiters) {
			commandBundle = (Bundle) cmdWaiters.get(tokenNum);
		}
		
		return commandBundle;
	}

	/*
	 * @brief: analyze dongle feedback data.
	 * 
	 * @param: data dongle report data, if data length is not enough, just add
	 * into internal recv buffer.
	 * 
	 * @return: return error code, 0 is sucess, negative is failure, 1 means
	 * more data is needed.
	 */
	private int parseFeedback(byte[] data) {
		// Each call appends data[2..61], all 60 bytes, whatever the frame actually needs, so
		// recvLength grows in steps of 60 and the bytes after totalLen are padding.
		int retCode = -1;
		/**
		 * 收包，如果之前有未收完的命令包，则回在前面写入
		 * recvLength就是上次未收完后续数据应该写入的起始位置。
		 */
		if (BLE_FEATURE_REPORT_MAXDATASIZE > (recvBuffer.length - recvLength)) {
			Logger.error(TAG,
					"dongle recv buffer full!");
		} else {
			System.arraycopy(data, ISP_HEAD_SIZE, recvBuffer,
					recvLength, BLE_FEATURE_REPORT_MAXDATASIZE);
			recvLength += BLE_FEATURE_REPORT_MAXDATASIZE;

			if (recvLength < 18) {
				retCode = 1;
			} else {
				// signature
				int signature = (recvBuffer[0] & 0xFF)
						| ((recvBuffer[1] & 0xFF) << 8)
						| ((recvBuffer[2] & 0xFF) << 16)
						| ((recvBuffer[3] & 0xFF) << 24);

				if (0x594C4649 != signature) {
					Logger.error(TAG,
							"ble command signature error!");
				} else {
					// total len
					int totalLen = (recvBuffer[4] & 0xFF)
							| ((recvBuffer[5] & 0xFF) << 8);

					// A frame longer than the data received so far returns 1 and keeps the bytes;
					// for example, with totalLen 100 the first chunk (60 bytes) returns 1 and the
					// second (120 bytes) lets parsing go on.
					if (totalLen > recvLength) {
						Logger.debug(TAG,
								"need more feedback data, " + totalLen + "/" + recvLength);
						retCode = 1;
					} else {
						// version
						int version = (recvBuffer[6] & 0xFF)
								| ((recvBuffer[7] & 0xFF) << 8);
						if (0 != version) {
							Logger.error(TAG,
									"ble command version error!");
						} else {
							// tokenNum
							int tokenNum = (recvBuffer[8] & 0xFF)
									| ((recvBuffer[9] & 0xFF) << 8)
									| ((recvBuffer[10] & 0xFF) << 16)
									| ((recvBuffer[11] & 0xFF) << 24);

							byte[] dataRSA = null;

							// command number
							int cmdNo = (recvBuffer[13] & 0xFF);

							// data len
							int dataLen = (recvBuffer[14] & 0xFF)
									| ((recvBuffer[15] & 0xFF) << 8);

							// The total length must equal the 18 bytes of framing plus the data
							// length, or the frame is rejected.
							if (18 + dataLen != totalLen) {
								Logger.error(
										TAG,
										String.format("ble command param len error, should be %d bytes, not %d bytes!",
												totalLen - 18, dataLen));
							} else {
								if (0 != dataLen) {
									dataRSA = new byte[dataLen];
									System.arraycopy(recvBuffer, 16,
											dataRSA, 0, dataLen);
								}
								
								Logger.debug(TAG, "recv feedback, cmdno=" + cmdNo + ", tokenNumber=" + tokenNum);

								Bundle feedbackBundle = getCommandBundle(tokenNum);
								if (null == feedbackBundle) {
									Logger.error(TAG, "feedback is not waiting, token = " + tokenNum);
								} else {
									synchronized (feedbackBundle) {
										int retCmdNo = feedbackBundle.getInt("cmd_no", -1);
										byte[] returnBytes = null;

										// The feedback counts only if its command matches the one
										// stored under cmd_no and it has data. The first 4 bytes
										// of that data hold a little-endian device code, mapped
										// 0→0, 2→5, 3→1, 4→2 and anything else to -1, and the
										// bytes after them become ret_bytes.
										if (retCmdNo == cmdNo && null != dataRSA) {
											if (dataRSA.length >= 4) {
												int errorCode = (dataRSA[0] & 0xFF)
														| ((dataRSA[1] & 0xFF) << 8)
														| ((dataRSA[2] & 0xFF) << 16)
														| ((dataRSA[3] & 0xFF) << 24);
												switch (errorCode) {
												case 2:
													retCode = 5;
													break;
												case 3:
													retCode = 1;
													break;
												case 4:
													retCode = 2;
													break;
												case 0:
													retCode = 0;
													break;
												default:
													retCode = -1;
													break;
												}
											} else {
												retCode = -1;
											}

											if (dataRSA.length > 4) {
												returnBytes = new byte[dataRSA.length - 4];
												System.arraycopy(dataRSA, 4, returnBytes, 0, dataRSA.length - 4);
											}
										}
										else {
											retCode = -1;
										}
										
										// Stored under the empty key; every caller reads it back
										// with getInt("", 1), so a Bundle that never got feedback
										// yields 1.
										feedbackBundle.putInt("", retCode);
										feedbackBundle.putByteArray("ret_bytes", returnBytes);
										// The sender holds this monitor until it starts wait, so
										// this block cannot run, and notify cannot be lost, before
										// the sender is waiting.
										feedbackBundle.notify();
									}
								}

								// Any well-formed frame returns 0, even when the device code
								// mapped to 1, so onDataReport always clears the buffer after a
								// complete frame.
								retCode = 0;
							}
						}
					}
				}
			}
		}

		return retCode;
	}

	private Bundle getAckBundle(int ackToken) {
		Bundle ackBundle = null;
		synchronized (ackWaiters) {
			ackBundle = (Bundle) ackWaiters.get(ackToken);
		}
		
		return ackBundle;
	}

	/**
	 * Answers a key report with a 0x01 0x82 0x01 report, then uses areaId as an ordinal into
	 * DongleKeyDefines; ids past the last value are logged and dropped.
	 */
	private void sendKeyByIndex(int areaId, int keyId) {
		byte[] buffer = new byte[BLE_DATA_LENGTH];
		buffer[0] = 0x01;
		buffer[1] = (byte) 0x82;
		buffer[2] = (byte) 0x01;

		writeData(buffer, buffer.length);
		DongleKeyDefines[] udkeys = DongleKeyDefines.values();
		
		if (areaId >= udkeys.length) {
			Logger.error(TAG, "unknown dongle key index: " + areaId);
		} else {
			DongleKeyDefines udkey = udkeys[areaId];
			send_dongle_key(udkey, keyId);
		}
	}

	@Override
	protected final void onDataReport(byte[] data, int length) {
		// 收包失败，数据包错误，非规定的数据包
		Logger.debug(TAG, "dongle report: " + length
				+ " bytes");
		Logger.dump(TAG, data, length);
		
		// Reports are dropped unless they are exactly 64 bytes and byte 0 is 0x01; byte 1 then
		// selects the report type.
		if (null == data || length != BLE_DATA_LENGTH) {
			Logger.debug(TAG,
					"data or data len error, not a valid ble packet!");
		}
		else if (data[0] != 0x01) {
			Logger.debug(TAG,
					"data content error, not a valid ble packet!");
		}
		else {
			switch (data[1] & 0xFF) {
				case 0x82: {
					// Key report: bytes 2-5 hold the key group as a little-endian int and byte 6
					// the key id. When byte 7 is 1, key id 2 is sent before the pressed key.
					int keyGroup = (data[2] & 0xFF)
							| ((data[3] & 0xFF) << 8)
							| ((data[4] & 0xFF) << 16)
							| ((data[5] & 0xFF) << 24);
					int keyYouHaveClicked = (data[6] & 0xFF);
					if (data[7] == 0x01) {
						sendKeyByIndex(keyGroup, 2);
					}
					sendKeyByIndex(keyGroup, keyYouHaveClicked);
				}
					break;

				case 0x81:
					if (recording) {
						// Voice report: the high nibble of byte 2 is the codec and the low nibble
						// the state, where 0 means finished and 1 or 2 carry data, with 2 also
						// triggering initPacket.
						int codecType = ((data[2] >> 4) & 0x0f);
						byte voiceState = (byte) (data[2] & 0x0f);

						if (0x00 == voiceState) {
							Logger.debug(TAG,
									"voice record finish!");
							voiceCallback.onRecordFinish();
							// Restores the default callback so that frames after the finish no
							// longer reach the caller's callback.
							setVoiceCallback(null);

							recording = false;
						} else if (0x01 == voiceState || 0x02 == voiceState) {
							if (0x02 == voiceState) {
								writeData(initPacket, initPacket.length);
							}

							if (0 == codecType) {
								// Bytes 3-4 give the length passed to the callback, bytes 6-45
								// fill the 40-byte voiceBuffer, and bytes 46-49 are read into
								// voiceLength as a little-endian int.
								int voiceLen = (data[3] & 0xFF)
										| ((data[4] & 0xFF) << 8);

								for (int i = 0; i < voiceBuffer.length; i++) {
									voiceBuffer[i] = data[i + BLE_HEAD_SIZE + ISP_HEAD_SIZE];
								}

								voiceLength = (data[46] & 0xFF)
										| ((data[47] & 0xFF) << 8)
										| ((data[48] & 0xFF) << 16)
										| ((data[49] & 0xFF) << 24);

								voiceCallback.onVoiceData(DongleBaseObj.DONGLE_VOICE_CODEC.ico_codec,
												voiceBuffer, voiceBuffer.length,
												voiceLen);
							} else {
								Logger.error(TAG,
										"unsupport voice codec type: " + codecType);
							}
						}

					} else {
						Logger.debug(TAG,
								"ignore voice data packet, it is not recording now");
					}
					break;
				case 0x86:
					// Byte 2 of a record-request report is passed unchanged to
					// handleRecordRequest.
					int recordAction = (data[2] & 0xFF);
					handleRecordRequest(recordAction);
					break;

				case 0x80: {
					Logger.debug(TAG, "recv feedback data");
					int parseResult = parseFeedback(data);

					/* 不需要继续收包时清空缓存 */
					if (1 != parseResult) {
						recvLength = 0;
					}
				}
					break;

				default:
					Logger.debug(TAG, "recv other data ...");
					// Any other type is treated as an ack; bytes 62-63 hold the token that
					// sendAndWaitAck wrote into its request.
					int token = (data[62] & 0xFF)
							| ((data[63] & 0xFF) << 8);

					Bundle ackBundle = getAckBundle(token);
					if (null == ackBundle) {
						Logger.error(TAG,
								"dongle ack token is not waiting: token=" + token);
					} else {
						// The waiter receives its own copy of the report rather than the data
						// array itself.
						byte[] copyData = data.clone();
						synchronized (ackBundle) {
							ackBundle.putByteArray("ack_bytes", copyData);
							ackBundle.notify();
							Logger.debug(TAG, "ack notified, token = " + token);
						}
					}

					break;
			}
		}
		
	}

	/*
	 * @brief: send data to dongle.
	 * 
	 * @param: packetData the packet data to send.
	 * 
	 * @return: true for sucess, false for failure.
	 * 
	 * @note: By internal coding, the length of packetData must be 64. will be
	 * failed if the length of packetData is't equal to 64.
	 */
	private synchronized boolean sendPacket(byte[] packetData) {
		boolean result = false;

		if (packetData.length != BLE_DATA_LENGTH) {
			result = false;
		} else {
			// Brackets the write so isBusy reports true while it runs; the synchronized method
			// also keeps it from interleaving with the other send methods.
			pendingCount.incrementAndGet();
			result = writeData(packetData, packetData.length);
			pendingCount.decrementAndGet();
		}

		return result;
	}

	/*
	 * @brief: send packet to dongle, and wait in response.
	 * 
	 * @param: packetData the packet data to send.
	 * 
	 * @return: the wait response data if sucess, null if failure.
	 * 
	 * @note: By internal coding, the length of packetData must be 64. will be
	 * failed if the length of packetData is't equal to 64.
	 */
	private synchronized byte[] sendAndWaitAck(byte[] packetData) {
		byte[] ackBuffer = null;

		if (packetData.length != BLE_DATA_LENGTH) {
			ackBuffer = null;
		} else {
			pendingCount.incrementAndGet();

			// Bytes 62-63 of the caller's packet are overwritten with the token, so request
			// payloads must leave them free.
			++ackSeq;
			packetData[62] = (byte) (ackSeq & 0xFF);
			packetData[63] = (byte) ((ackSeq >> 8) & 0xFF);
			int token = (ackSeq & 0xFFFF);
			Bundle ackBundle = new Bundle();
			synchronized (ackWaiters) {
				ackWaiters.put(token, ackBundle);
			}

			// The bundle monitor is taken before writing so that onDataReport, which also
			// synchronizes on it, cannot store and notify before wait has started.
			synchronized (ackBundle) {
				if (writeData(packetData, packetData.length)) {
					try {
						// After a 500 ms timeout or an interrupt, ack_bytes is still unset and the
						// method returns null.
						ackBundle.wait(500L);
					} catch (InterruptedException e) {

					}
					ackBuffer = ackBundle.getByteArray("ack_bytes");
				}

				// Removing the waiter makes any later ack with this token land in the "not
				// waiting" branch.
				synchronized (ackWaiters) {
					ackWaiters.remove(token);
				}
			}

			pendingCount.decrementAndGet();
		}

		return ackBuffer;
	}

	private boolean sendDataInChunks(byte[] data) {

		int len = data.length;
		int offset = 0;
		boolean success = false;

		/*
		 *  head - group tag(command - 4bytes; data - 4bytes) 
		 *  body - (64-4-2)x(n)
		 */
		int packetNumber = (len - 54 + 58 - 1) / 58 + 1;
		int packSize;
		for (int packetIndex = 0; offset < len; offset += packSize) {
			int dstOffset = BLE_HEAD_SIZE;
			byte[] packetData = new byte[BLE_DATA_LENGTH];

			/**
			 * 前缀：byte0固定为1，byte1为0，
			 * byte2/byte3指示当前包序号，从0开始
			 */
			packetData[0] = 0x01;
			packetData[1] = 0x00;
			packetData[2] = (byte) (packetIndex & 0xFF);
			packetData[3] = (byte) ((packetIndex >> 8) & 0xFF);

			// Only packet 0 carries the packet count and total length, which moves its data start
			// from 4 to 8.
			if (0 == packetIndex) {
				// byte4/byte5是特殊的只在第一个数据包里，指示总的数据包个数
				packetData[4] = (byte) (packetNumber & 0xFF);
				packetData[5] = (byte) ((packetNumber >> 8) & 0xFF);
				// byte6/byte7指示总的数据长度
				packetData[6] = (byte) (len & 0xFF);
				packetData[7] = (byte) ((len >> 8) & 0xFF);
				dstOffset = 8;
			}

			packSize = (BLE_DATA_LENGTH - dstOffset - 2);
			// The last chunk is clamped to the bytes that remain.
			if (offset + packSize > len) {
				packSize = len - offset;
			}
			
			for (int i = 0; i < packSize; i++) {
				packetData[i + dstOffset] = data[i + offset];
			}

			Logger.debug(TAG, "trying to send bytes, pos=" + offset
					+ ", len=" + packSize);
			byte[] fbData = sendAndWaitAck(packetData);
			/**
			 * byte1是feedback tag = 0xFF，byte2是返回码，0就是成功
			 */
			if (fbData == null 
				|| ((fbData[1] & 0xFF) != 0xFF)
				|| fbData[2] != 0) {
				Logger.error(TAG, "send packet to dongle and wait ack error!");
				break;
			}

			++packetIndex;
		}
		
		// Success only when every byte has been acked, so a break leaves this false.
		if (offset == len) {
			success = true;
		}
		
		return success;
	}

	private Bundle sendCommand(int cmdNo, byte[] param) {
		return sendCommandWithTimeout(cmdNo, param, 1000);
	}

	/**
	 * 返回的bundle包含数据：cmd_no，收到反馈后还有返回码和ret_bytes。
	 */
	private synchronized Bundle sendCommandWithTimeout(int cmdNo, byte[] param,
			int timeout) {
		Bundle resultBundle = null;
		
		// commandSeq is a plain int, so the token wraps past Integer.MAX_VALUE; parseFeedback
		// reads it back as the same signed int.
		int commandNumber = ++commandSeq;
		byte[] packetData = packCommand(cmdNo, commandNumber, param);
		
		if (null == packetData) {
			Logger.error(TAG, "pack command bytes error, cmdno=" + cmdNo);
		} else {
			pendingCount.incrementAndGet();
			resultBundle = new Bundle();
			resultBundle.putInt("cmd_no", cmdNo);

			synchronized (cmdWaiters) {
				cmdWaiters.put(commandNumber, resultBundle);
			}

			// The monitor is held through the whole chunked send so that parseFeedback cannot
			// notify before wait begins, since it blocks on this bundle.
			synchronized (resultBundle) {
				if (sendDataInChunks(packetData)) {
					try {
						// Default timeout is 1000 ms through sendCommand. On timeout the Bundle
						// still returns but holds only cmd_no, so callers read the default 1 and
						// treat it as failure.
						resultBundle.wait(timeout);
					} catch (InterruptedException e) {

					}
				}

				synchronized (cmdWaiters) {
					cmdWaiters.remove(commandNumber);
				}
			}
			
			pendingCount.decrementAndGet();
		}

		return resultBundle;
	}

	@Override
	protected final int queryStatus() {
		// Returns unsigned byte 2 of the ack, or 0 when no matching ack arrives.
		int statusCode = 0;
		byte[] packetData = new byte[BLE_DATA_LENGTH];
		packetData[0] = (byte) 0x01;
		packetData[1] = (byte) 0x06;

		byte[] ackBuffer = sendAndWaitAck(packetData);
		if (ackBuffer != null && ackBuffer[1] == packetData[1]) {
			statusCode = (ackBuffer[2] & 0xFF);
		} else {
			Logger.error(TAG, "wait for ack error!");
		}

		return statusCode;
	}

	@Override
	public final byte[] getMarketInfo() {
		byte[] marketInfo = null;
		
		Logger.debug(TAG, "trying to read rc market info ...");
		// Command 8, no data; ret_bytes is returned only when the result code is 0.
		Bundle resultBundle = sendCommand(8, null);

		if (null != resultBundle) {
			int retCode = resultBundle.getInt("", 1);
			Logger.debug(TAG, "read rc market info, retcode = "
					+ retCode);
			if (0 == retCode) {
				marketInfo = resultBundle.getByteArray("ret_bytes");
			}
		}
		
		return marketInfo;
	}

	@Override
	public final byte[] getUuid() {
		byte[] uuid = null;
		Logger.debug(TAG, "trying to read uuid from rc ...");
		// Command 7, no data; the result is the ret_bytes of a feedback whose code is 0.
		Bundle resultBundle = sendCommand(7, null);

		if (null != resultBundle) {
			int retCode = resultBundle.getInt("", 1);
			Logger.debug(TAG, "read rc uuid, retcode = " + retCode);
			if (0 == retCode) {
				uuid = resultBundle.getByteArray("ret_bytes");
			}
		}

		return uuid;
	}

	@Override
	public final boolean saveUuid(byte[] uuid) {
		boolean success = false;

		Logger.debug(TAG, "trying to save uuid to rc ...");
		if (null != uuid) {
			byte[] newUUID = uuid;
			// Command 6 with the uuid bytes as data; success needs result code 0.
			Bundle resultBundle = sendCommand(6, newUUID);

			if (null != resultBundle) {
				int retCode = resultBundle.getInt("", 1);
				success = 0 == retCode;
			}
		}

		return success;
	}

	@Override
	public final byte[] getSerialNumber() {
		// Reads device data slot 7 through readDeviceData.
		return readDeviceData(7);
	}

	@Override
	public final byte[] readDeviceData(int dataIndex) {
		byte[] data = null;
		byte[] packetData = new byte[BLE_DATA_LENGTH];
		packetData[0] = (byte) 0x01;
		// Type 5, operation 1 (read), and the slot index in byte 3; bytes 4-35 are then filled
		// with 32 random bytes.
		packetData[1] = (byte) 0x05;
		// 0x01: read
		packetData[2] = (byte) 0x01;
		packetData[3] = (byte) (dataIndex & 0xFF);

		boolean checkEcho = true;

		for (int i = 0; i < 32; i++) {
			packetData[i + 4] = (byte) (new Random()).nextInt();
		}

		byte[] ackBuffer = sendAndWaitAck(packetData);
		if (null != ackBuffer && ackBuffer[1] == packetData[1]
				&& ackBuffer[2] == packetData[2]) {
			// The reply places its data in bytes 5-36. Data is accepted only if it differs from
			// the random challenge in at least one byte and byte 4 is 0, and then those 32 bytes
			// are returned.
			for (int i = 0; checkEcho && (i < 32); i++) {
				if (packetData[i + 4] != ackBuffer[i + 5]) {
					checkEcho = false;
				}
			}

			// 回包内容与发送的随机数不同时才是有效数据
			if (!checkEcho && (ackBuffer[4] == 0x00)) {
				data = new byte[32];
				System.arraycopy(ackBuffer, 5, data, 0,
						data.length);
			}
		} else {
			Logger.error(TAG, "wait for ack error!");
		}

		return data;
	}

	@Override
	public final boolean writeDeviceData(byte[] data) {
		boolean success = false;

		// Longer or null data sends nothing and returns false; up to 32 bytes go into bytes 4-35,
		// and byte 4 of the ack must be 0.
		if (null != data && data.length <= 32) {
			byte[] packetData = new byte[BLE_DATA_LENGTH];
			packetData[0] = (byte) 0x01;
			packetData[1] = (byte) 0x05;
			// 0x00: write
			packetData[2] = (byte) 0x00;
			packetData[3] = (byte) 0x01;

			System.arraycopy(data, 0, packetData, 4, data.length);

			byte[] ackBuffer = sendAndWaitAck(packetData);
			if (null != ackBuffer && ackBuffer[1] == packetData[1]
					&& ackBuffer[2] == packetData[2]) {
				success = 0 == ackBuffer[4] ? true
						: false;
			} else {
				Logger.error(TAG, "wait for ack error!");
			}
		}

		return success;
	}

	@Override
	public final boolean clearKeyMapping(DongleKeyDefines dongleKey) {
		boolean success = false;
		byte[] packetData;
		int keyIndex;
		// reset key value.
		keyIndex = dongleKey.ordinal();

		packetData = new byte[64];
		packetData[0] = (byte) 0x01;
		packetData[1] = 0x02;
		packetData[2] = 0x01;
		packetData[3] = (byte) (keyIndex & 0xff);
		packetData[4] = (byte) ((keyIndex >> 8) & 0xff);
		packetData[5] = (byte) ((keyIndex >> 16) & 0xff);
		packetData[6] = (byte) ((keyIndex >> 24) & 0xff);

		byte[] response = sendAndWaitAck(packetData);
		if (response != null && response[1] == packetData[1]
				&& response[2] == packetData[2]) {
			success = (response[7] == 0x00);
		} else {
			Logger.error(TAG, "wait for ack error!");
		}

		return success;
	}

	@Override
	public final boolean sendIrCode(byte[] irCodeData) {
		boolean result = false;
		
		Logger.debug(TAG, "send ir code ...");
		if (irCodeData == null) {
			Logger.error(TAG, "trying to send null ir bytes!");
		} else {
			// Command 0 with the raw IR bytes as data; success needs result code 0.
			Bundle resultBundle = sendCommand(0, irCodeData);
			if (resultBundle != null) {
				int retCode = resultBundle.getInt("", 1);
				Logger.debug(TAG,
						"send ir code, retcode=" + retCode);
				result = retCode == 0;
			}
		}

		return result;
	}

	@Override
	public final boolean changeKeyScanCode(DongleKeyDefines downKey, int newScanCode) {
		boolean success = false;
		byte[] packetData;
		int keyIndex = downKey.ordinal();
		// A scan code with no HID mapping (-1) is logged and nothing is sent.
		int map_keycode = HidKeyMap.scanCodeToHid(newScanCode);

		if (map_keycode == -1) {
			Logger.error(TAG,
					"changeKeyScanCode error, no hid key code mapped to scan code "
							+ newScanCode);
		} else {
			packetData = new byte[64];
			packetData[0] = (byte) 0x01;
			packetData[1] = 0x03;
			packetData[2] = 0x01;
			packetData[3] = (byte) (keyIndex & 0xff);
			packetData[4] = (byte) ((keyIndex >> 8) & 0xff);
			packetData[5] = (byte) ((keyIndex >> 16) & 0xff);
			packetData[6] = (byte) ((keyIndex >> 24) & 0xff);

			// The key index is little-endian, but the HID code goes big-endian into bytes 7-10.
			packetData[7] = (byte) ((map_keycode >> 24) & 0xff);
			packetData[8] = (byte) ((map_keycode >> 16) & 0xff);
			packetData[9] = (byte) ((map_keycode >> 8) & 0xff);
			packetData[10] = (byte) (map_keycode & 0xff);

			byte[] response = sendAndWaitAck(packetData);
			if (response != null && response[1] == packetData[1]
					&& response[2] == packetData[2]) {
				success = (response[7] == 0x00);
			} else {
				Logger.error(TAG, "wait for ack error!");
			}
		}

		return success;
	}

	@Override
	public final int mapScanCode(int keycode) {
		return HidKeyMap.scanCodeToHid(keycode);
	}

	/*
	 * @return: -2 is wait failure
	 */
	@Override
	public final int getKeyScanCode(DongleKeyDefines dongleKey) {
		int key_index;
		byte[] packetData, response;
		int dongle_hid_code = -1;

		key_index = dongleKey.ordinal();

		packetData = new byte[64];
		packetData[0] = (byte) 0x01;
		packetData[1] = 0x03;
		// Subcommand 2 reads the mapping that subcommand 1 in changeKeyScanCode writes; -2 marks
		// an ack failure, otherwise the value comes from HidKeyMap.hidToScanCode.
		packetData[2] = 0x02;
		packetData[3] = (byte) (key_index & 0xff);
		packetData[4] = (byte) ((key_index >> 8) & 0xff);
		packetData[5] = (byte) ((key_index >> 16) & 0xff);
		packetData[6] = (byte) ((key_index >> 24) & 0xff);

		response = sendAndWaitAck(packetData);
		if (response == null || response[1] != packetData[1]
				|| response[2] != packetData[2]) {
			Logger.error(TAG, "wait for ack error!");
			dongle_hid_code = -2;
		} else {
			int hid_code = HidKeyMap.bytesToInt(response[7], response[8], response[9], response[10]);

			dongle_hid_code = HidKeyMap.hidToScanCode(hid_code);
		}

		return dongle_hid_code;
	}

	/*
	 * @return: -1 is wait failure
	 */
	@Override
	public final int getKeyScanCodeFallback(DongleKeyDefines dongleKey) {
		int key_index;
		byte[] packetData, response;
		int dongle_hid_code = -1;

		key_index = dongleKey.ordinal();

		packetData = new byte[64];
		packetData[0] = (byte) 0x01;
		packetData[1] = 0x03;
		packetData[2] = 0x02;
		packetData[3] = (byte) (key_index & 0xff);
		packetData[4] = (byte) ((key_index >> 8) & 0xff);
		packetData[5] = (byte) ((key_index >> 16) & 0xff);
		packetData[6] = (byte) ((key_index >> 24) & 0xff);

		response = sendAndWaitAck(packetData);
		if (response == null || response[1] != packetData[1]
				|| response[2] != packetData[2]) {
			Logger.error(TAG, "wait for ack error!");
			// Same request as getKeyScanCode, but an ack failure yields -1 instead of -2.
			dongle_hid_code = -1;
		} else {
			int hid_code = HidKeyMap.bytesToInt(response[7], response[8], response[9], response[10]);

			dongle_hid_code = HidKeyMap.hidToScanCode(hid_code);
		}

		return dongle_hid_code;
	}

	@Override
	public final int learnIrCode(IrCodeData irCodeData) {
		int retCode = -1;
		
		Logger.debug(TAG, "learn ir code ...");
		if (null == irCodeData) {
			Logger.error(TAG, "learnIrCode, irCodeData is null!");
		} else {
			// Learning uses a 30-second wait instead of the usual 1000 ms.
			Bundle resultBundle = sendCommandWithTimeout(1,
					null, 30000);

			if (null != resultBundle) {
				retCode = resultBundle.getInt("", 1);
				byte[] irCodeArray = resultBundle
						.getByteArray("ret_bytes");

				if (0 == retCode) {
					if (null == irCodeArray || irCodeArray.length < 8) {
						Logger.error(TAG,
								"learnIrCode, ir bytes format is error!");
						retCode = -1;
					} else {
						// Layout of ret_bytes: header little-endian in 0-1, format in 2, bytes 3-7
						// not read, and the IR data from byte 8 on. For example, 20 bytes give 12
						// data bytes.
						irCodeData.header = (irCodeArray[0] & 0xFF)
								| ((irCodeArray[1] & 0xFF) << 8);
						irCodeData.format = (irCodeArray[2] & 0xFF);
						irCodeData.data = new byte[irCodeArray.length - 8];
						System.arraycopy(irCodeArray, 8,
								irCodeData.data, 0,
								irCodeData.data.length);
					}
				}
				
				Logger.debug(TAG, "learn ir retcode = " + retCode);
			}
		}

		return retCode;
	}

	/*
	 * @return: true for opening voice channel sucessfully, else will be
	 * failure.
	 */
	@Override
	public final boolean startVoiceRecord(VoiceCallback callback) {
		byte[] packetData = new byte[64];
		packetData[0] = (byte) 0x01;
		packetData[1] = 0x01;
		packetData[2] = 0x1;
		byte[] response = sendAndWaitAck(packetData);
		if (response != null) {
			// Recording starts only if the ack echoes bytes 1-2 and byte 3 is 0, and only then is
			// the callback installed, so voice reports are ignored otherwise.
			recording = response[1] == packetData[1]
					&& response[2] == packetData[2] && response[3] == 0x00;
		} else {
			recording = false;
		}

		if (recording) {
			setVoiceCallback(callback);
		}
		
		voiceLength = 0;
		return recording;
	}

	/*
	 * @return: true for successfully closing recorder channel.
	 */
	@Override
	public final boolean stopVoiceRecord() {
		Logger.debug(TAG, "stop isp voice record ...");
		byte[] packetData = new byte[64];
		packetData[0] = (byte) 0x01;
		packetData[1] = 0x01;
		// The recording flag is not touched here; onDataReport clears it when a state-0 voice
		// report arrives.
		packetData[2] = 0x0;
		byte[] response = sendAndWaitAck(packetData);

		return response != null && response[1] == packetData[1]
				&& response[2] == packetData[2] && response[3] == 0x00;
	}
	
	@Override
	public final boolean saveIrToRc(int key, byte[] data) {
		boolean success = false;

		Logger.debug(TAG, "trying to save ir to rc, key = " + key);
		if (null == data) {
			Logger.error(TAG, "trying to save null ir code data");
		} else {
			// total length is (keyCode(2bytes) + paramLen)
			byte[] dataParam = new byte[data.length + 2];
			dataParam[0] = (byte) (key & 0xFF);
			dataParam[1] = (byte) (key >> 8 & 0xFF);

			System.arraycopy(data, 0, dataParam, 2, data.length);
			Bundle resultBundle = sendCommand(3, dataParam);
			if (null != resultBundle) {
				int result = resultBundle.getInt("", 1);
				Logger.debug(TAG, "save ir retcode = "
						+ result);
				success = result == 0;
			}
		}

		return success;
	}

	@Override
	public final int readIrFromRc(int key, IrCodeData irCodeData) {
		int retcode = -1;

		Logger.debug(TAG, "trying to read rc ir, key = " + key);
		if (null == irCodeData) {
			Logger.error(TAG, "readIrFromRC error, irCodeData is null!");
		} else {
			// Command 4 with the key as 2 little-endian bytes; ret_bytes are parsed as in
			// learnIrCode.
			byte[] dataParam = new byte[] {(byte) (key & 0xFF), (byte) (key >> 8 & 0xFF)};
			Bundle resultBundle = sendCommand(4,
					dataParam);
			if (null == resultBundle) {
				Logger.error(TAG,
						"readIrFromRC error, resultBundle is null!");
			} else {
				retcode = resultBundle.getInt("", 1);
				byte[] irbytes = resultBundle
						.getByteArray("ret_bytes");

				if (0 == retcode) {
					if (null == irbytes || irbytes.length < 8) {
						Logger.error(TAG,
								"readIrFromRC, ir bytes format is error!");
						retcode = -1;
					} else {
						irCodeData.header = (irbytes[0] & 0xFF)
								| ((irbytes[1] & 0xFF) << 8);
						irCodeData.format = (irbytes[2] & 0xFF);
						irCodeData.data = new byte[irbytes.length - 8];
						System.arraycopy(irbytes, 8,
								irCodeData.data, 0,
								irCodeData.data.length);
					}
				}
				
				Logger.debug(TAG, "read ir retcode = " + retcode);
			}
		}

		return retcode;
	}
	
	@Override
	public final int readIrInfoFromRc(IrCodeData irCodeData) {
		int retcode = -1;

		Logger.debug(TAG, "trying to read rc ir info, key = 7");
		if (null == irCodeData) {
			Logger.error(TAG, "readIrInfoFromRC error, irCodeData is null!");
		} else {
			// Cleared first because only header and format are filled in. Any non-zero code or
			// ret_bytes shorter than 8 gives 6, and -1 remains only for null irCodeData or a null
			// Bundle.
			irCodeData.data = null;
			byte[] dataParam = new byte[0];
			Bundle resultBundle = sendCommand(9,
					dataParam);
			if (null != resultBundle) {
				retcode = resultBundle.getInt("", 1);
				byte[] irbytes = resultBundle
						.getByteArray("ret_bytes");

				if (0 == retcode) {
					if (null == irbytes || irbytes.length < 8) {
						Logger.error(TAG,
								"readIrInfoFromRC, ir bytes format is error!");
						retcode = 6;
					} else {
						irCodeData.header = (irbytes[0] & 0xFF)
								| ((irbytes[1] & 0xFF) << 8);
						irCodeData.format = (irbytes[2] & 0xFF);
					}
				}
				else {
					retcode = 6;
				}
				
				Logger.debug(TAG, "read ir info retcode = " + retcode);
			}
		}

		return retcode;
	}

	@Override
	public final boolean deleteIrFromRc(int key) {
		boolean success = false;

		Logger.debug(TAG, "trying to del rc ir, key = " + key);

		// Command 5 with the key as 2 little-endian bytes; success needs result code 0.
		byte[] dataParam = new byte[] {(byte) (key & 0xFF), (byte) (key >> 8 & 0xFF)};
		Bundle resultBundle = sendCommand(5, dataParam);
		if (null != resultBundle) {
			int result = resultBundle.getInt("", 1);

			Logger.debug(TAG, "delete ir retcode = "
					+ result);
			success = result == 0;
		}

		return success;
	}

	@Override
	protected final boolean sendHeartBeat() {
		Logger.debug(TAG, "ble dongle heart beat, next = 5");
		byte[] packetData = new byte[BLE_DATA_LENGTH];
		packetData[0] = 0x1;
		packetData[1] = 0x7;
		packetData[2] = 0x5;
		packetData[3] = 0;

		// Sent with sendPacket, so it waits for no ack and only reports whether the write
		// succeeded.
		return sendPacket(packetData);
	}
	
	@Override
	public final boolean isBusy() {
		// True while any sendPacket, sendAndWaitAck or sendCommandWithTimeout call is in progress.
		return pendingCount.get() > 0;
	}
	
	private int voiceLength = 0;
	private VoiceCallback voiceCallback = defaultVoiceCallback;
	/**
	 * Filled from report bytes 6-45 for each voice data report.
	 */
	private byte[] voiceBuffer = new byte[40];
	
	private void setVoiceCallback(VoiceCallback callback) {
		
		// Null selects defaultVoiceCallback, so voiceCallback is never null when onDataReport
		// calls it.
		voiceCallback = (null == callback ? defaultVoiceCallback : callback);
	}
}
