/*
 * Maps a key event to a device-family code and, as a side effect, rewrites this class's public
 * static fields to that family's values: key codes, broadcast action strings and the MSC app id.
 * getInputDevice drives the flow. getDevice matches the trimmed input-device name against
 * per-family name lists, and only when that yields DEVICE_UNKNOW does getScanCode try keycode and
 * scan-code pairs. The mutable statics are process-wide state, and anything a family case does not
 * assign keeps what an earlier call left there. The rest is broadcast-action lists, dp/px
 * conversion, and symbol tables with an isSymbol check.
 */
package com.iflytek.xiri.ime.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import tv.yuyin.utility.MyLog;

public class IMEAdapter {

	/**
	 * Input-mode values. XIRIIME_NUM is 0, which is the same int as XIRIIME_SHIFT_NORMAL, so mode
	 * and shift values must not be mixed in one variable.
	 */
	public static final int XIRIIME_PINYIN = 1;
	public static final int XIRIIME_ENGLISH = 2;
	public static final int XIRIIME_NUM = 0;
	public static final int XIRIIME_SHIFT_NORMAL = 0;//没有按下shift键
	public static final int XIRIIME_SHIFT_LOCK_ONCE = 1;//快速按下shift键
	public static final int XIRIIME_SHIFT_LOCKED = 2;//长时间按下shift键
			
	/**
	 * Family codes returned by getInputDevice. The per-family codes fit in the low byte, so
	 * getInputDevice's switch on the masked value reaches them unchanged.
	 */
	public static final int DEVICE_UNKNOW = 0;
	public static final int DEVICE_KNOWED = 1;
	public static final int DEVICE_KNOWED_KONKA = 3;
	public static final int DEVICE_KNOWED_CHANGHONG = 5;
	/**
	 * 4101 & 0xff is 5, which equals DEVICE_KNOWED_CHANGHONG, so getInputDevice configures the
	 * shared fields exactly as for that family while still returning the full 4101.
	 */
	public static final int DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD = 4101;
	public static final int DEVICE_KNOWED_FANGGUO = 7;
	public static final int DEVICE_KNOWED_TCL = 9;
	public static final int DEVICE_KNOWED_IFLYTEK = 11;
	public static final int DEVICE_KNOWED_INESA = 13;
	
	/**
	 * 0xff & 0xff is 255, so this mask keeps only the low byte of a device code; for example 4101
	 * (0x1005) masks to 5.
	 */
	private static final int DEVICE_KNOWED_ADAPTER = 0xff & 0xff;	

	/**
	 * Values for HCR_MODEL; the static field starts at HCR_MODEL_INSTANT and no method here
	 * changes it.
	 */
	public static final int HCR_MODEL_INSTANT = 0;
	public static final int HCR_MODEL_DELAY = 1;

	/**
	 * Read only through getInputDevice into MSC_APPID. APPID_NO and APPID_TCL hold the same
	 * string, so the TCL, FANGGUO and IFLYTEK families all end with the same MSC_APPID.
	 */
	private static final String APPID_CH = "YOUR_MSC_APPID_CH";
	private static final String APPID_INESA = "YOUR_MSC_APPID_INESA";
	private static final String APPID_KONKA = "YOUR_MSC_APPID_KONKA";
	private static final String APPID_NO = "YOUR_MSC_APPID_DEFAULT";
	private static final String APPID_TCL = "YOUR_MSC_APPID_DEFAULT";

	public static final String XIRI_GET_PROCESS_NAME = "com.iflytek.xiri.ime.GET_FOCUSED_PROCESS_NAME";
	
	/**
	 * Per-family editor-status actions; getInputDevice copies the chosen family's value into
	 * EDITOR_STATUS.
	 */
	private static final String EDITOR_STATUS_KONKA = "com.konka.dmt.itv.voiceplatform.voicedetect.intputstatus";
	private static final String EDITOR_STATUS_SKYWORTH = "com.skyworth.dmt.itv.voiceplatform.voicedetect.intputstatus";
	private static final String EDITOR_STATUS_TCL = "com.TCL.dmt.itv.voiceplatform.voicedetect.intputstatus";
	private static final String EDITOR_STATUS_CHANGHONG = "com.changhong.dmt.itv.voiceplatform.voicedetect.intputstatus";
	private static final String EDITOR_STATUS_FANGGUO = "com.fangguo.dmt.itv.voiceplatform.voicedetect.intputstatus";
	private static final String EDITOR_STATUS_IFLYTEK = "com.iflytek.dmt.itv.voiceplatform.voicedetect.intputstatus";
	
