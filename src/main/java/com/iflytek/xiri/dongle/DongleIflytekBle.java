/*
 * Drives a USB dongle over a fixed 64-byte packet protocol in which byte 0 of every packet built
 * here is 1 and byte 1 selects the operation. Short commands go through
 * sendDongleCommandAndWaitAck, which stamps a 16-bit token into bytes 62-63, parks a Bundle in
 * ackWaitList and sleeps until onRecvData routes the matching reply through onRecvOtherData.
 * Remote-control commands are framed by packCommandBytes, split into acked data packets by
 * transferDataCommandToRC, and answered by a reply frame that recvData_FeedBack reassembles and
 * recvValidFeedback hands to the waiter keyed by the frame's user-data token. onRecvData also
 * streams voice packets to the installed VoiceDataEvent and forwards key and status reports, while
 * mWorkCount lets isWorking report a command in flight.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import tv.yuyin.utility.MyLog;

/**
 * Public operations block the calling thread until a reply is delivered through onRecvData or
 * their timeout expires; onRecvData itself is not synchronized on this object, so replies can
 * arrive while a synchronized sender is waiting.
 */
public class DongleIflytekBle extends DongleBaseObj{
	private final static String TAG = "DongleIflytekBle";
	
	/**
	 * Holds the bytes of a reply frame that spans several packets; 4096 bytes is the largest frame
	 * that can be collected before recvData_FeedBack reports an error.
	 */
	private byte[] mDongleRecvBuffer = new byte[1024 * 4];
	/**
	 * Number of valid bytes at the start of mDongleRecvBuffer; resetting it to 0 discards a
	 * partial frame.
	 */
	private int mDongleBufDataLen = 0;
	/**
	 * Counts nested send operations in progress, so a remote-control command that sends several
	 * acked packets keeps the count above 0 for its whole duration.
	 */
	private AtomicInteger mWorkCount = new AtomicInteger(0);

	/**
	 * Set by startIspVoiceRecord on a successful ack and cleared when a stop-type voice packet
	 * arrives; voice data packets are dropped while it is false.
	 */
	private boolean bIsVoiceRecording = false;
	
	//常量定义
	private final static int DEFAULT_PACKET_SIZE = 64;		//默认PACKET大小
	/**
	 * Feedback wait used by learnIrCode, long enough for a user to press a key on the remote being
	 * learned.
	 */
	private final static int DEFAULT_LEARN_IR_TIMEOUT = 30000;		//学习IR码默认超时时间,ms
	/**
	 * Wait for the reply to each 64-byte command, including each data packet of a split
	 * remote-control command.
	 */
	private final static int DEFAULT_ACK_TIMEOUT = 500;		//一般命令默认ack超时时间, ms
	/**
	 * Wait for the reply frame after all data packets of a remote-control command have been acked.
	 */
	private final static int DEFAULT_TRANSFER_TIMEOUT = 1000;	//默认的BLE命令超时等待时间, ms
	
	
	//ISP接口相关定义
	private final static int ISP_INTERFACE_INDEX = 3;
	
	//球cmd号相关定义
	private final static int DONGLE_ACK = 0xff;

	private final static int DONGLE_CMD_DATA_TRANS = 0x0;
	private final static int DONGLE_CMD_DATA_TRANS_ACK = 0x80;
	private final static int DONGLE_CMD_VOICE = 0x1;
	private final static int DONGLE_CMD_VOICE_DATA = 0x81;
	private final static int DONGLE_CMD_ISP_KEY_MODE = 2;
	private final static int DONGLE_CMD_CHANGE_KEY_CODE = 3;
	private final static int DONGLE_CMD_SIMULATE_KEY_EVENT = 4;
	private final static int DONGLE_CMD_SECTION_OP = 5;
	private final static int DONGLE_CMD_ASK_RC_STATUS = 6;
	private final static int DONGLE_CMD_HEART_BEAT = 7;

	private final static int DONGLE_CMD_ISP_KEY_EVENT = 0x82;

	private final static int DONGLE_CMD_RC_STATUS_ACK = 0x86;
	
	/**
	 * Written little-endian as the first four bytes of every outgoing frame and compared against
	 * the first four bytes of every reassembled reply frame.
	 */
	private final static int BLE_SIGNATURE = 0x594C4649;
	private final static int BLE_VER = 0;
	
	/**
	 * Frame overhead of 18 bytes: signature 4, total length 2, version 2, user data 4, flags 1,
	 * command 1, parameter length 2 and a trailing CRC of 2; parameters sit between the parameter
	 * length and the CRC, starting at offset 16.
	 */
	private final static int MIN_BLE_COMMAND_LEN = 4 + 2 + 2 + 4 + 1 + 1 + 2 + 2;
	
	//语音包类型
	private final static int VOICE_PACK_TYPE_NORMAL = 1;
	/**
	 * Low nibble of byte 2 in a voice data packet; a stop packet ends recording instead of
	 * carrying audio.
	 */
	private final static int VOICE_PACK_TYPE_STOP = 0;
	/**
	 * Packets of this type carry audio like normal ones but also make onRecvData send
	 * voiceAckBytes back first.
	 */
	private final static int VOICE_PACK_TYPE_NEED_ACK = 2;
	
	/**
	 * Return values of recvData_FeedBack; onRecvData keeps the buffered bytes only on CONTINUE and
	 * clears them on both SUCCESS and ERROR.
	 */
	private final static int FEEDBACK_TREAT_ERROR = -1;	//出错
	private final static int FEEDBACK_TREAT_SUCCESS = 0;	//读数据完毕，接收成功
	private final static int FEEDBACK_TREAT_CONTINUE = 1;	//需要等待数据，但是还没到齐

	private final static int BLE_CMD_SEND_IR = 0;
	private final static int BLE_CMD_LEARN_IR = 1;
	private final static int BLE_CMD_CANCEL_LEARN_IR = 2;
	private final static int BLE_CMD_SAVE_IR = 3;
	private final static int BLE_CMD_READ_IR = 4;
	private final static int BLE_CMD_DELETE_IR = 5;
	private final static int BLE_CMD_SAVE_UUID = 6;
	private final static int BLE_CMD_READ_UUID = 7;
	private final static int BLE_CMD_READ_MARKET_INFO = 8;
	private final static int BLE_CMD_READ_IR_INFO = 9;

	private final static int BLE_CMD_SOCKET_ACK = 16;
	
	/**
	 * Status codes found in the first four parameter bytes of a reply frame, converted by
	 * ble_errorcode_translation before callers see them.
	 */
	private final static int BLE_DONGLE_ERR_SUCCESS = 0;
	private final static int BLE_DONGLE_ERR_FAIL = 1;
	private final static int BLE_DONGLE_ERR_IR_LEARN_FAIL = 2;
	private final static int BLE_DONGLE_ERR_IR_LEARN_TIMEOUT = 3;
	private final static int BLE_DONGLE_ERR_USER_CANCEL = 4;
	
	/**
	 * Keys used in the per-request Bundles that carry results from the receive path to the waiting
	 * sender.
	 */
	private final static String RET_CODE = "ret_code";
	private final static String RET_BYTES = "ret_bytes";
	private final static String FEEDBACK_CMDNO = "cmd_no";
	private final static String ACK_BYTES = "ack_bytes";

	//===========================================================================
	//与反馈相关的数据
	private int feedbackIndex = 0;
	/**
	 * Produces the user-data value written into an outgoing frame; the reply frame echoes it so
	 * recvValidFeedback can find the waiting Bundle. Its only caller is synchronized on this
	 * object.
	 */
	private int getCurrentFeedbackToken()
	{
		++feedbackIndex;
		return feedbackIndex;
	}

