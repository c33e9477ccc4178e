package com.ralsadex.tvmanager;

import android.os.IInterface;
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
import com.ralsadex.tvmanager.vo.PanelProperty;
import com.ralsadex.tvmanager.vo.PresentFollowingEventInfo;
import com.ralsadex.tvmanager.vo.ProgramInfo;
import com.ralsadex.tvmanager.vo.ScreenPixelInfo;
import com.ralsadex.tvmanager.vo.VideoInfo;
import com.ralsadex.tvmanager.vo.VideoWindowRect;

import java.util.List;

/**
 * Client-side view of the TV service. Every method declares RemoteException, so each call can fail
 * in transport. TAppManager and TDtvTypeManager catch it and return a default value. Extending
 * IInterface means an implementation must also provide asBinder().
 */
public interface ITclTvService extends IInterface {
	/**
	 * The window argument picks the display path to check. getSignalStatus takes the same
	 * EnTCLWindow type.
	 */
	public boolean isSignalStable(EnTCLWindow source) throws RemoteException;

	public boolean setSurface(Surface surface) throws RemoteException;
    /**
     * The target rectangle comes in as a VideoWindowRect value object. setSourceAndDisplayWindow
     * and enablePipTV take plain integers instead.
     */
    public void scaleVideoWindow(EnTCLWindow autoType, VideoWindowRect srcRect) throws RemoteException;

	public void updatePrograms() throws RemoteException;

	public void backMenu() throws RemoteException;

	public void swapProgram(int channelNumberA, int channelNumberB) throws RemoteException;

	/**
	 * The position and size are four separate integers: horizontal start, vertical start,
	 * horizontal size, vertical size. Swapping any two of them still compiles.
	 */
	public boolean setSourceAndDisplayWindow(EnTCLInputSource source, int hsart, int vstart,
			int hsize, int vsize) throws RemoteException;

	public void setPictureMode(EnTCLPictureMode pictureMode) throws RemoteException;

	public EnTCLPictureMode getPictureMode() throws RemoteException;

	public boolean setPictureType(EnTCLPictureType pictureType) throws RemoteException;

	public EnTCLPictureType getPictureType() throws RemoteException;

	public boolean sendMsgToDBC(EnTCLMsgToDBC msgToDBC) throws RemoteException;

	public void startAtvFineTune(int freq, EnTCLFineTuneMode fineMode) throws RemoteException;

	public DvbMuxInfo getCurrentMuxInfo() throws RemoteException;

	public ProgramInfo getCurrentProgramInfo() throws RemoteException;

	/**
	 * Returns a raw List, so the element type is not checked and callers must cast each element.
	 * The time arguments are long while the program number is int.
	 */
	public List getEventInfo(int programNumber, long eventId, long maxEventTime,
                             int EventMask) throws RemoteException;

	public String getEventDescriptor(int programNumber, long eventId,
                                     EnTCLEpgDescriptionType descriptionType) throws RemoteException;

	/**
	 * Also a raw List; the element type is not fixed by this interface.
	 */
	public List getChannelList(EnTCLInputSource sourceType) throws RemoteException;

	public void selectProgram(int number, EnTCLMemberServiceType module) throws RemoteException;

	public boolean isInserted(EnTCLInputSource source) throws RemoteException;

	public boolean getLrViewSwitch() throws RemoteException;

	public boolean setLrViewSwitch(boolean isSwitch) throws RemoteException;

	public void setVideoStandard(EnTCLVideoStandard videoStandard) throws RemoteException;

	public void setAudioStandard(EnTCLAudioStandard audioStandard) throws RemoteException;

	public EnTCLAudioStandard getAudioStandard() throws RemoteException;

	public void clearDtvChannelList() throws RemoteException;

	/**
	 * Takes the same selection index as getMenuSelectionString.
	 */
	public void answerMenu(int seletInt) throws RemoteException;

	/**
	 * Takes the same index as answerMenu, so a string read here can be answered by passing the
	 * same index back.
	 */
	public String getMenuSelectionString(int seletInt) throws RemoteException;