	/**
	 * Each family has four voice actions: a general start/stop pair and an IME start/stop pair.
	 * getInputDevice copies them into VOICE_START_ACTION, VOICE_STOP_ACTION,
	 * VOICE_START_ACTION_IME and VOICE_STOP_ACTION_IME.
	 */
	private static final String VOICE_START_ACTION_IFLYTEK = "com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstart";
	private static final String VOICE_STOP_ACTION_IFLYTEK = "com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstop";
	private static final String VOICE_START_ACTION_IME_IFLYTEK = "com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstart";
	private static final String VOICE_STOP_ACTION_IME_IFLYTEK = "com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstop";
	private static final String VOICE_START_ACTION_KONKA = "com.konka.dmt.itv.voiceplatform.voicedetect.inputstart";
	private static final String VOICE_STOP_ACTION_KONKA = "com.konka.dmt.itv.voiceplatform.voicedetect.inputstop";
	private static final String VOICE_START_ACTION_IME_KONKA = "com.konka.dmt.itv.voiceplatform.voicedetect.imeinputstart";
	private static final String VOICE_STOP_ACTION_IME_KONKA = "com.konka.dmt.itv.voiceplatform.voicedetect.imeinputstop";
	private static final String VOICE_START_ACTION_TCL = "com.TCL.dmt.itv.voiceplatform.voicedetect.inputstart";
	private static final String VOICE_STOP_ACTION_TCL = "com.TCL.dmt.itv.voiceplatform.voicedetect.inputstop";
	private static final String VOICE_START_ACTION_IME_TCL = "com.TCL.dmt.itv.voiceplatform.voicedetect.imeinputstart";
	private static final String VOICE_STOP_ACTION_IME_TCL = "com.TCL.dmt.itv.voiceplatform.voicedetect.imeinputstop";
	private static final String VOICE_START_ACTION_SKYWORTH = "com.skyworth.dmt.itv.voiceplatform.voicedetect.inputstart";
	private static final String VOICE_STOP_ACTION_SKYWORTH = "com.skyworth.dmt.itv.voiceplatform.voicedetect.inputstop";
	private static final String VOICE_START_ACTION_IME_SKYWORTH = "com.skyworth.dmt.itv.voiceplatform.voicedetect.imeinputstart";
	private static final String VOICE_STOP_ACTION_IME_SKYWORTH = "com.skyworth.dmt.itv.voiceplatform.voicedetect.imeinputstop";
	private static final String VOICE_START_ACTION_CHANGHONG = "com.changhong.dmt.itv.voiceplatform.voicedetect.inputstart";
	private static final String VOICE_STOP_ACTION_CHANGHONG = "com.changhong.dmt.itv.voiceplatform.voicedetect.inputstop";
	private static final String VOICE_START_ACTION_IME_CHANGHONG = "com.changhong.dmt.itv.voiceplatform.voicedetect.intputstart";
	private static final String VOICE_STOP_ACTION_IME_CHANGHONG = "com.changhong.dmt.itv.voiceplatform.voicedetect.imeinputstop";
	private static final String VOICE_START_ACTION_FANGGUO = "com.fangguo.dmt.itv.voiceplatform.voicedetect.inputstart";
	private static final String VOICE_STOP_ACTION_FANGGUO = "com.fangguo.dmt.itv.voiceplatform.voicedetect.inputstop";
	private static final String VOICE_START_ACTION_IME_FANGGUO = "com.fangguo.dmt.itv.voiceplatform.voicedetect.imeinputstart";
	private static final String VOICE_STOP_ACTION_IME_FANGGUO = "com.fangguo.dmt.itv.voiceplatform.voicedetect.imeinputstop";
	/**
	 * Per-family handwriting-state actions; getInputDevice copies one into HCR_START_ACTION, and
	 * all six appear in ACTIONS_REGISTER.
	 */
	private static final String HCR_START_ACTION_KONKA = "com.konka.smartcontrol.WRITE_STATE_CHANGED";
	private static final String HCR_START_ACTION_TCL = "com.TCL.smartcontrol.WRITE_STATE_CHANGED";
	private static final String HCR_START_ACTION_CHANGHONG = "com.changhong.smartcontrol.WRITE_STATE_CHANGED";
	private static final String HCR_START_ACTION_FANGGUO = "com.fangguo.smartcontrol.WRITE_STATE_CHANGED";
	private static final String HCR_START_ACTION_IFLYTEK = "com.iflytek.smartcontrol.WRITE_STATE_CHANGED";
	private static final String HCR_START_ACTION_SKYWORTH = "com.skyworth.smartcontrol.WRITE_STATE_CHANGED";
	/**
	 * These two INESA UI actions are only listed in ACTIONS_REGISTER; the INESA case in
	 * getInputDevice does not assign any action string.
	 */
	private static final String UI_SWITCH_ACTION_INESA = "com.inesa.imeui.switch";
	private static final String UI_CLOSE_ACTION_INESA = "com.inesa.imeui.close";
	