	/**
	 * Maps feedback token to the Bundle a sender is waiting on; an entry exists only between
	 * registration and the end of that sender's wait.
	 */
	private SparseArray<Bundle> feedbackWaitList = new SparseArray<Bundle>();	//使用锁feedbackWaitList同步访问
	private void addTokenToFeedbackWaitList(int token, Bundle retObj)
	{
		synchronized (feedbackWaitList)
		{
			feedbackWaitList.put(token, retObj);
		}
	}

	private Bundle getTokenFeedbackWaitObj(int token)
	{
		synchronized (feedbackWaitList)
		{
			return feedbackWaitList.get(token);
		}
	}

	private void removeTokenFromFeedbackWaitList(int token)
	{
		synchronized (feedbackWaitList)
		{
			feedbackWaitList.remove(token);
		}
	}

	/**
	 * Wraps after 65535 increments because it is a short; the value returned by setTokenValue is
	 * masked to 0..65535 so it matches what getTokenValue reads back.
	 */
	private short tokenIndex = 0;	//16bits
	/**
	 * Overwrites bytes 62-63 of the command, so command payloads must leave those two bytes
	 * unused.
	 */
	private int setTokenValue(byte[] recvData)
	{
		++tokenIndex;
		// Little-endian: token 0x1234 is stored as 0x34 at byte 62 and 0x12 at byte 63.
		recvData[62] = (byte)(tokenIndex & 0xff);
		recvData[63] = (byte)((tokenIndex >> 8) & 0xff);

		return tokenIndex & 0xffff;
	}

	/**
	 * Reads the token the dongle echoes in a reply packet, using the same little-endian layout as
	 * setTokenValue.
	 */
	private int getTokenValue(byte[] recvData)
	{
		return ((int)recvData[62] & 0xff) | (((int)recvData[63] & 0xff) << 8);
	}

	/**
	 * Maps packet token to the Bundle a short-command sender is waiting on.
	 */
	private SparseArray<Bundle> ackWaitList = new SparseArray<Bundle>();	//使用锁ackWaitList同步访问
	private void addTokenToDongleAckWaitList(int token, Bundle retObj)
	{
		synchronized (ackWaitList)
		{
			ackWaitList.put(token, retObj);
		}
	}

	private Bundle getTokenDongleAckWaitObj(int token)
	{
		synchronized (ackWaitList)
		{
			return ackWaitList.get(token);
		}
	}

	private void removeTokenFromDongleAckWaitList(int token)
	{
		synchronized (ackWaitList)
		{
			ackWaitList.remove(token);
		}
	}
	//================================================
	
	private void clearDongleRecvBuffer()
	{
		// Only the length is reset; stale bytes past it are overwritten by the next append.
		mDongleBufDataLen = 0;
	}
	
	//BLE错误码转换为dongle错误码
	private int ble_errorcode_translation(int ble_errcode)
	{
		// Any status not listed below also yields -1; for example a raw status 3 becomes 1 and a
		// raw status 4 becomes 2.
		int dongle_errcode = -1;
		
		switch(ble_errcode)
		{
		case BLE_DONGLE_ERR_SUCCESS:
			dongle_errcode = 0;
			break;
		case BLE_DONGLE_ERR_FAIL:
			dongle_errcode = -1;
			break;
		case BLE_DONGLE_ERR_IR_LEARN_FAIL:
			dongle_errcode = 5;
			break;
		case BLE_DONGLE_ERR_IR_LEARN_TIMEOUT:
			dongle_errcode = 1;
			break;
		case BLE_DONGLE_ERR_USER_CANCEL:
			dongle_errcode = 2;
			break;
		}
		
		return dongle_errcode;
	}
	
	//打包数据
	private byte[] packCommandBytes(int cmdNo, int userData, byte[] paramBytes){
		// Builds one frame; DataOutputStream writes big-endian, so multi-byte fields are
		// byte-reversed first to put them on the wire little-endian. With a 2-byte parameter the
		// length field is 20 and the result holds 20 bytes. Returns null if the stream throws.
		int paramLen = 0;
		byte[] resultBytes = null;
		if(null != paramBytes){
			paramLen = paramBytes.length;
		}
		try{
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream dataOutput = new DataOutputStream(buf);
			dataOutput.writeInt(Integer.reverseBytes(BLE_SIGNATURE));
			dataOutput.writeShort(Short.reverseBytes((short)(MIN_BLE_COMMAND_LEN + paramLen)));
			// Version and CRC are written as zero, which has the same bytes in either byte order.
			dataOutput.writeShort((short)0);	//version
			dataOutput.writeInt(Integer.reverseBytes(userData));
			dataOutput.write(0);		//flags
			dataOutput.write(cmdNo);	//cmd number
			dataOutput.writeShort(Short.reverseBytes((short)paramLen));
			if(null != paramBytes){
				dataOutput.write(paramBytes);
			}
			dataOutput.writeShort((short)0);	//CRC
			dataOutput.close();
			
			buf.flush();
			resultBytes = buf.toByteArray();
			buf.close();
		} catch (IOException e) {
			MyLog.logE(TAG, "packCommandBytes IOException: " + e.getMessage());
		}
		
		return resultBytes;
	}

	/**
	 * 检查是否为有效的蓝牙dongle设备
	 */
	public static boolean checkIsDongleValid(UsbDevice usbDevice)
	{
		boolean bResult = false;
		
		if(null == usbDevice){
			return bResult;
		}
		
		// Matches a specific vendor id, product id and interface count before looking at the
		// interface layout.
		if((usbDevice.getVendorId() != 0x0416) 
				|| (usbDevice.getProductId() != 0x0601)
				|| (usbDevice.getInterfaceCount() != 5)){
			return bResult;
		}

		// The fixed interface index must exist because the count was checked to be 5 just above.
		UsbInterface interf_isp = usbDevice.getInterface(ISP_INTERFACE_INDEX);
		// The interface must report id 3 and exactly two endpoints, each with a 64-byte maximum
		// packet size matching the packets this class sends and expects.
		if((interf_isp.getId() != ISP_INTERFACE_INDEX) 
				|| (interf_isp.getEndpointCount() != 2)
				|| (interf_isp.getEndpoint(0).getMaxPacketSize() != DEFAULT_PACKET_SIZE)
				|| (interf_isp.getEndpoint(1).getMaxPacketSize() != DEFAULT_PACKET_SIZE)){
			return bResult;
		}
		
		bResult = true;
		return bResult;
	}

	@Override
	protected int getIspInterfaceIndex() {
		return ISP_INTERFACE_INDEX;
	}
	
	@Override
	public DongleTypes getDongleType() {
		return DongleTypes.dongle_iflytek_ble;
	}

	@Override
	protected boolean isDongleValid(UsbDevice usbDevice) {
		return checkIsDongleValid(usbDevice);
	}