	public int getMenuChoiceNumber() throws RemoteException;

	public void enterMenu() throws RemoteException;

	public EnTCLMmiType getMmiType() throws RemoteException;

	public void changeToFirstService() throws RemoteException;

	public void startAtv() throws RemoteException;

	/**
	 * The scan runs between a start and an end frequency given as ints. endAtvAutoScan is the
	 * separate call that ends it.
	 */
	public void startAtvAutoScan(int freqStart, int freEnd) throws RemoteException;

	public void endAtvAutoScan() throws RemoteException;

	public void endAtvManualScan() throws RemoteException;

	public int getBrightness() throws RemoteException;

	public boolean saveAtvProgram(int freq) throws RemoteException;

	public int atvGetCurrentFrequency() throws RemoteException;

	public int getVolume() throws RemoteException;

	public void setChannelChangeFreezeMode(boolean bTrue) throws RemoteException;

	public AudioLangInfo getDtvAudioLangInfo() throws RemoteException;

	public int getBalance() throws RemoteException;

	/**
	 * One attribute on one channel index is turned on or off by the boolean. Several attributes
	 * need several calls.
	 */
	public void setProgramAttribute(EnTCLProgramAtrribute atrribute, int channelIndex,
			boolean set) throws RemoteException;

	public void setColorTemperature(EnTCLColorTemperature colorTemperature) throws RemoteException;

	public void setAspectRatio(EnTCLAspectRatio aspectRatio) throws RemoteException;

	public void setDccEnabled(boolean isEnable) throws RemoteException;

	public void setSoundMode(EnTCLSoundMode soundMode) throws RemoteException;

	public void setVolume(int nVolume) throws RemoteException;

	public void setBalance(int nBalance) throws RemoteException;

	public void setDtvAudioLangInfo(int nAudioIndex) throws RemoteException;

	public void setContrast(int nTmpCon) throws RemoteException;

	public void setBrightness(int nTmpConfirmBrt) throws RemoteException;

	public void setSaturation(int nTmpSat) throws RemoteException;

	public void setHue(int nTmpHue) throws RemoteException;

	public void setSharpness(int nTmpSh) throws RemoteException;

	public void setBacklight(int nTmpBl) throws RemoteException;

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

	public void setDtvType(EnTCLDtvType dtvType) throws RemoteException;

	public EnTCLDtvType getDtvType() throws RemoteException;

	public EnTCLSignalStatus getSignalStatus(EnTCLWindow window)
			throws RemoteException;

	public int getGamma() throws RemoteException;

	public boolean setGamma(int nTmpG) throws RemoteException;

	public boolean setSoundScene(EnTCLSoundScene soundScene) throws RemoteException;

	public EnTCLSoundScene getSoundScene() throws RemoteException;

	public boolean getAudioMuteEnabled() throws RemoteException;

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

    public boolean dtvFullScan() throws RemoteException;

    public boolean dtvManualScan() throws RemoteException;

    public boolean dtvFastScan() throws RemoteException;

    public void dtvSetScanOption(DtvScanOption scanOption) throws RemoteException;

    public void setSystemCountry(EnTCLMemberCountry memberCountry) throws RemoteException;

    public boolean dtvStopScan() throws RemoteException;

    public boolean dtvPauseScan() throws RemoteException;

    public boolean dtvResumeScan() throws RemoteException;

    public boolean dtvCancelAllScan() throws RemoteException;

	public boolean getMemcEnabled()throws RemoteException;

	public boolean setMemcEnabled(boolean isEnable)throws RemoteException;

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
     * Returns a plain boolean array. The meaning of each position is not named anywhere in this
     * interface.
     */
    public boolean[] getSupportable3DDisplayFormatOfCurrentVideo()throws RemoteException;

	public EnTCL3DVideoDisplayFormat get3DDisplayFormatOfCurrentVideo() throws RemoteException;
    public void setGraphicBacklight(int nGBacklight) throws RemoteException;