	/**
	 * Holds the general (non-IME) start actions of six families, in the same family order as
	 * VIOCE_STOP_ACTIONS, so index i in both arrays names the same family.
	 */
	public static final String[] VIOCE_START_ACTIONS = {VOICE_START_ACTION_KONKA,
		VOICE_START_ACTION_CHANGHONG,
		VOICE_START_ACTION_FANGGUO,
		VOICE_START_ACTION_IFLYTEK,
		VOICE_START_ACTION_SKYWORTH,
		VOICE_START_ACTION_TCL};
	
	/**
	 * Same family order as VIOCE_START_ACTIONS: KONKA, CHANGHONG, FANGGUO, IFLYTEK, SKYWORTH, TCL.
	 */
	public static final String[] VIOCE_STOP_ACTIONS = {VOICE_STOP_ACTION_KONKA,
		VOICE_STOP_ACTION_CHANGHONG,
		VOICE_STOP_ACTION_FANGGUO,
		VOICE_STOP_ACTION_IFLYTEK,
		VOICE_STOP_ACTION_SKYWORTH,
		VOICE_STOP_ACTION_TCL};
	
	/**
	 * Stays empty until getInputDevice picks a family that sets it. INESA and unknown devices
	 * leave whatever value an earlier detection stored.
	 */
	public static String EDITOR_STATUS = "";
	// com.changhong.dmt.itv.voiceplatform.voicedetect.changestate
	public static String MSC_SPEECH_END = "";		
	
	public static int KEYCODE_IME_CHANGE = 0;	//输入法切换按键keyCode
	/**
	 * Only the TCL case assigns this field, setting it to 2005. Other families leave it at -1 or
	 * at a TCL value from an earlier call.
	 */
	public static int KEYCODE_IME_DELETE_2 = -1;
	/**
	 * TCL sets this to 254, and only FANGGUO and INESA put it back to KEYCODE_DEL. After a TCL
	 * detection, a later KONKA, CHANGHONG or IFLYTEK detection keeps 254.
	 */
	public static int KEYCODE_IME_DELETE = KeyEvent.KEYCODE_DEL;
	/**
	 * Assigned only by the CHANGHONG case (4117) and the IFLYTEK case (71).
	 */
	public static int KEYCODE_IME_VOICE = -1;
	/**
	 * Not reassigned anywhere in this class.
	 */
	public static int KEYCODE_IME_HCR = -2;
	public static int HCR_MODEL = HCR_MODEL_INSTANT;
	
	/**
	 * These four hold the current family's voice actions and are written only by getInputDevice,
	 * so they stay empty strings until a family with voice actions is detected.
	 */
	public static String VOICE_STOP_ACTION = "";
	public static String VOICE_START_ACTION = "";
	public static String VOICE_STOP_ACTION_IME = "";
	public static String VOICE_START_ACTION_IME = "";
	public static String HCR_START_ACTION = "";
	/**
	 * Starts equal to APPID_KONKA's value; every detected family except an unknown device
	 * overwrites it.
	 */
	public static String MSC_APPID = "YOUR_MSC_APPID_KONKA";
	/**
	 * Its current value is copied into ACTIONS_REGISTER when the class initializes, so reassigning
	 * it later, as the CHANGHONG case does, does not change that array.
	 */
	public static String SIMULATION_INPUT_ACTION = "com.changhong.dmt.itv.tvpartner.input";
	/**
	 * Like SIMULATION_INPUT_ACTION, these are copied by value into ACTIONS_REGISTER during class
	 * initialization.
	 */
	public static String REMOTE_KEY = "com.iflytek.remote.KEY";
	public static String REMOTE_SUBMIT_TEXT = "com.iflytek.remote.SUBMIT_TEXT";
	