	/**
	 * Runs on the receive path after a full frame is validated; tokenNumber is the frame's
	 * user-data field.
	 */
	private void recvValidFeedback(int bleCmdNo, byte[] paramBytes, int tokenNumber)
	{
		int retCode = -1;
		byte[] retBytes = null;

		MyLog.logD(TAG, "recv feedback, cmdno=" + bleCmdNo + ", tokenNumber=" + tokenNumber);
		// A reply whose token has no waiter, for example one arriving after the sender timed out,
		// is logged and dropped.
		Bundle resultBundle = getTokenFeedbackWaitObj(tokenNumber);
		if (null == resultBundle)
		{
			MyLog.logE(TAG, "feedback is not waiting, token = " + tokenNumber);
			return;
		}
		// Locking the Bundle blocks until the sender has entered wait, because the sender holds
		// this lock from registration until wait releases it, so the notify cannot be lost.
		synchronized (resultBundle)
		{
			// 数据验证
			if ((resultBundle.getInt(FEEDBACK_CMDNO, -1) == bleCmdNo) && (null != paramBytes))
			{
				// The first four parameter bytes hold the little-endian raw status; if the command
				// number differs or there are fewer than 4 bytes, retCode stays -1.
				if (paramBytes.length >= 4)
				{
					retCode = ble_errorcode_translation((int)paramBytes[0] & 0xff | (((int)paramBytes[1] & 0xff) << 8)
													| (((int)paramBytes[2] & 0xff) << 16) | (((int)paramBytes[3] & 0xff) << 24));
				}

				// Bytes after the status become the payload; a 10-byte parameter block yields a
				// 6-byte payload copied from offset 4.
				if (paramBytes.length > 4)
				{
					retBytes = new byte[paramBytes.length - 4];
					System.arraycopy(paramBytes, 4, retBytes, 0, paramBytes.length - 4);
				}
			}

			// Both keys are written even on mismatch, so the sender sees -1 and null rather than
			// its defaults.
			resultBundle.putInt(RET_CODE, retCode);
			resultBundle.putByteArray(RET_BYTES, retBytes);
			resultBundle.notify();
		}

		return;
	}
	
	//1: 继续读取
	//0:读取完毕，且校验成功
	//-1:校验出错
	private int recvData_FeedBack(byte[] recvData, int offset, int len){
		// Appends len bytes to the reassembly buffer, then parses the frame header once enough has
		// arrived. All fields are little-endian and offsets follow the layout described at
		// MIN_BLE_COMMAND_LEN.
		int newBufDataLen = mDongleBufDataLen + len;
		int bleCmdLen = 0;
		int bleCmdVer = 0;
		int bleUserData = 0;
		int bleCmdFlag = 0;
		int bleCmdNo = 0;
		int bleParamLen = 0;
		byte[] bleParaBytes = null;
		
		// Rejects the chunk before copying so the buffer never overflows; onRecvData then clears
		// it.
		if(len > mDongleRecvBuffer.length - mDongleBufDataLen){
			MyLog.logE(TAG, "dongle recv buffer full!");
			return FEEDBACK_TREAT_ERROR;
		}
		
		System.arraycopy(recvData, offset, mDongleRecvBuffer, mDongleBufDataLen, len);
		mDongleBufDataLen = newBufDataLen;
		
		// Fewer than 18 bytes cannot contain a full header and CRC yet.
		if(newBufDataLen < MIN_BLE_COMMAND_LEN){
			return FEEDBACK_TREAT_CONTINUE;
		}
		
		if(BLE_SIGNATURE != (((int)mDongleRecvBuffer[0] & 0xff) | (((int)mDongleRecvBuffer[1] & 0xff) << 8 )
				| (((int)mDongleRecvBuffer[2] & 0xff)<<16) | (((int)mDongleRecvBuffer[3] & 0xff) << 24))){
			MyLog.logE(TAG, "ble command signature error!");
			return FEEDBACK_TREAT_ERROR;
		}
		
		// The total length field decides whether more packets are needed; a 118-byte frame arrives
		// in two 60-byte chunks and returns CONTINUE after the first.
		bleCmdLen = ((int)mDongleRecvBuffer[4] & 0xff) | (((int)mDongleRecvBuffer[5] & 0xff) << 8);
		if(bleCmdLen > mDongleBufDataLen){
			MyLog.logD(TAG, "need more feedback data, " + bleCmdLen + "/" + mDongleBufDataLen);
			return FEEDBACK_TREAT_CONTINUE;
		}
		
		bleCmdVer = ((int)mDongleRecvBuffer[6] & 0xff) | (((int)mDongleRecvBuffer[7] & 0xff) << 8);
		if(bleCmdVer != BLE_VER){
			MyLog.logE(TAG, "ble command version error!");
			return FEEDBACK_TREAT_ERROR;
		}
		
		bleUserData = (((int)mDongleRecvBuffer[8] & 0xff) | (((int)mDongleRecvBuffer[9] & 0xff) << 8))
				| (((int)mDongleRecvBuffer[10] & 0xff) << 16 | (((int)mDongleRecvBuffer[11] & 0xff) << 24));
		
		bleCmdFlag = ((int)mDongleRecvBuffer[12] & 0xff);
		
		bleCmdNo = ((int)mDongleRecvBuffer[13] & 0xff);
		
		bleParamLen = ((int)mDongleRecvBuffer[14] & 0xff) | (((int)mDongleRecvBuffer[15] & 0xff) << 8);
		// Length fields must agree: a parameter length of 100 requires a total length of 118.
		if(bleParamLen + MIN_BLE_COMMAND_LEN != bleCmdLen){
			MyLog.logE(TAG, String.format("ble command param len error, should be %d bytes, not %d bytes!", 
					(bleCmdLen - MIN_BLE_COMMAND_LEN), bleParamLen));
			return FEEDBACK_TREAT_ERROR;
		}
		
		if(bleParamLen != 0){
			bleParaBytes = new byte[bleParamLen];
			// Parameters start right after the 16-byte header, which is MIN_BLE_COMMAND_LEN minus
			// the 2 CRC bytes; the CRC and any padding after the frame are ignored.
			System.arraycopy(mDongleRecvBuffer, MIN_BLE_COMMAND_LEN - 2, bleParaBytes, 0, bleParamLen);
		}
		
		recvValidFeedback(bleCmdNo, bleParaBytes, bleUserData);
		return FEEDBACK_TREAT_SUCCESS;
	}
	
	private void recvIspKeyEvent(int dongleKeyIndex, int eventType){
		//ISP键事件
		//发送ACK
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		// Acknowledges the key event packet before dispatching it, using the same subcommand with
		// status 1.
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = (byte) DONGLE_CMD_ISP_KEY_EVENT;
		cmdBytes[2] = 1;	//ok
		
		sendPacketToDongle_Impl(cmdBytes, cmdBytes.length);

		// The dongle's index is treated as an ordinal of DongleKeyDefines; larger indexes are
		// logged and ignored.
		DongleKeyDefines[] dongleKeys = DongleKeyDefines.values();
		if(dongleKeyIndex < dongleKeys.length){
			onRecvIspKeyEvent(dongleKeys[dongleKeyIndex], eventType);
		}else{
			MyLog.logE(TAG, "unknown dongle key index: " + dongleKeyIndex);
		}
	}
	