    public int getGraphicBacklight() throws RemoteException;

    /**
     * Each menu text comes as a pair: a length getter and a string getter. The same holds for
     * subtitle and bottom text.
     */
    public int getMenuTitleLength() throws RemoteException;

    public String getMenuTitleString() throws RemoteException;

    public int getMenuSubtitleLength() throws RemoteException;

    public String getMenuSubtitleString() throws RemoteException;

    public void programUp() throws RemoteException;

    public boolean programDown() throws RemoteException;

    public void programReturn() throws RemoteException;

	public boolean getSRSEnabled() throws RemoteException;

    public boolean setSRSEnabled(boolean isEnable) throws RemoteException;

    public void setInputSource(EnTCLInputSource enInputSource,boolean bTestPattern) throws RemoteException;

    public boolean getAvcEnabled() throws RemoteException;

    public void setAvcEnabled(boolean isEnable) throws RemoteException;

    /**
     * The begin and end bounds are long while the program number is int. Passing an int time
     * widens silently.
     */
    public int getEventCount(int i32ProgNumber,long i64Begin,long i64End) throws RemoteException;

    /**
     * The boolean chooses between two events for the program. The description type selects which
     * text is filled in.
     */
    public PresentFollowingEventInfo  getPresentFollowingEventInfo(int iProgNum,boolean isCurrent,EnTCLEpgDescriptionType pSvrType) throws RemoteException;

    public EnTCLInputSource getInputSource() throws RemoteException;

    public EnTCLInputSource getLastestSavedSource() throws RemoteException;

    /**
     * The arguments are a frequency and a starting channel number, both int. Swapping them still
     * compiles.
     */
    public void startAtvManualScan(int u32Frequency,int u16StartChNo) throws RemoteException;

    public void autoPc() throws RemoteException;

    /**
     * Every field is a separate positional argument, several of them ints in a row. The order must
     * match the implementation exactly, because a mix-up of two int fields is not caught.
     * addDTMBProgramerInfoItem takes the same list.
     */
    public void addDtvProgramerInfoItem(int programIndex, int Pnumber, int PPmtPid, int PId, int PServiceType,
                                        int PVideoPid,int PAudioPid, String PChannelName, int PChannelNumber, String PProviderName, String PAudioChannel) throws RemoteException;

    public void addDtvCurProgramInfoItem(int curPid) throws RemoteException;

    /**
     * The fields are positional, the same as addDTMBDVBMuxInfoItem. Six ints in a row are easy to
     * misorder.
     */
    public void addDtvDVBMuxInfoItem(int frequency, int symbolRate, int modulation, int bandwidth, int networkID, int transportID,
                                     int originalNetID, String muxName) throws RemoteException;

    public void addDtvNITMainFreqInfoItem(int dvbChannelNum, int dvbFrequency, int dvbBand, int dvbConstel) throws RemoteException;

    public String getEnqString() throws RemoteException;

    public int getEnqAnsLength() throws RemoteException;

    /**
     * The answer is a String. getEnqAnsLength is the separate call that reports a length for it.
     */
    public boolean answerEnq(String strAns) throws RemoteException;

    public boolean is4k2kMode() throws RemoteException;

    /**
     * The source is an int here, not EnTCLInputSource, unlike setInputSource and enablePipTV.
     * exit4K2KMode takes the same int.
     */
    public boolean enter4K2KMode(int sourceType) throws RemoteException;

    public boolean exit4K2KMode(int sourceType) throws RemoteException;

    public EnTCLCamNtyType getCamNtyType() throws RemoteException;

    public boolean isCAMInserted() throws RemoteException;

    public DtvProgramSignalInfo getCurrentSignalInfo() throws RemoteException;

    public EnTCLAudioChannel getDtvAudioChannel() throws RemoteException;

    public void setDtvAudioChannel(EnTCLAudioChannel type) throws RemoteException;

    public EnTCLVideoStandard getVideoStandard() throws RemoteException;

