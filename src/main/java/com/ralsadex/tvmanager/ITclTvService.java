/*
 * Declares the remote control surface of a television service and carries both halves of its
 * Binder transport. Clients get an ITclTvService from Stub.asInterface: the service object itself
 * when it lives in the same process, or a Proxy around the remote binder otherwise. A Proxy method
 * writes the interface token and its arguments into a Parcel and calls transact with a numeric
 * code. Stub.onTransact switches on that code, reads the arguments back in the same order, calls
 * the implementation, then writes a no-exception header and any result. Callback interfaces cross
 * as binders through paired register and unregister calls.
 */
package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;
import com.ralsadex.tvmanager.vo.AudioLangInfo;
import com.ralsadex.tvmanager.vo.DtvProgramSignalInfo;
import com.ralsadex.tvmanager.vo.DtvScanOption;
import com.ralsadex.tvmanager.vo.DvbMuxInfo;
import com.ralsadex.tvmanager.vo.EnTCL3DAspectRatio;
import com.ralsadex.tvmanager.vo.EnTCL3DColorTemperature;
import com.ralsadex.tvmanager.vo.EnTCL3DPictureMode;
import com.ralsadex.tvmanager.vo.EnTCL3DVideo3DTo2D;
import com.ralsadex.tvmanager.vo.EnTCL3DVideoDisplayFormat;
import com.ralsadex.tvmanager.vo.EnTCLAspectRatio;
import com.ralsadex.tvmanager.vo.EnTCLAudioChannel;
import com.ralsadex.tvmanager.vo.EnTCLAudioInputLevelType;
import com.ralsadex.tvmanager.vo.EnTCLAudioStandard;
import com.ralsadex.tvmanager.vo.EnTCLCamNtyType;
import com.ralsadex.tvmanager.vo.EnTCLColorTemperature;
import com.ralsadex.tvmanager.vo.EnTCLDtvType;
import com.ralsadex.tvmanager.vo.EnTCLEpgDescriptionType;
import com.ralsadex.tvmanager.vo.EnTCLFineTuneMode;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMemberCountry;
import com.ralsadex.tvmanager.vo.EnTCLMemberServiceType;
import com.ralsadex.tvmanager.vo.EnTCLMmiType;
import com.ralsadex.tvmanager.vo.EnTCLMsgToDBC;
import com.ralsadex.tvmanager.vo.EnTCLPQDemoMode;
import com.ralsadex.tvmanager.vo.EnTCLPanelMode;
import com.ralsadex.tvmanager.vo.EnTCLPictureMode;
import com.ralsadex.tvmanager.vo.EnTCLPictureType;
import com.ralsadex.tvmanager.vo.EnTCLPictureView;
import com.ralsadex.tvmanager.vo.EnTCLPipReturn;
import com.ralsadex.tvmanager.vo.EnTCLProgramAtrribute;
import com.ralsadex.tvmanager.vo.EnTCLProjectType;
import com.ralsadex.tvmanager.vo.EnTCLScreenMode;
import com.ralsadex.tvmanager.vo.EnTCLSignalStatus;
import com.ralsadex.tvmanager.vo.EnTCLSoundMode;
import com.ralsadex.tvmanager.vo.EnTCLSoundScene;
import com.ralsadex.tvmanager.vo.EnTCLSpdifType;
import com.ralsadex.tvmanager.vo.EnTCLVideoStandard;
import com.ralsadex.tvmanager.vo.EnTCLWindow;
import com.ralsadex.tvmanager.vo.EpgEventInfo;
import com.ralsadex.tvmanager.vo.PanelProperty;
import com.ralsadex.tvmanager.vo.PresentFollowingEventInfo;
import com.ralsadex.tvmanager.vo.ProgramInfo;
import com.ralsadex.tvmanager.vo.ScreenPixelInfo;
import com.ralsadex.tvmanager.vo.VideoInfo;
import com.ralsadex.tvmanager.vo.VideoWindowRect;
import java.util.List;

/**
 * Each method declares RemoteException because, through a Proxy, it becomes a synchronous transact
 * that fails if the service process is gone. The same methods are called directly when asInterface
 * hands back the local Stub. Parcelable arguments and results may be null: both halves encode null
 * as a single 0 int, so null survives the round trip instead of throwing during marshalling.
 */
public interface ITclTvService extends IInterface {
	/**
	 * The window goes out as a presence int followed by its body, or as a lone 0 for null. The
	 * result comes back as an int, which the proxy reads as true whenever it is non-zero.
	 */
	public boolean isSignalStable(EnTCLWindow source) throws RemoteException;

	/**
	 * Through Proxy, the Surface is flattened with its own writeToParcel and rebuilt on the
	 * service side by Surface.CREATOR, so the implementation works on a Surface made from the
	 * parcel. A null Surface arrives as null, and the boolean reply follows the header.
	 */
	public boolean setSurface(Surface surface) throws RemoteException;
    /**
     * Both arguments are nullable Parcelables sent back to back, each with its own presence int. A
     * null window with a real rectangle is written as 0, then 1, then the rectangle body.
     */
    public void scaleVideoWindow(EnTCLWindow autoType, VideoWindowRect srcRect) throws RemoteException;

	/**
	 * Carries nothing but the interface token. Proxy still waits for the reply and checks it for
	 * an exception, because transact is made with flags 0 rather than as a one-way call.
	 */
	public void updatePrograms() throws RemoteException;

	public void backMenu() throws RemoteException;

	/**
	 * The two ints are written in argument order, A then B, and the service side reads them by
	 * position as first and second. Swapping the writes would silently swap the pair.
	 */
	public void swapProgram(int channelNumberA, int channelNumberB) throws RemoteException;

	/**
	 * Sent as the nullable source followed by four ints in the order hsart, vstart, hsize, vsize.
	 * The service side reads those four positions into x, y, width and height.
	 */
	public boolean setSourceAndDisplayWindow(EnTCLInputSource source, int hsart, int vstart,
			int hsize, int vsize) throws RemoteException;

	public void setPictureMode(EnTCLPictureMode pictureMode) throws RemoteException;

	/**
	 * Returns null when the implementation does. The reply then holds the header and a single 0
	 * int, and the proxy skips EnTCLPictureMode.CREATOR entirely.
	 */
	public EnTCLPictureMode getPictureMode() throws RemoteException;

	public boolean setPictureType(EnTCLPictureType pictureType) throws RemoteException;

	public EnTCLPictureType getPictureType() throws RemoteException;

	/**
	 * The EnTCLMsgToDBC argument may be null on the wire, and only a boolean comes back. No part
	 * of the message object is written back into the reply.
	 */
	public boolean sendMsgToDBC(EnTCLMsgToDBC msgToDBC) throws RemoteException;

	/**
	 * Unlike most calls here, the int comes before the Parcelable. freq is written first, then the
	 * presence int and body of the fine-tune mode, and the service side reads them in that same
	 * order.
	 */
	public void startAtvFineTune(int freq, EnTCLFineTuneMode fineMode) throws RemoteException;

	/**
	 * Returns a DvbMuxInfo that the client rebuilds from the reply body with its CREATOR, or null
	 * when the reply's presence int is 0.
	 */
	public DvbMuxInfo getCurrentMuxInfo() throws RemoteException;

	public ProgramInfo getCurrentProgramInfo() throws RemoteException;

	/**
	 * Arguments go as int, long, long, int. Each element of the returned list is written with its
	 * own writeToParcel and rebuilt on the client by EpgEventInfo.CREATOR, so whatever the
	 * implementation puts in the raw List must share EpgEventInfo's parcel layout. A null list
	 * comes back as null.
	 */
	public List getEventInfo(int programNumber, long eventId, long maxEventTime,
                             int EventMask) throws RemoteException;

	/**
	 * Arguments go as int, long, then the nullable description type. The String result passes
	 * through writeString and readString, which keep null distinct from an empty string.
	 */
	public String getEventDescriptor(int programNumber, long eventId,
                                     EnTCLEpgDescriptionType descriptionType) throws RemoteException;

	/**
	 * The list reply uses the typed-list encoding and is rebuilt on the client by
	 * ProgramInfo.CREATOR. Each element the implementation returns must therefore be written in
	 * ProgramInfo's layout.
	 */
	public List getChannelList(EnTCLInputSource sourceType) throws RemoteException;

	/**
	 * The int program number is written before the nullable service type, matching the read order
	 * of the service-side case.
	 */
	public void selectProgram(int number, EnTCLMemberServiceType module) throws RemoteException;

	/**
	 * A null source crosses as presence flag 0 and reaches isInserted as null. The boolean result
	 * is 1 or 0 on the wire.
	 */
	public boolean isInserted(EnTCLInputSource source) throws RemoteException;

	public boolean getLrViewSwitch() throws RemoteException;

	public boolean setLrViewSwitch(boolean isSwitch) throws RemoteException;

	public void setVideoStandard(EnTCLVideoStandard videoStandard) throws RemoteException;

	public void setAudioStandard(EnTCLAudioStandard audioStandard) throws RemoteException;

	public EnTCLAudioStandard getAudioStandard() throws RemoteException;

	public void clearDtvChannelList() throws RemoteException;

	/**
	 * The menu calls in this interface exchange plain ints and Strings only. answerMenu and
	 * getMenuSelectionString take one int, the Length and ChoiceNumber getters return one int, and
	 * the String getters may return null.
	 */
	public void answerMenu(int seletInt) throws RemoteException;

	public String getMenuSelectionString(int seletInt) throws RemoteException;

	public int getMenuChoiceNumber() throws RemoteException;

	public void enterMenu() throws RemoteException;

	/**
	 * EnTCLMmiType comes back nullable, like the other Parcelable results, and the call takes no
	 * arguments.
	 */
	public EnTCLMmiType getMmiType() throws RemoteException;

	public void changeToFirstService() throws RemoteException;

	public void startAtv() throws RemoteException;

	/**
	 * The two ints are sent start first, end second. The service side reads them into freqStart
	 * and freqEnd, so the parameter spelled freEnd here still lands in the end position.
	 */
	public void startAtvAutoScan(int freqStart, int freEnd) throws RemoteException;

	public void endAtvAutoScan() throws RemoteException;

	public void endAtvManualScan() throws RemoteException;

	public int getBrightness() throws RemoteException;

	/**
	 * Sends a single int and replies with a boolean, which the proxy reads as true for any
	 * non-zero int.
	 */
	public boolean saveAtvProgram(int freq) throws RemoteException;

	public int atvGetCurrentFrequency() throws RemoteException;

	public int getVolume() throws RemoteException;

	public void setChannelChangeFreezeMode(boolean bTrue) throws RemoteException;

	/**
	 * The getter returns a whole AudioLangInfo object, while its setter, setDtvAudioLangInfo,
	 * sends only an int index.
	 */
	public AudioLangInfo getDtvAudioLangInfo() throws RemoteException;

	public int getBalance() throws RemoteException;

	/**
	 * Sent as the nullable attribute, then channelIndex, then the boolean as 1 or 0. A null
	 * attribute leaves just a 0 in its place, so channelIndex follows immediately.
	 */
	public void setProgramAttribute(EnTCLProgramAtrribute atrribute, int channelIndex,
			boolean set) throws RemoteException;

	public void setColorTemperature(EnTCLColorTemperature colorTemperature) throws RemoteException;

	public void setAspectRatio(EnTCLAspectRatio aspectRatio) throws RemoteException;

	public void setDccEnabled(boolean isEnable) throws RemoteException;

	public void setSoundMode(EnTCLSoundMode soundMode) throws RemoteException;

	/**
	 * The int setters in this group forward their value unchanged, and neither Proxy nor Stub
	 * checks its range. A call such as setVolume(-5) reaches the implementation as -5.
	 */
	public void setVolume(int nVolume) throws RemoteException;

	public void setBalance(int nBalance) throws RemoteException;

	public void setDtvAudioLangInfo(int nAudioIndex) throws RemoteException;

	public void setContrast(int nTmpCon) throws RemoteException;

	public void setBrightness(int nTmpConfirmBrt) throws RemoteException;

	public void setSaturation(int nTmpSat) throws RemoteException;

	public void setHue(int nTmpHue) throws RemoteException;

	public void setSharpness(int nTmpSh) throws RemoteException;

	public void setBacklight(int nTmpBl) throws RemoteException;

	/**
	 * Unlike setBacklight, which is void, this setter returns a boolean, which the proxy reads
	 * after the header.
	 */
	public boolean setBacklightEnabled(boolean isDcBacklightEnable) throws RemoteException;

	public int getSaturation() throws RemoteException;

	public int getHue() throws RemoteException;

	public int getContrast() throws RemoteException;

	public int getSharpness() throws RemoteException;

	public EnTCLColorTemperature getColorTemperature()
			throws RemoteException;

	public EnTCLAspectRatio getAspectRatio()
			throws RemoteException;

	public boolean getDccEnabled() throws RemoteException;

	public EnTCLSoundMode getSoundMode()
			throws RemoteException;

	public int getBacklight() throws RemoteException;

	/**
	 * The DTV type goes as a nullable Parcelable with a void reply. getDtvType, declared below,
	 * returns null when the reply's presence int is 0.
	 */
	public void setDtvType(EnTCLDtvType dtvType) throws RemoteException;

	public EnTCLDtvType getDtvType() throws RemoteException;

	/**
	 * Takes the window as a nullable Parcelable and returns a nullable EnTCLSignalStatus, so both
	 * directions use the presence-int encoding.
	 */
	public EnTCLSignalStatus getSignalStatus(EnTCLWindow window)
			throws RemoteException;

	public int getGamma() throws RemoteException;

	/**
	 * setBrightness, setContrast, setSaturation, setHue and setSharpness are void, but setGamma
	 * returns a boolean read from the reply after the header.
	 */
	public boolean setGamma(int nTmpG) throws RemoteException;

	public boolean setSoundScene(EnTCLSoundScene soundScene) throws RemoteException;

	public EnTCLSoundScene getSoundScene() throws RemoteException;

	public boolean getAudioMuteEnabled() throws RemoteException;

	/**
	 * setPcClock and setPcPhase return a boolean, while setPcHPos and setPcVPos are void. Their
	 * replies therefore differ by one int, and each proxy reads only what its own case writes.
	 */
	public boolean setPcClock(int param) throws RemoteException;

	public void setPcHPos(int param) throws RemoteException;

	public void setPcVPos(int param) throws RemoteException;

	public boolean setPictureView(EnTCLPictureView view) throws RemoteException;

	public void setNatureLightEnabled(boolean isNatureLightEnable) throws RemoteException;

	public boolean setPcPhase(int param) throws RemoteException;

	public int getPcClock() throws RemoteException;

	public int getPcVPos() throws RemoteException;

	public int getPcHPos() throws RemoteException;

	public int getPcPhase() throws RemoteException;

	public boolean getNatureLightEnabled() throws RemoteException;

	public EnTCLPictureView getPictureView()
			throws RemoteException;

	public boolean disablePip() throws RemoteException;

    /**
     * dtvFullScan, dtvManualScan, dtvFastScan, dtvStopScan, dtvPauseScan, dtvResumeScan and
     * dtvCancelAllScan send only the token and return a boolean. Only the transaction code tells
     * them apart.
     */
    public boolean dtvFullScan() throws RemoteException;

    public boolean dtvManualScan() throws RemoteException;

    public boolean dtvFastScan() throws RemoteException;

    /**
     * The scan option here and the system country below are nullable Parcelables with void
     * replies. They travel on their own calls, separate from the scan calls, which carry no
     * arguments.
     */
    public void dtvSetScanOption(DtvScanOption scanOption) throws RemoteException;

    public void setSystemCountry(EnTCLMemberCountry memberCountry) throws RemoteException;

    public boolean dtvStopScan() throws RemoteException;

    public boolean dtvPauseScan() throws RemoteException;

    public boolean dtvResumeScan() throws RemoteException;

    public boolean dtvCancelAllScan() throws RemoteException;

	public boolean getMemcEnabled()throws RemoteException;

	public boolean setMemcEnabled(boolean isEnable)throws RemoteException;

	/**
	 * From get3DColorTemperature to setDisplayFormat, every setter returns a boolean, and each
	 * getter returns either an int or a nullable Parcelable.
	 */
	public EnTCL3DColorTemperature get3DColorTemperature()throws RemoteException;

    public boolean set3DColorTemperature(EnTCL3DColorTemperature temperature)throws RemoteException;

    public int get3DBrightness()throws RemoteException;

    public boolean set3DBrightness(int nTmpConfirmBrt)throws RemoteException;

    public int get3DContrast()throws RemoteException;

    public boolean set3DContrast(int nTmpCon)throws RemoteException;

    public int get3DSaturation()throws RemoteException;

    public boolean set3DSaturation(int nTmpSat)throws RemoteException;

    public int get3DDepthMode()throws RemoteException;

    public boolean set3DDepthMode(int depthMode)throws RemoteException;

    public EnTCL3DAspectRatio get3DOutputAspectMode()throws RemoteException;

    public boolean set3DOutputAspectMode(EnTCL3DAspectRatio aspectRatio)throws RemoteException;

    public EnTCL3DPictureMode get3DPictureMode()throws RemoteException;

    public boolean set3DPictureMode(EnTCL3DPictureMode pictureMode)throws RemoteException;

    public boolean set3DTo2D(EnTCL3DVideo3DTo2D video3DTo2D)throws RemoteException;

    public EnTCL3DVideo3DTo2D getDisplay3DTo2DMode()throws RemoteException;

    public EnTCL3DVideoDisplayFormat getDisplayFormat()throws RemoteException;

    public boolean setDisplayFormat(EnTCL3DVideoDisplayFormat displayFormat)throws RemoteException;

    /**
     * The boolean array is encoded by writeBooleanArray as a length followed by one int per
     * element, or as -1 for null. createBooleanArray on the client turns -1 back into null.
     */
    public boolean[] getSupportable3DDisplayFormatOfCurrentVideo()throws RemoteException;

	public EnTCL3DVideoDisplayFormat get3DDisplayFormatOfCurrentVideo() throws RemoteException;
    /**
     * setGraphicBacklight is void and getGraphicBacklight returns a plain int, so neither carries
     * a presence flag.
     */
    public void setGraphicBacklight(int nGBacklight) throws RemoteException;

    public int getGraphicBacklight() throws RemoteException;

    /**
     * Each length getter and each string getter is a separate round trip. Nothing in the transport
     * ties a length to the string fetched by a later call.
     */
    public int getMenuTitleLength() throws RemoteException;

    public String getMenuTitleString() throws RemoteException;

    public int getMenuSubtitleLength() throws RemoteException;

    public String getMenuSubtitleString() throws RemoteException;

    /**
     * programUp and programReturn are void, while programDown returns a boolean. The three
     * therefore have different reply layouts, even though each sends only the token.
     */
    public void programUp() throws RemoteException;