	@Override
	protected void onRecvData(byte[] recvData, int dataLen) {
		//回调函数，只能做简单处理，数据内容不可信，跟随底层传递而来的内容
		MyLog.logD(TAG, "dongle report: " + dataLen + " bytes");
		MyLog.hex_dump(TAG, recvData, 0, dataLen);
		// Only full 64-byte packets with byte 0 equal to 1 are handled; anything else is logged
		// and dropped.
		if((null == recvData) || (DEFAULT_PACKET_SIZE != dataLen)){
			MyLog.logD(TAG, "data or data len error, not a valid ble packet!");
			return;
		}
		
		if(DONGLE_CMD_VOICE != recvData[0]){
			MyLog.logD(TAG, "data content error, not a valid ble packet!");
			return;
		}
		
		// Byte 1 selects the packet kind; values with the high bit set are reports from the
		// dongle, and every value not listed here is treated as a reply to a short command.
		switch((int)recvData[1] & 0xff){
		case DONGLE_CMD_DATA_TRANS_ACK:	//数据接收
			MyLog.logD(TAG, "recv feedback data");
			// Each feedback packet contributes bytes 2 to 61, 60 bytes in all, to the frame being
			// reassembled.
			if(FEEDBACK_TREAT_CONTINUE != recvData_FeedBack(recvData, 2, DEFAULT_PACKET_SIZE - 4)){
				clearDongleRecvBuffer();
			}
			break;
			
		case DONGLE_CMD_VOICE_DATA:
			if(!bIsVoiceRecording){
				MyLog.logD(TAG, "ignore voice data packet, it is not recording now");
				return;
			}

			// Byte 2 packs two fields: for 0x02 the codec is 0 and the pack type is 2, so an ack
			// is sent and the audio is processed.
			int codecType = (((int)recvData[2] >> 4) & 0xf);
			int packType = ((int)recvData[2] & 0xf);
			switch(packType)
			{
				// Ends the session: the callback is told recording finished, then replaced by the
				// ignoring handler, then the flag is cleared so later voice packets are dropped.
				case VOICE_PACK_TYPE_STOP:
					MyLog.logD(TAG, "voice record finish!");
					mRecvVoiceDataEvent.onRecordFinish();
					restoreVoiceDataEventCallback();
					bIsVoiceRecording = false;
					return;

				case VOICE_PACK_TYPE_NORMAL:
					break;

				// Falls through to normal processing after the ack, so audio in such packets is
				// delivered too.
				case VOICE_PACK_TYPE_NEED_ACK:
					sendPacketToDongle_Impl(voiceAckBytes, voiceAckBytes.length);
					break;

				// Unknown pack types are dropped without delivering audio.
				default:
					return;
			}

			switch(codecType)
			{
				case 0:	//ICO codec
					// Volume is little-endian in bytes 3-4; byte 5 is not read.
					int volume = ((int)recvData[3] & 0xff) | (((int)recvData[4] & 0xff) << 8);
					// Copies the 40 encoded bytes at offsets 6 to 45 into a buffer that is reused
					// for every packet, so a callback that keeps audio past the call needs its own
					// copy.
					for(int i = 0; i < icoCodecVoiceBuffer.length; ++i)
					{
						icoCodecVoiceBuffer[i] = recvData[6 + i];
					}

					// Bytes 46-49 hold the little-endian running count that is stored in
					// currentIndex.
					int index = ((int)recvData[46] & 0xff) |(((int)recvData[47] & 0xff) << 8) | 
							(((int)recvData[48] & 0xff) << 16) | (((int)recvData[49] & 0xff) << 24);
					if (index != currentIndex + icoCodecVoiceBuffer.length) {
						//丢包处理
					}

					currentIndex = index;
					mRecvVoiceDataEvent.onRecvData(DONGLE_VOICE_CODEC.ico_codec, icoCodecVoiceBuffer, icoCodecVoiceBuffer.length, volume);
					break;

				default:
					MyLog.logE(TAG, "unsupport voice codec type: " + codecType);
					break;
			}
			break;

		case DONGLE_CMD_ISP_KEY_EVENT:
			// Key index is little-endian in bytes 2-5 and the event type is byte 6.
			int dongleKeyIndex = ((int)recvData[2] & 0xff) | (((int)recvData[3] & 0xff) << 8)
							| (((int)recvData[4] & 0xff) << 16) | (((int)recvData[5] & 0xff) << 24);
			int eventType = ((int)recvData[6] & 0xff);
			recvIspKeyEvent(dongleKeyIndex, eventType);
			break;

		case DONGLE_CMD_RC_STATUS_ACK:
			recvRcStatusChange((int)recvData[2] & 0xff);
			break;

		default:
			// Replies to short commands land here; their byte 1 echoes the command's subcommand,
			// or 0xff for data-packet acks.
			onRecvOtherData(recvData, dataLen);
			break;
		}
	};

	/**
	 * 小接口，用来接收各种类型的ack
	 */
	private void onRecvOtherData(byte[] recvData, int dataLen)
	{
		MyLog.logD(TAG, "recv other data ...");
		// Matches by the token the sender stamped into bytes 62-63; replies without a waiting
		// sender are logged and dropped.
		int ackToken = getTokenValue(recvData);
		Bundle resultBundle = getTokenDongleAckWaitObj(ackToken);
		if (null == resultBundle)
		{
			MyLog.logE(TAG, "dongle ack token is not waiting: token=" + ackToken);
			return;
		}

		// Cloned so the waiter keeps the bytes even if the caller of onRecvData reuses its array.
		byte[] retBytes = recvData.clone();
		// Blocks until the sender is in wait, for the same reason as in recvValidFeedback.
		synchronized (resultBundle)
		{
			resultBundle.putByteArray(ACK_BYTES, retBytes);
			resultBundle.notify();

			MyLog.logD(TAG, "ack notified, token = " + ackToken);
		}
	}

	/**
	 * Fire-and-forget send with no token and no reply wait; only 64-byte commands are accepted.
	 */
	private synchronized boolean sendDongleCommand(byte[] cmdBytes)
	{
		boolean bResult = false;
		if (cmdBytes.length != DEFAULT_PACKET_SIZE)
		{
			return bResult;
		}

		mWorkCount.incrementAndGet();
		bResult = sendPacketToDongle_Impl(cmdBytes, cmdBytes.length);
		mWorkCount.decrementAndGet();

		return bResult;
	}

	/**
	 * Sends one 64-byte command and returns the matching reply, or null on a wrong length, a
	 * failed send or a timeout. Synchronized, so short commands from different threads run one at
	 * a time.
	 */
	private synchronized byte[] sendDongleCommandAndWaitAck(byte[] cmdBytes, int timeout)
	{
		byte[] ackBytes = null;
		if (cmdBytes.length != DEFAULT_PACKET_SIZE)
		{
			return ackBytes;
		}

		mWorkCount.incrementAndGet();
		// Stamps the token into the command itself, so the caller's array changes at bytes 62-63.
		int cmdToken = setTokenValue(cmdBytes);
		Bundle retObj = new Bundle();
		// Registered before sending, so a reply that arrives immediately still finds its Bundle.
		addTokenToDongleAckWaitList(cmdToken, retObj);
		// Holding the Bundle lock across the send and wait keeps the receive path from notifying
		// before wait begins.
		synchronized (retObj)
		{
			if (sendPacketToDongle_Impl(cmdBytes, cmdBytes.length))
			{
				try
				{
					retObj.wait((long)timeout);
				}
				catch (InterruptedException e)
				{
				}
				// Null when the wait ended by timeout or interruption without a reply being
				// stored.
				ackBytes = retObj.getByteArray(ACK_BYTES);
			}

			// Removed under the same lock in every case, so a late reply finds no waiter and is
			// dropped.
			removeTokenFromDongleAckWaitList(cmdToken);
		}
		mWorkCount.decrementAndGet();

		return ackBytes;
	}

