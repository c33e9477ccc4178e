package com.iflytek.xiri;

import java.util.HashMap;

import android.content.Context;
import android.os.Bundle;

/**
 * The core under the names the tv.yuyin.net generation of the code calls; each call goes to the
 * XiriCore singleton, which this creates on first use (on the main thread, as XiriCore wants).
 */
public final class XiriManager {
	private static XiriManager instance = null;
	/** True while the semantic dispatcher waits for a dialog answer. */
	public static boolean dialogFlag = false;
	/** Third-party dongles record through the default recognizer when set. */
	public static boolean useDefaultRecognizer = false;

	final XiriCore core;
	/** The voice overlay as XiriReceiver resets it: the core's reset (ends the session, hides the overlay). */
	final XiriCore voiceHud;
	private boolean gameMode;
	private boolean keycodeMode;
	private boolean stockMode;
	private boolean weatherQuery;
	private String inputText;

	private XiriManager(Context context) {
		voiceHud = core = XiriCore.getInstance(context);
	}

	public static synchronized XiriManager getInstance(Context context) {
		if (instance == null) {
			instance = new XiriManager(context);
		}
		return instance;
	}

	/** True when the core runs with recording disabled. */
	public static boolean checkEnvironment() {
		return XiriCore.isDisabled();
	}

	public final boolean isEnabled() {
		return XiriCore.enabled;
	}

	public final int getToken() {
		return core.getRequestToken();
	}

	public final void showMessage(String text, int type) {
		core.showResult(text, type);
	}

	public final void feedback(String text, int type) {
		core.showResult(text, type);
	}

	public final void showFeedback(String text, int type) {
		core.showResult(text, type);
	}

	public final void showTip(String text, int type) {
		core.showResult(text, type);
	}

	public final void speak(String text, int type) {
		core.showResult(text, type);
	}

	public final void dismiss() {
		core.getView().hide();
	}

	public final void hideWindow() {
		core.getView().hide();
	}

	public final void cancelSession() {
		core.reset();
	}

	public final void dispatch(int recognizerType, String params, int dongleId) {
		core.startRecord(recognizerType, params, dongleId);
	}

	public final void sendMessage(int recognizerType, String params, int dongleId) {
		core.startRecord(recognizerType, params, dongleId);
	}

	public final void sendCommand(Bundle bundle, String command) {
		core.sendBundle(bundle, command);
	}

	public final boolean supportsSilentInstall() {
		return core.isAudioReady();
	}

	public final String getCurrentScene() {
		return core.getSceneType();
	}

	public final String getCurrentApp() {
		return core.getSceneType();
	}

	public final HashMap getAppMap() {
		return core.getAppMap();
	}

	public final HashMap getInstalledApps() {
		return core.getAppMap();
	}

	public final boolean isTvLivePlaying() {
		return core.isTvLive();
	}

	public final boolean hasPrimaryChannel() {
		return core.isTvLive();
	}

	public final String getPrimaryChannel() {
		return core.getTvLiveChannel();
	}

	public final boolean isTvBackPlaying() {
		return core.isTvBack();
	}

	public final boolean hasSecondaryChannel() {
		return core.isTvBack();
	}

	public final String getSecondaryChannel() {
		return core.getTvBackChannel();
	}

	public final void setKaraokeStreaming(boolean on) {
		core.setKaraoke(on);
	}

	public final void setPREInKaraoke(boolean on) {
		core.setInKaraoke(on);
	}

	public final boolean isKaraokeStarted() {
		return core.isKaraokeActive();
	}

	/** Raw audio goes to an open-voice app instead of the recognizer. */
	public final boolean isRawAudio() {
		return core.openVoice != null && core.recording;
	}

	public final void setGameMode(boolean on) {
		gameMode = on;
	}

	public final void setKeycodeMode(boolean on) {
		keycodeMode = on;
	}

	public final void setStockMode(boolean on) {
		stockMode = on;
	}

	public final void setWeatherQuery(boolean on) {
		weatherQuery = on;
	}

	public final void setInputText(String text) {
		inputText = text;
	}

	/** Voice input into a text field is under way. */
	public final boolean isInputMode() {
		return inputText != null && inputText.length() > 0;
	}

	/** Language of the voice input: 18 is the recognizer's English. */
	public final int getInputLanguage() {
		return core.getTraMode();
	}
}
