package com.iflytek.xiri.dongle;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.SparseArray;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.dongle.tool.PowerIrCodeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.yuyin.net.Logger;

/**
 * Keeps the USB dongles: opens each attached device that a dongle class takes, hands its keys and
 * state to the listeners (on the main thread) and runs the IR, mark and key-map requests on it.
 * Dongle ids count up from 1; -1 means none.
 */
public class DongleManager implements OpenAPI {

	public enum FunctionType {
		function_translate
	}

	private static DongleManager instance;

	Context context;
	Handler handler = new Handler(Looper.getMainLooper());
	ArrayList listeners = new ArrayList();
	DongleConnectListener connectListener;
	/** Receives the dongles' events and reposts them to the listeners. */
	DongleListener eventForwarder = new DongleEventForwarder(this);
	SparseArray rcStates = new SparseArray();
	OpenAPI openApi = this;
	private final DongleKeyListener dongleCallback = new DongleCallbackForwarder(this);
	private final SparseArray dongles = new SparseArray();
	private int nextId = 1;
	private int currentDongle = -1;
	private UsbManager usbManager;
	private boolean initialized;
	private PowerIrCodeManager powerIr;

	public static synchronized DongleManager getInstance() {
		if (instance == null) {
			instance = new DongleManager();
		}
		return instance;
	}

	public void init(Context ctx) {
		if (initialized) {
			return;
		}
		initialized = true;
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		powerIr = new PowerIrCodeManager(context);
		connectListener = new PowerIrConnectListener(powerIr);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		filter.addAction("com.iflytek.request.USB_PERMISSION");
		filter.addAction("android.intent.action.ACTION_SHUTDOWN");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		context.registerReceiver(new DongleBroadcastReceiver(this), filter);
		if (usbManager != null) {
			for (Iterator it = usbManager.getDeviceList().values().iterator(); it.hasNext();) {
				eventForwarder.onDeviceAttached((UsbDevice) it.next());
			}
		}
	}

	public void addListener(DongleListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DongleListener listener) {
		listeners.remove(listener);
	}

	/** The dongle class that takes the device, or null. */
	static DongleBaseObj createDongle(UsbDevice device) {
		if (DongleIflytek24G.isSupportedDevice(device)) {
			return new DongleIflytek24G();
		}
		if (DongleIflytekBle.checkIsDongleValid(device)) {
			return new DongleIflytekBle();
		}
		return null;
	}

	final synchronized void openDevice(UsbDevice device) {
		if (device == null || findId(device) != -1) {
			return;
		}
		DongleBaseObj dongle = createDongle(device);
		if (dongle == null) {
			Logger.debug("DongleManager", "not a dongle: " + device.getDeviceName());
			return;
		}
		if (!usbManager.hasPermission(device)) {
			requestUsbPermission(this, device);
			return;
		}
		int id = nextId;
		if (!dongle.open(context, device, id, dongleCallback)) {
			return;
		}
		nextId++;
		dongles.put(id, dongle);
		currentDongle = id;
		Logger.debug("DongleManager", "dongle opened, id=" + id + " type=" + dongle.getDongleType());
		eventForwarder.onDongleInfoReceived(id, (DongleInfo) dongle.deviceInfo.clone());
		eventForwarder.onDongleListChanged();
	}

	final synchronized void closeDevice(UsbDevice device) {
		int id = findId(device);
		if (id == -1) {
			return;
		}
		((DongleBaseObj) dongles.get(id)).close();
		dongles.remove(id);
		if (currentDongle == id) {
			currentDongle = dongles.size() > 0 ? dongles.keyAt(0) : -1;
		}
		eventForwarder.onDongleClosed(id);
		eventForwarder.onDongleListChanged();
	}

	private int findId(UsbDevice device) {
		for (int i = 0; i < dongles.size(); i++) {
			DongleBaseObj d = (DongleBaseObj) dongles.valueAt(i);
			if (d.device != null && d.device.getDeviceName().equals(device.getDeviceName())) {
				return dongles.keyAt(i);
			}
		}
		return -1;
	}

	private DongleBaseObj get(int id) {
		return (DongleBaseObj) dongles.get(id);
	}

	static void requestUsbPermission(DongleManager dm, UsbDevice device) {
		Intent intent = new Intent("com.iflytek.request.USB_PERMISSION");
		intent.setPackage(dm.context.getPackageName());
		dm.usbManager.requestPermission(device, PendingIntent.getBroadcast(dm.context, 0, intent, 0));
	}

	/** Hands the request to the system plugin. */
	static void sendPermissionBundle(DongleManager dm, Bundle bundle, String action) {
		XiriCore.getInstance(dm.context).sendBundle(bundle, action);
	}

	/** Switches the remote's status reports; the dongle takes it as the xiri key's own mode. */
	static void setRcReportEnabled(DongleManager dm, int dongleId, boolean enabled) {
		DongleBaseObj d = dm.get(dongleId);
		if (d != null && enabled) {
			d.setKeyIspMode(DongleKeyDefines.key_xiri);
		}
	}

	/** Drops dongles whose device is gone. */
	static void checkDongleState(DongleManager dm) {
		if (dm.usbManager == null) {
			return;
		}
		ArrayList gone = new ArrayList();
		synchronized (dm) {
			for (int i = 0; i < dm.dongles.size(); i++) {
				DongleBaseObj d = (DongleBaseObj) dm.dongles.valueAt(i);
				if (!dm.usbManager.getDeviceList().containsKey(d.device.getDeviceName())) {
					gone.add(d.device);
				}
			}
		}
		for (int i = 0; i < gone.size(); i++) {
			dm.closeDevice((UsbDevice) gone.get(i));
		}
	}