	/**
	 * Splits a packed frame into numbered 64-byte data packets and waits for an ack after each
	 * one, stopping at the first failure.
	 */
	private boolean transferDataCommandToRC(byte[] cmdBytes)
	{
		int bytesLen = cmdBytes.length;
		int sentLen = 0;

		// The first packet carries 54 payload bytes because bytes 4-7 hold the packet count and
		// total length; later packets carry 58; the last 2 bytes of each packet are left for the
		// token.
		final int firstPackValidLen = DEFAULT_PACKET_SIZE - 8 - 2;
		final int otherPackValidLen = DEFAULT_PACKET_SIZE - 4 - 2;
		int packNo = 0;
		int totalPackNum = 0;
		// For a 120-byte frame this gives (120 - 54 + 57) / 58 + 1 = 3 packets carrying 54, 58 and
		// 8 bytes; an 18-byte frame gives 1 packet.
		totalPackNum = (bytesLen - firstPackValidLen + otherPackValidLen - 1) / otherPackValidLen + 1;

		while (sentLen < bytesLen)
		{
			byte[] oneLogicCmdBytes = new byte[DEFAULT_PACKET_SIZE];
			oneLogicCmdBytes[0] = DONGLE_CMD_VOICE;
			oneLogicCmdBytes[1] = 0;	//数据命令
			// Packet number is little-endian in bytes 2-3, counting from 0.
			oneLogicCmdBytes[2] = (byte)(packNo & 0xff);
			oneLogicCmdBytes[3] = (byte)((packNo >> 8) & 0xff);

			int offset = 4;
			if (packNo == 0)
			{
				//填充数据包信息
				oneLogicCmdBytes[4] = (byte)(totalPackNum & 0xff);
				// The total length is stored in 16 bits.
				oneLogicCmdBytes[5] = (byte)((totalPackNum >> 8) & 0xff);
				oneLogicCmdBytes[6] = (byte)(bytesLen & 0xff);
				oneLogicCmdBytes[7] = (byte)((bytesLen >> 8) & 0xff);

				offset = 8;
			}

			// The last packet is shortened to the bytes that remain.
			int validLen = oneLogicCmdBytes.length - offset - 2;
			if (validLen + sentLen > bytesLen)
			{
				validLen = bytesLen - sentLen;
			}
			for (int i = 0; i < validLen; ++i)
			{
				oneLogicCmdBytes[offset + i] = cmdBytes[sentLen + i];
			}

			MyLog.logD(TAG, "trying to send bytes, pos=" + sentLen + ", len=" + validLen);
			//发送数据并等待ACK
			byte[] result = sendDongleCommandAndWaitAck(oneLogicCmdBytes, DEFAULT_ACK_TIMEOUT);
			// An ack counts only if byte 1 is 0xff and byte 2 is 0.
			if (null == result || ((int)result[1] & 0xff) != DONGLE_ACK || result[2] != 0)
			{
				MyLog.logE(TAG, "send packet to dongle and wait ack error!");
				break;
			}

			sentLen += validLen;
			++packNo;
		}

		// False if any packet's ack was missing or bad, which skips the feedback wait in the
		// caller.
		return (sentLen == bytesLen);	//将所有数据发出才认为成功
	}

	/**
	 * Uses the 1000 ms feedback wait.
	 */
	private Bundle transferDataCommandToRCAndWaitFeedback(int cmdNo, byte[] paramBytes)
	{
		return transferDataCommandToRCAndWaitFeedback(cmdNo, paramBytes, DEFAULT_TRANSFER_TIMEOUT);
	}

	/**
	 * Sends a remote-control command and returns the Bundle the reply was written into; null only
	 * when packing failed. If sending fails or no reply arrives in time, RET_CODE is never set, so
	 * callers reading it with a default of 1 see a failure.
	 */
	private synchronized Bundle transferDataCommandToRCAndWaitFeedback(int cmdNo, byte[] paramBytes, int timeout)
	{
		int cmdFeedbackToken = getCurrentFeedbackToken();
		// The feedback token goes into the frame's user-data field, which the reply echoes.
		byte[] cmdBytes = packCommandBytes(cmdNo, cmdFeedbackToken, paramBytes);

		if (null == cmdBytes)
		{
			MyLog.logE(TAG, "pack command bytes error, cmdno=" + cmdNo);
			return null;
		}

		mWorkCount.incrementAndGet();
		// The expected command number is stored so recvValidFeedback can reject a reply for a
		// different command.
		Bundle resultBundle = new Bundle();
		resultBundle.putInt(FEEDBACK_CMDNO, cmdNo);
		addTokenToFeedbackWaitList(cmdFeedbackToken, resultBundle);
		synchronized (resultBundle)
		{
			// Each data packet is acked through the reentrant sendDongleCommandAndWaitAck while
			// this Bundle's lock is held, which is possible because the feedback path locks only
			// the Bundle.
			if (transferDataCommandToRC(cmdBytes))
			{
				try
				{
					// Wait releases only this Bundle's lock; the object lock stays held, so other
					// synchronized commands wait until feedback arrives or times out.
					resultBundle.wait(timeout);
				}
				catch (InterruptedException e)
				{
				}
			}
			// Removed before returning so a late reply is dropped rather than written into a
			// Bundle already handed back.
			removeTokenFromFeedbackWaitList(cmdFeedbackToken);
		}
		mWorkCount.decrementAndGet();

		return resultBundle;
	}

	@Override
	protected int getRCStatus()
	{
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_ASK_RC_STATUS;
		// A reply counts only if it echoes subcommand 6 in byte 1.
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if ((null == ackBytes) || (ackBytes[1] != cmdBytes[1]))
		{
			MyLog.logE(TAG, "wait for ack error!");
			return 0;
		}

		// Status byte from the reply, 0 to 255; 0 is also returned when no reply arrived.
		return (int)ackBytes[2] & 0xff;	//0表示没查询到
	}

	@Override
	public byte[] readRCMarketInfo()
	{
		byte[] macBytes = null;
		MyLog.logD(TAG, "trying to read rc market info ...");
		// No parameters are sent; the payload after the status word is returned only when the
		// translated status is 0.
		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_READ_MARKET_INFO, null);
		if (null == resultBundle)
		{
			return macBytes;
		}

		// 数据校验
		int retCode = resultBundle.getInt(RET_CODE, 1);
		// A missing reply leaves RET_CODE unset, so the default 1 makes the result null.
		MyLog.logD(TAG, "read rc market info, retcode = " + retCode);
		if (retCode == 0)
		{
			macBytes = resultBundle.getByteArray(RET_BYTES);
		}

