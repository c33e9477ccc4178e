package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.tvmanager.listener.DtvChannelListener;
import com.ralsadex.tvmanager.vo.DtvProgramSignalInfo;
import com.ralsadex.tvmanager.vo.DvbMuxInfo;
import com.ralsadex.tvmanager.vo.EnTCLAudioStandard;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMemberServiceType;
import com.ralsadex.tvmanager.vo.EnTCLProgramAtrribute;
import com.ralsadex.tvmanager.vo.EnTCLVideoStandard;
import com.ralsadex.tvmanager.vo.ProgramInfo;

import java.util.List;

/**
 * Wrapper over ITclTvService for channel and program control. It also registers one channel
 * callback that relays service events to handler 0 of TTvManager. RemoteException is caught in
 * every method and replaced with a fallback value.
 */
public class TTvChannelManager {
	private static TTvChannelManager sInstance = null;
	private ITclTvService mService = null;
	private TVChannelCallBack mTVChannelCallBack;
	Context mContext;

	private DtvChannelListener mDtvChannelListener;

	private final static String TAG = "TTvChannelManager";

	/**
	 * The callback is created and registered during construction, so it is registered once per
	 * instance. If registration throws, the callback object is still kept and registration is not
	 * retried.
	 */
	private TTvChannelManager(Context context) {
		mService = TTvManager.getTvService();
		mContext = context;
		if (mTVChannelCallBack == null) {
			try {
				mTVChannelCallBack = new TVChannelCallBack(this);
				mService.registerTvChannelListener(mTVChannelCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the first context is kept; the callback later uses it to reach TTvManager.getInstance.
	 */
	public static TTvChannelManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (TTvChannelManager.class) {
				if (sInstance == null) {
					sInstance = new TTvChannelManager(context);
				}
			}
		}
		return sInstance;
	}

	public int getCurrentChannelNumber() {
		// Falls back to channel 1 when the remote call throws.
		int result = 1;
		try {
			result = mService.getCurrentChannelNumber();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int atvGetCurrentFrequency() {
		// Falls back to 110 when the remote call throws.
		int result = 110;
		try {
			result = mService.atvGetCurrentFrequency();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int dtvGetCurrentFrequency() {
		
		return 110;
	}

	public void setVideoStandard(EnTCLVideoStandard videoStandard) {
		try {
			mService.setVideoStandard(videoStandard);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public EnTCLVideoStandard getVideoStandard() {
		// Returns null when the remote call throws, so callers must check for null.
		EnTCLVideoStandard result = null;
		try {
			result = mService.getVideoStandard();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setAudioStandard(EnTCLAudioStandard audioStandard) {
		try {
			mService.setAudioStandard(audioStandard);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public EnTCLAudioStandard getAudioStandard() {
		// Returns null when the remote call throws, so callers must check for null.
		EnTCLAudioStandard result = null;
		try {
			result = mService.getAudioStandard();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Description:Move to the previous program
	 * </p>
	 */
	public void programUp() {
		try {
			mService.programUp();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description:Move to the next program.
	 * </p>
	 * 
	 * @return The result reported by the service, or false on failure.
	 */
	public boolean programDown() {
		// Unlike the other calls in this class, a RemoteException here is dropped without a stack
		// trace; the caller only sees false.
		Log.d("tcl-TTvChannelManager", "programDown...");
		boolean result = false;
		try {
			result = mService.programDown();
		} catch (RemoteException e) {

		}
		return result;

	}

	/**
	 * <p>
	 * Description:Return to the last program.
	 * </p>
	 * 
	 */
	public void programReturn() {
		try {
			mService.programReturn();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description:Switch to a specified program according to the specified
	 * index.
	 * </p>
	 * 
	 * @param index
	 *            the index of program to be switched.
	 * @param serviceType
	 *            The type of program index belong, such as TV, MPG, etc.
	 */
	public void selectProgram(int index, EnTCLMemberServiceType serviceType) {
		try {
			mService.selectProgram(index, serviceType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description:<s>Get current program information.</s>
	 * </p>
	 * 
	 * @return The description of ProgramInfo.
	 */
	public ProgramInfo getCurrentProgramInfo() {
		// Returns null when the remote call throws.
		ProgramInfo result = null;
		try {
			result = mService.getCurrentProgramInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Description:<s>Get program information by index.The index can be program
	 * number or program listing position which is depend on the transfered
	 * flat.</s>
	 * </p>
	 * 
	 * @param index
	 *            the index of specified program
	 * @param flag
	 *            the reference flat of index, 0 – the index is sequence in
	 *            programe listing. 1 – the index is the program number,like
	 *            this "002" 2 – the index is the listing position. 3 – the
	 *            index is the channel number.
	 * @return The description of ProgramInfo.
	 */
	public ProgramInfo getProgramInfoByIndex(int index, String flag) {
		// The flag is passed through unchanged as a String; the numeric codes listed above are not
		// checked here.
		ProgramInfo result = null;
		try {
			result = mService.getProgramInfoByIndex(index, flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Description:Get channel list.<br>
	 * Note: The sentence "Channel channelListResponse[] =
	 * mTTVChannelManager.getChannelList(EnTCLInputSource.EN_TCL_INPUT_SOURCE_ATV
	 * ); <br>
	 * the channel struct can be get from channelListResponse[index].strChannel"
	 * is please as the operation when get channel list.<br>
	 * The Channel struct list as following:
	 * typedef struct { String strChannel; //the channel number String
	 * strChannelId; //the channel id/name }Channel
	 * </p>
	 * 
	 * @param inputSource
	 *            input source
	 * @return The channel list<br>
	 */
	public List getChannelList(EnTCLInputSource inputSource) {
		// Raw List from the service, or null when the remote call throws.
		List result = null;
		try {
			result = mService.getChannelList(inputSource);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Description:Get program number by program type.
	 * </p>
	 * 
	 * @param serviceType
	 *            program type
	 * @return program number<br>
	 */
	public int getProgramCount(EnTCLMemberServiceType serviceType) {
		// Falls back to 0 programs when the remote call throws.
		int result = 0;
		try {
			result = mService.getProgramCount(serviceType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Description:Save program after change atv channel manually.ATV in Hot
	 * Key_Ch_Add or Key_Ch_Sub
	 * </p>
	 * 
	 * @param frequency
	 *            frequency whose program will be saved.
	 * @return Ture if this operation is executed sucessully, or false.
	 */
	public boolean saveAtvProgram(int frequency) {
		boolean result = false;
		try {
			result = mService.saveAtvProgram(frequency);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * <p>
	 * Description:Set freeze mode.After called this method, the video will
	 * freeze when change source or channel if enable is true.
	 * </p>
	 * 
	 * @param enable
	 *            freeze switch flag,true – enable, and false – disable.
	 */

	public void setChannelChangeFreezeMode(boolean enable) {
		try {
			// Only forwards the setting; the freeze behaviour itself happens in the service on
			// later source or channel changes.
			mService.setChannelChangeFreezeMode(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * <p>Description: This operation can be used to check whether AFT is enabled
	 * for the current ATV/CADTV channel.</p>
	 * @return true or false according to enable status.
	 */
	public boolean isAftEnabled() {
		boolean result = false;
		try {
			result = mService.isAftEnabled();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Description: This operation enables users to set program attribute.
	 * </p>
	 * 
	 * @param arrtType
	 *            program attribute type(EnTCLProgramAtrribute)
	 * @param indexNum
	 *            program index number
	 * @param bSet
	 *            attribute state on/off
	 */
	public void setProgramAttribute(EnTCLProgramAtrribute arrtType,
			int indexNum, boolean bSet) {
		Log.d("tcl-TTvChannelManager", "setProgramAttribute...");
		try {
			mService.setProgramAttribute(arrtType, indexNum, bSet);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: update program datbase which may add or delete program.
	 * </p>
	 */
	public void updatePrograms() {
		Log.d("tcl-TTvChannelManager", "updatePrograms...");
		try {
			mService.updatePrograms();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: switch program location which can switch two atv channel
	 * location
	 * </p>
	 * 
	 * @param from
	 *            switch from index
	 * @param to
	 *            switch to index
	 */
	public void moveProgram(int from, int to) {
		Log.d("tcl-TTvChannelManager", "moveProgram...");
		try {
			mService.moveProgram(from, to);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: swap dtv program
	 * </p>
	 * 
	 * @param from
	 *            switch from index
	 * @param to
	 *            switch to index
	 */
	public void swapProgram(int from, int to) {
		Log.d("tcl-TTvChannelManager", "swapProgram...");
		try {
			mService.swapProgram(from, to);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: This operation enables users to get current signal
	 * information.
	 * </p>
	 * 
	 * @return DtvProgramSignalInfo: DTV program signal information structure
	 */
	public DtvProgramSignalInfo getCurrentSignalInfo() {
		Log.d("tcl-TTvChannelManager", "getCurrentSignalInfo...");
		// The result is null only if the service itself returns null. When the remote call throws,
		// a default object is returned instead.
		DtvProgramSignalInfo result = null;
		try {
			result = mService.getCurrentSignalInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
			// On RemoteException the caller gets a fresh object with signalquality 50, not null;
			// its other fields keep their constructor defaults.
			result = new DtvProgramSignalInfo();
			result.signalquality = 50;
		}
		return result;
	}

	/**
	 * <p>
	 * Description: This operation enables users to get current mux information.
	 * </p>
	 * 
	 * @return DvbMuxInfo: DTV mux information structure.
	 */
	public DvbMuxInfo getCurrentMuxInfo() {
		Log.d("tcl-TTvChannelManager", "getCurrentMuxInfo...");
		// Returns null when the remote call throws.
		DvbMuxInfo result = null;
		try {
			result = mService.getCurrentMuxInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Description: This operation enables users change to first service.
	 * </p>
	 */
	public void changeToFirstService() {
		Log.d("tcl-TTvChannelManager", "changeToFirstService...");
		try {
			mService.changeToFirstService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: This operation is used to clear channel list.
	 * </p>
	 */
	public void clearDtvChannelList() {
		Log.d("tcl-TTvChannelManager", "clearDtvChannelList...");
		try {
			mService.clearDtvChannelList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This and the following add* methods forward their arguments unchanged and report no result;
	 * a RemoteException only prints a stack trace.
	 */
	public void addDtvCurProgramInfoItem(int serviceType) {
		Log.d("tcl-TTvChannelManager", "addDtvCurProgramInfoItem...");
		try {
			mService.addDtvCurProgramInfoItem(serviceType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: This operation is used to add mux information.
	 * </p>
	 */
	public void addDtvDVBMuxInfoItem(int id, int frequency,
			int symbolRate, int network_id, int ts_id, int orig_net_id,
			int loop_index, String network_name) {
		Log.d("tcl-TTvChannelManager", "addDtvDVBMuxInfoItem...");
		try {
			mService.addDtvDVBMuxInfoItem(id, frequency, symbolRate,
					network_id, ts_id, orig_net_id, loop_index, network_name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: This operation is used to add NitMain freq.
	 * </p>
	 */
	public void addDtvNITMainFreqInfoItem(int loop_index, int orignet_id,
			int ts_id, int network_id) {
		Log.d("tcl-TTvChannelManager", "addDtvNITMainFreqInfoItem...");
		try {
			mService.addDtvNITMainFreqInfoItem(loop_index, orignet_id, ts_id,
					network_id);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void addDtvProgramerInfoItem(int id, int service_id,
			int index, int channel_num, int isdeleted, int service_type,
			int frequency, String serviceName, int isscramble, String elementPid,
			String lockstatus) {
		Log.d("tcl-TTvChannelManager", "addDtvProgramerInfoItem...");
		try {
			mService.addDtvProgramerInfoItem(id, service_id, index,
					channel_num, isdeleted, service_type, frequency, serviceName,
					isscramble, elementPid, lockstatus);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void addDTMBCurProgramInfoItem(int serviceType) {
		Log.d("tcl-TTvChannelManager", "addDTMBCurProgramInfoItem...");
		try {
			mService.addDTMBCurProgramInfoItem(serviceType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: This operation is used to add DTMB mux information.
	 * </p>
	 */
	public void addDTMBDVBMuxInfoItem(int id, int frequency,
			int symbolRate, int network_id, int ts_id, int orig_net_id,
			int loop_index, String network_name) {
		Log.d("tcl-TTvChannelManager", "addDTMBDVBMuxInfoItem...");
		try {
			mService.addDTMBDVBMuxInfoItem(id, frequency, symbolRate,
					network_id, ts_id, orig_net_id, loop_index, network_name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: This operation is used to add DTMB NitMain freq.
	 * </p>
	 */
	public void addDTMBNITMainFreqInfoItem(int loop_index, int orignet_id,
			int ts_id, int network_id) {
		Log.d("tcl-TTvChannelManager", "addDTMBNITMainFreqInfoItem...");
		try {
			mService.addDTMBNITMainFreqInfoItem(loop_index, orignet_id,
					ts_id, network_id);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void addDTMBProgramerInfoItem(int id, int service_id,
			int index, int channel_num, int isdeleted, int service_type,
			int frequency, String serviceName, int isscramble, String elementPid,
			String lockstatus) {
		Log.d("tcl-TTvChannelManager", "addDTMBProgramerInfoItem...");
		try {
			mService.addDTMBProgramerInfoItem(id, service_id, index,
					channel_num, isdeleted, service_type, frequency, serviceName,
					isscramble, elementPid, lockstatus);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives events from the service and reposts them as Messages on handler 0. Receivers
	 * therefore run on that handler's thread rather than the thread delivering the callback.
	 */
	private class TVChannelCallBack extends ITVChannelCallBack.Stub {
		private final TTvChannelManager manager;

		TVChannelCallBack(TTvChannelManager manager) {
			this.manager = manager;
		}

		@Override
		public void notifyChannelUpdated(int nStrength, int nQuality,
				int nBitErrorRate) {
			// If TTvManager has no handler 0, the event is only logged and then dropped.
			Handler hd = TTvManager.getInstance(manager.mContext).getHandler(0);
			if (hd != null) {
				Bundle data = new Bundle();
				Message msg = hd.obtainMessage();
				// The message code is the enum ordinal, so reordering EnTCLCallBackTvStatusMsg
				// changes the value receivers match on.
				msg.what = EnTCLCallBackTvStatusMsg.EN_TCL_DTV_CHANNEL_UPDATE
						.ordinal();
				// The bundle keys do not match the values they carry: "condition" holds strength,
				// "reason" holds quality and "data" holds bit error rate. Receivers must read
				// these exact keys.
				data.putInt("condition", nStrength);
				data.putInt("reason", nQuality);
				data.putInt("data", nBitErrorRate);
				msg.setData(data);
				hd.sendMessage(msg);
			}
			Log.d(TAG, "notifyChannelUpdated-Handler->" + hd + ";condition->"
					+ nStrength + ";reason->" + nQuality + ";data->"
					+ nBitErrorRate);
		}

		@Override
		public void onChScrambleChange(boolean isScramble, String ScrambleState) {
			Handler hd = TTvManager.getInstance(manager.mContext).getHandler(0);
			if (hd != null) {
				Bundle data = new Bundle();
				Message msg = hd.obtainMessage();
				// Uses the ordinal of EN_TCL_DTV_SCRAMBLE_CHANGE, so it depends on the enum order
				// just like the channel update message.
				msg.what = EnTCLCallBackTvStatusMsg.EN_TCL_DTV_SCRAMBLE_CHANGE
						.ordinal();
				// Receivers read the scramble flag and state string under these exact keys, case
				// included.
				data.putBoolean("isScramble", isScramble);
				data.putString("ScrambleState", ScrambleState);
				msg.setData(data);
				hd.sendMessage(msg);
			}
			Log.d(TAG, "onChScrambleChange-->handler->" + hd + ";isScramble->"
					+ isScramble + ";ScrambleState->" + ScrambleState);

		}

	}

	private static void log(String value) {
		Log.d("tcl-TTvChannelManager", value);
	}

}
