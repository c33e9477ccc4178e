/*
 * Stand-in for the TV's own "tcl_tv" system service (a device service): answers every call of
 * ITclTvService in-process. A value set through setX(...) is kept and returned by getX(...);
 * everything never set answers 0, false or null. Register it with
 * ServiceManager.addService("tcl_tv", new TclTvServiceStandIn()).
 */
package com.ralsadex.tvmanager;

import java.util.HashMap;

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

public class TclTvServiceStandIn extends ITclTvService.Stub {

    private final HashMap<String, Object> values = new HashMap<String, Object>();

    private Object get(String name) {
        synchronized (values) {
            return values.get(name);
        }
    }

    private void put(String name, Object value) {
        synchronized (values) {
            values.put(name, value);
        }
    }

    @Override
    public boolean isSignalStable(EnTCLWindow source) {
        Object v = get("SignalStable");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean setSurface(Surface surface) {
        put("Surface", surface);
        return true;
    }

    @Override
    public void scaleVideoWindow(EnTCLWindow autoType, VideoWindowRect srcRect) {
    }

    @Override
    public void updatePrograms() {
    }

    @Override
    public void backMenu() {
    }

    @Override
    public void swapProgram(int channelNumberA, int channelNumberB) {
    }

    @Override
    public boolean setSourceAndDisplayWindow(EnTCLInputSource source, int hsart, int vstart, int hsize, int vsize) {
        put("SourceAndDisplayWindow", source);
        return true;
    }

    @Override
    public void setPictureMode(EnTCLPictureMode pictureMode) {
        put("PictureMode", pictureMode);
    }

    @Override
    public EnTCLPictureMode getPictureMode() {
        return (EnTCLPictureMode) get("PictureMode");
    }

    @Override
    public boolean setPictureType(EnTCLPictureType pictureType) {
        put("PictureType", pictureType);
        return true;
    }

    @Override
    public EnTCLPictureType getPictureType() {
        return (EnTCLPictureType) get("PictureType");
    }

    @Override
    public boolean sendMsgToDBC(EnTCLMsgToDBC msgToDBC) {
        return false;
    }

    @Override
    public void startAtvFineTune(int freq, EnTCLFineTuneMode fineMode) {
    }

    @Override
    public DvbMuxInfo getCurrentMuxInfo() {
        return (DvbMuxInfo) get("CurrentMuxInfo");
    }

    @Override
    public ProgramInfo getCurrentProgramInfo() {
        return (ProgramInfo) get("CurrentProgramInfo");
    }

    @Override
    public List getEventInfo(int programNumber, long eventId, long maxEventTime, int EventMask) {
        return (List) get("EventInfo");
    }

    @Override
    public String getEventDescriptor(int programNumber, long eventId, EnTCLEpgDescriptionType descriptionType) {
        return (String) get("EventDescriptor");
    }

    @Override
    public List getChannelList(EnTCLInputSource sourceType) {
        return (List) get("ChannelList");
    }

    @Override
    public void selectProgram(int number, EnTCLMemberServiceType module) {
    }

    @Override
    public boolean isInserted(EnTCLInputSource source) {
        Object v = get("Inserted");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean getLrViewSwitch() {
        Object v = get("LrViewSwitch");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean setLrViewSwitch(boolean isSwitch) {
        put("LrViewSwitch", isSwitch);
        return true;
    }

    @Override
    public void setVideoStandard(EnTCLVideoStandard videoStandard) {
        put("VideoStandard", videoStandard);
    }

    @Override
    public void setAudioStandard(EnTCLAudioStandard audioStandard) {
        put("AudioStandard", audioStandard);
    }

    @Override
    public EnTCLAudioStandard getAudioStandard() {
        return (EnTCLAudioStandard) get("AudioStandard");
    }

    @Override
    public void clearDtvChannelList() {
    }

    @Override
    public void answerMenu(int seletInt) {
    }

    @Override
    public String getMenuSelectionString(int seletInt) {
        return (String) get("MenuSelectionString");
    }

    @Override
    public int getMenuChoiceNumber() {
        Object v = get("MenuChoiceNumber");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public void enterMenu() {
    }

    @Override
    public EnTCLMmiType getMmiType() {
        return (EnTCLMmiType) get("MmiType");
    }

    @Override
    public void changeToFirstService() {
    }

    @Override
    public void startAtv() {
    }

    @Override
    public void startAtvAutoScan(int freqStart, int freEnd) {
    }

    @Override
    public void endAtvAutoScan() {
    }

    @Override
    public void endAtvManualScan() {
    }

    @Override
    public int getBrightness() {
        Object v = get("Brightness");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean saveAtvProgram(int freq) {
        return false;
    }

    @Override
    public int atvGetCurrentFrequency() {
        return 0;
    }

    @Override
    public int getVolume() {
        Object v = get("Volume");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public void setChannelChangeFreezeMode(boolean bTrue) {
        put("ChannelChangeFreezeMode", bTrue);
    }

    @Override
    public AudioLangInfo getDtvAudioLangInfo() {
        return (AudioLangInfo) get("DtvAudioLangInfo");
    }

    @Override
    public int getBalance() {
        Object v = get("Balance");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public void setProgramAttribute(EnTCLProgramAtrribute atrribute, int channelIndex, boolean set) {
        put("ProgramAttribute", atrribute);
    }

    @Override
    public void setColorTemperature(EnTCLColorTemperature colorTemperature) {
        put("ColorTemperature", colorTemperature);
    }

    @Override
    public void setAspectRatio(EnTCLAspectRatio aspectRatio) {
        put("AspectRatio", aspectRatio);
    }

    @Override
    public void setDccEnabled(boolean isEnable) {
        put("DccEnabled", isEnable);
    }

    @Override
    public void setSoundMode(EnTCLSoundMode soundMode) {
        put("SoundMode", soundMode);
    }

    @Override
    public void setVolume(int nVolume) {
        put("Volume", nVolume);
    }

    @Override
    public void setBalance(int nBalance) {
        put("Balance", nBalance);
    }

    @Override
    public void setDtvAudioLangInfo(int nAudioIndex) {
        put("DtvAudioLangInfo", nAudioIndex);
    }

    @Override
    public void setContrast(int nTmpCon) {
        put("Contrast", nTmpCon);
    }

    @Override
    public void setBrightness(int nTmpConfirmBrt) {
        put("Brightness", nTmpConfirmBrt);
    }

    @Override
    public void setSaturation(int nTmpSat) {
        put("Saturation", nTmpSat);
    }

    @Override
    public void setHue(int nTmpHue) {
        put("Hue", nTmpHue);
    }

    @Override
    public void setSharpness(int nTmpSh) {
        put("Sharpness", nTmpSh);
    }

    @Override
    public void setBacklight(int nTmpBl) {
        put("Backlight", nTmpBl);
    }

    @Override
    public boolean setBacklightEnabled(boolean isDcBacklightEnable) {
        put("BacklightEnabled", isDcBacklightEnable);
        return true;
    }

    @Override
    public int getSaturation() {
        Object v = get("Saturation");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public int getHue() {
        Object v = get("Hue");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public int getContrast() {
        Object v = get("Contrast");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public int getSharpness() {
        Object v = get("Sharpness");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public EnTCLColorTemperature getColorTemperature() {
        return (EnTCLColorTemperature) get("ColorTemperature");
    }

    @Override
    public EnTCLAspectRatio getAspectRatio() {
        return (EnTCLAspectRatio) get("AspectRatio");
    }

    @Override
    public boolean getDccEnabled() {
        Object v = get("DccEnabled");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public EnTCLSoundMode getSoundMode() {
        return (EnTCLSoundMode) get("SoundMode");
    }

    @Override
    public int getBacklight() {
        Object v = get("Backlight");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public void setDtvType(EnTCLDtvType dtvType) {
        put("DtvType", dtvType);
    }

    @Override
    public EnTCLDtvType getDtvType() {
        return (EnTCLDtvType) get("DtvType");
    }

    @Override
    public EnTCLSignalStatus getSignalStatus(EnTCLWindow window) {
        return (EnTCLSignalStatus) get("SignalStatus");
    }

    @Override
    public int getGamma() {
        Object v = get("Gamma");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean setGamma(int nTmpG) {
        put("Gamma", nTmpG);
        return true;
    }

    @Override
    public boolean setSoundScene(EnTCLSoundScene soundScene) {
        put("SoundScene", soundScene);
        return true;
    }

    @Override
    public EnTCLSoundScene getSoundScene() {
        return (EnTCLSoundScene) get("SoundScene");
    }

    @Override
    public boolean getAudioMuteEnabled() {
        Object v = get("AudioMuteEnabled");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean setPcClock(int param) {
        put("PcClock", param);
        return true;
    }

    @Override
    public void setPcHPos(int param) {
        put("PcHPos", param);
    }

    @Override
    public void setPcVPos(int param) {
        put("PcVPos", param);
    }

    @Override
    public boolean setPictureView(EnTCLPictureView view) {
        put("PictureView", view);
        return true;
    }

    @Override
    public void setNatureLightEnabled(boolean isNatureLightEnable) {
        put("NatureLightEnabled", isNatureLightEnable);
    }

    @Override
    public boolean setPcPhase(int param) {
        put("PcPhase", param);
        return true;
    }

    @Override
    public int getPcClock() {
        Object v = get("PcClock");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public int getPcVPos() {
        Object v = get("PcVPos");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public int getPcHPos() {
        Object v = get("PcHPos");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public int getPcPhase() {
        Object v = get("PcPhase");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean getNatureLightEnabled() {
        Object v = get("NatureLightEnabled");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public EnTCLPictureView getPictureView() {
        return (EnTCLPictureView) get("PictureView");
    }

    @Override
    public boolean disablePip() {
        return false;
    }

    @Override
    public boolean dtvFullScan() {
        return false;
    }

    @Override
    public boolean dtvManualScan() {
        return false;
    }

    @Override
    public boolean dtvFastScan() {
        return false;
    }

    @Override
    public void dtvSetScanOption(DtvScanOption scanOption) {
    }

    @Override
    public void setSystemCountry(EnTCLMemberCountry memberCountry) {
        put("SystemCountry", memberCountry);
    }

    @Override
    public boolean dtvStopScan() {
        return false;
    }

    @Override
    public boolean dtvPauseScan() {
        return false;
    }

    @Override
    public boolean dtvResumeScan() {
        return false;
    }

    @Override
    public boolean dtvCancelAllScan() {
        return false;
    }

    @Override
    public boolean getMemcEnabled() {
        Object v = get("MemcEnabled");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean setMemcEnabled(boolean isEnable) {
        put("MemcEnabled", isEnable);
        return true;
    }

    @Override
    public EnTCL3DColorTemperature get3DColorTemperature() {
        return (EnTCL3DColorTemperature) get("3DColorTemperature");
    }

    @Override
    public boolean set3DColorTemperature(EnTCL3DColorTemperature temperature) {
        put("3DColorTemperature", temperature);
        return true;
    }

    @Override
    public int get3DBrightness() {
        Object v = get("3DBrightness");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean set3DBrightness(int nTmpConfirmBrt) {
        put("3DBrightness", nTmpConfirmBrt);
        return true;
    }

    @Override
    public int get3DContrast() {
        Object v = get("3DContrast");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean set3DContrast(int nTmpCon) {
        put("3DContrast", nTmpCon);
        return true;
    }

    @Override
    public int get3DSaturation() {
        Object v = get("3DSaturation");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean set3DSaturation(int nTmpSat) {
        put("3DSaturation", nTmpSat);
        return true;
    }

    @Override
    public int get3DDepthMode() {
        Object v = get("3DDepthMode");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean set3DDepthMode(int depthMode) {
        put("3DDepthMode", depthMode);
        return true;
    }

    @Override
    public EnTCL3DAspectRatio get3DOutputAspectMode() {
        return (EnTCL3DAspectRatio) get("3DOutputAspectMode");
    }

    @Override
    public boolean set3DOutputAspectMode(EnTCL3DAspectRatio aspectRatio) {
        put("3DOutputAspectMode", aspectRatio);
        return true;
    }

    @Override
    public EnTCL3DPictureMode get3DPictureMode() {
        return (EnTCL3DPictureMode) get("3DPictureMode");
    }

    @Override
    public boolean set3DPictureMode(EnTCL3DPictureMode pictureMode) {
        put("3DPictureMode", pictureMode);
        return true;
    }

    @Override
    public boolean set3DTo2D(EnTCL3DVideo3DTo2D video3DTo2D) {
        put("3DTo2D", video3DTo2D);
        return true;
    }

    @Override
    public EnTCL3DVideo3DTo2D getDisplay3DTo2DMode() {
        return (EnTCL3DVideo3DTo2D) get("Display3DTo2DMode");
    }

    @Override
    public EnTCL3DVideoDisplayFormat getDisplayFormat() {
        return (EnTCL3DVideoDisplayFormat) get("DisplayFormat");
    }

    @Override
    public boolean setDisplayFormat(EnTCL3DVideoDisplayFormat displayFormat) {
        put("DisplayFormat", displayFormat);
        return true;
    }

    @Override
    public boolean[] getSupportable3DDisplayFormatOfCurrentVideo() {
        return (boolean[]) get("Supportable3DDisplayFormatOfCurrentVideo");
    }

    @Override
    public EnTCL3DVideoDisplayFormat get3DDisplayFormatOfCurrentVideo() {
        return (EnTCL3DVideoDisplayFormat) get("3DDisplayFormatOfCurrentVideo");
    }

    @Override
    public void setGraphicBacklight(int nGBacklight) {
        put("GraphicBacklight", nGBacklight);
    }

    @Override
    public int getGraphicBacklight() {
        Object v = get("GraphicBacklight");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public int getMenuTitleLength() {
        Object v = get("MenuTitleLength");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public String getMenuTitleString() {
        return (String) get("MenuTitleString");
    }

    @Override
    public int getMenuSubtitleLength() {
        Object v = get("MenuSubtitleLength");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public String getMenuSubtitleString() {
        return (String) get("MenuSubtitleString");
    }

    @Override
    public void programUp() {
    }

    @Override
    public boolean programDown() {
        return false;
    }

    @Override
    public void programReturn() {
    }

    @Override
    public boolean getSRSEnabled() {
        Object v = get("SRSEnabled");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean setSRSEnabled(boolean isEnable) {
        put("SRSEnabled", isEnable);
        return true;
    }

    @Override
    public void setInputSource(EnTCLInputSource enInputSource, boolean bTestPattern) {
        put("InputSource", enInputSource);
    }

    @Override
    public boolean getAvcEnabled() {
        Object v = get("AvcEnabled");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public void setAvcEnabled(boolean isEnable) {
        put("AvcEnabled", isEnable);
    }

    @Override
    public int getEventCount(int i32ProgNumber, long i64Begin, long i64End) {
        Object v = get("EventCount");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public PresentFollowingEventInfo getPresentFollowingEventInfo(int iProgNum, boolean isCurrent, EnTCLEpgDescriptionType pSvrType) {
        return (PresentFollowingEventInfo) get("PresentFollowingEventInfo");
    }

    @Override
    public EnTCLInputSource getInputSource() {
        return (EnTCLInputSource) get("InputSource");
    }

    @Override
    public EnTCLInputSource getLastestSavedSource() {
        return (EnTCLInputSource) get("LastestSavedSource");
    }

    @Override
    public void startAtvManualScan(int u32Frequency, int u16StartChNo) {
    }

    @Override
    public void autoPc() {
    }

    @Override
    public void addDtvProgramerInfoItem(int programIndex, int Pnumber, int PPmtPid, int PId, int PServiceType, int PVideoPid, int PAudioPid, String PChannelName, int PChannelNumber, String PProviderName, String PAudioChannel) {
    }

    @Override
    public void addDtvCurProgramInfoItem(int curPid) {
    }

    @Override
    public void addDtvDVBMuxInfoItem(int frequency, int symbolRate, int modulation, int bandwidth, int networkID, int transportID, int originalNetID, String muxName) {
    }

    @Override
    public void addDtvNITMainFreqInfoItem(int dvbChannelNum, int dvbFrequency, int dvbBand, int dvbConstel) {
    }

    @Override
    public String getEnqString() {
        return (String) get("EnqString");
    }

    @Override
    public int getEnqAnsLength() {
        Object v = get("EnqAnsLength");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean answerEnq(String strAns) {
        return false;
    }

    @Override
    public boolean is4k2kMode() {
        Object v = get("4k2kMode");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean enter4K2KMode(int sourceType) {
        return false;
    }

    @Override
    public boolean exit4K2KMode(int sourceType) {
        return false;
    }

    @Override
    public EnTCLCamNtyType getCamNtyType() {
        return (EnTCLCamNtyType) get("CamNtyType");
    }

    @Override
    public boolean isCAMInserted() {
        Object v = get("CAMInserted");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public DtvProgramSignalInfo getCurrentSignalInfo() {
        return (DtvProgramSignalInfo) get("CurrentSignalInfo");
    }

    @Override
    public EnTCLAudioChannel getDtvAudioChannel() {
        return (EnTCLAudioChannel) get("DtvAudioChannel");
    }

    @Override
    public void setDtvAudioChannel(EnTCLAudioChannel type) {
        put("DtvAudioChannel", type);
    }

    @Override
    public EnTCLVideoStandard getVideoStandard() {
        return (EnTCLVideoStandard) get("VideoStandard");
    }

    @Override
    public boolean isHdmiMode() {
        Object v = get("HdmiMode");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public EnTCLSpdifType getSpdifOutMode() {
        return (EnTCLSpdifType) get("SpdifOutMode");
    }

    @Override
    public boolean setSpdifOutMode(EnTCLSpdifType enSPDIFOutputMode) {
        put("SpdifOutMode", enSPDIFOutputMode);
        return true;
    }

    @Override
    public boolean getSelfAdaptiveDetect() {
        Object v = get("SelfAdaptiveDetect");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean setSelfAdaptiveDetect(boolean isAutoDetect) {
        put("SelfAdaptiveDetect", isAutoDetect);
        return true;
    }

    @Override
    public void registerTvScanListener(ITVScanCallBack listener) {
    }

    @Override
    public void unregisterTvScanListener(ITVScanCallBack listener) {
    }

    @Override
    public void registerTvChannelListener(ITVChannelCallBack listener) {
    }

    @Override
    public void unregisterTvChannelListener(ITVChannelCallBack listener) {
    }

    @Override
    public void registerTvEpgListener(ITVEpgCallBack listener) {
    }

    @Override
    public void unregisterTvEpgListener(ITVEpgCallBack listener) {
    }

    @Override
    public void registerTvCamListener(ITvCamCallBack listener) {
    }

    @Override
    public void unregisterTvCamListener(ITvCamCallBack listener) {
    }

    @Override
    public void registerTVSourceListener(ITVSignalCallBack listener) {
    }

    @Override
    public void unregisterTVSourceListener(ITVSignalCallBack listener) {
    }

    @Override
    public int getMenuBottomLength() {
        Object v = get("MenuBottomLength");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public String getMenuBottomString() {
        return (String) get("MenuBottomString");
    }

    @Override
    public VideoInfo getVideoInfo() {
        return (VideoInfo) get("VideoInfo");
    }

    @Override
    public boolean getEpgUpdateStatus() {
        Object v = get("EpgUpdateStatus");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean setAudioMuteEnabled(boolean isMute) {
        put("AudioMuteEnabled", isMute);
        return true;
    }

    @Override
    public int getCurrentChannelNumber() {
        Object v = get("CurrentChannelNumber");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public EnTCLPipReturn enablePipTV(EnTCLInputSource main_src, EnTCLInputSource sub_src, int pip_x, int pip_y, int pip_width, int pip_height) {
        return null;
    }

    @Override
    public void addDTMBDVBMuxInfoItem(int frequency, int symbolRate, int modulation, int bandwidth, int networkID, int transportID, int originalNetID, String muxName) {
    }

    @Override
    public void addDTMBNITMainFreqInfoItem(int dvbChannelNum, int dvbFrequency, int dvbBand, int dvbConstel) {
    }

    @Override
    public void addDTMBProgramerInfoItem(int programIndex, int Pnumber, int PPmtPid, int PId, int PServiceType, int PVideoPid, int PAudioPid, String PChannelName, int PChannelNumber, String PProviderName, String PAudioChannel) {
    }

    @Override
    public void addDTMBCurProgramInfoItem(int curPid) {
    }

    @Override
    public boolean isPipModeEnabled() {
        Object v = get("PipModeEnabled");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean isDataExisted() {
        Object v = get("DataExisted");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean isAftEnabled() {
        Object v = get("AftEnabled");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public boolean middleWareFinalize() {
        return false;
    }

    @Override
    public int getProgramCount(EnTCLMemberServiceType eType) {
        Object v = get("ProgramCount");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean isDTMBSupport() {
        Object v = get("DTMBSupport");
        return v == null ? false : (Boolean) v;
    }

    @Override
    public void close() {
    }

    @Override
    public void moveProgram(int oldProgramNum, int newProgramNum) {
    }

    @Override
    public ProgramInfo getProgramInfoByIndex(int index, String arg1) {
        return (ProgramInfo) get("ProgramInfoByIndex");
    }

    @Override
    public EnTCLPanelMode getPanelMode() {
        return (EnTCLPanelMode) get("PanelMode");
    }

    @Override
    public boolean setPanelMode(EnTCLPanelMode panelMode) {
        put("PanelMode", panelMode);
        return true;
    }

    @Override
    public PanelProperty getPanelWidthHeight() {
        return (PanelProperty) get("PanelWidthHeight");
    }

    @Override
    public EnTCLProjectType getProjectType() {
        return (EnTCLProjectType) get("ProjectType");
    }

    @Override
    public EnTCLScreenMode getScreenModeStatus() {
        return (EnTCLScreenMode) get("ScreenModeStatus");
    }

    @Override
    public int setGPUDDRWeight(int weight) {
        put("GPUDDRWeight", weight);
        return 0;
    }

    @Override
    public boolean setDemoMode(EnTCLPQDemoMode mode) {
        put("DemoMode", mode);
        return true;
    }

    @Override
    public EnTCLPQDemoMode getDemoMode() {
        return (EnTCLPQDemoMode) get("DemoMode");
    }

    @Override
    public ScreenPixelInfo getPixelInfo(int x, int y, int height, int width) {
        return (ScreenPixelInfo) get("PixelInfo");
    }

    @Override
    public boolean setInputLevel(EnTCLAudioInputLevelType type, int level) {
        put("InputLevel", type);
        return true;
    }

    @Override
    public int getInputLevel(EnTCLAudioInputLevelType type) {
        Object v = get("InputLevel");
        return v == null ? 0 : (Integer) v;
    }

    @Override
    public boolean setMicrophoneMute(boolean isMute) {
        put("MicrophoneMute", isMute);
        return true;
    }

    @Override
    public void registerVgaAutoAdjustCallback(String key, IVgaAutoAdjustCallback callback) {
    }

    @Override
    public void unregisterVgaAutoAdjustCallback(String key) {
    }

    @Override
    public void registerInputSourceSwitchCallback(String key, IInputSourceSwitchCallback callback) {
    }

    @Override
    public void unregisterInputSourceSwitchCallback(String key) {
    }

    @Override
    public void registerAtvPlayerEventCallback(String key, IAtvPlayerEventCallback callback) {
    }

    @Override
    public void unregisterAtvPlayerEventCallback(String key) {
    }

    @Override
    public void registerAtvScanCallback(String key, IAtvScanCallback callback) {
    }

    @Override
    public void unregisterAtvScanCallback(String key) {
    }
}