		return macBytes;
	}

	@Override
	public byte[] readRCUUID()
	{
		byte[] uuidBytes = null;
		MyLog.logD(TAG, "trying to read uuid from rc ...");
		// Same request and result pattern as readRCMarketInfo with the UUID command.
		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_READ_UUID, null);
		if (null == resultBundle)
		{
			return uuidBytes;
		}

		// 数据校验
		int retCode = resultBundle.getInt(RET_CODE, 1);
		MyLog.logD(TAG, "read rc market info, retcode = " + retCode);
		if (retCode == 0)
		{
			uuidBytes = resultBundle.getByteArray(RET_BYTES);
		}

		return uuidBytes;
	}

	@Override
	public boolean saveUUIDToRC(byte[] uuidBytes)
	{
		boolean bResult = false;
		MyLog.logD(TAG, "trying to save uuid to rc ...");
		if (null == uuidBytes)
		{
			return bResult;
		}

		// Sends the bytes as the frame parameters unchanged; success requires a translated status
		// of 0.
		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_SAVE_UUID, uuidBytes);
		if (null == resultBundle)
		{
			return bResult;
		}

		// 数据校验
		int retCode = resultBundle.getInt(RET_CODE, 1);
		bResult = (retCode == 0);

		return bResult;
	}

	@Override
	public byte[] readDongleMarketInfo()
	{
		// Reads section index 7 through readFromDongle.
		return readFromDongle(7);
	}

	@Override
	public byte[] readFromDongle(int secIndex)
	{
		byte[] resultBytes = null;
		// Section size comes from the base class; byte 4 onward of the command holds that many
		// filler bytes.
		int iSectionDataLen = getDongleSectionSize();
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_SECTION_OP;
		cmdBytes[2] = 1;	//读数据
		cmdBytes[3] = (byte)(secIndex & 0xff);
		// Random filler is sent so a reply that merely echoes the command can be told apart from
		// one the dongle filled with section data.
		for (int i = 0; i < iSectionDataLen; ++i)
		{
			cmdBytes[i + 4] = (byte) new Random().nextInt();
		}
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		// The reply must echo the subcommand and the read flag in bytes 1 and 2.
		if (null == ackBytes || ackBytes[1] != cmdBytes[1] || ackBytes[2] != cmdBytes[2])
		{
			MyLog.logE(TAG, "wait for ack error!");
			return resultBytes;
		}
		// Reply data starts at byte 5, one byte later than the filler in the command, because byte
		// 4 of the reply is the read status.
		boolean bAllSame = true;
		for (int i = 0; i < iSectionDataLen; ++i)
		{
			if (cmdBytes[i + 4] != ackBytes[i + 5])
			{
				bAllSame = false;
				break;
			}
		}
		// Returns null when every data byte equals the filler or the status byte is nonzero.
		if (bAllSame || ackBytes[4] != 0)	//无效数据或者读取数据失败
		{
			return resultBytes;
		}
		resultBytes = new byte[iSectionDataLen];
		System.arraycopy(ackBytes, 5, resultBytes, 0, resultBytes.length);

		return resultBytes;
	}

	@Override
	public boolean writeToDongle(int secIndex, byte[] dataBytes)
	{
		boolean bResult = false;
		// Data longer than the section size is rejected; shorter data leaves the remaining command
		// bytes zero.
		if (null == dataBytes || dataBytes.length > getDongleSectionSize())
		{
			return bResult;
		}

		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_SECTION_OP;
		cmdBytes[2] = 0;	//写数据
		cmdBytes[3] = (byte)(secIndex & 0xff);
		System.arraycopy(dataBytes, 0, cmdBytes, 4, dataBytes.length);
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if (null == ackBytes || ackBytes[1] != cmdBytes[1] || ackBytes[2] != cmdBytes[2])
		{
			MyLog.logE(TAG, "wait for ack error!");
			return bResult;
		}
		// Status byte 4 of the reply must be 0 for success.
		bResult = (ackBytes[4] == 0);

		return bResult;
	}

	@Override
	public boolean setKeyIspMode(DongleKeyDefines dongleKeyCode)
	{
		boolean bResult = true;

		// The key's enum ordinal is sent little-endian in bytes 3-6; byte 2 selects set (1), clear
		// (0) or query (2).
		int dongleKeyCodeIndex = dongleKeyCode.ordinal();
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_ISP_KEY_MODE;
		cmdBytes[2] = 1;	//设置标志
		cmdBytes[3] = (byte)(dongleKeyCodeIndex & 0xff);
		cmdBytes[4] = (byte)((dongleKeyCodeIndex >> 8) & 0xff);
		cmdBytes[5] = (byte)((dongleKeyCodeIndex >> 16) & 0xff);
		cmdBytes[6] = (byte)((dongleKeyCodeIndex >> 24) & 0xff);
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if (null == ackBytes || (ackBytes[1] != cmdBytes[1]) || (ackBytes[2] != cmdBytes[2]))
		{
			MyLog.logE(TAG, "wait for ack error!");
			bResult = false;
		}
		else
		{
			// Result status is byte 7 of the reply.
			bResult = ((int)ackBytes[7] == 0);
		}

		return bResult;
	}

	@Override
	public boolean restoreKeyIspMode(DongleKeyDefines dongleKeyCode)
	{
		boolean bResult = true;

		int dongleKeyCodeIndex = dongleKeyCode.ordinal();
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_ISP_KEY_MODE;
		cmdBytes[2] = 0;	//取消设置标志
		cmdBytes[3] = (byte)(dongleKeyCodeIndex & 0xff);
		cmdBytes[4] = (byte)((dongleKeyCodeIndex >> 8) & 0xff);
		cmdBytes[5] = (byte)((dongleKeyCodeIndex >> 16) & 0xff);
		cmdBytes[6] = (byte)((dongleKeyCodeIndex >> 24) & 0xff);
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if (null == ackBytes || (ackBytes[1] != cmdBytes[1]) || (ackBytes[2] != cmdBytes[2]))
		{
			MyLog.logE(TAG, "wait for ack error!");
			bResult = false;
		}
		else
		{
			bResult = ((int)ackBytes[7] == 0);
		}

		return bResult;
	}

	@Override
	public int queryKeyIspMode(DongleKeyDefines dongleKeyCode)
	{
		int mode = 0;

		int dongleKeyCodeIndex = dongleKeyCode.ordinal();
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_ISP_KEY_MODE;
		cmdBytes[2] = 2;	//查询设置标志
		cmdBytes[3] = (byte)(dongleKeyCodeIndex & 0xff);
		cmdBytes[4] = (byte)((dongleKeyCodeIndex >> 8) & 0xff);
		cmdBytes[5] = (byte)((dongleKeyCodeIndex >> 16) & 0xff);
		cmdBytes[6] = (byte)((dongleKeyCodeIndex >> 24) & 0xff);
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if (null == ackBytes || (ackBytes[1] != cmdBytes[1]) || (ackBytes[2] != cmdBytes[2]))
		{
			MyLog.logE(TAG, "wait for ack error!");
			mode = -1;
		}
		else
		{
			// Returns -1 without a valid reply, otherwise 1 for any nonzero status byte and 0 for
			// zero.
			mode = (((int)ackBytes[7] &0xff) == 0)? 0 : 1;
		}

		return mode;
	}
	
	@Override
	public boolean sendIrCode(byte[] irBytes)
	{
		boolean bResult = false;
		MyLog.logD(TAG, "send ir code ...");
		if (null == irBytes)
		{
			MyLog.logE(TAG, "trying to send null ir bytes!");
			return bResult;
		}

		// The IR bytes form the frame parameters as given; success requires a translated status of
		// 0.
		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_SEND_IR, irBytes);
		if (null == resultBundle)
		{
			return bResult;
		}

		// 数据校验
		int retCode = resultBundle.getInt(RET_CODE, 1);
		MyLog.logD(TAG, "send ir code, retcode=" + retCode);
		bResult = (retCode == 0);

		return bResult;
	}

	@Override
	public boolean changeKeyScanCode(DongleKeyDefines dongleKeyCode, int newScanCode)
	{
		boolean bResult = true;

		int dongleKeyCodeIndex = dongleKeyCode.ordinal();
		// Scan codes without a HID mapping are rejected before anything is sent.
		int hidKeyCode = KeyCodeAssist.convertScanCodeToHidKeyCode(newScanCode);
		if (hidKeyCode == -1)
		{
			MyLog.logE(TAG, "changeKeyScanCode error, no hid key code mapped to scan code " + newScanCode);
			return false;
		}
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_CHANGE_KEY_CODE;
		cmdBytes[2] = 1;	//修改标志
		cmdBytes[3] = (byte)(dongleKeyCodeIndex & 0xff);
		cmdBytes[4] = (byte)((dongleKeyCodeIndex >> 8) & 0xff);
		cmdBytes[5] = (byte)((dongleKeyCodeIndex >> 16) & 0xff);
		cmdBytes[6] = (byte)((dongleKeyCodeIndex >> 24) & 0xff);
		// The HID code goes big-endian in bytes 7-10, unlike the little-endian key ordinal in
		// bytes 3-6.
		cmdBytes[7] = (byte)((hidKeyCode >> 24) & 0xff);
		cmdBytes[8] = (byte)((hidKeyCode >> 16) & 0xff);
		cmdBytes[9] = (byte)((hidKeyCode >> 8) & 0xff);
		cmdBytes[10] = (byte)((hidKeyCode) & 0xff);
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if (null == ackBytes || (ackBytes[1] != cmdBytes[1]) || (ackBytes[2] != cmdBytes[2]))
		{
			MyLog.logE(TAG, "wait for ack error!");
			bResult = false;
		}
		else
		{
			bResult = ((int)ackBytes[7] == 0);
		}

		return bResult;
	}

	@Override
	public int queryKeyScanCode(DongleKeyDefines dongleKeyCode) {
		int resultScanCode = -1;
		int dongleKeyCodeIndex = dongleKeyCode.ordinal();
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_CHANGE_KEY_CODE;
		cmdBytes[2] = 2;	//查询标志
		cmdBytes[3] = (byte)(dongleKeyCodeIndex & 0xff);
		cmdBytes[4] = (byte)((dongleKeyCodeIndex >> 8) & 0xff);
		cmdBytes[5] = (byte)((dongleKeyCodeIndex >> 16) & 0xff);
		cmdBytes[6] = (byte)((dongleKeyCodeIndex >> 24) & 0xff);
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if((null == ackBytes) || (ackBytes[1] != cmdBytes[1]) || (ackBytes[2] != cmdBytes[2])){
			MyLog.logE(TAG, "wait for ack error!");
		}else{
			// The reply carries the current HID code in bytes 7-10 in the same big-endian order
			// used when setting it; without a valid reply the result stays -1.
			int hidKeyCode = KeyCodeAssist.generateHidKeyCode(ackBytes[7], ackBytes[8], ackBytes[9], ackBytes[10]);
			resultScanCode = KeyCodeAssist.convertHidKeyCodeToScanCode(hidKeyCode);
		}
		return resultScanCode;
	}

	@Override
	public boolean restoreKeyScanCode(DongleKeyDefines dongleKeyCode) {
		boolean bResult = true;
		int dongleKeyCodeIndex = dongleKeyCode.ordinal();
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_CHANGE_KEY_CODE;
		cmdBytes[2] = 0;	//恢复标志
		cmdBytes[3] = (byte)(dongleKeyCodeIndex & 0xff);
		cmdBytes[4] = (byte)((dongleKeyCodeIndex >> 8) & 0xff);
		cmdBytes[5] = (byte)((dongleKeyCodeIndex >> 16) & 0xff);
		cmdBytes[6] = (byte)((dongleKeyCodeIndex >> 24) & 0xff);
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if(null == ackBytes || (ackBytes[1] != cmdBytes[1]) || (ackBytes[2] != cmdBytes[2])){
			MyLog.logE(TAG, "wait for ack error!");
			bResult = false;
		}else{
			bResult = ((int)ackBytes[7] == 0);
		}
		return bResult;
	}

	@Override
	public boolean restoreAllKeyScanCodes() {
		boolean bResult = true;
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_CHANGE_KEY_CODE;
		// Mode 3 resets every key, so no key ordinal is sent.
		cmdBytes[2] = 3;	//恢复全部按键
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if(null == ackBytes || (ackBytes[1] != cmdBytes[1]) || (ackBytes[2] != cmdBytes[2])){
			MyLog.logE(TAG, "wait for ack error!");
			bResult = false;
		}else{
			bResult = ((int)ackBytes[7] == 0);
		}
		return bResult;
	}
	
	@Override
	public int learnIrCode(IrCodeDataAssist.IrCodeDataInfo irCodeData)
	{
		int retCode = -1;
		byte[] irBytes = null;
		MyLog.logD(TAG, "learn ir code ...");
		if (null == irCodeData)
		{
			MyLog.logE(TAG, "learnIrCode, irCodeData is null!");
			return retCode;
		}

		// Uses the 30 s wait instead of the default; a timeout leaves RET_CODE unset and yields 1,
		// the same value a dongle-reported learn timeout translates to.
		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_LEARN_IR, null, DEFAULT_LEARN_IR_TIMEOUT);
		if (null == resultBundle)
		{
			return retCode;
		}

		// 数据校验
		retCode = resultBundle.getInt(RET_CODE, 1);
		// Payload layout: frequency little-endian in bytes 0-1, type in byte 2, and the code
		// itself from byte 8 to the end.
		irBytes = resultBundle.getByteArray(RET_BYTES);
		if (retCode == 0)
		{
			// A success status with fewer than 8 payload bytes is turned into -1.
			if (null == irBytes || irBytes.length < 8)
			{
				MyLog.logE(TAG, "learnIrCode, ir bytes format is error!");
				retCode = -1;
			}
			else
			{
				irCodeData.freq = ((int)irBytes[0] & 0xff) | (((int)irBytes[1] & 0xff) << 8);
				irCodeData.type = ((int)irBytes[2] & 0xff);
				// An 8-byte payload gives an empty code array; a 20-byte payload gives 12 code
				// bytes.
				irCodeData.irCodeBytes = new byte[irBytes.length - 8];
				System.arraycopy(irBytes, 8, irCodeData.irCodeBytes, 0, irCodeData.irCodeBytes.length);
			}
		}
		MyLog.logD(TAG, "learn ir retcode = " + retCode);

		return retCode;
	}

	@Override
	public boolean startIspVoiceRecord(VoiceDataEvent voiceDataEvent)
	{
		boolean bResult = true;
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_VOICE;
		cmdBytes[2] = 1;	//录音命令
		// The reply must echo bytes 1 and 2 and carry status 0 in byte 3.
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if(null != ackBytes){
			bResult = ((ackBytes[1] == cmdBytes[1] && ackBytes[2] == cmdBytes[2]) && (ackBytes[3] == 0));
		}else{
			bResult = false;
		}
		// The callback is installed only on success; on failure the previous handler stays in
		// place.
		bIsVoiceRecording = bResult;
		if(bIsVoiceRecording){
			setRecvVoiceDataEventCallback(voiceDataEvent);
		}
		// Reset on every call, successful or not, as the starting point for the index read from
		// voice packets.
		currentIndex = 0;
		return bIsVoiceRecording;
	}

	@Override
	public boolean stopIspVoiceRecord() {
		boolean bResult = false;
		MyLog.logD(TAG, "stop isp voice record ...");
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_VOICE;
		cmdBytes[2] = 0;	//结束录音命令
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		// Success here does not clear bIsVoiceRecording; that happens when the dongle's stop-type
		// voice packet arrives.
		bResult = (null != ackBytes && (ackBytes[1] == cmdBytes[1] && ackBytes[2] == cmdBytes[2]) && (ackBytes[3] == 0));
		return bResult;
	}
	
	@Override
	public boolean simulateKeyEvent(int scanCode, int eventType){
		boolean bResult = true;
		int hidKeyCode = KeyCodeAssist.convertScanCodeToHidKeyCode(scanCode);
		if(hidKeyCode == -1){
			MyLog.logE(TAG, "no hid key code mapped to scan code " +scanCode);
			return false;
		}
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_SIMULATE_KEY_EVENT;
		// Any nonzero event type is sent as 1, so 2 and 1 both mean key down.
		cmdBytes[2] = (byte)((eventType == 0) ? 0 : 1);	//0 - key up, 1 - key down
		// HID code is big-endian in bytes 3-6.
		cmdBytes[3] = (byte)((hidKeyCode >> 24) & 0xff);
		cmdBytes[4] = (byte)((hidKeyCode >> 16) & 0xff);
		cmdBytes[5] = (byte)((hidKeyCode >> 8) & 0xff);
		cmdBytes[6] = (byte)((hidKeyCode) & 0xff);
		byte[] ackBytes = sendDongleCommandAndWaitAck(cmdBytes, DEFAULT_ACK_TIMEOUT);
		if(null == ackBytes || (ackBytes[1] != cmdBytes[1]) || (ackBytes[2] != cmdBytes[2])){
			MyLog.logE(TAG, "wait for ack error!");
			bResult = false;
		}else{
			bResult = ((int)ackBytes[7] == 0);
		}
		
		return bResult;
	}

	@Override
	public boolean saveIrToRC(int key, byte[] irCodeData)
	{
		boolean bResult = false;
		MyLog.logD(TAG, "trying to save ir to rc, key = " + key);
		if (null == irCodeData)
		{
			MyLog.logE(TAG, "trying to save null ir code data");
			return bResult;
		}

		// Parameters are the key number little-endian in two bytes followed by the IR code; key
		// 0x0102 gives 0x02, 0x01 as the first two bytes.
		int paramLen = irCodeData.length + 2;	//irCode + key(2 bytes)
		byte[] paramBytes = new byte[paramLen];
		paramBytes[0] = (byte)(key & 0xff);
		paramBytes[1] = (byte)((key >> 8) & 0xff);
		System.arraycopy(irCodeData, 0, paramBytes, 2, irCodeData.length);

		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_SAVE_IR, paramBytes);
		if (null == resultBundle)
		{
			return bResult;
		}

		// 数据校验
		int retCode = resultBundle.getInt(RET_CODE, 1);
		MyLog.logD(TAG, "save ir retcode = " + retCode);
		bResult = (retCode == 0);

		return bResult;
	}

	@Override
	public int readIrFromRC(int key, IrCodeDataAssist.IrCodeDataInfo irCodeData)
	{
		int retCode = -1;
		byte[] irBytes = null;
		MyLog.logD(TAG, "trying to read rc ir, key = " + key);
		if (null == irCodeData)
		{
			MyLog.logE(TAG, "readIrFromRC error, irCodeData is null!");
			return retCode;
		}

		// The key number is sent little-endian, and the reply payload is decoded the same way as
		// in learnIrCode.
		byte[] paramBytes = new byte[2];
		paramBytes[0] = (byte)(key & 0xff);
		paramBytes[1] = (byte)((key >> 8) & 0xff);
		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_READ_IR, paramBytes);
		if (null == resultBundle)
		{
			MyLog.logE(TAG, "readIrFromRC error, resultBundle is null!");
			return retCode;
		}

		// 数据校验
		retCode = resultBundle.getInt(RET_CODE, 1);
		irBytes = resultBundle.getByteArray(RET_BYTES);

		if (retCode == 0)
		{
			//数据格式：[两字节频率][一字节类型][一字节reserved][一字节ack len][一字节ack code][二字节index][二字节code len][code数据]
			if ((null == irBytes) || (irBytes.length < 8))
			{
				MyLog.logE(TAG, "readIrFromRC, ir bytes format is error!");
				retCode = -1;
			}
			else
			{
				irCodeData.freq = ((int)irBytes[0] & 0xff) | (((int)irBytes[1] & 0xff) << 8);
				irCodeData.type = ((int)irBytes[2] & 0xff);
				irCodeData.irCodeBytes = new byte[irBytes.length - 8];
				System.arraycopy(irBytes, 8, irCodeData.irCodeBytes, 0, irCodeData.irCodeBytes.length);
			}
		}

		MyLog.logD(TAG, "read ir retcode = " + retCode);

		return retCode;
	}

	@Override
	public boolean deleteIrFromRC(int key)
	{
		boolean bResult = false;
		MyLog.logD(TAG, "trying to del rc ir, key = " + key);

		// Only the two-byte little-endian key is sent; success requires a translated status of 0.
		byte[] paramBytes = new byte[2];
		paramBytes[0] = (byte)(key & 0xff);
		paramBytes[1] = (byte)((key >> 8) & 0xff);
		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_DELETE_IR, paramBytes);
		if (null == resultBundle)
		{
			return bResult;
		}

		// 数据校验
		int retCode = resultBundle.getInt(RET_CODE, 1);
		MyLog.logD(TAG, "delete ir retcode = " + retCode);
		bResult = (retCode == 0);

		return bResult;
	}

	@Override
	public int readIrInfoFromRC(int key, IrCodeDataAssist.IrCodeDataInfo irCodeData)
	{
		int retCode = -1;
		byte[] irInfoBytes = null;
		MyLog.logD(TAG, "trying to read rc ir info, key = " + key);
		if (null == irCodeData)
		{
			MyLog.logE(TAG, "readIrInfoFromRC error, irCodeData is null!");
			return retCode;
		}

		// Cleared first because this call fills only frequency and type and never sets code bytes.
		irCodeData.irCodeBytes = null;
		byte[] paramBytes = new byte[2];
		paramBytes[0] = (byte)(key & 0xff);
		paramBytes[1] = (byte)((key >> 8) & 0xff);
		Bundle resultBundle = transferDataCommandToRCAndWaitFeedback(BLE_CMD_READ_IR_INFO, paramBytes);
		if (null == resultBundle)
		{
			return retCode;
		}

		// 数据校验
		retCode = resultBundle.getInt(RET_CODE, 1);
		irInfoBytes = resultBundle.getByteArray(RET_BYTES);
		if (retCode == 0)
		{
			//数据格式：[两字节频率][一字节类型][一字节reserved][一字节ack len][一字节ack code][二字节index][二字节code len][code数据]
			if (null == irInfoBytes || irInfoBytes.length < 8)
			{
				MyLog.logE(TAG, "readIrInfoFromRC, ir bytes format is error!");
				// A short payload and any nonzero status both become 6, so callers see 0, 6, or -1
				// for a null argument.
				retCode = 6;
			}
			else
			{
				irCodeData.freq = ((int)irInfoBytes[0] & 0xff) | (((int)irInfoBytes[1] & 0xff) << 8);
				irCodeData.type = ((int)irInfoBytes[2] & 0xff);
			}
		}
		else
		{
			retCode = 6;
		}
		MyLog.logD(TAG, "read ir info retcode = " + retCode);

		return retCode;
	}

	@Override
	protected boolean heartBeat(int period)
	{
		MyLog.logD(TAG, "ble dongle heart beat, next = " + period);
		byte[] cmdBytes = new byte[DEFAULT_PACKET_SIZE];
		cmdBytes[0] = DONGLE_CMD_VOICE;
		cmdBytes[1] = DONGLE_CMD_HEART_BEAT;
		// Period is sent as its low 16 bits, little-endian in bytes 2-3.
		cmdBytes[2] = (byte)(period & 0xff);
		cmdBytes[3] = (byte)((period >> 8) & 0xff);

		// Not acked; the result only reflects whether the packet was handed to the USB layer.
		return sendDongleCommand(cmdBytes);
	}