	@Override
	public final boolean configureKey(int dongleId, DongleKeyDefines key) {
		return checkKeyMapping(dongleId, key);
	}

	final boolean isScreenOn() {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
	}

	public synchronized int[] getDongles() {
		int[] ids = new int[dongles.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = dongles.keyAt(i);
		}
		return ids;
	}

	public synchronized List getDevices() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < dongles.size(); i++) {
			list.add(((DongleBaseObj) dongles.valueAt(i)).device);
		}
		return list;
	}

	public int getCurrentDongle() {
		return currentDongle;
	}

	public int getCurrentDongleId() {
		return currentDongle;
	}

	public int getDeviceId() {
		return currentDongle;
	}

	public DongleTypes getDongleType(int dongleId) {
		DongleBaseObj d = get(dongleId);
		return d == null ? DongleTypes.dongle_unknown : d.getDongleType();
	}

	/** The remote's version string of the current dongle. */
	public String getDongleType() {
		return getRcVersion();
	}

	public DongleInfo getDongleInfo(int dongleId) {
		DongleBaseObj d = get(dongleId);
		return d == null ? null : d.deviceInfo;
	}

	public String getDongleName(int dongleId) {
		DongleInfo info = getDongleInfo(dongleId);
		return info == null ? null : info.remoteName;
	}

	/** Code a third-party dongle sends with its voice; none for these dongles. */
	public String getThirdCode(int dongleId) {
		return getThirdPartyCode(dongleId);
	}

	public String getThirdPartyCode(int dongleId) {
		return null;
	}

	public int getDongleCode() {
		DongleBaseObj d = get(currentDongle);
		return d == null ? -123 : d.getProductType();
	}

	public String getRcVersion() {
		return getDongleRcVersion(currentDongle);
	}

	public String getDongleRcVersion(int dongleId) {
		DongleInfo info = getDongleInfo(dongleId);
		return info == null ? null : info.rcMarketInfo;
	}

	public String getVersionName() {
		DongleInfo info = getDongleInfo(currentDongle);
		return info == null ? null : info.firmwareVersionText;
	}

	/** The firmware number in the version text (third "_" field, first four digits), 0 if none. */
	final int getFirmwareVersion(int dongleId) {
		DongleInfo info = getDongleInfo(dongleId);
		try {
			return Integer.parseInt(info.firmwareVersionText.split("_")[2].substring(0, 4), 10);
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean isConnected() {
		DongleBaseObj d = get(currentDongle);
		return d != null && d.isConnected();
	}

	public boolean isFunctionSupported(FunctionType type) {
		return false;
	}

	public boolean changeKeyScanCode(int dongleId, DongleKeyDefines key, int scanCode) {
		DongleBaseObj d = get(dongleId);
		return d != null && d.setKeyScanCode(key, scanCode);
	}

	public int queryKeyScanCode(int dongleId, DongleKeyDefines key) {
		DongleBaseObj d = get(dongleId);
		return d == null ? -1 : d.getKeyScanCode(key);
	}

	public int getMappedScanCode(int dongleId, DongleKeyDefines key) {
		DongleBaseObj d = get(dongleId);
		return d == null ? -1 : d.getMappedScanCode(key);
	}

	public int getHidKey(int dongleId, int scanCode) {
		DongleBaseObj d = get(dongleId);
		return d == null ? -1 : d.getHidKey(scanCode);
	}

	public boolean checkKeyMapping(int dongleId, DongleKeyDefines key) {
		DongleBaseObj d = get(dongleId);
		return d != null && d.setKeyIspMode(key);
	}

	public boolean saveIrCode(int dongleId, int key, byte[] ir) {
		DongleBaseObj d = get(dongleId);
		return d != null && d.saveIrCode(key, ir);
	}

	public boolean removeIrCode(int dongleId, int key) {
		DongleBaseObj d = get(dongleId);
		return d != null && d.removeIrCode(key);
	}

	public int readIrInfo(int dongleId, RawPacket packet) {
		DongleBaseObj d = get(dongleId);
		return d == null ? -1 : d.readIrInfo(0, packet);
	}

	/** Learns an IR code from a remote held to the dongle. */
	public int readIrCode(int dongleId, RawPacket packet) {
		DongleBaseObj d = get(dongleId);
		return d == null ? -1 : d.readIrCode(packet);
	}

	public byte[] readDongleMark(int dongleId) {
		DongleBaseObj d = get(dongleId);
		return d == null ? null : d.readMark(0);
	}

	public boolean writeDongleMark(int dongleId, byte[] mark) {
		DongleBaseObj d = get(dongleId);
		return d != null && d.verifyData(mark);
	}

	final boolean writeUuid(int dongleId, String uuid) {
		return writeDongleMark(dongleId, uuid.getBytes());
	}

	public void setIrGuiderShowing(boolean showing) {
		if (powerIr != null) {
			powerIr.setGuiderShowing(showing);
		}
	}

	public void startKaraoke(int dongleId) {
		checkKeyMapping(dongleId, DongleKeyDefines.key_mici);
	}

	/** The system plugin came: ask it for the permissions still missing. */
	public void onSystemAppInstalled() {
		if (usbManager == null) {
			return;
		}
		for (Iterator it = usbManager.getDeviceList().values().iterator(); it.hasNext();) {
			UsbDevice device = (UsbDevice) it.next();
			if (findId(device) == -1 && createDongle(device) != null) {
				eventForwarder.onDeviceAttached(device);
			}
		}
	}
}