	/**
	 * Resolves the family of the device that produced event. A name match from getDevice wins, and
	 * getScanCode is consulted only when that returns DEVICE_UNKNOW. The switch uses the low byte
	 * of the code, but the method returns the unmasked value. Example: digit 1 from the "SYNIC
	 * SYNIC Wireless Devices" keyboard with scan code 16 gives 4101, which masks to 5, runs the
	 * CHANGHONG case, and returns 4101. event must be non-null, because the log line reads its
	 * scan code first.
	 */
	public static final int getInputDevice(int keyCode, KeyEvent event) {
		MyLog.logD("XiriIme_KeyEvent ", "KeyCode=(" + keyCode + ")" + ", ScanCode=(" + event.getScanCode() + ")");
		int mDevice = DEVICE_UNKNOW;
		mDevice = getDevice(event);
		// The scan-code fallback receives DEVICE_UNKNOW as its default, so a failed match there
		// also yields DEVICE_UNKNOW.
		if (mDevice == DEVICE_UNKNOW) {
			mDevice = getScanCode(keyCode, event, mDevice);
		}	
		// Fields a case does not assign keep their previous values, because this shared state is
		// never reset before the switch.
		switch (mDevice & DEVICE_KNOWED_ADAPTER) {
			case DEVICE_KNOWED_KONKA:
				KEYCODE_IME_CHANGE = 165;
				VOICE_START_ACTION = VOICE_START_ACTION_KONKA;
				VOICE_START_ACTION_IME = VOICE_START_ACTION_IME_KONKA;
				VOICE_STOP_ACTION = VOICE_STOP_ACTION_KONKA;
				VOICE_STOP_ACTION_IME = VOICE_STOP_ACTION_IME_KONKA;
				EDITOR_STATUS = EDITOR_STATUS_KONKA;
				HCR_START_ACTION = HCR_START_ACTION_KONKA;
				MSC_APPID = APPID_KONKA;
				break;
		
			// Also reached for DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD, because 4101 masks to 5.
			case DEVICE_KNOWED_CHANGHONG:
				KEYCODE_IME_CHANGE = 4102;
				KEYCODE_IME_VOICE = 4117;
				VOICE_START_ACTION = VOICE_START_ACTION_CHANGHONG;
				VOICE_START_ACTION_IME = VOICE_START_ACTION_IME_CHANGHONG;
				VOICE_STOP_ACTION = VOICE_STOP_ACTION_CHANGHONG;
				VOICE_STOP_ACTION_IME = VOICE_STOP_ACTION_IME_CHANGHONG;
				EDITOR_STATUS = EDITOR_STATUS_CHANGHONG;
				HCR_START_ACTION = HCR_START_ACTION_CHANGHONG;
				// This is the only place MSC_SPEECH_END is given a value.
				MSC_SPEECH_END = "com.changhong.dmt.itv.voiceplatform.voicedetect.changestate";
				SIMULATION_INPUT_ACTION = "com.changhong.dmt.itv.tvpartner.input";
				MSC_APPID = APPID_CH;
				break;
				
			case DEVICE_KNOWED_FANGGUO:
				KEYCODE_IME_CHANGE = 1178;
				KEYCODE_IME_DELETE = KeyEvent.KEYCODE_DEL;
				VOICE_START_ACTION = VOICE_START_ACTION_FANGGUO;
				VOICE_START_ACTION_IME = VOICE_START_ACTION_IME_FANGGUO;
				VOICE_STOP_ACTION = VOICE_STOP_ACTION_FANGGUO;
				VOICE_STOP_ACTION_IME = VOICE_STOP_ACTION_IME_FANGGUO;
				EDITOR_STATUS = EDITOR_STATUS_FANGGUO;
				HCR_START_ACTION = HCR_START_ACTION_FANGGUO;
				MSC_APPID = APPID_NO;				
				break;
				
			// TCL uses two delete key codes, 254 in KEYCODE_IME_DELETE and 2005 in
			// KEYCODE_IME_DELETE_2.
			case DEVICE_KNOWED_TCL:
				KEYCODE_IME_CHANGE = 165;
				KEYCODE_IME_DELETE = 254;
				KEYCODE_IME_DELETE_2 = 2005;
				VOICE_START_ACTION = VOICE_START_ACTION_TCL;
				VOICE_START_ACTION_IME = VOICE_START_ACTION_IME_TCL;
				VOICE_STOP_ACTION = VOICE_STOP_ACTION_TCL;
				VOICE_STOP_ACTION_IME = VOICE_STOP_ACTION_IME_TCL;
				EDITOR_STATUS = EDITOR_STATUS_TCL;
				HCR_START_ACTION = HCR_START_ACTION_TCL;
				MSC_APPID = APPID_TCL;				
				break;
				
			case DEVICE_KNOWED_IFLYTEK:
				KEYCODE_IME_CHANGE = 72;
				KEYCODE_IME_VOICE = 71;
				VOICE_START_ACTION = VOICE_START_ACTION_IFLYTEK;
				VOICE_START_ACTION_IME = VOICE_START_ACTION_IME_IFLYTEK;
				VOICE_STOP_ACTION = VOICE_STOP_ACTION_IFLYTEK;
				VOICE_STOP_ACTION_IME = VOICE_STOP_ACTION_IME_IFLYTEK;
				EDITOR_STATUS = EDITOR_STATUS_IFLYTEK;				
				HCR_START_ACTION = HCR_START_ACTION_IFLYTEK;
				MSC_APPID = APPID_NO;			
				break;
			
			// Sets only the key codes and app id. The voice, editor-status and HCR action fields
			// keep whatever an earlier detection stored, or empty strings if there was none.
			case DEVICE_KNOWED_INESA:
				KEYCODE_IME_CHANGE = 59;
				KEYCODE_IME_DELETE = KeyEvent.KEYCODE_DEL;
				MSC_APPID = APPID_INESA;			
				break;
				
			// Unknown devices leave every shared field untouched.
			default:
				break;
			}
		// Returns the unmasked code, so 4101 stays distinguishable from plain CHANGHONG.
		return mDevice;
	}
	