//----------------------- 对ble dongle的处理相关处理结束 -----------------------


	//当前语音包的序号
	private int currentIndex = 0;

	//小包ack接收样例，在处理接收线程中使用
	private final static byte[] voiceAckBytes = new byte[DEFAULT_PACKET_SIZE];

	/**
	 * Fills the shared voice ack packet once; its token bytes stay zero because it is sent
	 * directly, not through sendDongleCommandAndWaitAck.
	 */
	static
	{
		voiceAckBytes[0] = DONGLE_CMD_VOICE;
		voiceAckBytes[1] = (byte) DONGLE_CMD_VOICE_DATA;
	}

	//对于ico而言，每个语音包的内容如下：
	//0(valid) 1 2 3 4 5(pcm volume)    6 7 8 9 10 ... 45(ico_codec voice data)     46 47 48 49 (voice data cnt)
	private byte[] icoCodecVoiceBuffer = new byte[39 + 1];

	//声音回调相关事件
	//空操作
	private VoiceDataEvent mRecvVoiceDataEvent = ignoreVoiceDataEvent;
	private void setRecvVoiceDataEventCallback(VoiceDataEvent callback){
		// Null is replaced by ignoreVoiceDataEvent so onRecvData can call the handler without a
		// null check.
		mRecvVoiceDataEvent = (null == callback) ? ignoreVoiceDataEvent : callback;
	}
	
	/**
	 * Called when a stop-type voice packet arrives, after the current handler has been told
	 * recording finished.
	 */
	private void restoreVoiceDataEventCallback(){
		setRecvVoiceDataEventCallback(null);
	}
	
	@Override
	public boolean isWorking() {
		// True while any send helper or feedback wait is in progress; the voice ack and key-event
		// ack sends in onRecvData do not count.
		return mWorkCount.get() > 0;
	}

}