    public boolean programDown() throws RemoteException;

    public void programReturn() throws RemoteException;

	public boolean getSRSEnabled() throws RemoteException;

    public boolean setSRSEnabled(boolean isEnable) throws RemoteException;

    /**
     * The nullable source is written first, then bTestPattern as 1 or 0. The service side reads
     * the boolean into a local named flag.
     */
    public void setInputSource(EnTCLInputSource enInputSource,boolean bTestPattern) throws RemoteException;

    public boolean getAvcEnabled() throws RemoteException;

    public void setAvcEnabled(boolean isEnable) throws RemoteException;

    /**
     * Sent as one int and two longs, in that order. A Parcel long takes eight bytes, so writing an
     * int in place of a long would shift every later read.
     */
    public int getEventCount(int i32ProgNumber,long i64Begin,long i64End) throws RemoteException;

    /**
     * Sent as an int, then the boolean as 1 or 0, then the nullable description type. The reply
     * carries a nullable PresentFollowingEventInfo.
     */
    public PresentFollowingEventInfo  getPresentFollowingEventInfo(int iProgNum,boolean isCurrent,EnTCLEpgDescriptionType pSvrType) throws RemoteException;

    public EnTCLInputSource getInputSource() throws RemoteException;

    public EnTCLInputSource getLastestSavedSource() throws RemoteException;

    /**
     * The two ints go frequency first, start channel second, and are read back in that order.
     */
    public void startAtvManualScan(int u32Frequency,int u16StartChNo) throws RemoteException;

    public void autoPc() throws RemoteException;

    /**
     * Eleven values cross strictly by position: seven ints, PChannelName as a String,
     * PChannelNumber as an int, then PProviderName and PAudioChannel as Strings. The service side
     * reads them into locals with other names, but only the order decides which implementation
     * parameter receives which value.
     */
    public void addDtvProgramerInfoItem(int programIndex, int Pnumber, int PPmtPid, int PId, int PServiceType,
                                        int PVideoPid,int PAudioPid, String PChannelName, int PChannelNumber, String PProviderName, String PAudioChannel) throws RemoteException;

    public void addDtvCurProgramInfoItem(int curPid) throws RemoteException;

    /**
     * Seven ints and then one String, read back by position. The service-side locals carry other
     * names, so the order frequency, symbolRate, modulation, bandwidth, networkID, transportID,
     * originalNetID, muxName is the whole contract.
     */
    public void addDtvDVBMuxInfoItem(int frequency, int symbolRate, int modulation, int bandwidth, int networkID, int transportID,
                                     int originalNetID, String muxName) throws RemoteException;

    /**
     * Four ints, sent in the order dvbChannelNum, dvbFrequency, dvbBand, dvbConstel and read back
     * in the same positions.
     */
    public void addDtvNITMainFreqInfoItem(int dvbChannelNum, int dvbFrequency, int dvbBand, int dvbConstel) throws RemoteException;

    public String getEnqString() throws RemoteException;

    public int getEnqAnsLength() throws RemoteException;

    /**
     * The answer String may be null. writeString marks null distinctly, so the service receives
     * null rather than an empty string.
     */
    public boolean answerEnq(String strAns) throws RemoteException;

    public boolean is4k2kMode() throws RemoteException;

    /**
     * enter4K2KMode and exit4K2KMode each send one int and return a boolean; is4k2kMode sends
     * nothing beyond the token.
     */
    public boolean enter4K2KMode(int sourceType) throws RemoteException;

    public boolean exit4K2KMode(int sourceType) throws RemoteException;

    public EnTCLCamNtyType getCamNtyType() throws RemoteException;

    public boolean isCAMInserted() throws RemoteException;

    public DtvProgramSignalInfo getCurrentSignalInfo() throws RemoteException;

    public EnTCLAudioChannel getDtvAudioChannel() throws RemoteException;

    /**
     * Sends a nullable EnTCLAudioChannel with a void reply, mirroring the nullable result of
     * getDtvAudioChannel.
     */
    public void setDtvAudioChannel(EnTCLAudioChannel type) throws RemoteException;

    public EnTCLVideoStandard getVideoStandard() throws RemoteException;

    public boolean isHdmiMode() throws RemoteException;

    public EnTCLSpdifType getSpdifOutMode() throws RemoteException;

    public boolean setSpdifOutMode(EnTCLSpdifType enSPDIFOutputMode) throws RemoteException;

    public boolean getSelfAdaptiveDetect() throws RemoteException;

    public boolean setSelfAdaptiveDetect(boolean isAutoDetect) throws RemoteException;

    /**
     * Only the listener's binder crosses. Proxy writes listener.asBinder(), or a null binder for a
     * null listener. The service side wraps what it reads with ITVScanCallBack.Stub.asInterface,
     * so across processes it holds a new object that forwards to the caller's binder.
     */
    public void registerTvScanListener(ITVScanCallBack listener) throws RemoteException;

    /**
     * Unregistration sends the same binder again. There is no key here, only the callback rebuilt
     * from that binder, to say which listener to drop.
     */
    public void unregisterTvScanListener(ITVScanCallBack listener) throws RemoteException;

    /**
     * The channel, EPG, CAM and source listener pairs follow the same binder-only pattern as the
     * scan listener. registerTVSourceListener takes an ITVSignalCallBack.
     */
    public void registerTvChannelListener(ITVChannelCallBack listener) throws RemoteException;

    public void unregisterTvChannelListener(ITVChannelCallBack listener) throws RemoteException;
	
	public void registerTvEpgListener(ITVEpgCallBack listener) throws RemoteException;

    public void unregisterTvEpgListener(ITVEpgCallBack listener) throws RemoteException;

    public void registerTvCamListener(ITvCamCallBack listener) throws RemoteException;

    public void unregisterTvCamListener(ITvCamCallBack listener) throws RemoteException;

    public void registerTVSourceListener(ITVSignalCallBack listener) throws RemoteException;

    public void unregisterTVSourceListener(ITVSignalCallBack listener) throws RemoteException;

    public int getMenuBottomLength() throws RemoteException;

    public String getMenuBottomString() throws RemoteException;

    public VideoInfo getVideoInfo() throws RemoteException;

    public boolean getEpgUpdateStatus() throws RemoteException;

    /**
     * Declared without the public keyword, yet public like every interface member. The boolean
     * result is sent back as 1 or 0.
     */
    boolean setAudioMuteEnabled(boolean isMute)throws RemoteException;

    public int getCurrentChannelNumber() throws RemoteException;

    /**
     * Two nullable sources, main then sub, each with its own presence int, then four ints: pip_x,
     * pip_y, pip_width, pip_height. The result is a nullable EnTCLPipReturn rather than a boolean.
     */
    public EnTCLPipReturn enablePipTV(EnTCLInputSource main_src, EnTCLInputSource sub_src,
                                      int pip_x, int pip_y, int pip_width, int pip_height) throws RemoteException;

    /**
     * The DTMB add methods use exactly the layouts of their Dtv counterparts but different
     * transaction codes. Only the code decides which implementation method receives the data.
     */
    public void addDTMBDVBMuxInfoItem(int frequency, int symbolRate, int modulation, int bandwidth, int networkID, int transportID,
                                      int originalNetID, String muxName) throws RemoteException;

    public void addDTMBNITMainFreqInfoItem(int dvbChannelNum, int dvbFrequency, int dvbBand, int dvbConstel) throws RemoteException;

    public void addDTMBProgramerInfoItem(int programIndex, int Pnumber, int PPmtPid, int PId, int PServiceType,
                                         int PVideoPid,int PAudioPid, String PChannelName, int PChannelNumber, String PProviderName, String PAudioChannel) throws RemoteException;

    public void addDTMBCurProgramInfoItem(int curPid) throws RemoteException;

    public boolean isPipModeEnabled() throws RemoteException;

    public boolean isDataExisted() throws RemoteException;

    public boolean isAftEnabled() throws RemoteException;
    public boolean middleWareFinalize() throws RemoteException;

    /**
     * The service type is a nullable Parcelable, and the count comes back as a plain int with no
     * presence flag.
     */
    public int getProgramCount(EnTCLMemberServiceType eType) throws RemoteException;

    public boolean isDTMBSupport() throws RemoteException;
    /**
     * close is an ordinary transaction. Proxy sends it and checks the header but keeps its binder
     * reference, so the same Proxy can still make calls afterwards.
     */
    public void close() throws RemoteException;

    /**
     * The two ints go old then new; the service side reads them into from and to.
     */
    public void moveProgram(int oldProgramNum,int newProgramNum)throws RemoteException;

    /**
     * An int index and then a String, which may be null. The ProgramInfo result is nullable.
     */
    public ProgramInfo getProgramInfoByIndex(int index, String flag) throws RemoteException;

    public EnTCLPanelMode getPanelMode() throws RemoteException;

    public boolean setPanelMode(EnTCLPanelMode panelMode) throws RemoteException;

    public PanelProperty getPanelWidthHeight() throws RemoteException;

    public EnTCLProjectType getProjectType() throws RemoteException;

    public EnTCLScreenMode getScreenModeStatus() throws RemoteException;

    /**
     * Returns an int, not a boolean. Whatever int the implementation returns is written after the
     * header and handed back unchanged.
     */
    public int setGPUDDRWeight(int weight) throws RemoteException;

    public boolean setDemoMode(EnTCLPQDemoMode mode) throws RemoteException;

    public EnTCLPQDemoMode getDemoMode() throws RemoteException;

    /**
     * The four ints go as x, y, height, width, with height before width, unlike
     * setSourceAndDisplayWindow. Both sides use this order, and the result is a nullable
     * ScreenPixelInfo.
     */
    public ScreenPixelInfo getPixelInfo(int x, int y, int height, int width) throws RemoteException;

    /**
     * The level type is a nullable Parcelable written before the int level. getInputLevel sends
     * only the type and gets an int back.
     */
    public boolean setInputLevel(EnTCLAudioInputLevelType type, int level) throws RemoteException;

    public int getInputLevel(EnTCLAudioInputLevelType type) throws RemoteException;

    public boolean setMicrophoneMute(boolean isMute) throws RemoteException;

    /**
     * Keyed registration: the String key is written first, then the callback's binder. The
     * matching unregister call sends only the key, so on the service side the key alone identifies
     * the registration.
     */
    void registerVgaAutoAdjustCallback(String key, IVgaAutoAdjustCallback callback) throws RemoteException;

    void unregisterVgaAutoAdjustCallback(String key) throws RemoteException;

    /**
     * The input-source, ATV player-event and ATV scan callbacks use the same key-then-binder
     * layout, and each unregister sends only its key.
     */
    void registerInputSourceSwitchCallback(String key, IInputSourceSwitchCallback callback)
            throws RemoteException;
    void unregisterInputSourceSwitchCallback(String key) throws RemoteException;

    void registerAtvPlayerEventCallback(String key, IAtvPlayerEventCallback callback) throws RemoteException;

    void unregisterAtvPlayerEventCallback(String key) throws RemoteException;

    void registerAtvScanCallback(String key, IAtvScanCallback callback) throws RemoteException;

    void unregisterAtvScanCallback(String key) throws RemoteException;

/**
 * Server-side half of the ITclTvService Binder interface. A subclass supplies the service methods,
 * and onTransact turns each incoming Parcel into one call on them. The transaction codes, the
 * order of arguments and the result layout form a wire contract with Proxy, so
 * a change to any case must be matched in the proxy, or the two sides read each other's bytes at
 * the wrong offsets.
 */
public static abstract class Stub extends Binder implements ITclTvService {
    /**
     * Equal to the literal that every enforceInterface, writeInterfaceToken and attachInterface
     * call in this file spells out in place instead of using this field. Changing the descriptor
     * means changing every copy, or enforceInterface throws on each call.
     */
    private static final String DESCRIPTOR = "com.ralsadex.tvmanager.ITclTvService";
    /**
     * The constants are sorted by name but numbered in a separate order, from 1 to 210. The
     * number, not the name, travels in transact, so a code reused by two methods, or changed on
     * only one side, runs the wrong case without an error.
     */
    static final int TRANSACTION_addDTMBCurProgramInfoItem = 204;
    static final int TRANSACTION_addDTMBDVBMuxInfoItem = 205;
    static final int TRANSACTION_addDTMBNITMainFreqInfoItem = 206;
    static final int TRANSACTION_addDTMBProgramerInfoItem = 207;
    static final int TRANSACTION_addDtvCurProgramInfoItem = 200;
    static final int TRANSACTION_addDtvDVBMuxInfoItem = 201;
    static final int TRANSACTION_addDtvNITMainFreqInfoItem = 202;
    static final int TRANSACTION_addDtvProgramerInfoItem = 203;
    static final int TRANSACTION_answerEnq = 188;
    static final int TRANSACTION_answerMenu = 175;
    static final int TRANSACTION_atvGetCurrentFrequency = 75;
    static final int TRANSACTION_autoPc = 32;
    static final int TRANSACTION_backMenu = 190;
    static final int TRANSACTION_changeToFirstService = 149;
    static final int TRANSACTION_clearDtvChannelList = 199;
    static final int TRANSACTION_close = 193;
    static final int TRANSACTION_disablePip = 128;
    static final int TRANSACTION_dtvCancelAllScan = 137;
    static final int TRANSACTION_dtvFastScan = 133;
    static final int TRANSACTION_dtvFullScan = 131;
    static final int TRANSACTION_dtvManualScan = 132;
    static final int TRANSACTION_dtvPauseScan = 134;
    static final int TRANSACTION_dtvResumeScan = 135;
    static final int TRANSACTION_dtvSetScanOption = 130;
    static final int TRANSACTION_dtvStopScan = 136;
    static final int TRANSACTION_enablePipTV = 126;
    static final int TRANSACTION_endAtvAutoScan = 83;
    static final int TRANSACTION_endAtvManualScan = 85;
    static final int TRANSACTION_enter4K2KMode = 209;
    static final int TRANSACTION_enterMenu = 176;
    /**
     * The highest code in use. New codes must stay at or below IBinder.LAST_CALL_TRANSACTION, like
     * every code here.
     */
    static final int TRANSACTION_exit4K2KMode = 210;
    static final int TRANSACTION_get3DBrightness = 113;
    static final int TRANSACTION_get3DColorTemperature = 119;
    static final int TRANSACTION_get3DContrast = 115;
    static final int TRANSACTION_get3DDepthMode = 107;
    static final int TRANSACTION_get3DDisplayFormatOfCurrentVideo = 123;
    static final int TRANSACTION_get3DOutputAspectMode = 109;
    static final int TRANSACTION_get3DPictureMode = 111;
    static final int TRANSACTION_get3DSaturation = 117;
    static final int TRANSACTION_getAspectRatio = 23;
    static final int TRANSACTION_getAudioMuteEnabled = 10;
    static final int TRANSACTION_getAudioStandard = 78;
    static final int TRANSACTION_getAvcEnabled = 6;
    static final int TRANSACTION_getBacklight = 38;
    static final int TRANSACTION_getBalance = 4;
    static final int TRANSACTION_getBrightness = 41;
    static final int TRANSACTION_getCamNtyType = 192;
    static final int TRANSACTION_getChannelList = 172;
    static final int TRANSACTION_getColorTemperature = 51;
    static final int TRANSACTION_getContrast = 43;
    static final int TRANSACTION_getCurrentChannelNumber = 163;
    static final int TRANSACTION_getCurrentMuxInfo = 148;
    static final int TRANSACTION_getCurrentProgramInfo = 170;
    static final int TRANSACTION_getCurrentSignalInfo = 147;
    static final int TRANSACTION_getDccEnabled = 55;
    static final int TRANSACTION_getDemoMode = 60;
    static final int TRANSACTION_getDisplay3DTo2DMode = 105;
    static final int TRANSACTION_getDisplayFormat = 103;
    static final int TRANSACTION_getDtvAudioChannel = 144;
    static final int TRANSACTION_getDtvAudioLangInfo = 146;
    static final int TRANSACTION_getDtvType = 197;
    static final int TRANSACTION_getEnqAnsLength = 189;
    static final int TRANSACTION_getEnqString = 187;
    static final int TRANSACTION_getEpgUpdateStatus = 151;
    static final int TRANSACTION_getEventCount = 139;
    static final int TRANSACTION_getEventDescriptor = 141;
    static final int TRANSACTION_getEventInfo = 140;
    static final int TRANSACTION_getGamma = 69;
    static final int TRANSACTION_getGraphicBacklight = 72;
    static final int TRANSACTION_getHue = 49;
    static final int TRANSACTION_getInputLevel = 18;
    static final int TRANSACTION_getInputSource = 91;
    static final int TRANSACTION_getLastestSavedSource = 92;
    static final int TRANSACTION_getLrViewSwitch = 125;
    static final int TRANSACTION_getMemcEnabled = 57;
    static final int TRANSACTION_getMenuBottomLength = 183;
    static final int TRANSACTION_getMenuBottomString = 184;
    static final int TRANSACTION_getMenuChoiceNumber = 185;
    static final int TRANSACTION_getMenuSelectionString = 186;
    static final int TRANSACTION_getMenuSubtitleLength = 181;
    static final int TRANSACTION_getMenuSubtitleString = 182;
    static final int TRANSACTION_getMenuTitleLength = 179;
    static final int TRANSACTION_getMenuTitleString = 180;
    static final int TRANSACTION_getMmiType = 178;
    static final int TRANSACTION_getNatureLightEnabled = 53;
    static final int TRANSACTION_getPanelMode = 65;
    static final int TRANSACTION_getPanelWidthHeight = 58;
    static final int TRANSACTION_getPcClock = 29;
    static final int TRANSACTION_getPcHPos = 25;
    static final int TRANSACTION_getPcPhase = 31;
    static final int TRANSACTION_getPcVPos = 27;
    static final int TRANSACTION_getPictureMode = 21;
    static final int TRANSACTION_getPictureType = 67;
    static final int TRANSACTION_getPictureView = 63;
    static final int TRANSACTION_getPixelInfo = 61;
    static final int TRANSACTION_getPresentFollowingEventInfo = 142;
    static final int TRANSACTION_getProgramCount = 173;
    static final int TRANSACTION_getProgramInfoByIndex = 171;
    static final int TRANSACTION_getProjectType = 100;
    static final int TRANSACTION_getSRSEnabled = 14;
    static final int TRANSACTION_getSaturation = 45;
    static final int TRANSACTION_getScreenModeStatus = 150;
    static final int TRANSACTION_getSelfAdaptiveDetect = 121;
    static final int TRANSACTION_getSharpness = 47;
    static final int TRANSACTION_getSignalStatus = 161;
    static final int TRANSACTION_getSoundMode = 2;
    static final int TRANSACTION_getSoundScene = 16;
    static final int TRANSACTION_getSpdifOutMode = 12;
    static final int TRANSACTION_getSupportable3DDisplayFormatOfCurrentVideo = 122;
    static final int TRANSACTION_getVideoInfo = 162;
    static final int TRANSACTION_getVideoStandard = 76;
    static final int TRANSACTION_getVolume = 8;
    static final int TRANSACTION_is4k2kMode = 70;
    static final int TRANSACTION_isAftEnabled = 81;
    static final int TRANSACTION_isCAMInserted = 191;
    static final int TRANSACTION_isDTMBSupport = 198;
    static final int TRANSACTION_isDataExisted = 177;
    static final int TRANSACTION_isHdmiMode = 96;
    static final int TRANSACTION_isInserted = 99;
    static final int TRANSACTION_isPipModeEnabled = 127;
    static final int TRANSACTION_isSignalStable = 160;
    static final int TRANSACTION_middleWareFinalize = 101;
    static final int TRANSACTION_moveProgram = 167;
    static final int TRANSACTION_programDown = 165;
    static final int TRANSACTION_programReturn = 166;
    static final int TRANSACTION_programUp = 164;
    static final int TRANSACTION_registerAtvPlayerEventCallback = 89;
    static final int TRANSACTION_registerAtvScanCallback = 87;
    static final int TRANSACTION_registerInputSourceSwitchCallback = 94;
    static final int TRANSACTION_registerTVSourceListener = 156;
    static final int TRANSACTION_registerTvCamListener = 194;
    static final int TRANSACTION_registerTvChannelListener = 154;
    static final int TRANSACTION_registerTvEpgListener = 158;
    static final int TRANSACTION_registerTvScanListener = 152;
    static final int TRANSACTION_registerVgaAutoAdjustCallback = 33;
    static final int TRANSACTION_saveAtvProgram = 79;
    static final int TRANSACTION_scaleVideoWindow = 35;
    static final int TRANSACTION_selectProgram = 169;
    static final int TRANSACTION_sendMsgToDBC = 73;
    static final int TRANSACTION_set3DBrightness = 112;
    static final int TRANSACTION_set3DColorTemperature = 118;
    static final int TRANSACTION_set3DContrast = 114;
    static final int TRANSACTION_set3DDepthMode = 106;
    static final int TRANSACTION_set3DOutputAspectMode = 108;
    static final int TRANSACTION_set3DPictureMode = 110;
    static final int TRANSACTION_set3DSaturation = 116;
    static final int TRANSACTION_set3DTo2D = 104;
    static final int TRANSACTION_setAspectRatio = 22;
    static final int TRANSACTION_setAudioMuteEnabled = 9;
    static final int TRANSACTION_setAudioStandard = 77;
    static final int TRANSACTION_setAvcEnabled = 5;
    static final int TRANSACTION_setBacklight = 37;
    static final int TRANSACTION_setBacklightEnabled = 39;
    /**
     * Many setter and getter pairs take adjacent codes, setter first: setBalance is 3 and
     * getBalance 4, setVolume 7 and getVolume 8. Register and unregister pairs are adjacent too,
     * such as 152 and 153 for the scan listener.
     */
    static final int TRANSACTION_setBalance = 3;
    static final int TRANSACTION_setBrightness = 40;
    static final int TRANSACTION_setChannelChangeFreezeMode = 80;
    static final int TRANSACTION_setColorTemperature = 50;
    static final int TRANSACTION_setContrast = 42;
    static final int TRANSACTION_setDccEnabled = 54;
    static final int TRANSACTION_setDemoMode = 59;
    static final int TRANSACTION_setDisplayFormat = 102;
    static final int TRANSACTION_setDtvAudioChannel = 145;
    static final int TRANSACTION_setDtvAudioLangInfo = 143;
    static final int TRANSACTION_setDtvType = 196;
    static final int TRANSACTION_setGPUDDRWeight = 208;
    static final int TRANSACTION_setGamma = 68;
    static final int TRANSACTION_setGraphicBacklight = 71;
    static final int TRANSACTION_setHue = 48;
    static final int TRANSACTION_setInputLevel = 17;
    static final int TRANSACTION_setInputSource = 93;
    static final int TRANSACTION_setLrViewSwitch = 124;
    static final int TRANSACTION_setMemcEnabled = 56;
    static final int TRANSACTION_setMicrophoneMute = 19;
    static final int TRANSACTION_setNatureLightEnabled = 52;
    static final int TRANSACTION_setPanelMode = 64;
    static final int TRANSACTION_setPcClock = 28;
    static final int TRANSACTION_setPcHPos = 24;
    static final int TRANSACTION_setPcPhase = 30;
    static final int TRANSACTION_setPcVPos = 26;
    static final int TRANSACTION_setPictureMode = 20;
    static final int TRANSACTION_setPictureType = 66;
    static final int TRANSACTION_setPictureView = 62;
    static final int TRANSACTION_setProgramAttribute = 174;
    static final int TRANSACTION_setSRSEnabled = 13;
    static final int TRANSACTION_setSaturation = 44;
    static final int TRANSACTION_setSelfAdaptiveDetect = 120;
    static final int TRANSACTION_setSharpness = 46;
    /**
     * Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the lowest value delivered to onTransact as an
     * ordinary call.
     */
    static final int TRANSACTION_setSoundMode = 1;
    static final int TRANSACTION_setSoundScene = 15;
    static final int TRANSACTION_setSourceAndDisplayWindow = 36;
    static final int TRANSACTION_setSpdifOutMode = 11;
    static final int TRANSACTION_setSurface = 98;
    static final int TRANSACTION_setSystemCountry = 129;
    static final int TRANSACTION_setVideoStandard = 74;
    static final int TRANSACTION_setVolume = 7;
    static final int TRANSACTION_startAtv = 97;
    static final int TRANSACTION_startAtvAutoScan = 82;
    static final int TRANSACTION_startAtvFineTune = 86;
    static final int TRANSACTION_startAtvManualScan = 84;
    static final int TRANSACTION_swapProgram = 168;
    static final int TRANSACTION_unregisterAtvPlayerEventCallback = 90;
    static final int TRANSACTION_unregisterAtvScanCallback = 88;
    static final int TRANSACTION_unregisterInputSourceSwitchCallback = 95;
    static final int TRANSACTION_unregisterTVSourceListener = 157;
    static final int TRANSACTION_unregisterTvCamListener = 195;
    static final int TRANSACTION_unregisterTvChannelListener = 155;
    static final int TRANSACTION_unregisterTvEpgListener = 159;
    static final int TRANSACTION_unregisterTvScanListener = 153;
    static final int TRANSACTION_unregisterVgaAutoAdjustCallback = 34;
    static final int TRANSACTION_updatePrograms = 138;