	/**
	 * Matched with equals against the trimmed device name, so case and inner spacing must match
	 * exactly.
	 */
	private static final String[] CONTORL_KONKA_NAMES = {
		"KonkaUsbAirMouse",
		"KonkaUsbTouchPad",
		"USB IFLYTEK",
		"Konka Smart TV IR Receiver",
		"IFLYTEK USB REMOTE",
		"IFLYTEK USB IFLYTEK",
		"Vkeyboard"
	};
	private static final String[] CONTORL_FANGGUO_NAMES = {
		"Hi3716_keypad"
	};
	private static final String[] CONTORL_IFLYTEK_NAMES = {
		"STB_Demo",
		"TRINITY USB REMOTE"
	};
	private static final String[] CONTORL_TCL_NAMES = {
		"Tcl Smart TV IR Receiver",
		"RC660Remote_V130521_2 TCL_RC660K"
	};
	/**
	 * "USB IFLYTEK" also appears in CONTORL_KONKA_NAMES. getDevice checks the KONKA list first, so
	 * that name always yields DEVICE_KNOWED_KONKA.
	 */
	private static final String[] CONTORL_CHANGHONG_NAMES = {
		"USB IFLYTEK",
		"changhong IR Receiver",
		"mtkinp_events",
		"SYNIC CH KEY VOICE RC"
	};
	/**
	 * Used only by getScanCode's digit-key rules, which require this exact trimmed name alongside
	 * a specific scan code.
	 */
	private static final String[] CONTORL_CHANGHONG_NAMES_EX = {
		"SYNIC SYNIC Wireless Devices"
	};
	/**
	 * "USB IFLYTEK." with its trailing dot is a different string from "USB IFLYTEK" under equals,
	 * so it matches only this list.
	 */
	private static final String[] CONTORL_INESA_NAMES = {
		"MStar Smart TV IR Receiver",
		"USB IFLYTEK."
	};
	
	/**
	 * Holds the general start/stop and HCR actions of six families plus the remote, system,
	 * simulation and INESA UI actions. The IME start/stop actions and editor-status actions are
	 * not included. SYSTEM_KEY is declared further down, but as a compile-time constant its
	 * qualified forward reference reads its real value rather than null.
	 */
	public static final String[] ACTIONS_REGISTER = {
			VOICE_START_ACTION_KONKA,
			VOICE_STOP_ACTION_KONKA,
			HCR_START_ACTION_KONKA,
			
			VOICE_START_ACTION_CHANGHONG,
			VOICE_STOP_ACTION_CHANGHONG,
			HCR_START_ACTION_CHANGHONG,
			
			VOICE_START_ACTION_TCL,
			VOICE_STOP_ACTION_TCL,
			HCR_START_ACTION_TCL,
			
			VOICE_START_ACTION_FANGGUO,
			VOICE_STOP_ACTION_FANGGUO,
			HCR_START_ACTION_FANGGUO,
			
			VOICE_START_ACTION_SKYWORTH,
			VOICE_STOP_ACTION_SKYWORTH,
			HCR_START_ACTION_SKYWORTH,
			
			REMOTE_KEY,
			REMOTE_SUBMIT_TEXT,
			
			IMEAdapter.SYSTEM_KEY,
			IMEAdapter.SYSTEM_KEY_REQESTCLOSE,//3rd请求关闭输入法UI
			SIMULATION_INPUT_ACTION,//模拟输入广播
			
			VOICE_START_ACTION_IFLYTEK,
			VOICE_STOP_ACTION_IFLYTEK,
			HCR_START_ACTION_IFLYTEK,
			
			UI_CLOSE_ACTION_INESA,
			UI_SWITCH_ACTION_INESA
		};// 广播注册列表
	