    public boolean isHdmiMode() throws RemoteException;

    public EnTCLSpdifType getSpdifOutMode() throws RemoteException;

    public boolean setSpdifOutMode(EnTCLSpdifType enSPDIFOutputMode) throws RemoteException;

    public boolean getSelfAdaptiveDetect() throws RemoteException;

    public boolean setSelfAdaptiveDetect(boolean isAutoDetect) throws RemoteException;

    /**
     * Object-based registration: removal needs the same listener object that was registered. This
     * applies to the scan, channel, EPG, CAM and source listeners below.
     */
    public void registerTvScanListener(ITVScanCallBack listener) throws RemoteException;

    public void unregisterTvScanListener(ITVScanCallBack listener) throws RemoteException;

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
     * Declared without public, which changes nothing, because interface methods are public anyway.
     */
    boolean setAudioMuteEnabled(boolean isMute)throws RemoteException;

    public int getCurrentChannelNumber() throws RemoteException;

    /**
     * The picture-in-picture rectangle is ordered x, y, width, height. getPixelInfo puts height
     * before width.
     */
    public EnTCLPipReturn enablePipTV(EnTCLInputSource main_src, EnTCLInputSource sub_src,
                                      int pip_x, int pip_y, int pip_width, int pip_height) throws RemoteException;

    /**
     * This mirrors addDtvDVBMuxInfoItem argument for argument. The two add methods below likewise
     * mirror their Dtv counterparts.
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

    public int getProgramCount(EnTCLMemberServiceType eType) throws RemoteException;

    public boolean isDTMBSupport() throws RemoteException;
    public void close() throws RemoteException;

    /**
     * Takes two program numbers like swapProgram, but under a different operation name.
     */
    public void moveProgram(int oldProgramNum,int newProgramNum)throws RemoteException;

    public ProgramInfo getProgramInfoByIndex(int index, String arg1) throws RemoteException;

    public EnTCLPanelMode getPanelMode() throws RemoteException;

    public boolean setPanelMode(EnTCLPanelMode panelMode) throws RemoteException;

    public PanelProperty getPanelWidthHeight() throws RemoteException;

    public EnTCLProjectType getProjectType() throws RemoteException;

    public EnTCLScreenMode getScreenModeStatus() throws RemoteException;

    /**
     * Returns an int result, not the boolean most setters here return.
     */
    public int setGPUDDRWeight(int weight) throws RemoteException;

    public boolean setDemoMode(EnTCLPQDemoMode mode) throws RemoteException;

    public EnTCLPQDemoMode getDemoMode() throws RemoteException;

    /**
     * The argument order is x, y, height, width, with height before width, unlike enablePipTV. A
     * caller copying the PIP order would swap the two.
     */
    public ScreenPixelInfo getPixelInfo(int x, int y, int height, int width) throws RemoteException;

    public boolean setInputLevel(EnTCLAudioInputLevelType type, int level) throws RemoteException;

    public int getInputLevel(EnTCLAudioInputLevelType type) throws RemoteException;

    public boolean setMicrophoneMute(boolean isMute) throws RemoteException;

    /**
     * Key-based registration: removal passes only the key, not the callback. The same rule holds
     * for the input source, ATV player and ATV scan callbacks below.
     */
    void registerVgaAutoAdjustCallback(String key, IVgaAutoAdjustCallback callback) throws RemoteException;

    void unregisterVgaAutoAdjustCallback(String key) throws RemoteException;

    void registerInputSourceSwitchCallback(String key, IInputSourceSwitchCallback callback)
            throws RemoteException;
    void unregisterInputSourceSwitchCallback(String key) throws RemoteException;

    void registerAtvPlayerEventCallback(String key, IAtvPlayerEventCallback callback) throws RemoteException;

    void unregisterAtvPlayerEventCallback(String key) throws RemoteException;

    void registerAtvScanCallback(String key, IAtvScanCallback callback) throws RemoteException;

    void unregisterAtvScanCallback(String key) throws RemoteException;
}