    /**
     * attachInterface records this object under the descriptor, so a later queryLocalInterface
     * with the same descriptor returns the Stub itself. That lets asInterface skip Proxy within
     * one process.
     */
    public Stub()
    {
        this.attachInterface(this, "com.ralsadex.tvmanager.ITclTvService");
    }

    /**
     * Returns null for a null binder. Otherwise it asks the binder for a local implementation
     * under this descriptor: a Stub in the same process answers and is returned directly, with no
     * parceling. Any other binder, such as one from another process, is wrapped in a new Proxy on
     * each call.
     */
    public static ITclTvService asInterface(IBinder binder)
    {
        if (binder == null)
            return null;
        IInterface localInterface = binder.queryLocalInterface("com.ralsadex.tvmanager.ITclTvService");
        // The instanceof check turns away an object registered locally under this descriptor that
        // does not implement ITclTvService; such a binder falls through to Proxy.
        if ((localInterface != null) && ((localInterface instanceof ITclTvService)))
            return (ITclTvService)localInterface;
        return new Proxy(binder);
    }

    /**
     * The Stub is its own binder, so asBinder returns this object; Proxy instead returns the
     * remote binder it wraps.
     */
    @Override
    public IBinder asBinder()
    {
        return this;
    }

    /**
     * Handles one incoming transaction. Each method case checks the token, reads the arguments in
     * the order the proxy writes them, calls the implementation, writes the no-exception header
     * and then any result, and returns true to mark the code as handled. Codes not listed fall to
     * the default, and the interface query code gets back the descriptor string.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch (code)
        {
        default:
            // Unknown codes go to Binder's own handling, which answers the framework's built-in
            // transactions and otherwise returns false, telling the caller the code was not
            // handled.
            return super.onTransact(code, data, reply, flags);

        // Set calls with a Parcelable argument read a presence int first. A 0 means the proxy sent
        // null and nothing follows; any other value means an EnTCLSoundMode body follows, rebuilt
        // by its CREATOR. A void setter then writes only the no-exception header, which the
        // proxy's readException consumes before returning.
        case TRANSACTION_setSoundMode:
        {
            // enforceInterface checks the token the proxy wrote with writeInterfaceToken and
            // throws on a mismatch. A caller built against another descriptor is turned away
            // before any argument is read, so no argument is taken from the wrong offset.
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLSoundMode soundMode;
            if (data.readInt() != 0)
                soundMode = (EnTCLSoundMode) EnTCLSoundMode.CREATOR.createFromParcel(data);
            else
                soundMode = null;
            // The setter runs before writeNoException. If it throws, this case never writes the
            // header, and the exception leaves onTransact instead.
            this.setSoundMode(soundMode);
            reply.writeNoException();
            return true;
        }

        // Getter replies mirror the argument rule: after the no-exception header comes 1 plus the
        // body, or a lone 0 when the implementation returns null. The proxy's getSoundMode reads
        // that int and returns null without calling the CREATOR.
        case TRANSACTION_getSoundMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLSoundMode soundMode = this.getSoundMode();
            reply.writeNoException();
            if (soundMode != null)
            {
                reply.writeInt(1);
                // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a
                // return value; the proxy writes its arguments with flag 0 instead.
                soundMode.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Plain int setters carry one int after the token and reply with only the header. This
        // case applies no range check, so setBalance(-10) from a client arrives here as -10.
        case TRANSACTION_setBalance:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setBalance(data.readInt());
            reply.writeNoException();
            return true;

        // Int getters write the header and then the value itself, with no presence flag because an
        // int cannot be null. The proxy reads exactly one int after readException.
        case TRANSACTION_getBalance:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int balance = this.getBalance();
            reply.writeNoException();
            reply.writeInt(balance);
            return true;
        }

        // Booleans travel as ints. The proxy writes 1 or 0, and this side treats any non-zero
        // value as true, so an int 2 sent by another client would also arrive as true.
        case TRANSACTION_setAvcEnabled:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setAvcEnabled(data.readInt() != 0);
            reply.writeNoException();
            return true;

        case TRANSACTION_getAvcEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean avcEnabled = this.getAvcEnabled();
            reply.writeNoException();
            // The boolean result goes back as 1 or 0, matching the proxy's getAvcEnabled, which
            // tests 0 != value.
            reply.writeInt(avcEnabled ? 1 : 0);
            return true;
        }

        // Like setBalance, this forwards one raw int. A proxy call setVolume(30) puts the token
        // and 30 in the data parcel and gets back only the header.
        case TRANSACTION_setVolume:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setVolume(data.readInt());
            reply.writeNoException();
            return true;

        // getVolume returns whatever int the implementation produces, written straight after the
        // header.
        case TRANSACTION_getVolume:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int volume = this.getVolume();
            reply.writeNoException();
            reply.writeInt(volume);
            return true;
        }

        // setAudioMuteEnabled both sets and reports: it reads one boolean int and replies with the
        // header plus a 1 or 0 result. The void setAvcEnabled above replies with the header alone,
        // so the two proxies read different amounts.
        case TRANSACTION_setAudioMuteEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setAudioMuteEnabled(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // Reports the mute state as 1 or 0 after the header; the call carries no arguments.
        case TRANSACTION_getAudioMuteEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean audioMuteEnabled = this.getAudioMuteEnabled();
            reply.writeNoException();
            reply.writeInt(audioMuteEnabled ? 1 : 0);
            return true;
        }

        // Reads a nullable EnTCLSpdifType and replies with a boolean. A null argument reaches
        // setSpdifOutMode as null, and the result still follows the header.
        case TRANSACTION_setSpdifOutMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLSpdifType spdifType;
            if (data.readInt() != 0)
                spdifType = (EnTCLSpdifType) EnTCLSpdifType.CREATOR.createFromParcel(data);
            else
                spdifType = null;
            boolean result = this.setSpdifOutMode(spdifType);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // A null EnTCLSpdifType from the implementation becomes a lone 0 after the header, which
        // the proxy decodes as null.
        case TRANSACTION_getSpdifOutMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLSpdifType spdifType = this.getSpdifOutMode();
            reply.writeNoException();
            if (spdifType != null)
            {
                reply.writeInt(1);
                spdifType.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Same shape as setAudioMuteEnabled: one boolean int in, one boolean int out after the
        // header.
        case TRANSACTION_setSRSEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setSRSEnabled(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        case TRANSACTION_getSRSEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean srsEnabled = this.getSRSEnabled();
            reply.writeNoException();
            reply.writeInt(srsEnabled ? 1 : 0);
            return true;
        }

        // A nullable EnTCLSoundScene in, a boolean out; a null scene reaches setSoundScene as
        // null.
        case TRANSACTION_setSoundScene:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLSoundScene soundScene;
            if (data.readInt() != 0)
                soundScene = (EnTCLSoundScene) EnTCLSoundScene.CREATOR.createFromParcel(data);
            else
                soundScene = null;
            boolean result = this.setSoundScene(soundScene);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // Writes the EnTCLSoundScene as 1 plus its body, or 0 for null, after the header.
        case TRANSACTION_getSoundScene:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLSoundScene soundScene = this.getSoundScene();
            reply.writeNoException();
            if (soundScene != null)
            {
                reply.writeInt(1);
                soundScene.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Arguments are read in the order the proxy wrote them: the nullable type first, then the
        // int level. Reversing these reads would make the presence check consume the level.
        case TRANSACTION_setInputLevel:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLAudioInputLevelType levelType;
            if (data.readInt() != 0)
                levelType = (EnTCLAudioInputLevelType) EnTCLAudioInputLevelType.CREATOR.createFromParcel(data);
            else
                levelType = null;
            // The level is read only after the type's presence flag and body, even when the flag
            // was 0 and no body followed.
            int level = data.readInt();
            boolean result = this.setInputLevel(levelType, level);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // One of the few getters with an argument: it reads a nullable level type and replies with
        // a plain int after the header.
        case TRANSACTION_getInputLevel:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLAudioInputLevelType levelType;
            if (data.readInt() != 0)
                levelType = (EnTCLAudioInputLevelType) EnTCLAudioInputLevelType.CREATOR.createFromParcel(data);
            else
                levelType = null;
            int inputLevel = this.getInputLevel(levelType);
            reply.writeNoException();
            reply.writeInt(inputLevel);
            return true;
        }

        // One boolean int in and one out; a null state cannot be sent through this call.
        case TRANSACTION_setMicrophoneMute:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setMicrophoneMute(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // Reads a nullable EnTCLPictureMode and replies with the header only.
        case TRANSACTION_setPictureMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPictureMode pictureMode;
            if (data.readInt() != 0)
                pictureMode = (EnTCLPictureMode) EnTCLPictureMode.CREATOR.createFromParcel(data);
            else
                pictureMode = null;
            this.setPictureMode(pictureMode);
            reply.writeNoException();
            return true;
        }

        // A null EnTCLPictureMode is sent as 0 and read back by the proxy as null.
        case TRANSACTION_getPictureMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPictureMode pictureMode = this.getPictureMode();
            reply.writeNoException();
            if (pictureMode != null)
            {
                reply.writeInt(1);
                pictureMode.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // setAspectRatio shares the void nullable-setter shape of setPictureMode; only the type
        // and the code differ.
        case TRANSACTION_setAspectRatio:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLAspectRatio aspectRatio;
            if (data.readInt() != 0)
                aspectRatio = (EnTCLAspectRatio) EnTCLAspectRatio.CREATOR.createFromParcel(data);
            else
                aspectRatio = null;
            this.setAspectRatio(aspectRatio);
            reply.writeNoException();
            return true;
        }

        // The aspect ratio returns with the presence-flag encoding after the header.
        case TRANSACTION_getAspectRatio:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLAspectRatio aspectRatio = this.getAspectRatio();
            reply.writeNoException();
            if (aspectRatio != null)
            {
                reply.writeInt(1);
                aspectRatio.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // setPcHPos is void and carries one int; compare setPcClock below, which replies with a
        // boolean as well.
        case TRANSACTION_setPcHPos:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setPcHPos(data.readInt());
            reply.writeNoException();
            return true;

        // Returns the horizontal position as a plain int after the header.
        case TRANSACTION_getPcHPos:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int pcHPos = this.getPcHPos();
            reply.writeNoException();
            reply.writeInt(pcHPos);
            return true;
        }

        // Mirrors setPcHPos for the vertical position: one int in, header only out.
        case TRANSACTION_setPcVPos:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setPcVPos(data.readInt());
            reply.writeNoException();
            return true;

        case TRANSACTION_getPcVPos:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int pcVPos = this.getPcVPos();
            reply.writeNoException();
            reply.writeInt(pcVPos);
            return true;
        }

        // Unlike setPcHPos and setPcVPos, this setter replies with a boolean after the header, so
        // its proxy must read one more int.
        case TRANSACTION_setPcClock:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setPcClock(data.readInt());
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The clock value comes back as a raw int with no presence flag.
        case TRANSACTION_getPcClock:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int pcClock = this.getPcClock();
            reply.writeNoException();
            reply.writeInt(pcClock);
            return true;
        }

        // setPcPhase shares the int-in, boolean-out shape of setPcClock.
        case TRANSACTION_setPcPhase:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setPcPhase(data.readInt());
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The phase comes back as a plain int after the header.
        case TRANSACTION_getPcPhase:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int pcPhase = this.getPcPhase();
            reply.writeNoException();
            reply.writeInt(pcPhase);
            return true;
        }

        // Carries no data beyond the token. The reply still holds the header, so the client's call
        // returns only after autoPc has finished here.
        case TRANSACTION_autoPc:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.autoPc();
            reply.writeNoException();
            return true;

        // Keyed callback registration: a String key comes first, then the callback's binder.
        // readStrongBinder returns the binder the proxy sent, and
        // IVgaAutoAdjustCallback.Stub.asInterface wraps it so the implementation can call back
        // across processes.
        case TRANSACTION_registerVgaAutoAdjustCallback:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String name = data.readString();
            IVgaAutoAdjustCallback callback = IVgaAutoAdjustCallback.Stub.asInterface(data.readStrongBinder());
            this.registerVgaAutoAdjustCallback(name, callback);
            reply.writeNoException();
            return true;
        }

        // Unregistration carries only the key, so the implementation receives just that String. A
        // null key written by the proxy arrives here as null from readString.
        case TRANSACTION_unregisterVgaAutoAdjustCallback:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String name = data.readString();
            this.unregisterVgaAutoAdjustCallback(name);
            reply.writeNoException();
            return true;
        }

        // Two nullable Parcelables follow each other, each with its own presence int. The window
        // is read in full before the rectangle's flag, so a window body that reads more or fewer
        // bytes than its writer wrote would misplace the second flag.
        case TRANSACTION_scaleVideoWindow:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLWindow window;
            if (data.readInt() != 0)
                window = (EnTCLWindow) EnTCLWindow.CREATOR.createFromParcel(data);
            else
                window = null;
            VideoWindowRect windowRect;
            if (data.readInt() != 0)
                windowRect = (VideoWindowRect) VideoWindowRect.CREATOR.createFromParcel(data);
            else
                windowRect = null;
            this.scaleVideoWindow(window, windowRect);
            reply.writeNoException();
            return true;
        }

        case TRANSACTION_setSourceAndDisplayWindow:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLInputSource inputSource;
            if (data.readInt() != 0)
                inputSource = (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(data);
            else
                inputSource = null;
            // The four ints are read as x, y, width and height. The proxy writes hsart, vstart,
            // hsize, vsize in that order, so the mapping is purely positional.
            int x = data.readInt();
            int y = data.readInt();
            int width = data.readInt();
            int height = data.readInt();
            boolean result = this.setSourceAndDisplayWindow(inputSource, x, y, width, height);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // setBacklight is void, while setBacklightEnabled below returns a boolean.
        case TRANSACTION_setBacklight:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setBacklight(data.readInt());
            reply.writeNoException();
            return true;

        // The backlight level returns as a plain int after the header.
        case TRANSACTION_getBacklight:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int backlight = this.getBacklight();
            reply.writeNoException();
            reply.writeInt(backlight);
            return true;
        }

        // One boolean in, one boolean out. Compare setBacklight above, which takes an int and
        // returns nothing.
        case TRANSACTION_setBacklightEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setBacklightEnabled(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The brightness, contrast, saturation, sharpness and hue cases that follow share one
        // shape: a void setter that reads one int, and a getter that replies with one int after
        // the header.
        case TRANSACTION_setBrightness:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setBrightness(data.readInt());
            reply.writeNoException();
            return true;

        case TRANSACTION_getBrightness:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int brightness = this.getBrightness();
            reply.writeNoException();
            reply.writeInt(brightness);
            return true;
        }

        case TRANSACTION_setContrast:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setContrast(data.readInt());
            reply.writeNoException();
            return true;

        case TRANSACTION_getContrast:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int contrast = this.getContrast();
            reply.writeNoException();
            reply.writeInt(contrast);
            return true;
        }

        // Setting saturation writes no result; a client learns of failure only through an
        // exception that readException rethrows.
        case TRANSACTION_setSaturation:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setSaturation(data.readInt());
            reply.writeNoException();
            return true;

        case TRANSACTION_getSaturation:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int saturation = this.getSaturation();
            reply.writeNoException();
            reply.writeInt(saturation);
            return true;
        }

        case TRANSACTION_setSharpness:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setSharpness(data.readInt());
            reply.writeNoException();
            return true;

        case TRANSACTION_getSharpness:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int sharpness = this.getSharpness();
            reply.writeNoException();
            reply.writeInt(sharpness);
            return true;
        }

        case TRANSACTION_setHue:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setHue(data.readInt());
            reply.writeNoException();
            return true;

        case TRANSACTION_getHue:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int hue = this.getHue();
            reply.writeNoException();
            reply.writeInt(hue);
            return true;
        }

        // A nullable EnTCLColorTemperature is read and passed on; the reply holds only the header.
        case TRANSACTION_setColorTemperature:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLColorTemperature colorTemperature;
            if (data.readInt() != 0)
                colorTemperature = (EnTCLColorTemperature) EnTCLColorTemperature.CREATOR.createFromParcel(data);
            else
                colorTemperature = null;
            this.setColorTemperature(colorTemperature);
            reply.writeNoException();
            return true;
        }

        // The colour temperature returns with the presence-flag encoding, so a null from the
        // implementation reaches the client as null.
        case TRANSACTION_getColorTemperature:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLColorTemperature colorTemperature = this.getColorTemperature();
            reply.writeNoException();
            if (colorTemperature != null)
            {
                reply.writeInt(1);
                colorTemperature.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A void boolean setter: the int is read as true when non-zero and nothing but the header
        // goes back.
        case TRANSACTION_setNatureLightEnabled:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setNatureLightEnabled(data.readInt() != 0);
            reply.writeNoException();
            return true;

        case TRANSACTION_getNatureLightEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean natureLightEnabled = this.getNatureLightEnabled();
            reply.writeNoException();
            reply.writeInt(natureLightEnabled ? 1 : 0);
            return true;
        }

        // Same shape as setNatureLightEnabled, with the header alone as reply.
        case TRANSACTION_setDccEnabled:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setDccEnabled(data.readInt() != 0);
            reply.writeNoException();
            return true;

        case TRANSACTION_getDccEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dccEnabled = this.getDccEnabled();
            reply.writeNoException();
            reply.writeInt(dccEnabled ? 1 : 0);
            return true;
        }

        // Unlike setDccEnabled and setNatureLightEnabled, setMemcEnabled returns a boolean after
        // the header.
        case TRANSACTION_setMemcEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setMemcEnabled(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        case TRANSACTION_getMemcEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean memcEnabled = this.getMemcEnabled();
            reply.writeNoException();
            reply.writeInt(memcEnabled ? 1 : 0);
            return true;
        }

        // Returns a nullable PanelProperty; the request carries no arguments.
        case TRANSACTION_getPanelWidthHeight:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            PanelProperty panelProperty = this.getPanelWidthHeight();
            reply.writeNoException();
            if (panelProperty != null)
            {
                reply.writeInt(1);
                panelProperty.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // The demo mode is a nullable Parcelable, and a boolean result follows the header.
        case TRANSACTION_setDemoMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPQDemoMode demoMode;
            if (data.readInt() != 0)
                demoMode = (EnTCLPQDemoMode) EnTCLPQDemoMode.CREATOR.createFromParcel(data);
            else
                demoMode = null;
            boolean result = this.setDemoMode(demoMode);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // A null EnTCLPQDemoMode from the implementation is sent as 0, so the client's getDemoMode
        // returns null.
        case TRANSACTION_getDemoMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPQDemoMode demoMode = this.getDemoMode();
            reply.writeNoException();
            if (demoMode != null)
            {
                reply.writeInt(1);
                demoMode.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Reads x, y, then height before width, matching the proxy's write order. A call
        // getPixelInfo(10, 20, 4, 8) arrives with height 4 and width 8, and the ScreenPixelInfo
        // reply is nullable.
        case TRANSACTION_getPixelInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int x = data.readInt();
            int y = data.readInt();
            int height = data.readInt();
            int width = data.readInt();
            ScreenPixelInfo screenPixelInfo = this.getPixelInfo(x, y, height, width);
            reply.writeNoException();
            if (screenPixelInfo != null)
            {
                reply.writeInt(1);
                screenPixelInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable EnTCLPictureView in and a boolean out; compare setAspectRatio, which is void.
        case TRANSACTION_setPictureView:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPictureView pictureView;
            if (data.readInt() != 0)
                pictureView = (EnTCLPictureView) EnTCLPictureView.CREATOR.createFromParcel(data);
            else
                pictureView = null;
            boolean result = this.setPictureView(pictureView);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // Returns the EnTCLPictureView with the presence-flag encoding.
        case TRANSACTION_getPictureView:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPictureView pictureView = this.getPictureView();
            reply.writeNoException();
            if (pictureView != null)
            {
                reply.writeInt(1);
                pictureView.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable EnTCLPanelMode in, a boolean out after the header.
        case TRANSACTION_setPanelMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPanelMode panelMode;
            if (data.readInt() != 0)
                panelMode = (EnTCLPanelMode) EnTCLPanelMode.CREATOR.createFromParcel(data);
            else
                panelMode = null;
            boolean result = this.setPanelMode(panelMode);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The panel mode returns as 1 plus its body, or a lone 0 for null.
        case TRANSACTION_getPanelMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPanelMode panelMode = this.getPanelMode();
            reply.writeNoException();
            if (panelMode != null)
            {
                reply.writeInt(1);
                panelMode.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // setPictureType returns a boolean, while setPictureMode is void, though both take a
        // nullable Parcelable.
        case TRANSACTION_setPictureType:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPictureType pictureType;
            if (data.readInt() != 0)
                pictureType = (EnTCLPictureType) EnTCLPictureType.CREATOR.createFromParcel(data);
            else
                pictureType = null;
            boolean result = this.setPictureType(pictureType);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The picture type returns with the presence-flag encoding after the header.
        case TRANSACTION_getPictureType:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLPictureType pictureType = this.getPictureType();
            reply.writeNoException();
            if (pictureType != null)
            {
                reply.writeInt(1);
                pictureType.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Reads one int and replies with a boolean, unlike the void brightness and contrast
        // setters.
        case TRANSACTION_setGamma:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int gamma = data.readInt();
            boolean result = this.setGamma(gamma);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // Gamma returns as a plain int.
        case TRANSACTION_getGamma:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int gamma = this.getGamma();
            reply.writeNoException();
            reply.writeInt(gamma);
            return true;
        }

        // No arguments; the state returns as 1 or 0.
        case TRANSACTION_is4k2kMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean is4k2kMode = this.is4k2kMode();
            reply.writeNoException();
            reply.writeInt(is4k2kMode ? 1 : 0);
            return true;
        }

        // setGraphicBacklight is void, so the reply holds only the header.
        case TRANSACTION_setGraphicBacklight:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int graphicBacklight = data.readInt();
            this.setGraphicBacklight(graphicBacklight);
            reply.writeNoException();
            return true;
        }

        // The graphic backlight returns as a plain int.
        case TRANSACTION_getGraphicBacklight:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int graphicBacklight = this.getGraphicBacklight();
            reply.writeNoException();
            reply.writeInt(graphicBacklight);
            return true;
        }

        // A nullable EnTCLMsgToDBC in, a boolean out; nothing of the message is written back.
        case TRANSACTION_sendMsgToDBC:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLMsgToDBC msgToDBC;
            if (data.readInt() != 0)
                msgToDBC = (EnTCLMsgToDBC) EnTCLMsgToDBC.CREATOR.createFromParcel(data);
            else
                msgToDBC = null;
            boolean result = this.sendMsgToDBC(msgToDBC);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // A void nullable-Parcelable setter for the video standard.
        case TRANSACTION_setVideoStandard:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLVideoStandard videoStandard;
            if (data.readInt() != 0)
                videoStandard = (EnTCLVideoStandard) EnTCLVideoStandard.CREATOR.createFromParcel(data);
            else
                videoStandard = null;
            this.setVideoStandard(videoStandard);
            reply.writeNoException();
            return true;
        }

        // The current frequency returns as a raw int after the header.
        case TRANSACTION_atvGetCurrentFrequency:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int frequency = this.atvGetCurrentFrequency();
            reply.writeNoException();
            reply.writeInt(frequency);
            return true;
        }

        // The video standard returns with the presence-flag encoding.
        case TRANSACTION_getVideoStandard:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLVideoStandard videoStandard = this.getVideoStandard();
            reply.writeNoException();
            if (videoStandard != null)
            {
                reply.writeInt(1);
                videoStandard.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A void nullable setter for the audio standard, shaped like setVideoStandard.
        case TRANSACTION_setAudioStandard:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLAudioStandard audioStandard;
            if (data.readInt() != 0)
                audioStandard = (EnTCLAudioStandard) EnTCLAudioStandard.CREATOR.createFromParcel(data);
            else
                audioStandard = null;
            this.setAudioStandard(audioStandard);
            reply.writeNoException();
            return true;
        }

        // The audio standard returns as 1 plus its body, or 0 for null.
        case TRANSACTION_getAudioStandard:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLAudioStandard audioStandard = this.getAudioStandard();
            reply.writeNoException();
            if (audioStandard != null)
            {
                reply.writeInt(1);
                audioStandard.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Reads one int, which the interface names freq, and replies with a boolean after the
        // header.
        case TRANSACTION_saveAtvProgram:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int program = data.readInt();
            boolean result = this.saveAtvProgram(program);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // A void boolean setter: any non-zero int enables the freeze mode passed to the
        // implementation.
        case TRANSACTION_setChannelChangeFreezeMode:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.setChannelChangeFreezeMode(data.readInt() != 0);
            reply.writeNoException();
            return true;

        // No arguments; the state returns as 1 or 0.
        case TRANSACTION_isAftEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean aftEnabled = this.isAftEnabled();
            reply.writeNoException();
            reply.writeInt(aftEnabled ? 1 : 0);
            return true;
        }

        // Reads the start and end ints in order and replies with the header only.
        case TRANSACTION_startAtvAutoScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int freqStart = data.readInt();
            int freqEnd = data.readInt();
            this.startAtvAutoScan(freqStart, freqEnd);
            reply.writeNoException();
            return true;
        }

        // A token-only call with a header-only reply.
        case TRANSACTION_endAtvAutoScan:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.endAtvAutoScan();
            reply.writeNoException();
            return true;

        // Reads the frequency, then the start channel number, and replies with the header only.
        case TRANSACTION_startAtvManualScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int frequency = data.readInt();
            int startChannel = data.readInt();
            this.startAtvManualScan(frequency, startChannel);
            reply.writeNoException();
            return true;
        }

        // Token-only, like endAtvAutoScan.
        case TRANSACTION_endAtvManualScan:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.endAtvManualScan();
            reply.writeNoException();
            return true;

        // Here the int comes first: freq is read before the fine-tune mode's presence flag,
        // matching the proxy's write order.
        case TRANSACTION_startAtvFineTune:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int freq = data.readInt();
            EnTCLFineTuneMode fineTuneMode;
            if (data.readInt() != 0)
                fineTuneMode = (EnTCLFineTuneMode) EnTCLFineTuneMode.CREATOR.createFromParcel(data);
            else
                fineTuneMode = null;
            this.startAtvFineTune(freq, fineTuneMode);
            reply.writeNoException();
            return true;
        }

        // Same key-then-binder layout as the VGA callback: the String key, then a binder wrapped
        // by IAtvScanCallback.Stub.asInterface.
        case TRANSACTION_registerAtvScanCallback:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String name = data.readString();
            IAtvScanCallback atvScanCallback = IAtvScanCallback.Stub.asInterface(data.readStrongBinder());
            this.registerAtvScanCallback(name, atvScanCallback);
            reply.writeNoException();
            return true;
        }

        // Only the key is read; no binder travels on unregistration.
        case TRANSACTION_unregisterAtvScanCallback:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String name = data.readString();
            this.unregisterAtvScanCallback(name);
            reply.writeNoException();
            return true;
        }

        // Key and binder, wrapped by IAtvPlayerEventCallback.Stub.asInterface before reaching the
        // implementation.
        case TRANSACTION_registerAtvPlayerEventCallback:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String name = data.readString();
            IAtvPlayerEventCallback atvPlayerEventCallback = IAtvPlayerEventCallback.Stub.asInterface(data.readStrongBinder());
            this.registerAtvPlayerEventCallback(name, atvPlayerEventCallback);
            reply.writeNoException();
            return true;
        }

        // The key alone identifies what to unregister.
        case TRANSACTION_unregisterAtvPlayerEventCallback:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String name = data.readString();
            this.unregisterAtvPlayerEventCallback(name);
            reply.writeNoException();
            return true;
        }

        // The current input source returns with the presence-flag encoding.
        case TRANSACTION_getInputSource:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLInputSource inputSource = this.getInputSource();
            reply.writeNoException();
            if (inputSource != null)
            {
                reply.writeInt(1);
                inputSource.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Same reply shape as getInputSource, for the source the interface names
        // getLastestSavedSource.
        case TRANSACTION_getLastestSavedSource:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLInputSource savedSource = this.getLastestSavedSource();
            reply.writeNoException();
            if (savedSource != null)
            {
                reply.writeInt(1);
                savedSource.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Reads the nullable source, then a boolean int. With a null source the next int read is
        // already the boolean, because a 0 presence flag has no body after it.
        case TRANSACTION_setInputSource:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLInputSource inputSource;
            if (data.readInt() != 0)
                inputSource = (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(data);
            else
                inputSource = null;
            boolean flag = data.readInt() != 0;
            this.setInputSource(inputSource, flag);
            reply.writeNoException();
            return true;
        }

        // Key first, then the binder wrapped by IInputSourceSwitchCallback.Stub.asInterface.
        case TRANSACTION_registerInputSourceSwitchCallback:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String name = data.readString();
            IInputSourceSwitchCallback callback = IInputSourceSwitchCallback.Stub.asInterface(data.readStrongBinder());
            this.registerInputSourceSwitchCallback(name, callback);
            reply.writeNoException();
            return true;
        }

        // Reads only the key, as the other keyed unregister calls do.
        case TRANSACTION_unregisterInputSourceSwitchCallback:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String name = data.readString();
            this.unregisterInputSourceSwitchCallback(name);
            reply.writeNoException();
            return true;
        }

        // No arguments; the result returns as 1 or 0.
        case TRANSACTION_isHdmiMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean hdmiMode = this.isHdmiMode();
            reply.writeNoException();
            reply.writeInt(hdmiMode ? 1 : 0);
            return true;
        }

        // Token-only, with a header-only reply; the caller blocks until startAtv returns here.
        case TRANSACTION_startAtv:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.startAtv();
            reply.writeNoException();
            return true;

        case TRANSACTION_setSurface:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            Surface surface;
            // The Surface is rebuilt through Surface.CREATOR when its presence flag is non-zero;
            // otherwise setSurface receives null.
            if (data.readInt() != 0)
                surface = Surface.CREATOR.createFromParcel(data);
            else
                surface = null;
            boolean result = this.setSurface(surface);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // A nullable source in, a boolean out.
        case TRANSACTION_isInserted:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLInputSource inputSource;
            if (data.readInt() != 0)
                inputSource = (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(data);
            else
                inputSource = null;
            boolean inserted = this.isInserted(inputSource);
            reply.writeNoException();
            reply.writeInt(inserted ? 1 : 0);
            return true;
        }

        // Returns a nullable EnTCLProjectType; the request has no arguments.
        case TRANSACTION_getProjectType:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLProjectType projectType = this.getProjectType();
            reply.writeNoException();
            if (projectType != null)
            {
                reply.writeInt(1);
                projectType.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // No arguments; the implementation's boolean is written as 1 or 0.
        case TRANSACTION_middleWareFinalize:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.middleWareFinalize();
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D cases from here share a pattern: setters taking a nullable Parcelable or an int
        // reply with a boolean, and getters return a nullable Parcelable or a plain int.
        case TRANSACTION_setDisplayFormat:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DVideoDisplayFormat displayFormat;
            if (data.readInt() != 0)
                displayFormat = (EnTCL3DVideoDisplayFormat) EnTCL3DVideoDisplayFormat.CREATOR.createFromParcel(data);
            else
                displayFormat = null;
            boolean result = this.setDisplayFormat(displayFormat);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D display format returns with the presence-flag encoding.
        case TRANSACTION_getDisplayFormat:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DVideoDisplayFormat displayFormat = this.getDisplayFormat();
            reply.writeNoException();
            if (displayFormat != null)
            {
                reply.writeInt(1);
                displayFormat.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable EnTCL3DVideo3DTo2D in, a boolean out.
        case TRANSACTION_set3DTo2D:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DVideo3DTo2D mode3DTo2D;
            if (data.readInt() != 0)
                mode3DTo2D = (EnTCL3DVideo3DTo2D) EnTCL3DVideo3DTo2D.CREATOR.createFromParcel(data);
            else
                mode3DTo2D = null;
            boolean result = this.set3DTo2D(mode3DTo2D);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D-to-2D mode returns as 1 plus its body, or a lone 0.
        case TRANSACTION_getDisplay3DTo2DMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DVideo3DTo2D mode3DTo2D = this.getDisplay3DTo2DMode();
            reply.writeNoException();
            if (mode3DTo2D != null)
            {
                reply.writeInt(1);
                mode3DTo2D.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Reads one int and replies with a boolean.
        case TRANSACTION_set3DDepthMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int depthMode = data.readInt();
            boolean result = this.set3DDepthMode(depthMode);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The depth mode returns as a plain int, not a Parcelable.
        case TRANSACTION_get3DDepthMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int depthMode = this.get3DDepthMode();
            reply.writeNoException();
            reply.writeInt(depthMode);
            return true;
        }

        // A nullable EnTCL3DAspectRatio in, a boolean out.
        case TRANSACTION_set3DOutputAspectMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DAspectRatio aspectRatio;
            if (data.readInt() != 0)
                aspectRatio = (EnTCL3DAspectRatio) EnTCL3DAspectRatio.CREATOR.createFromParcel(data);
            else
                aspectRatio = null;
            boolean result = this.set3DOutputAspectMode(aspectRatio);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D aspect ratio returns with the presence-flag encoding.
        case TRANSACTION_get3DOutputAspectMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DAspectRatio aspectRatio = this.get3DOutputAspectMode();
            reply.writeNoException();
            if (aspectRatio != null)
            {
                reply.writeInt(1);
                aspectRatio.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable EnTCL3DPictureMode in, a boolean out.
        case TRANSACTION_set3DPictureMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DPictureMode pictureMode;
            if (data.readInt() != 0)
                pictureMode = (EnTCL3DPictureMode) EnTCL3DPictureMode.CREATOR.createFromParcel(data);
            else
                pictureMode = null;
            boolean result = this.set3DPictureMode(pictureMode);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D picture mode returns as 1 plus its body, or a lone 0.
        case TRANSACTION_get3DPictureMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DPictureMode pictureMode = this.get3DPictureMode();
            reply.writeNoException();
            if (pictureMode != null)
            {
                reply.writeInt(1);
                pictureMode.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Reads the 3D brightness int and replies with a boolean, unlike the void 2D
        // setBrightness.
        case TRANSACTION_set3DBrightness:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int brightness = data.readInt();
            boolean result = this.set3DBrightness(brightness);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D brightness returns as a plain int.
        case TRANSACTION_get3DBrightness:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int brightness = this.get3DBrightness();
            reply.writeNoException();
            reply.writeInt(brightness);
            return true;
        }

        // One int in, a boolean out.
        case TRANSACTION_set3DContrast:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int contrast = data.readInt();
            boolean result = this.set3DContrast(contrast);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D contrast returns as a plain int.
        case TRANSACTION_get3DContrast:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int contrast = this.get3DContrast();
            reply.writeNoException();
            reply.writeInt(contrast);
            return true;
        }

        // One int in, a boolean out.
        case TRANSACTION_set3DSaturation:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int saturation = data.readInt();
            boolean result = this.set3DSaturation(saturation);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D saturation returns as a plain int.
        case TRANSACTION_get3DSaturation:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int saturation = this.get3DSaturation();
            reply.writeNoException();
            reply.writeInt(saturation);
            return true;
        }

        // A nullable EnTCL3DColorTemperature in, a boolean out.
        case TRANSACTION_set3DColorTemperature:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DColorTemperature colorTemperature;
            if (data.readInt() != 0)
                colorTemperature = (EnTCL3DColorTemperature) EnTCL3DColorTemperature.CREATOR.createFromParcel(data);
            else
                colorTemperature = null;
            boolean result = this.set3DColorTemperature(colorTemperature);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // The 3D colour temperature returns with the presence-flag encoding.
        case TRANSACTION_get3DColorTemperature:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DColorTemperature colorTemperature = this.get3DColorTemperature();
            reply.writeNoException();
            if (colorTemperature != null)
            {
                reply.writeInt(1);
                colorTemperature.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // One boolean int in, a boolean int out.
        case TRANSACTION_setSelfAdaptiveDetect:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setSelfAdaptiveDetect(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // No arguments; the state returns as 1 or 0.
        case TRANSACTION_getSelfAdaptiveDetect:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean selfAdaptiveDetect = this.getSelfAdaptiveDetect();
            reply.writeNoException();
            reply.writeInt(selfAdaptiveDetect ? 1 : 0);
            return true;
        }

        case TRANSACTION_getSupportable3DDisplayFormatOfCurrentVideo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean[] booleans = this.getSupportable3DDisplayFormatOfCurrentVideo();
            reply.writeNoException();
            // writeBooleanArray writes the length and then one int per element, or -1 for a null
            // array. The proxy's createBooleanArray turns -1 back into null, so a null array from
            // the implementation reaches the client as null.
            reply.writeBooleanArray(booleans);
            return true;
        }

        // Returns a nullable EnTCL3DVideoDisplayFormat, the same type as getDisplayFormat but
        // under its own code.
        case TRANSACTION_get3DDisplayFormatOfCurrentVideo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCL3DVideoDisplayFormat displayFormat = this.get3DDisplayFormatOfCurrentVideo();
            reply.writeNoException();
            if (displayFormat != null)
            {
                reply.writeInt(1);
                displayFormat.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // One boolean in, one boolean out.
        case TRANSACTION_setLrViewSwitch:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean result = this.setLrViewSwitch(data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        // No arguments; the state returns as 1 or 0.
        case TRANSACTION_getLrViewSwitch:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean lrViewSwitch = this.getLrViewSwitch();
            reply.writeNoException();
            reply.writeInt(lrViewSwitch ? 1 : 0);
            return true;
        }

        // Reads the main source's flag and body, then the sub source's, then four ints. Each
        // source has its own presence int, so a null main source still leaves the sub source's
        // flag next in line.
        case TRANSACTION_enablePipTV:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLInputSource mainSource;
            if (data.readInt() != 0)
                mainSource = (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(data);
            else
                mainSource = null;
            EnTCLInputSource subSource;
            if (data.readInt() != 0)
                subSource = (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(data);
            else
                subSource = null;
            // The four ints are read in the order the proxy wrote pip_x, pip_y, pip_width and
            // pip_height.
            int pipX = data.readInt();
            int pipY = data.readInt();
            int pipWidth = data.readInt();
            int pipHeight = data.readInt();
            EnTCLPipReturn pipReturn = this.enablePipTV(mainSource, subSource, pipX, pipY, pipWidth, pipHeight);
            reply.writeNoException();
            if (pipReturn != null)
            {
                reply.writeInt(1);
                pipReturn.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // No arguments; the state returns as 1 or 0.
        case TRANSACTION_isPipModeEnabled:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean pipModeEnabled = this.isPipModeEnabled();
            reply.writeNoException();
            reply.writeInt(pipModeEnabled ? 1 : 0);
            return true;
        }

        // No arguments; the implementation's boolean returns as 1 or 0.
        case TRANSACTION_disablePip:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean disablePip = this.disablePip();
            reply.writeNoException();
            reply.writeInt(disablePip ? 1 : 0);
            return true;
        }

        // A nullable EnTCLMemberCountry in, header only out.
        case TRANSACTION_setSystemCountry:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLMemberCountry country;
            if (data.readInt() != 0)
                country = (EnTCLMemberCountry) EnTCLMemberCountry.CREATOR.createFromParcel(data);
            else
                country = null;
            this.setSystemCountry(country);
            reply.writeNoException();
            return true;
        }

        // A nullable DtvScanOption in, header only out; the scan calls that follow carry no option
        // of their own.
        case TRANSACTION_dtvSetScanOption:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            DtvScanOption scanOption;
            if (data.readInt() != 0)
                scanOption = (DtvScanOption) DtvScanOption.CREATOR.createFromParcel(data);
            else
                scanOption = null;
            this.dtvSetScanOption(scanOption);
            reply.writeNoException();
            return true;
        }

        // dtvFullScan and the scan cases after it down to dtvCancelAllScan take no arguments and
        // reply with a boolean. Only the transaction code tells them apart, so a swapped code
        // would run another scan operation with no error.
        case TRANSACTION_dtvFullScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dtvFullScan = this.dtvFullScan();
            reply.writeNoException();
            reply.writeInt(dtvFullScan ? 1 : 0);
            return true;
        }

        case TRANSACTION_dtvManualScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dtvManualScan = this.dtvManualScan();
            reply.writeNoException();
            reply.writeInt(dtvManualScan ? 1 : 0);
            return true;
        }

        case TRANSACTION_dtvFastScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dtvFastScan = this.dtvFastScan();
            reply.writeNoException();
            reply.writeInt(dtvFastScan ? 1 : 0);
            return true;
        }

        case TRANSACTION_dtvPauseScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dtvPauseScan = this.dtvPauseScan();
            reply.writeNoException();
            reply.writeInt(dtvPauseScan ? 1 : 0);
            return true;
        }

        case TRANSACTION_dtvResumeScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dtvResumeScan = this.dtvResumeScan();
            reply.writeNoException();
            reply.writeInt(dtvResumeScan ? 1 : 0);
            return true;
        }

        case TRANSACTION_dtvStopScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dtvStopScan = this.dtvStopScan();
            reply.writeNoException();
            reply.writeInt(dtvStopScan ? 1 : 0);
            return true;
        }

        case TRANSACTION_dtvCancelAllScan:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dtvCancelAllScan = this.dtvCancelAllScan();
            reply.writeNoException();
            reply.writeInt(dtvCancelAllScan ? 1 : 0);
            return true;
        }

        // Token-only, with a header-only reply.
        case TRANSACTION_updatePrograms:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.updatePrograms();
            reply.writeNoException();
            return true;

        case TRANSACTION_getEventCount:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int programNumber = data.readInt();
            // The two longs are read with readLong, eight bytes each, right after the program
            // number.
            long startTime = data.readLong();
            long endTime = data.readLong();
            int eventCount = this.getEventCount(programNumber, startTime, endTime);
            reply.writeNoException();
            reply.writeInt(eventCount);
            return true;
        }

        // Reads int, long, long, int in the proxy's write order before calling getEventInfo.
        case TRANSACTION_getEventInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int programNumber = data.readInt();
            long startTime = data.readLong();
            long endTime = data.readLong();
            int eventMask = data.readInt();
            List eventInfos = this.getEventInfo(programNumber, startTime, endTime, eventMask);
            reply.writeNoException();
            // writeTypedList writes the element count, then for each element a presence int and
            // its body, or -1 for a null list. The client rebuilds the elements with
            // EpgEventInfo.CREATOR.
            reply.writeTypedList(eventInfos);
            return true;
        }

        // Reads an int, a long and then the nullable description type.
        case TRANSACTION_getEventDescriptor:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int programNumber = data.readInt();
            long eventId = data.readLong();
            EnTCLEpgDescriptionType descriptionType;
            if (data.readInt() != 0)
                descriptionType = (EnTCLEpgDescriptionType) EnTCLEpgDescriptionType.CREATOR.createFromParcel(data);
            else
                descriptionType = null;
            String descriptor = this.getEventDescriptor(programNumber, eventId, descriptionType);
            reply.writeNoException();
            // writeString keeps null distinct from an empty string, so a null descriptor arrives
            // as null on the client.
            reply.writeString(descriptor);
            return true;
        }

        case TRANSACTION_getPresentFollowingEventInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int programNumber = data.readInt();
            // The boolean sits between the int and the Parcelable, matching the proxy's order
            // iProgNum, isCurrent, pSvrType.
            boolean isCurrent = data.readInt() != 0;
            EnTCLEpgDescriptionType descriptionType;
            if (data.readInt() != 0)
                descriptionType = (EnTCLEpgDescriptionType) EnTCLEpgDescriptionType.CREATOR.createFromParcel(data);
            else
                descriptionType = null;
            PresentFollowingEventInfo presentFollowingEventInfo = this.getPresentFollowingEventInfo(programNumber, isCurrent, descriptionType);
            reply.writeNoException();
            if (presentFollowingEventInfo != null)
            {
                reply.writeInt(1);
                presentFollowingEventInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // The setter takes an int index, while getDtvAudioLangInfo returns a whole AudioLangInfo.
        case TRANSACTION_setDtvAudioLangInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int langInfo = data.readInt();
            this.setDtvAudioLangInfo(langInfo);
            reply.writeNoException();
            return true;
        }

        // The DTV audio channel returns with the presence-flag encoding.
        case TRANSACTION_getDtvAudioChannel:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLAudioChannel audioChannel = this.getDtvAudioChannel();
            reply.writeNoException();
            if (audioChannel != null)
            {
                reply.writeInt(1);
                audioChannel.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable EnTCLAudioChannel in, header only out.
        case TRANSACTION_setDtvAudioChannel:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLAudioChannel audioChannel;
            if (data.readInt() != 0)
                audioChannel = (EnTCLAudioChannel) EnTCLAudioChannel.CREATOR.createFromParcel(data);
            else
                audioChannel = null;
            this.setDtvAudioChannel(audioChannel);
            reply.writeNoException();
            return true;
        }

        // A null AudioLangInfo is sent as a lone 0.
        case TRANSACTION_getDtvAudioLangInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            AudioLangInfo audioLangInfo = this.getDtvAudioLangInfo();
            reply.writeNoException();
            if (audioLangInfo != null)
            {
                reply.writeInt(1);
                audioLangInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable DtvProgramSignalInfo; the request has no arguments.
        case TRANSACTION_getCurrentSignalInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            DtvProgramSignalInfo signalInfo = this.getCurrentSignalInfo();
            reply.writeNoException();
            if (signalInfo != null)
            {
                reply.writeInt(1);
                signalInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable DvbMuxInfo; the request has no arguments.
        case TRANSACTION_getCurrentMuxInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            DvbMuxInfo muxInfo = this.getCurrentMuxInfo();
            reply.writeNoException();
            if (muxInfo != null)
            {
                reply.writeInt(1);
                muxInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Token-only, with a header-only reply.
        case TRANSACTION_changeToFirstService:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.changeToFirstService();
            reply.writeNoException();
            return true;

        // A nullable EnTCLScreenMode; the request has no arguments.
        case TRANSACTION_getScreenModeStatus:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLScreenMode screenMode = this.getScreenModeStatus();
            reply.writeNoException();
            if (screenMode != null)
            {
                reply.writeInt(1);
                screenMode.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // No arguments; the state returns as 1 or 0.
        case TRANSACTION_getEpgUpdateStatus:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean epgUpdateStatus = this.getEpgUpdateStatus();
            reply.writeNoException();
            reply.writeInt(epgUpdateStatus ? 1 : 0);
            return true;
        }

        case TRANSACTION_registerTvScanListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            // Listener registrations carry only the binder, with no key. The implementation
            // receives the callback rebuilt by ITVScanCallBack.Stub.asInterface, not the caller's
            // own object when the caller is remote.
            ITVScanCallBack scanCallBack = ITVScanCallBack.Stub.asInterface(data.readStrongBinder());
            this.registerTvScanListener(scanCallBack);
            reply.writeNoException();
            return true;
        }

        // The binder is decoded the same way as on registration. Unlike the keyed callbacks, the
        // listener itself, not a String, says what to remove.
        case TRANSACTION_unregisterTvScanListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITVScanCallBack scanCallBack = ITVScanCallBack.Stub.asInterface(data.readStrongBinder());
            this.unregisterTvScanListener(scanCallBack);
            reply.writeNoException();
            return true;
        }

        // Same binder-only registration, wrapped with ITVChannelCallBack.Stub.asInterface.
        case TRANSACTION_registerTvChannelListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITVChannelCallBack channelCallBack = ITVChannelCallBack.Stub.asInterface(data.readStrongBinder());
            this.registerTvChannelListener(channelCallBack);
            reply.writeNoException();
            return true;
        }

        // Unregisters using the callback rebuilt from the binder the proxy sends again.
        case TRANSACTION_unregisterTvChannelListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITVChannelCallBack channelCallBack = ITVChannelCallBack.Stub.asInterface(data.readStrongBinder());
            this.unregisterTvChannelListener(channelCallBack);
            reply.writeNoException();
            return true;
        }

        // The source listener is typed ITVSignalCallBack, and its binder is wrapped by that type's
        // Stub.asInterface.
        case TRANSACTION_registerTVSourceListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITVSignalCallBack signalCallBack = ITVSignalCallBack.Stub.asInterface(data.readStrongBinder());
            this.registerTVSourceListener(signalCallBack);
            reply.writeNoException();
            return true;
        }

        // Binder-only unregistration for the source listener.
        case TRANSACTION_unregisterTVSourceListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITVSignalCallBack signalCallBack = ITVSignalCallBack.Stub.asInterface(data.readStrongBinder());
            this.unregisterTVSourceListener(signalCallBack);
            reply.writeNoException();
            return true;
        }

        // Binder-only registration wrapped with ITVEpgCallBack.Stub.asInterface.
        case TRANSACTION_registerTvEpgListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITVEpgCallBack epgCallBack = ITVEpgCallBack.Stub.asInterface(data.readStrongBinder());
            this.registerTvEpgListener(epgCallBack);
            reply.writeNoException();
            return true;
        }

        // Binder-only unregistration for the EPG listener.
        case TRANSACTION_unregisterTvEpgListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITVEpgCallBack epgCallBack = ITVEpgCallBack.Stub.asInterface(data.readStrongBinder());
            this.unregisterTvEpgListener(epgCallBack);
            reply.writeNoException();
            return true;
        }

        // A nullable EnTCLWindow in, a boolean out.
        case TRANSACTION_isSignalStable:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLWindow window;
            if (data.readInt() != 0)
                window = (EnTCLWindow) EnTCLWindow.CREATOR.createFromParcel(data);
            else
                window = null;
            boolean signalStable = this.isSignalStable(window);
            reply.writeNoException();
            reply.writeInt(signalStable ? 1 : 0);
            return true;
        }

        // A nullable window in and a nullable EnTCLSignalStatus out, so both directions use
        // presence flags.
        case TRANSACTION_getSignalStatus:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLWindow window;
            if (data.readInt() != 0)
                window = (EnTCLWindow) EnTCLWindow.CREATOR.createFromParcel(data);
            else
                window = null;
            EnTCLSignalStatus signalStatus = this.getSignalStatus(window);
            reply.writeNoException();
            if (signalStatus != null)
            {
                reply.writeInt(1);
                signalStatus.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable VideoInfo; the request has no arguments.
        case TRANSACTION_getVideoInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            VideoInfo videoInfo = this.getVideoInfo();
            reply.writeNoException();
            if (videoInfo != null)
            {
                reply.writeInt(1);
                videoInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // The channel number returns as a plain int.
        case TRANSACTION_getCurrentChannelNumber:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int channelNumber = this.getCurrentChannelNumber();
            reply.writeNoException();
            reply.writeInt(channelNumber);
            return true;
        }

        // programUp is void, so only the header comes back.
        case TRANSACTION_programUp:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.programUp();
            reply.writeNoException();
            return true;

        // Unlike programUp, programDown replies with a boolean after the header.
        case TRANSACTION_programDown:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean programDown = this.programDown();
            reply.writeNoException();
            reply.writeInt(programDown ? 1 : 0);
            return true;
        }

        // Token-only and void, like programUp.
        case TRANSACTION_programReturn:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.programReturn();
            reply.writeNoException();
            return true;

        // Reads the two ints into from and to, in the order the proxy writes oldProgramNum and
        // newProgramNum.
        case TRANSACTION_moveProgram:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int from = data.readInt();
            int to = data.readInt();
            this.moveProgram(from, to);
            reply.writeNoException();
            return true;
        }

        // Reads the two program numbers in order; first is the proxy's channelNumberA.
        case TRANSACTION_swapProgram:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int first = data.readInt();
            int second = data.readInt();
            this.swapProgram(first, second);
            reply.writeNoException();
            return true;
        }

        // The int comes before the nullable service type, matching the proxy.
        case TRANSACTION_selectProgram:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int programNumber = data.readInt();
            EnTCLMemberServiceType serviceType;
            if (data.readInt() != 0)
                serviceType = (EnTCLMemberServiceType) EnTCLMemberServiceType.CREATOR.createFromParcel(data);
            else
                serviceType = null;
            this.selectProgram(programNumber, serviceType);
            reply.writeNoException();
            return true;
        }

        // A nullable ProgramInfo; the request has no arguments.
        case TRANSACTION_getCurrentProgramInfo:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ProgramInfo programInfo = this.getCurrentProgramInfo();
            reply.writeNoException();
            if (programInfo != null)
            {
                reply.writeInt(1);
                programInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // Reads the int index and then a String that may be null; the reply is a nullable
        // ProgramInfo.
        case TRANSACTION_getProgramInfoByIndex:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int index = data.readInt();
            String name = data.readString();
            ProgramInfo programInfo = this.getProgramInfoByIndex(index, name);
            reply.writeNoException();
            if (programInfo != null)
            {
                reply.writeInt(1);
                programInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // A nullable source in and a typed list out. A null list from the implementation is
        // written as -1 and reaches the client as null.
        case TRANSACTION_getChannelList:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLInputSource inputSource;
            if (data.readInt() != 0)
                inputSource = (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(data);
            else
                inputSource = null;
            List programInfos = this.getChannelList(inputSource);
            reply.writeNoException();
            reply.writeTypedList(programInfos);
            return true;
        }

        // A nullable service type in, a plain int count out.
        case TRANSACTION_getProgramCount:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLMemberServiceType serviceType;
            if (data.readInt() != 0)
                serviceType = (EnTCLMemberServiceType) EnTCLMemberServiceType.CREATOR.createFromParcel(data);
            else
                serviceType = null;
            int programCount = this.getProgramCount(serviceType);
            reply.writeNoException();
            reply.writeInt(programCount);
            return true;
        }

        // Reads the nullable attribute, an int and a boolean. A proxy call with (null, 4, true)
        // arrives here as null, 4 and true.
        case TRANSACTION_setProgramAttribute:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLProgramAtrribute attribute;
            if (data.readInt() != 0)
                attribute = (EnTCLProgramAtrribute) EnTCLProgramAtrribute.CREATOR.createFromParcel(data);
            else
                attribute = null;
            int programNumber = data.readInt();
            boolean value = data.readInt() != 0;
            this.setProgramAttribute(attribute, programNumber, value);
            reply.writeNoException();
            return true;
        }

        // One int in, header only out.
        case TRANSACTION_answerMenu:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int answer = data.readInt();
            this.answerMenu(answer);
            reply.writeNoException();
            return true;
        }

        // Token-only, with a header-only reply.
        case TRANSACTION_enterMenu:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.enterMenu();
            reply.writeNoException();
            return true;

        // No arguments; the state returns as 1 or 0.
        case TRANSACTION_isDataExisted:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dataExisted = this.isDataExisted();
            reply.writeNoException();
            reply.writeInt(dataExisted ? 1 : 0);
            return true;
        }

        // A nullable EnTCLMmiType; the request has no arguments.
        case TRANSACTION_getMmiType:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLMmiType mmiType = this.getMmiType();
            reply.writeNoException();
            if (mmiType != null)
            {
                reply.writeInt(1);
                mmiType.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // The title, subtitle and bottom text each come as a length call and a String call. Each
        // is its own transaction, and the length is returned as a plain int.
        case TRANSACTION_getMenuTitleLength:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int n = this.getMenuTitleLength();
            reply.writeNoException();
            reply.writeInt(n);
            return true;
        }

        case TRANSACTION_getMenuTitleString:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            // The title String may be null, which writeString carries as such.
            String string = this.getMenuTitleString();
            reply.writeNoException();
            reply.writeString(string);
            return true;
        }

        case TRANSACTION_getMenuSubtitleLength:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int n = this.getMenuSubtitleLength();
            reply.writeNoException();
            reply.writeInt(n);
            return true;
        }

        case TRANSACTION_getMenuSubtitleString:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String string = this.getMenuSubtitleString();
            reply.writeNoException();
            reply.writeString(string);
            return true;
        }

        case TRANSACTION_getMenuBottomLength:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int n = this.getMenuBottomLength();
            reply.writeNoException();
            reply.writeInt(n);
            return true;
        }

        case TRANSACTION_getMenuBottomString:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            String string = this.getMenuBottomString();
            reply.writeNoException();
            reply.writeString(string);
            return true;
        }

        // The choice count returns as a plain int.
        case TRANSACTION_getMenuChoiceNumber:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int n = this.getMenuChoiceNumber();
            reply.writeNoException();
            reply.writeInt(n);
            return true;
        }

        case TRANSACTION_getMenuSelectionString:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            // One int in, a String that may be null out.
            int index = data.readInt();
            String string = this.getMenuSelectionString(index);
            reply.writeNoException();
            reply.writeString(string);
            return true;
        }

        case TRANSACTION_getEnqString:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            // No arguments; the String may be null.
            String string = this.getEnqString();
            reply.writeNoException();
            reply.writeString(string);
            return true;
        }

        case TRANSACTION_answerEnq:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            // A String that may be null in, a boolean out.
            String string = data.readString();
            boolean result = this.answerEnq(string);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        case TRANSACTION_getEnqAnsLength:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            // The answer length returns as a plain int.
            int n = this.getEnqAnsLength();
            reply.writeNoException();
            reply.writeInt(n);
            return true;
        }

        // Token-only, with a header-only reply.
        case TRANSACTION_backMenu:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.backMenu();
            reply.writeNoException();
            return true;

        // No arguments; the state returns as 1 or 0.
        case TRANSACTION_isCAMInserted:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean camInserted = this.isCAMInserted();
            reply.writeNoException();
            reply.writeInt(camInserted ? 1 : 0);
            return true;
        }

        // A nullable EnTCLCamNtyType; the request has no arguments.
        case TRANSACTION_getCamNtyType:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLCamNtyType camNtyType = this.getCamNtyType();
            reply.writeNoException();
            if (camNtyType != null)
            {
                reply.writeInt(1);
                camNtyType.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // An ordinary void transaction; nothing here stops later calls from reaching this Stub.
        case TRANSACTION_close:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.close();
            reply.writeNoException();
            return true;

        // Binder-only registration wrapped with ITvCamCallBack.Stub.asInterface.
        case TRANSACTION_registerTvCamListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITvCamCallBack camCallBack = ITvCamCallBack.Stub.asInterface(data.readStrongBinder());
            this.registerTvCamListener(camCallBack);
            reply.writeNoException();
            return true;
        }

        // Binder-only unregistration for the CAM listener.
        case TRANSACTION_unregisterTvCamListener:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            ITvCamCallBack camCallBack = ITvCamCallBack.Stub.asInterface(data.readStrongBinder());
            this.unregisterTvCamListener(camCallBack);
            reply.writeNoException();
            return true;
        }

        // A nullable EnTCLDtvType in, header only out.
        case TRANSACTION_setDtvType:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLDtvType dtvType;
            if (data.readInt() != 0)
                dtvType = (EnTCLDtvType) EnTCLDtvType.CREATOR.createFromParcel(data);
            else
                dtvType = null;
            this.setDtvType(dtvType);
            reply.writeNoException();
            return true;
        }

        // A null EnTCLDtvType is sent as a lone 0.
        case TRANSACTION_getDtvType:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            EnTCLDtvType dtvType = this.getDtvType();
            reply.writeNoException();
            if (dtvType != null)
            {
                reply.writeInt(1);
                dtvType.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        // No arguments; the result returns as 1 or 0.
        case TRANSACTION_isDTMBSupport:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            boolean dtmbSupport = this.isDTMBSupport();
            reply.writeNoException();
            reply.writeInt(dtmbSupport ? 1 : 0);
            return true;
        }

        // Token-only, with a header-only reply.
        case TRANSACTION_clearDtvChannelList:
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            this.clearDtvChannelList();
            reply.writeNoException();
            return true;

        // One int in, header only out.
        case TRANSACTION_addDtvCurProgramInfoItem:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int item = data.readInt();
            this.addDtvCurProgramInfoItem(item);
            reply.writeNoException();
            return true;
        }

        case TRANSACTION_addDtvDVBMuxInfoItem:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");

            // The seven ints and the String are read by position. The locals' names differ from
            // the interface's parameter names, but they go to addDtvDVBMuxInfoItem in the same
            // order the proxy wrote frequency, symbolRate, modulation, bandwidth, networkID,
            // transportID, originalNetID and muxName.
            int frequency = data.readInt();
            int npumodulation = data.readInt();
            int symbolrate = data.readInt();
            int fecinner = data.readInt();
            int fecouter = data.readInt();
            int networkid = data.readInt();
            int onid = data.readInt();
            String tsname = data.readString();
            this.addDtvDVBMuxInfoItem(frequency, npumodulation, symbolrate,
                    fecinner, fecouter, networkid, onid, tsname);
            reply.writeNoException();
            return true;
        }

        // Four ints read by position, matching dvbChannelNum, dvbFrequency, dvbBand and dvbConstel
        // on the proxy side, whatever the locals here are called.
        case TRANSACTION_addDtvNITMainFreqInfoItem:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");

            int uFrequency = data.readInt();
            int uOnid = data.readInt();
            int uTsid = data.readInt();
            int uNetworkid = data.readInt();
            this.addDtvNITMainFreqInfoItem(uFrequency, uOnid, uTsid, uNetworkid);
            reply.writeNoException();
            return true;
        }

        // Eleven values are read by position: seven ints, a String, an int, then two Strings. The
        // locals' names do not govern the mapping; the order does.
        case TRANSACTION_addDtvProgramerInfoItem:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");

            int pu32TsNumber = data.readInt();
            int pu32SrvNumber = data.readInt();
            int pu16OrgNetId = data.readInt();
            int pu16SrvId = data.readInt();
            int pu16PmtPid = data.readInt();
            int pu16PcrPid = data.readInt();
            int pu16ServiceType = data.readInt();
            // The String comes before the eighth int, as the proxy writes PChannelName before
            // PChannelNumber. Moving this read would make readString consume an int slot.
            String pu8SrvName = data.readString();
            int pu8SrvNameLength = data.readInt();
            String pu8Volume = data.readString();
            String pu8Lang =  data.readString();
            this.addDtvProgramerInfoItem(pu32TsNumber, pu32SrvNumber, pu16OrgNetId,
                    pu16SrvId, pu16PmtPid, pu16PcrPid, pu16ServiceType, pu8SrvName,
                    pu8SrvNameLength, pu8Volume, pu8Lang);
            reply.writeNoException();
            return true;
        }

        // The DTMB variant reads a single int like addDtvCurProgramInfoItem; only the code
        // differs.
        case TRANSACTION_addDTMBCurProgramInfoItem:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int item = data.readInt();
            this.addDTMBCurProgramInfoItem(item);
            reply.writeNoException();
            return true;
        }

        // Same layout and order as the Dtv mux case, delivered to addDTMBDVBMuxInfoItem.
        case TRANSACTION_addDTMBDVBMuxInfoItem:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");

            int frequency2 = data.readInt();
            int npumodulation2 = data.readInt();
            int symbolrate2 = data.readInt();
            int fecinner2 = data.readInt();
            int fecouter2 = data.readInt();
            int networkid2 = data.readInt();
            int onid2 = data.readInt();
            String tsname2 = data.readString();
            this.addDTMBDVBMuxInfoItem(frequency2, npumodulation2, symbolrate2,
                    fecinner2, fecouter2, networkid2, onid2, tsname2);
            reply.writeNoException();
            return true;
        }

        // Same four-int layout as the Dtv NIT case.
        case TRANSACTION_addDTMBNITMainFreqInfoItem:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");

            int uFrequency2 = data.readInt();
            int uOnid2 = data.readInt();
            int uTsid2 = data.readInt();
            int uNetworkid2 = data.readInt();
            this.addDTMBNITMainFreqInfoItem(uFrequency2, uOnid2, uTsid2, uNetworkid2);
            reply.writeNoException();
            return true;
        }

        // Same eleven-value layout as addDtvProgramerInfoItem, read in the same order.
        case TRANSACTION_addDTMBProgramerInfoItem:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");

            int pu32TsNumber2 = data.readInt();
            int pu32SrvNumber2 = data.readInt();
            int pu16OrgNetId2 = data.readInt();
            int pu16SrvId2 = data.readInt();
            int pu16PmtPid2 = data.readInt();
            int pu16PcrPid2 = data.readInt();
            int pu16ServiceType2 = data.readInt();
            String pu8SrvName2 = data.readString();
            int pu8SrvNameLength2 = data.readInt();
            String pu8Volume2 = data.readString();
            String pu8Lang2 =  data.readString();
            this.addDTMBProgramerInfoItem(pu32TsNumber2, pu32SrvNumber2, pu16OrgNetId2,
                    pu16SrvId2, pu16PmtPid2, pu16PcrPid2, pu16ServiceType2, pu8SrvName2,
                    pu8SrvNameLength2, pu8Volume2, pu8Lang2);
            reply.writeNoException();
            return true;
        }

        // Reads one int and writes the implementation's int result unchanged after the header.
        case TRANSACTION_setGPUDDRWeight:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int weight = data.readInt();
            int ret = this.setGPUDDRWeight(weight);
            reply.writeNoException();
            reply.writeInt(ret);
            return true;
        }

        // One int in, a boolean out.
        case TRANSACTION_enter4K2KMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int mode = data.readInt();
            boolean ret = this.enter4K2KMode(mode);
            reply.writeNoException();
            reply.writeInt(ret ? 1 : 0);
            return true;
        }

        // Mirrors enter4K2KMode under its own code.
        case TRANSACTION_exit4K2KMode:
        {
            data.enforceInterface("com.ralsadex.tvmanager.ITclTvService");
            int mode = data.readInt();
            boolean ret = this.exit4K2KMode(mode);
            reply.writeNoException();
            reply.writeInt(ret ? 1 : 0);
            return true;
        }

        // The framework's interface query. It is answered with the descriptor alone: no token
        // check and no no-exception header.
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.ralsadex.tvmanager.ITclTvService");
            return true;
        }
    }

        /**
         * Client half used when the service lives in another process. Each method obtains two
         * pooled Parcels, writes the token and arguments, and calls transact on mRemote with the
         * method's code and flags 0, so the call blocks until the service replies. readException
         * then rethrows any exception the service reported before the result is read, and both
         * Parcels are recycled in a finally block.
         */
        private static class Proxy implements ITclTvService {
            /**
             * The remote binder every call goes through. It is set once in the constructor and
             * never replaced, not even by close.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, so passing this Proxy through asInterface again
             * starts from that binder.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same descriptor literal that writeInterfaceToken sends, without asking
             * the remote side.
             */
            public String getInterfaceDescriptor() {
                return "com.ralsadex.tvmanager.ITclTvService";
            }