	/**
	 * Private, but its value is exposed through ACTIONS_REGISTER.
	 */
	private static final String SYSTEM_KEY = "com.changhong.system.systemkeyfor3rd";
	private static final String SYSTEM_KEY_REQESTCLOSE = "com.changhong.dmt.itv.tvpartner.closeimeui";	
	
	/**
	 * Checks the name lists in a fixed order (KONKA, FANGGUO, INESA, IFLYTEK, CHANGHONG, TCL), and
	 * the first match wins. It returns DEVICE_UNKNOW when the event has no device or the name is
	 * in no list. event itself must be non-null.
	 */
	private static final int getDevice(KeyEvent event) {
		int mDevice = DEVICE_UNKNOW;
		if (event.getDevice() != null) {
			// trim removes surrounding whitespace, so a reported name such as " Hi3716_keypad "
			// still matches.
			String mDeviceName = event.getDevice().getName().trim();
			MyLog.logD("DEVICE_NAME", mDeviceName);
			
			for (String name : CONTORL_KONKA_NAMES) {
				// The prefix test does not depend on name, so any device name starting with
				// "KonkaTouch" matches on the first loop pass.
				if (name.equals(mDeviceName) || mDeviceName.startsWith("KonkaTouch")) {//此类输入设备包括【键盘】【触控板】【空中鼠标】
					return DEVICE_KNOWED_KONKA;
				}
			}
			
			for (String name : CONTORL_FANGGUO_NAMES) {
				if (name.equals(mDeviceName)) {
					return DEVICE_KNOWED_FANGGUO;
				}
			}
			
			for (String name : CONTORL_INESA_NAMES) {
				if (name.equals(mDeviceName)) {
					return DEVICE_KNOWED_INESA;
				}
			}
			
			for (String name : CONTORL_IFLYTEK_NAMES) {
				if (name.equals(mDeviceName)) {
					return DEVICE_KNOWED_IFLYTEK;
				}
			}
			for (String name : CONTORL_CHANGHONG_NAMES) {
				if (name.equals(mDeviceName)) {
					return DEVICE_KNOWED_CHANGHONG;
				}
			}
			for (String name : CONTORL_TCL_NAMES) {
				if (name.equals(mDeviceName)) {
					return DEVICE_KNOWED_TCL;
				}
			}
		}
		return mDevice;
	}
	
	/**
	 * Identifies a device by keycode and scan-code pairs. It returns the incoming mDevice
	 * unchanged when no rule fires, and returns DEVICE_UNKNOW outright when the event or its
	 * device is null.
	 */
	private static final int getScanCode(int keyCode, KeyEvent event, int mDevice) {
		if (event == null) {
			Log.v("IMEAdapter", "getScanCode event is null!!!");
			return DEVICE_UNKNOW;
		}
		if (event.getDevice() == null) {
			Log.v("IMEAdapter", "event.getDevice is null!!!");
			return DEVICE_UNKNOW;
		}
		
		// The back, D-pad and DEL rules test only the scan code. Example: KEYCODE_DPAD_UP with
		// scan code 35 gives DEVICE_KNOWED_CHANGHONG, while scan code 103 falls through. The digit
		// rules additionally require the CONTORL_CHANGHONG_NAMES_EX device name.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getScanCode() == 42) {
					mDevice = DEVICE_KNOWED_CHANGHONG;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_UP:
				if (event.getScanCode() == 35) {
					mDevice = DEVICE_KNOWED_CHANGHONG;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (event.getScanCode() == 41) {
					mDevice = DEVICE_KNOWED_CHANGHONG;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (event.getScanCode() == 37) {
					mDevice = DEVICE_KNOWED_CHANGHONG;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (event.getScanCode() == 39) {
					mDevice = DEVICE_KNOWED_CHANGHONG;
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (event.getScanCode() == 38) {
					mDevice = DEVICE_KNOWED_CHANGHONG;
				}
				break;
				
			// Digit 0 expects scan code 26, and digits 1 to 9 expect 16 through 24 in order.
			case KeyEvent.KEYCODE_0:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 26) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_1:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 16) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_2:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 17) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_3:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 18) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_4:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 19) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_5:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 20) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_6:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 21) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_7:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 22) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_8:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 23) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_9:
				if (event.getDevice().getName().trim().equals(CONTORL_CHANGHONG_NAMES_EX[0]) && event.getScanCode() == 24) {
					mDevice = DEVICE_KNOWED_CHANGHONG_FULLKEYBOARD;
				}
				break;
				
			case KeyEvent.KEYCODE_DEL:
				if (event.getScanCode() == 60) {
					mDevice = DEVICE_KNOWED_CHANGHONG;
				}
				break;
				
		default:
				break;
		}

		return mDevice;
	}	
	
	/**
	 * Scales by display density and adds 0.5 before the int cast, which rounds positive results to
	 * nearest. Example: 7 dp at density 1.5 is 10.5 + 0.5 = 11 px. Negative inputs truncate toward
	 * zero instead.
	 */
	public static int dp2px(Context context, int dp) {
		DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
		return (int) (dp * mDisplayMetrics.density + 0.5);
	}
	
	/**
	 * Inverse of dp2px with the same rounding. Example: 100 px at density 1.5 is 66.67 + 0.5 =
	 * 67.17, which gives 67 dp.
	 */
	public static int px2dp(Context context, int px) {
		DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
		return (int) (px / mDisplayMetrics.density + 0.5);
	} 	
	
	/**
	 * isSymbol reads indices 0, 1 and 2 directly, so this array needs at least three elements.
	 */
	public static final String[] SPACE = {" ", "0", "↵"};
	//英文标点
	public static final String[] SYMBOL_NORMAL_EN = {".", ",", "?", "!", "1", "@", "'", "-", "_", "(", ")", ":", ":", "&", "/", "%", "*", "#", "+", "<", "=", ">", "\"", "$"};
	/**
	 * Second table checked by isSymbol, after SYMBOL_NORMAL_EN.
	 */
	public static final String[] SYMBOL_NORMAL_CN = {"，", "。", "？", "！", "、", "："};
	public static final String[] NUM_LABEL = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ",", ".", "?", ";", "#", ":", "@", "_", "www.", ".com", ".cn", "%", "+", "-", "*", "/", "="};
	//全部中文标点
	public static final String[] SYMBOL_CN = {"，", "。", "？", "！", "：", "；", "……", "、", "“", "”", "（", "）", "《", "》", "‘", "’", "【", "】", "｜", "●", "+", "-", "*", "/", "=", "%", "\\", "——", "{", "}", "￥", "#", };
	//全部英文标点
	public static final String[] SYMBOL_EN = {",", ".", "?", "!", ":", ";", "^", "~", "\"", "'", "(", ")", "<", ">", "#", "&", "[", "]", "|", "+", "-",
		"*", "/", "=", "%", "\\", "_", "{", "}", "$", "`", "￥" };
	//网址
	public static final String[] SYMBOL_INTERNET = {"http://", "https://", "www.", ".com", ".net", ".cn", ".", "/", "@", "#", ":", "-", "_", "?", "%", "=", "wap.", "126.", "qq", "gmail", ".hk", "msn", "*", "/", "=", "%", "\\", "——", "{", "}", "￥", "$", };
	//表情
	public static final String[] SYMBOL_FACE = {"::>_<::", "囧rz", "π_π", "Q_Q", "$_$", "Orz", ":-)", ":-0", "T_T", ":)", ":P", ":-D", ":-P", "*^o^*", "(=^.^=)", "`_`", "b(-_-)d", ">o<", "^_^", "-_-||", "(-_-)", ">:O", ":D", ":'(", ":)", ";)", ":O", ":p", "B)", ":s", ":$", "=))"};
	//数学符号
	public static final String[] SYMBOL_NUM = {"+", "-", "×", "÷", "＝", "／", "＞", "＜", "≤", "≥", "≈", "≠", "∵", "∴", "∞", "%", "‰", "kg", "km", "㎡", "mg", "cm", "℃", "℉", "∑", "√", "log", "ln", "≌", "∫", "∮", "≡"};
	//特殊符号
	public static final String[] SYMBOL_SPECIAL = {"☆", "★", "□", "■", "○", "●", "△", "▲", "◇", "◆", "♀", "♂", "↑", "↓", "←", "→", "↖", "↗", "↘", "↙", "※", "◎", "⊙", "No", "⊕", "ⓛ", "ⓞ", "ⓥ", "ⓔ", "♥", "™", "∷" };
	//序号
	public static final String[] SYMBOL_NO = {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ⅴ", "Ⅵ", "Ⅶ", "Ⅷ", "Ⅸ", "Ⅹ", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖", "拾", "零", "〇"};
	//希腊字母
	public static final String[] SYMBOL_GREECE = {"α", "β", "γ", "δ", "ε", "ζ", "η", "θ", "ι", "κ", "λ", "μ", "ν", "ξ", "ο", "π", "ρ", "σ", "τ", "υ", "φ", "χ", "ψ", "ω", "+", "-", "*", "/", "(", ")", ">", "<"};
	//拼音
	public static final String[] SYMBOL_PINYIN = {"a", "ā", "á", "ǎ", "à", "o", "ō", "ó", "ǒ", "ò", "e", "ê", "ē", "é", "ě", "è", "i", "ī", "í", "ǐ", "ì", "u", "ū", "ú", "ǔ", "ù", "ǖ", "ǘ", "ǚ", "ǜ", "ü", "x", };
	//注音符号
	public static final String[] SYMBOL_ZHUYIN = {"ㄅ", "ㄉ", "ㄓ", "ㄚ", "ㄞ", "ㄢ", "ㄒ", "ㄆ", "ㄊ", "ㄍ", "ㄐ", "ㄔ", "ㄗ", "ㄝ", "ㄛ", "ㄟ", "ㄣ", "ㄇ", "ㄋ", "ㄎ", "ㄑ", "ㄕ", "ㄘ", "ㄨ", "ㄥ", "ㄜ", "ㄠ", "ㄠ", "ㄡ", "ㄈ", "ㄌ", "ㄖ",};
	//部首
	public static final String[] SYMBOL_BUSHOU = {"一", "丨", "丶", "丿", "乛", "亅", "亠", "亻", "辶", "勹", "匚", "卩", "凵", "刂", "冂", "忄", "彳", "扌", "艹", "饣", "纟", "灬", "耂", "牜", "攵", "礻", "爫", "癶", "钅", "疒", "罒", "衤", };
	
	/**
	 * Returns true only when str equals an entire entry of SYMBOL_NORMAL_EN, SYMBOL_NORMAL_CN or
	 * SPACE. So "1" and "0" count as symbols, while ".." or a letter do not. A null str throws
	 * NullPointerException in the first loop.
	 */
	public static final boolean isSymbol(String str) {
		for (int i = 0; i < IMEAdapter.SYMBOL_NORMAL_EN.length; i++) {//英文标点
			if (str.equals(IMEAdapter.SYMBOL_NORMAL_EN[i])) {
				return true;
			}
		}
		
		for (int i = 0; i < IMEAdapter.SYMBOL_NORMAL_CN.length; i++) {//中文标点
			if (str.equals(IMEAdapter.SYMBOL_NORMAL_CN[i])) {
				return true;
			}
		}
		
		// Calls equals on the array elements, but a null str has already failed in the first loop
		// before it gets here.
		if (SPACE[0].equals(str) || SPACE[1].equals(str) || SPACE[2].equals(str)) {//空格键和回车键
			return true;
		}
		
		return false;
	}
	
	public static final String[] mChTempSymbol = {"，", "。", "？", "！", ":", "；", "……", "@", 
		"～", "、", "——", "“", "”", "（", "）", "‘", "’", 
		"《", "》", "｛", "｝", "【", "】", "［", "］", 
		"￥", "￡", "€", "|", "•", "™", "★", "☆", 
		"www.", "wap.", ".com", ".cn", "/", 
		"#", "%", "&", "-","=",
		".net", "http://", "blog.", "news.",".org", "bbs.",
		"139", "163", "gmail", "hotmail", "qq", "yahoo", "sina",
		"sohu", "126", "263", "live.cn", "msn", 
		};
	
	public static final String[] mEnTempSymbol = {",", ".", "?", "!", ":", 	
		";", "@", "~", "_"," -","'",
		"/","#","*","+","<",">",
		"{","}","(",")","[","]",
		"$","=","\\","|", "&","%","^",
		"`","www.","wap.",".com",
		".cn",".net", "http://","blog.", "news.",".org", "bbs.",
		"139", "163", "gmail", "hotmail", "qq", "yahoo", "sina",
		"sohu", "126", "263", "live.cn", "msn", 
		};

	
	/**
	 * Drawn from the same web fragments as the two temp lists, plus URL punctuation such as ".",
	 * ":" and "?".
	 */
	public static final String[] mUrlTempSymbol = {"www.", "wap.", ".com", ".cn", "/", "@", "#", "%", "&", ".", 
		":", "-", "?", "=", ".net", "http://", "blog.", "news.", ".org", "bbs.", "139", "163", "gmail",
		"hotmail", "qq", "yahoo", "sina", "sohu", "126", "263", "live.cn", "msn", 
		};
}