            public boolean isSignalStable(EnTCLWindow source) throws RemoteException {
                // Parcel.obtain takes from a shared pool. The finally block returns both parcels,
                // so a RemoteException from transact or an exception from readException does not
                // leak them.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    // The token must come first: the service-side enforceInterface reads it before
                    // any argument and throws on a mismatch.
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    // A non-null window is written with flag 0, which marks it as an ordinary
                    // argument rather than a return value.
                    if ((source!=null)) { _data.writeInt(1); source.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_isSignalStable, _data, _reply, 0);
                    // readException reads the header the service wrote with writeNoException and
                    // throws if the service reported an exception instead, so the result int is
                    // read only after a clean header.
                    _reply.readException();
                    // 0 != value maps any non-zero int to true; the service writes 1 or 0.
                    _result = (0!=_reply.readInt());
                } finally {
                    // The reply is recycled before the data parcel. The result has already been
                    // copied into a local, so nothing is read after recycling.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The Surface is written with its own writeToParcel after a 1 flag. The boolean result
             * is decoded only after readException, so an exception from the service reaches the
             * caller instead of a false.
             */
            public boolean setSurface(Surface surface) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((surface!=null)) { _data.writeInt(1); surface.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setSurface, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes two flagged Parcelables in argument order. For a null autoType and a real
             * rectangle, the data after the token is 0, 1, then the rectangle body. The reply is
             * checked only for an exception, since the call is void.
             */
            public void scaleVideoWindow(EnTCLWindow autoType, VideoWindowRect srcRect) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((autoType!=null)) { _data.writeInt(1); autoType.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    if ((srcRect!=null)) { _data.writeInt(1); srcRect.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_scaleVideoWindow, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only call. The reply still has to be checked with readException, because
             * that is the only way a service-side exception reaches this caller.
             */
            public void updatePrograms() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_updatePrograms, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the token under TRANSACTION_backMenu. The service case writes just the
             * header, so readException is the only read and nothing further is taken from the
             * reply.
             */
            public void backMenu() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_backMenu, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes channelNumberA then channelNumberB. The service-side case reads them into
             * first and second in that order, so swapProgram(3, 7) reaches the implementation as
             * (3, 7).
             */
            public void swapProgram(int channelNumberA, int channelNumberB) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(channelNumberA);
                    _data.writeInt(channelNumberB);
                    mRemote.transact(Stub.TRANSACTION_swapProgram, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * After the source's flag and body come the four ints in parameter order. A null
             * source with 0, 0, 1920, 1080 sends 0, 0, 0, 1920, 1080 after the token, the first 0
             * being the presence flag.
             */
            public boolean setSourceAndDisplayWindow(EnTCLInputSource source, int hsart, int vstart, int hsize, int vsize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((source!=null)) { _data.writeInt(1); source.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(hsart);
                    _data.writeInt(vstart);
                    _data.writeInt(hsize);
                    _data.writeInt(vsize);
                    mRemote.transact(Stub.TRANSACTION_setSourceAndDisplayWindow, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the nullable picture mode and reads only the header back.
             */
            public void setPictureMode(EnTCLPictureMode pictureMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((pictureMode!=null)) { _data.writeInt(1); pictureMode.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setPictureMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the presence int first. A 0 yields null without touching the CREATOR; any
             * other value lets EnTCLPictureMode.CREATOR read the body that follows in the reply.
             */
            public EnTCLPictureMode getPictureMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLPictureMode _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPictureMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLPictureMode) EnTCLPictureMode.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Combines both patterns: a nullable argument written with its flag, and a boolean
             * result read after the header.
             */
            public boolean setPictureType(EnTCLPictureType pictureType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((pictureType!=null)) { _data.writeInt(1); pictureType.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setPictureType, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLPictureType from the reply.
             */
            public EnTCLPictureType getPictureType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLPictureType _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPictureType, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLPictureType) EnTCLPictureType.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the nullable message and reads a boolean; the caller's message object is not
             * updated from the reply.
             */
            public boolean sendMsgToDBC(EnTCLMsgToDBC msgToDBC) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((msgToDBC!=null)) { _data.writeInt(1); msgToDBC.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_sendMsgToDBC, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * freq is written before the mode's flag, the reverse of the Parcelable-first order
             * used by calls such as setInputLevel; the service-side case reads freq first to
             * match.
             */
            public void startAtvFineTune(int freq, EnTCLFineTuneMode fineMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(freq);
                    if ((fineMode!=null)) { _data.writeInt(1); fineMode.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_startAtvFineTune, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns null when the service's presence int is 0; otherwise DvbMuxInfo.CREATOR
             * builds a new object from the reply.
             */
            public DvbMuxInfo getCurrentMuxInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                DvbMuxInfo _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getCurrentMuxInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (DvbMuxInfo) DvbMuxInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable ProgramInfo from the reply.
             */
            public ProgramInfo getCurrentProgramInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ProgramInfo _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getCurrentProgramInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (ProgramInfo) ProgramInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The two longs take eight bytes each between the ints. createTypedArrayList reads the
             * element count and, for each element, a presence int and an EpgEventInfo body; a
             * count of -1, written for a null list, gives null.
             */
            public List getEventInfo(int programNumber, long eventId, long maxEventTime, int EventMask) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(programNumber);
                    _data.writeLong(eventId);
                    _data.writeLong(maxEventTime);
                    _data.writeInt(EventMask);
                    mRemote.transact(Stub.TRANSACTION_getEventInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(EpgEventInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes an int, a long and the nullable description type, and reads back a String
             * that may be null.
             */
            public String getEventDescriptor(int programNumber, long eventId, EnTCLEpgDescriptionType descriptionType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(programNumber);
                    _data.writeLong(eventId);
                    if ((descriptionType!=null)) { _data.writeInt(1); descriptionType.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_getEventDescriptor, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Builds the returned list with ProgramInfo.CREATOR, so each element is a ProgramInfo.
             * The list is null only when the service wrote a null list.
             */
            public List getChannelList(EnTCLInputSource sourceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((sourceType!=null)) { _data.writeInt(1); sourceType.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_getChannelList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ProgramInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the program number before the flagged service type, matching the service-side
             * read order.
             */
            public void selectProgram(int number, EnTCLMemberServiceType module) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(number);
                    if ((module!=null)) { _data.writeInt(1); module.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_selectProgram, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the flagged source and reads a boolean.
             */
            public boolean isInserted(EnTCLInputSource source) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((source!=null)) { _data.writeInt(1); source.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_isInserted, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Token-only request; the result int is read as a boolean.
             */
            public boolean getLrViewSwitch() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getLrViewSwitch, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * isSwitch is written as 1 or 0 and the result is read as a boolean.
             */
            public boolean setLrViewSwitch(boolean isSwitch) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isSwitch)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setLrViewSwitch, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged video standard and reads only the header.
             */
            public void setVideoStandard(EnTCLVideoStandard videoStandard) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((videoStandard!=null)) { _data.writeInt(1); videoStandard.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setVideoStandard, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the flagged audio standard and reads only the header.
             */
            public void setAudioStandard(EnTCLAudioStandard audioStandard) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((audioStandard!=null)) { _data.writeInt(1); audioStandard.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setAudioStandard, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Decodes a nullable EnTCLAudioStandard from the reply.
             */
            public EnTCLAudioStandard getAudioStandard() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLAudioStandard _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getAudioStandard, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLAudioStandard) EnTCLAudioStandard.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only void call.
             */
            public void clearDtvChannelList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_clearDtvChannelList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the selection int and reads only the header.
             */
            public void answerMenu(int seletInt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(seletInt);
                    mRemote.transact(Stub.TRANSACTION_answerMenu, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the selection int and gets a String back. readString returns null when the
             * service wrote null, so callers cannot assume text.
             */
            public String getMenuSelectionString(int seletInt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(seletInt);
                    mRemote.transact(Stub.TRANSACTION_getMenuSelectionString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the choice count as a plain int.
             */
            public int getMenuChoiceNumber() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMenuChoiceNumber, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only void call.
             */
            public void enterMenu() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_enterMenu, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Decodes a nullable EnTCLMmiType.
             */
            public EnTCLMmiType getMmiType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLMmiType _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMmiType, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLMmiType) EnTCLMmiType.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only void call.
             */
            public void changeToFirstService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_changeToFirstService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only void call; it returns once the service's startAtv has finished.
             */
            public void startAtv() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_startAtv, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes freqStart and then freEnd; the service reads them as start and end.
             */
            public void startAtvAutoScan(int freqStart, int freEnd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(freqStart);
                    _data.writeInt(freEnd);
                    mRemote.transact(Stub.TRANSACTION_startAtvAutoScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only void call.
             */
            public void endAtvAutoScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_endAtvAutoScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only void call, under its own code.
             */
            public void endAtvManualScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_endAtvManualScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the brightness as a plain int after the header.
             */
            public int getBrightness() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getBrightness, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes one int and reads a boolean.
             */
            public boolean saveAtvProgram(int freq) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(freq);
                    mRemote.transact(Stub.TRANSACTION_saveAtvProgram, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the frequency as a plain int.
             */
            public int atvGetCurrentFrequency() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_atvGetCurrentFrequency, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the volume as a plain int.
             */
            public int getVolume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * bTrue is written as 1 or 0; the reply holds only the header.
             */
            public void setChannelChangeFreezeMode(boolean bTrue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((bTrue)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setChannelChangeFreezeMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Decodes a nullable AudioLangInfo.
             */
            public AudioLangInfo getDtvAudioLangInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AudioLangInfo _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getDtvAudioLangInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (AudioLangInfo) AudioLangInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the balance as a plain int.
             */
            public int getBalance() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getBalance, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Three values follow the token: the attribute's flag and body, channelIndex, and set
             * as 1 or 0. setProgramAttribute(null, 4, true) sends 0, 4, 1.
             */
            public void setProgramAttribute(EnTCLProgramAtrribute atrribute, int channelIndex, boolean set) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((atrribute!=null)) { _data.writeInt(1); atrribute.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(channelIndex);
                    _data.writeInt(((set)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setProgramAttribute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the flagged colour temperature; void reply.
             */
            public void setColorTemperature(EnTCLColorTemperature colorTemperature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((colorTemperature!=null)) { _data.writeInt(1); colorTemperature.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setColorTemperature, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the flagged aspect ratio; void reply.
             */
            public void setAspectRatio(EnTCLAspectRatio aspectRatio) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((aspectRatio!=null)) { _data.writeInt(1); aspectRatio.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setAspectRatio, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * isEnable is written as 1 or 0; void reply.
             */
            public void setDccEnabled(boolean isEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isEnable)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setDccEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Uses code 1, the first call code. A nullable EnTCLSoundMode is the only argument,
             * and the reply holds just the header.
             */
            public void setSoundMode(EnTCLSoundMode soundMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((soundMode!=null)) { _data.writeInt(1); soundMode.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setSoundMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * setVolume(25) sends the token and 25. The reply carries only the header, so success
             * is known only by the absence of an exception.
             */
            public void setVolume(int nVolume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nVolume);
                    mRemote.transact(Stub.TRANSACTION_setVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the balance int; void reply.
             */
            public void setBalance(int nBalance) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nBalance);
                    mRemote.transact(Stub.TRANSACTION_setBalance, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the audio index int; void reply.
             */
            public void setDtvAudioLangInfo(int nAudioIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nAudioIndex);
                    mRemote.transact(Stub.TRANSACTION_setDtvAudioLangInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the contrast int; void reply.
             */
            public void setContrast(int nTmpCon) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpCon);
                    mRemote.transact(Stub.TRANSACTION_setContrast, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the brightness int; void reply.
             */
            public void setBrightness(int nTmpConfirmBrt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpConfirmBrt);
                    mRemote.transact(Stub.TRANSACTION_setBrightness, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the saturation int; void reply.
             */
            public void setSaturation(int nTmpSat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpSat);
                    mRemote.transact(Stub.TRANSACTION_setSaturation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the hue int; void reply.
             */
            public void setHue(int nTmpHue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpHue);
                    mRemote.transact(Stub.TRANSACTION_setHue, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the sharpness int; void reply.
             */
            public void setSharpness(int nTmpSh) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpSh);
                    mRemote.transact(Stub.TRANSACTION_setSharpness, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the backlight int; void reply.
             */
            public void setBacklight(int nTmpBl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpBl);
                    mRemote.transact(Stub.TRANSACTION_setBacklight, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes a boolean and reads a boolean, unlike setBacklight.
             */
            public boolean setBacklightEnabled(boolean isDcBacklightEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isDcBacklightEnable)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setBacklightEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the saturation as a plain int.
             */
            public int getSaturation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getSaturation, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the hue as a plain int.
             */
            public int getHue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getHue, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the contrast as a plain int.
             */
            public int getContrast() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getContrast, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the sharpness as a plain int.
             */
            public int getSharpness() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getSharpness, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLColorTemperature.
             */
            public EnTCLColorTemperature getColorTemperature() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLColorTemperature _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getColorTemperature, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLColorTemperature) EnTCLColorTemperature.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLAspectRatio.
             */
            public EnTCLAspectRatio getAspectRatio() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLAspectRatio _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getAspectRatio, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLAspectRatio) EnTCLAspectRatio.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean getDccEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getDccEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLSoundMode.
             */
            public EnTCLSoundMode getSoundMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLSoundMode _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getSoundMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLSoundMode) EnTCLSoundMode.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the backlight as a plain int.
             */
            public int getBacklight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getBacklight, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged DTV type; void reply.
             */
            public void setDtvType(EnTCLDtvType dtvType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((dtvType!=null)) { _data.writeInt(1); dtvType.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setDtvType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Decodes a nullable EnTCLDtvType.
             */
            public EnTCLDtvType getDtvType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLDtvType _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getDtvType, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLDtvType) EnTCLDtvType.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged window, then decodes a nullable EnTCLSignalStatus from the reply.
             */
            public EnTCLSignalStatus getSignalStatus(EnTCLWindow window) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLSignalStatus _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((window!=null)) { _data.writeInt(1); window.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_getSignalStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLSignalStatus) EnTCLSignalStatus.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads gamma as a plain int.
             */
            public int getGamma() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getGamma, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the gamma int and reads a boolean.
             */
            public boolean setGamma(int nTmpG) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpG);
                    mRemote.transact(Stub.TRANSACTION_setGamma, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged sound scene and reads a boolean.
             */
            public boolean setSoundScene(EnTCLSoundScene soundScene) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((soundScene!=null)) { _data.writeInt(1); soundScene.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setSoundScene, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLSoundScene.
             */
            public EnTCLSoundScene getSoundScene() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLSoundScene _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getSoundScene, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLSoundScene) EnTCLSoundScene.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the mute state as a boolean.
             */
            public boolean getAudioMuteEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getAudioMuteEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes one int and reads a boolean; compare setPcHPos, which reads nothing back.
             */
            public boolean setPcClock(int param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(param);
                    mRemote.transact(Stub.TRANSACTION_setPcClock, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes one int; void reply.
             */
            public void setPcHPos(int param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(param);
                    mRemote.transact(Stub.TRANSACTION_setPcHPos, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes one int; void reply.
             */
            public void setPcVPos(int param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(param);
                    mRemote.transact(Stub.TRANSACTION_setPcVPos, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the flagged picture view and reads a boolean.
             */
            public boolean setPictureView(EnTCLPictureView view) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((view!=null)) { _data.writeInt(1); view.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setPictureView, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the boolean as 1 or 0; void reply.
             */
            public void setNatureLightEnabled(boolean isNatureLightEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isNatureLightEnable)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setNatureLightEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes one int and reads a boolean.
             */
            public boolean setPcPhase(int param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(param);
                    mRemote.transact(Stub.TRANSACTION_setPcPhase, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the clock as a plain int.
             */
            public int getPcClock() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPcClock, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the vertical position as a plain int.
             */
            public int getPcVPos() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPcVPos, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the horizontal position as a plain int.
             */
            public int getPcHPos() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPcHPos, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the phase as a plain int.
             */
            public int getPcPhase() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPcPhase, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean getNatureLightEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getNatureLightEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLPictureView.
             */
            public EnTCLPictureView getPictureView() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLPictureView _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPictureView, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLPictureView) EnTCLPictureView.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only request with a boolean result.
             */
            public boolean disablePip() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_disablePip, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only request with a boolean result. The scan option is sent separately
             * through dtvSetScanOption.
             */
            public boolean dtvFullScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_dtvFullScan, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only request with a boolean result, under the manual-scan code.
             */
            public boolean dtvManualScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_dtvManualScan, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only request with a boolean result, under the fast-scan code.
             */
            public boolean dtvFastScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_dtvFastScan, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged DtvScanOption; void reply.
             */
            public void dtvSetScanOption(DtvScanOption scanOption) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((scanOption!=null)) { _data.writeInt(1); scanOption.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_dtvSetScanOption, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the flagged country; void reply.
             */
            public void setSystemCountry(EnTCLMemberCountry memberCountry) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((memberCountry!=null)) { _data.writeInt(1); memberCountry.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setSystemCountry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only request with a boolean result.
             */
            public boolean dtvStopScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_dtvStopScan, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only request with a boolean result.
             */
            public boolean dtvPauseScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_dtvPauseScan, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only request with a boolean result.
             */
            public boolean dtvResumeScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_dtvResumeScan, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A token-only request with a boolean result.
             */
            public boolean dtvCancelAllScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_dtvCancelAllScan, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean getMemcEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMemcEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the boolean and reads a boolean.
             */
            public boolean setMemcEnabled(boolean isEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isEnable)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setMemcEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCL3DColorTemperature.
             */
            public EnTCL3DColorTemperature get3DColorTemperature() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCL3DColorTemperature _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_get3DColorTemperature, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCL3DColorTemperature) EnTCL3DColorTemperature.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged temperature and reads a boolean.
             */
            public boolean set3DColorTemperature(EnTCL3DColorTemperature temperature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((temperature!=null)) { _data.writeInt(1); temperature.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_set3DColorTemperature, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the 3D brightness as a plain int.
             */
            public int get3DBrightness() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_get3DBrightness, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the int and reads a boolean.
             */
            public boolean set3DBrightness(int nTmpConfirmBrt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpConfirmBrt);
                    mRemote.transact(Stub.TRANSACTION_set3DBrightness, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the 3D contrast as a plain int.
             */
            public int get3DContrast() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_get3DContrast, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the int and reads a boolean.
             */
            public boolean set3DContrast(int nTmpCon) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpCon);
                    mRemote.transact(Stub.TRANSACTION_set3DContrast, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the 3D saturation as a plain int.
             */
            public int get3DSaturation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_get3DSaturation, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the int and reads a boolean.
             */
            public boolean set3DSaturation(int nTmpSat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nTmpSat);
                    mRemote.transact(Stub.TRANSACTION_set3DSaturation, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the depth mode as a plain int.
             */
            public int get3DDepthMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_get3DDepthMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the int and reads a boolean.
             */
            public boolean set3DDepthMode(int depthMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(depthMode);
                    mRemote.transact(Stub.TRANSACTION_set3DDepthMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCL3DAspectRatio.
             */
            public EnTCL3DAspectRatio get3DOutputAspectMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCL3DAspectRatio _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_get3DOutputAspectMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCL3DAspectRatio) EnTCL3DAspectRatio.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged aspect ratio and reads a boolean.
             */
            public boolean set3DOutputAspectMode(EnTCL3DAspectRatio aspectRatio) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((aspectRatio!=null)) { _data.writeInt(1); aspectRatio.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_set3DOutputAspectMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCL3DPictureMode.
             */
            public EnTCL3DPictureMode get3DPictureMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCL3DPictureMode _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_get3DPictureMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCL3DPictureMode) EnTCL3DPictureMode.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged picture mode and reads a boolean.
             */
            public boolean set3DPictureMode(EnTCL3DPictureMode pictureMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((pictureMode!=null)) { _data.writeInt(1); pictureMode.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_set3DPictureMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged 3D-to-2D value and reads a boolean.
             */
            public boolean set3DTo2D(EnTCL3DVideo3DTo2D video3DTo2D) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((video3DTo2D!=null)) { _data.writeInt(1); video3DTo2D.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_set3DTo2D, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCL3DVideo3DTo2D.
             */
            public EnTCL3DVideo3DTo2D getDisplay3DTo2DMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCL3DVideo3DTo2D _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getDisplay3DTo2DMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCL3DVideo3DTo2D) EnTCL3DVideo3DTo2D.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCL3DVideoDisplayFormat.
             */
            public EnTCL3DVideoDisplayFormat getDisplayFormat() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCL3DVideoDisplayFormat _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getDisplayFormat, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCL3DVideoDisplayFormat) EnTCL3DVideoDisplayFormat.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged display format and reads a boolean.
             */
            public boolean setDisplayFormat(EnTCL3DVideoDisplayFormat displayFormat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((displayFormat!=null)) { _data.writeInt(1); displayFormat.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setDisplayFormat, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * createBooleanArray reads a length and that many ints, each non-zero int becoming
             * true; a length of -1 gives null.
             */
            public boolean[] getSupportable3DDisplayFormatOfCurrentVideo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean[] _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getSupportable3DDisplayFormatOfCurrentVideo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createBooleanArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes the same type as getDisplayFormat, but through its own code.
             */
            public EnTCL3DVideoDisplayFormat get3DDisplayFormatOfCurrentVideo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCL3DVideoDisplayFormat _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_get3DDisplayFormatOfCurrentVideo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCL3DVideoDisplayFormat) EnTCL3DVideoDisplayFormat.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the int; void reply.
             */
            public void setGraphicBacklight(int nGBacklight) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(nGBacklight);
                    mRemote.transact(Stub.TRANSACTION_setGraphicBacklight, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the graphic backlight as a plain int.
             */
            public int getGraphicBacklight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getGraphicBacklight, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the title length as a plain int, in a transaction separate from the title
             * string.
             */
            public int getMenuTitleLength() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMenuTitleLength, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the title as a String that may be null.
             */
            public String getMenuTitleString() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMenuTitleString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the subtitle length as a plain int.
             */
            public int getMenuSubtitleLength() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMenuSubtitleLength, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the subtitle as a String that may be null.
             */
            public String getMenuSubtitleString() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMenuSubtitleString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Token-only and void.
             */
            public void programUp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_programUp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token-only, but reads a boolean, unlike programUp.
             */
            public boolean programDown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_programDown, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Token-only and void.
             */
            public void programReturn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_programReturn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean getSRSEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getSRSEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the boolean and reads a boolean.
             */
            public boolean setSRSEnabled(boolean isEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isEnable)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setSRSEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged source, then bTestPattern as 1 or 0; void reply.
             */
            public void setInputSource(EnTCLInputSource enInputSource, boolean bTestPattern) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((enInputSource!=null)) { _data.writeInt(1); enInputSource.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(((bTestPattern)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setInputSource, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean getAvcEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getAvcEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the boolean; void reply.
             */
            public void setAvcEnabled(boolean isEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isEnable)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setAvcEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes an int and two longs, then reads the count as a plain int.
             */
            public int getEventCount(int i32ProgNumber, long i64Begin, long i64End) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(i32ProgNumber);
                    _data.writeLong(i64Begin);
                    _data.writeLong(i64End);
                    mRemote.transact(Stub.TRANSACTION_getEventCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes an int, isCurrent as 1 or 0, and the flagged type, then decodes a nullable
             * PresentFollowingEventInfo.
             */
            public PresentFollowingEventInfo getPresentFollowingEventInfo(int iProgNum, boolean isCurrent, EnTCLEpgDescriptionType pSvrType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PresentFollowingEventInfo _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(iProgNum);
                    _data.writeInt(((isCurrent)?(1):(0)));
                    if ((pSvrType!=null)) { _data.writeInt(1); pSvrType.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_getPresentFollowingEventInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (PresentFollowingEventInfo) PresentFollowingEventInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLInputSource.
             */
            public EnTCLInputSource getInputSource() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLInputSource _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getInputSource, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLInputSource, like getInputSource, under its own code.
             */
            public EnTCLInputSource getLastestSavedSource() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLInputSource _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getLastestSavedSource, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLInputSource) EnTCLInputSource.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the frequency, then the start channel; void reply.
             */
            public void startAtvManualScan(int u32Frequency, int u16StartChNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(u32Frequency);
                    _data.writeInt(u16StartChNo);
                    mRemote.transact(Stub.TRANSACTION_startAtvManualScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token-only and void; the caller blocks until autoPc finishes on the service side.
             */
            public void autoPc() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_autoPc, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes seven ints, a String, an int and two Strings in parameter order. Null Strings
             * are allowed and arrive as null.
             */
            public void addDtvProgramerInfoItem(int programIndex, int Pnumber, int PPmtPid, int PId, int PServiceType, int PVideoPid, int PAudioPid, String PChannelName, int PChannelNumber, String PProviderName, String PAudioChannel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(programIndex);
                    _data.writeInt(Pnumber);
                    _data.writeInt(PPmtPid);
                    _data.writeInt(PId);
                    _data.writeInt(PServiceType);
                    _data.writeInt(PVideoPid);
                    _data.writeInt(PAudioPid);
                    _data.writeString(PChannelName);
                    _data.writeInt(PChannelNumber);
                    _data.writeString(PProviderName);
                    _data.writeString(PAudioChannel);
                    mRemote.transact(Stub.TRANSACTION_addDtvProgramerInfoItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes one int; void reply.
             */
            public void addDtvCurProgramInfoItem(int curPid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(curPid);
                    mRemote.transact(Stub.TRANSACTION_addDtvCurProgramInfoItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes seven ints and then muxName; the service side reads them positionally.
             */
            public void addDtvDVBMuxInfoItem(int frequency, int symbolRate, int modulation, int bandwidth, int networkID, int transportID, int originalNetID, String muxName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(frequency);
                    _data.writeInt(symbolRate);
                    _data.writeInt(modulation);
                    _data.writeInt(bandwidth);
                    _data.writeInt(networkID);
                    _data.writeInt(transportID);
                    _data.writeInt(originalNetID);
                    _data.writeString(muxName);
                    mRemote.transact(Stub.TRANSACTION_addDtvDVBMuxInfoItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes four ints in parameter order; void reply.
             */
            public void addDtvNITMainFreqInfoItem(int dvbChannelNum, int dvbFrequency, int dvbBand, int dvbConstel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(dvbChannelNum);
                    _data.writeInt(dvbFrequency);
                    _data.writeInt(dvbBand);
                    _data.writeInt(dvbConstel);
                    mRemote.transact(Stub.TRANSACTION_addDtvNITMainFreqInfoItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads a String that may be null.
             */
            public String getEnqString() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getEnqString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the answer length as a plain int.
             */
            public int getEnqAnsLength() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getEnqAnsLength, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the answer String, which may be null, and reads a boolean.
             */
            public boolean answerEnq(String strAns) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(strAns);
                    mRemote.transact(Stub.TRANSACTION_answerEnq, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Token-only request with a boolean result.
             */
            public boolean is4k2kMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_is4k2kMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes sourceType and reads a boolean.
             */
            public boolean enter4K2KMode(int sourceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(sourceType);
                    mRemote.transact(Stub.TRANSACTION_enter4K2KMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes sourceType and reads a boolean, under the exit code.
             */
            public boolean exit4K2KMode(int sourceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(sourceType);
                    mRemote.transact(Stub.TRANSACTION_exit4K2KMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLCamNtyType.
             */
            public EnTCLCamNtyType getCamNtyType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLCamNtyType _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getCamNtyType, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLCamNtyType) EnTCLCamNtyType.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean isCAMInserted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_isCAMInserted, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable DtvProgramSignalInfo.
             */
            public DtvProgramSignalInfo getCurrentSignalInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                DtvProgramSignalInfo _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getCurrentSignalInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (DtvProgramSignalInfo) DtvProgramSignalInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLAudioChannel.
             */
            public EnTCLAudioChannel getDtvAudioChannel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLAudioChannel _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getDtvAudioChannel, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLAudioChannel) EnTCLAudioChannel.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged audio channel; void reply.
             */
            public void setDtvAudioChannel(EnTCLAudioChannel type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((type!=null)) { _data.writeInt(1); type.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setDtvAudioChannel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Decodes a nullable EnTCLVideoStandard.
             */
            public EnTCLVideoStandard getVideoStandard() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLVideoStandard _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getVideoStandard, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLVideoStandard) EnTCLVideoStandard.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean isHdmiMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_isHdmiMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLSpdifType.
             */
            public EnTCLSpdifType getSpdifOutMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLSpdifType _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getSpdifOutMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLSpdifType) EnTCLSpdifType.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged mode and reads a boolean.
             */
            public boolean setSpdifOutMode(EnTCLSpdifType enSPDIFOutputMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((enSPDIFOutputMode!=null)) { _data.writeInt(1); enSPDIFOutputMode.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setSpdifOutMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean getSelfAdaptiveDetect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getSelfAdaptiveDetect, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the boolean and reads a boolean.
             */
            public boolean setSelfAdaptiveDetect(boolean isAutoDetect) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isAutoDetect)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setSelfAdaptiveDetect, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * writeStrongBinder sends the listener's binder, or null for a null listener, so the
             * service can call back into this process through it.
             */
            public void registerTvScanListener(ITVScanCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerTvScanListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the same binder again; no key is involved.
             */
            public void unregisterTvScanListener(ITVScanCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_unregisterTvScanListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder-only registration for the channel listener.
             */
            public void registerTvChannelListener(ITVChannelCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerTvChannelListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder-only unregistration for the channel listener.
             */
            public void unregisterTvChannelListener(ITVChannelCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_unregisterTvChannelListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder-only registration for the EPG listener.
             */
            public void registerTvEpgListener(ITVEpgCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerTvEpgListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder-only unregistration for the EPG listener.
             */
            public void unregisterTvEpgListener(ITVEpgCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_unregisterTvEpgListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder-only registration for the CAM listener.
             */
            public void registerTvCamListener(ITvCamCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerTvCamListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder-only unregistration for the CAM listener.
             */
            public void unregisterTvCamListener(ITvCamCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_unregisterTvCamListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder-only registration; the listener type is ITVSignalCallBack.
             */
            public void registerTVSourceListener(ITVSignalCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerTVSourceListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder-only unregistration for the source listener.
             */
            public void unregisterTVSourceListener(ITVSignalCallBack listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeStrongBinder(((listener!=null))?(listener.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_unregisterTVSourceListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the bottom-text length as a plain int.
             */
            public int getMenuBottomLength() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMenuBottomLength, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the bottom text as a String that may be null.
             */
            public String getMenuBottomString() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getMenuBottomString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable VideoInfo.
             */
            public VideoInfo getVideoInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                VideoInfo _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getVideoInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (VideoInfo) VideoInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean getEpgUpdateStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getEpgUpdateStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes isMute as 1 or 0 and reads a boolean, unlike the void setAvcEnabled.
             */
            public boolean setAudioMuteEnabled(boolean isMute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isMute)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setAudioMuteEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the channel number as a plain int.
             */
            public int getCurrentChannelNumber() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getCurrentChannelNumber, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes two flagged sources, then four ints, and decodes a nullable EnTCLPipReturn.
             * With both sources null, the data after the token begins 0, 0, pip_x.
             */
            public EnTCLPipReturn enablePipTV(EnTCLInputSource main_src, EnTCLInputSource sub_src, int pip_x, int pip_y, int pip_width, int pip_height) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLPipReturn _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((main_src!=null)) { _data.writeInt(1); main_src.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    if ((sub_src!=null)) { _data.writeInt(1); sub_src.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(pip_x);
                    _data.writeInt(pip_y);
                    _data.writeInt(pip_width);
                    _data.writeInt(pip_height);
                    mRemote.transact(Stub.TRANSACTION_enablePipTV, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLPipReturn) EnTCLPipReturn.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same layout as addDtvDVBMuxInfoItem, sent under the DTMB code.
             */
            public void addDTMBDVBMuxInfoItem(int frequency, int symbolRate, int modulation, int bandwidth, int networkID, int transportID, int originalNetID, String muxName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(frequency);
                    _data.writeInt(symbolRate);
                    _data.writeInt(modulation);
                    _data.writeInt(bandwidth);
                    _data.writeInt(networkID);
                    _data.writeInt(transportID);
                    _data.writeInt(originalNetID);
                    _data.writeString(muxName);
                    mRemote.transact(Stub.TRANSACTION_addDTMBDVBMuxInfoItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same four-int layout as addDtvNITMainFreqInfoItem.
             */
            public void addDTMBNITMainFreqInfoItem(int dvbChannelNum, int dvbFrequency, int dvbBand, int dvbConstel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(dvbChannelNum);
                    _data.writeInt(dvbFrequency);
                    _data.writeInt(dvbBand);
                    _data.writeInt(dvbConstel);
                    mRemote.transact(Stub.TRANSACTION_addDTMBNITMainFreqInfoItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same eleven-value layout as addDtvProgramerInfoItem.
             */
            public void addDTMBProgramerInfoItem(int programIndex, int Pnumber, int PPmtPid, int PId, int PServiceType, int PVideoPid, int PAudioPid, String PChannelName, int PChannelNumber, String PProviderName, String PAudioChannel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(programIndex);
                    _data.writeInt(Pnumber);
                    _data.writeInt(PPmtPid);
                    _data.writeInt(PId);
                    _data.writeInt(PServiceType);
                    _data.writeInt(PVideoPid);
                    _data.writeInt(PAudioPid);
                    _data.writeString(PChannelName);
                    _data.writeInt(PChannelNumber);
                    _data.writeString(PProviderName);
                    _data.writeString(PAudioChannel);
                    mRemote.transact(Stub.TRANSACTION_addDTMBProgramerInfoItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes one int; void reply.
             */
            public void addDTMBCurProgramInfoItem(int curPid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(curPid);
                    mRemote.transact(Stub.TRANSACTION_addDTMBCurProgramInfoItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean isPipModeEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_isPipModeEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean isDataExisted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_isDataExisted, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the state as a boolean.
             */
            public boolean isAftEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_isAftEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Token-only request with a boolean result.
             */
            public boolean middleWareFinalize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_middleWareFinalize, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged service type and reads a plain int count.
             */
            public int getProgramCount(EnTCLMemberServiceType eType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((eType!=null)) { _data.writeInt(1); eType.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_getProgramCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reads the support flag as a boolean.
             */
            public boolean isDTMBSupport() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_isDTMBSupport, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends the close code and checks the header; mRemote stays set afterwards.
             */
            public void close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes oldProgramNum then newProgramNum; void reply.
             */
            public void moveProgram(int oldProgramNum, int newProgramNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(oldProgramNum);
                    _data.writeInt(newProgramNum);
                    mRemote.transact(Stub.TRANSACTION_moveProgram, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the index, then the String flag, which may be null, and decodes a nullable
             * ProgramInfo.
             */
            public ProgramInfo getProgramInfoByIndex(int index, String flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ProgramInfo _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(index);
                    _data.writeString(flag);
                    mRemote.transact(Stub.TRANSACTION_getProgramInfoByIndex, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (ProgramInfo) ProgramInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLPanelMode.
             */
            public EnTCLPanelMode getPanelMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLPanelMode _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPanelMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLPanelMode) EnTCLPanelMode.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged panel mode and reads a boolean.
             */
            public boolean setPanelMode(EnTCLPanelMode panelMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((panelMode!=null)) { _data.writeInt(1); panelMode.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setPanelMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable PanelProperty.
             */
            public PanelProperty getPanelWidthHeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PanelProperty _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getPanelWidthHeight, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (PanelProperty) PanelProperty.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLProjectType.
             */
            public EnTCLProjectType getProjectType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLProjectType _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getProjectType, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLProjectType) EnTCLProjectType.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLScreenMode.
             */
            public EnTCLScreenMode getScreenModeStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLScreenMode _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getScreenModeStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLScreenMode) EnTCLScreenMode.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes weight and returns the service's int unchanged.
             */
            public int setGPUDDRWeight(int weight) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(weight);
                    mRemote.transact(Stub.TRANSACTION_setGPUDDRWeight, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged demo mode and reads a boolean.
             */
            public boolean setDemoMode(EnTCLPQDemoMode mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((mode!=null)) { _data.writeInt(1); mode.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_setDemoMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes a nullable EnTCLPQDemoMode.
             */
            public EnTCLPQDemoMode getDemoMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EnTCLPQDemoMode _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    mRemote.transact(Stub.TRANSACTION_getDemoMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (EnTCLPQDemoMode) EnTCLPQDemoMode.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes x, y, height, width in that order and decodes a nullable ScreenPixelInfo.
             */
            public ScreenPixelInfo getPixelInfo(int x, int y, int height, int width) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ScreenPixelInfo _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeInt(height);
                    _data.writeInt(width);
                    mRemote.transact(Stub.TRANSACTION_getPixelInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt()) ? (ScreenPixelInfo) ScreenPixelInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged type before the level int, then reads a boolean.
             */
            public boolean setInputLevel(EnTCLAudioInputLevelType type, int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((type!=null)) { _data.writeInt(1); type.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(level);
                    mRemote.transact(Stub.TRANSACTION_setInputLevel, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the flagged type and reads a plain int.
             */
            public int getInputLevel(EnTCLAudioInputLevelType type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    if ((type!=null)) { _data.writeInt(1); type.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_getInputLevel, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes isMute as 1 or 0 and reads a boolean.
             */
            public boolean setMicrophoneMute(boolean isMute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeInt(((isMute)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_setMicrophoneMute, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the key and then the callback's binder, or a null binder for a null callback.
             */
            public void registerVgaAutoAdjustCallback(String key, IVgaAutoAdjustCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(key);
                    _data.writeStrongBinder(((callback!=null))?(callback.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerVgaAutoAdjustCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes only the key; no binder is sent.
             */
            public void unregisterVgaAutoAdjustCallback(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_unregisterVgaAutoAdjustCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Key, then the callback's binder.
             */
            public void registerInputSourceSwitchCallback(String key, IInputSourceSwitchCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(key);
                    _data.writeStrongBinder(((callback!=null))?(callback.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerInputSourceSwitchCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Key only.
             */
            public void unregisterInputSourceSwitchCallback(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_unregisterInputSourceSwitchCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Key, then the callback's binder.
             */
            public void registerAtvPlayerEventCallback(String key, IAtvPlayerEventCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(key);
                    _data.writeStrongBinder(((callback!=null))?(callback.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerAtvPlayerEventCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Key only.
             */
            public void unregisterAtvPlayerEventCallback(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_unregisterAtvPlayerEventCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Key, then the callback's binder.
             */
            public void registerAtvScanCallback(String key, IAtvScanCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(key);
                    _data.writeStrongBinder(((callback!=null))?(callback.asBinder()):(null));
                    mRemote.transact(Stub.TRANSACTION_registerAtvScanCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Key only, under the last unregister code.
             */
            public void unregisterAtvScanCallback(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ralsadex.tvmanager.ITclTvService");
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_unregisterAtvScanCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
}
}
