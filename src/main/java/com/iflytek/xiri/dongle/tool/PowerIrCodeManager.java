/*
 * Keeps a power-off infrared code on the dongle in step with the current device type. Unless the
 * model is listed in platforms, the constructor loads the code from the ir_bins asset named after
 * the device type. prepareIrState parses the dongle mark into a per-device IrCodeState, and
 * handlePowerKey writes the code and a new mark when the mark is missing or names another type.
 * Each power press counts toward a ten-press reset and may schedule a two-second task chosen by
 * whether a code is recorded.
 */
package com.iflytek.xiri.dongle.tool;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.xiri.detect.DeviceTypeResolver;
import com.iflytek.xiri.dongle.DongleKeyDefines;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.RawPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

public final class PowerIrCodeManager {
	private final int STATE_NONE = 0x0000;
	private final int STATE_ENABLED = 0x0001;
	private final int STATE_DISABLED = 0x0001;
	/**
	 * The dongle slot that holds the power code; saveIrCode writes to it and the ten-press reset
	 * clears it.
	 */
	private final int POWER_IR_SLOT = 0x07;
	private static Context context;
	private int powerClickCount = 0;

	/**
	 * Read by IrCodeWrittenTask, which returns at once while this is true; resetPowerClick sets
	 * it.
	 */
	boolean irWritten = false;// 是否被写过红外码
	private byte[] irBin = null;
	private String irBinFileName = null;
	private boolean supportIr = true;
	boolean guiderShowing = false;
	/**
	 * Maps device id to IrCodeState; an id has an entry only after initIrState has parsed a
	 * non-empty mark.
	 */
	private HashMap irStates = new HashMap();
	private ArrayList platforms = new ArrayList();
	private Timer timer = new Timer();

	public PowerIrCodeManager(Context context) {
		this.context = context;
		platforms.add("ZQ200");
		platforms.add("MagicBox2");
		platforms.add("MagicBox1s");
		platforms.add("MagicBox1");
		String model = Build.MODEL.toLowerCase();
		for (int i = 0; i < platforms.size(); i++) {
			String platform = ((String) platforms.get(i)).toLowerCase();
			// Model names match case-insensitively; a match turns off all IR handling, so irBin
			// stays null.
			if (model.equals(platform)) {
				supportIr = false;
				break;
			}
		}
		if (supportIr) {
			irBinFileName = DeviceTypeResolver.getInstance(context)
					.getDeviceType();
			Logger.debug("PowerIrCodeManager", "Current Platform: "
					+ irBinFileName);
			if (!TextUtils.isEmpty(irBinFileName)) {
				irBin = loadIrBin("ir_bins/" + irBinFileName + ".bin");
			}
		}
	}

	/**
	 * 初始化红外码的状态
	 */
	private void initIrState(int deviceId) {
		Logger.debug("PowerIrCodeManager", "init");
		// 读取状态信息
		byte[] irWrittenBytes = DongleManager.getInstance().readDongleMark(deviceId);
		if (irWrittenBytes != null) {
			Logger.dumpHex("PowerIrCodeManager", irWrittenBytes);
		} else {
			Logger.debug("PowerIrCodeManager", "irWrittenBytes == null");
			return;
		}
		// 解析是否写过
		for (int i = 0; i < irWrittenBytes.length; i++) {
			// The mark is a NUL-terminated string: a zero at index 0 means no mark, a later zero
			// ends the mark, and no zero at all also means no mark. Example: bytes 'X','Y',0 give
			// the mark "XY". An empty array stores nothing.
			if (irWrittenBytes[i] == 0) {
				if (i == 0) {// 没有被写过
					Logger.debug("PowerIrCodeManager", "没有被写过关机红外码...");
					irStates.put(deviceId, new IrCodeState(this, false, null));
					break;
				}
				Logger.debug("PowerIrCodeManager", "已经被写过关机红外码...");
				String dongleMarkString = new String(irWrittenBytes, 0, i);
				irStates.put(deviceId, new IrCodeState(this, true,
						dongleMarkString));
				break;
			} else if (i == irWrittenBytes.length - 1) {
				Logger.debug("PowerIrCodeManager", "没有被写过关机红外码...");
				irStates.put(deviceId, new IrCodeState(this, false, null));
				break;
			}
		}
	}

	public final void clearIrState(int deviceId) {
		if (irStates.containsKey(deviceId)) {
			irStates.remove(deviceId);
		}
	}

	public final void prepareIrState(int deviceId) {
		if (supportIr) {
			this.initIrState(deviceId);
		}
	}

	public final void handlePowerKey(int deviceId) {
		if (supportIr) {
			// 检测按键是否需要映射
			DongleManager.getInstance().checkKeyMapping(deviceId, DongleKeyDefines.key_power);
			processIrCode(deviceId);
		}
	}

	/**
	 * Clears the press count and cancels pending tasks; state 1 clears irWritten, 0 sets it, and
	 * other values leave it as it is.
	 */
	public final synchronized void resetPowerClick(int state) {
		this.powerClickCount = 0;
		if (state == STATE_ENABLED) {
			irWritten = false;
		} else if (state == STATE_NONE) {
			irWritten = true;
		}
		if (timer != null) {
			// A new Timer replaces the cancelled one, because a cancelled Timer rejects any
			// further schedule call.
			timer.cancel();
			timer = new Timer();
		}
	}

	public final synchronized void setGuiderShowing(boolean enabled) {
		this.guiderShowing = enabled;
		// Showing the guider drops any task already scheduled, so no pending power task runs while
		// the guider is shown.
		if(guiderShowing){
			if (timer != null) {
				timer.cancel();
				timer = new Timer();
			}
		}
	}

	public final void onPowerKeyPressed(int deviceId) {
		EventTracker.getInstance().onPowerKey();
		powerClickCount++;
		// Ten presses clear slot 7 and write an all-zero mark, which initIrState reads back as no
		// mark, so processIrCode goes through updateIrState again.
		if (powerClickCount >= 10) {
			powerClickCount = 0;
			Logger.debug("PowerIrCodeManager", "removeDongleMarkAndIrCode");
			if (DongleManager.getInstance().removeIrCode(deviceId, POWER_IR_SLOT)) {
				Logger.debug("PowerIrCodeManager", "remove Ircode suss");

			} else {
				Logger.debug("PowerIrCodeManager", "remove Ircode fail");
			}
			byte[] remark = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			DongleManager.getInstance().writeDongleMark(deviceId,remark);
			Toast.makeText(context, "power code clear", Toast.LENGTH_SHORT)
					.show();
			// 删除标记之后，重新检测是否写过红外码
			this.initIrState(deviceId);
			this.processIrCode(deviceId);
		}

		Logger.debug("PowerIrCodeManager", "isSupportIr=" + supportIr
				+ ", isIrGuiderOpen=" + guiderShowing + ", isScreenOn="
				+ isScreenOn2() + ";powerClickCount = " + powerClickCount);
		TimerTask task;
		// At most one task is scheduled per press, two seconds later, and none when IR is
		// unsupported, the guider is showing or the screen is off.
		if (supportIr && !guiderShowing) {
			if (isScreenOn2()) {
				boolean irCodeWritten = false;
				// 判断是否写过有效的红外码
				if (irStates.containsKey(deviceId)) {
					IrCodeState state = (IrCodeState) irStates.get(deviceId);
					// A device with no state entry counts as having no code.
					irCodeWritten = state.hasIrCode;
				}

				if (!irCodeWritten) {
					task = new IrCodeMissingTask(this);
				} else {
					// 红外码被写过
					task = new IrCodeWrittenTask(this);
				}
				timer.schedule(task, 2000);
			}
		}
	}

	/**
	 * Uses the static context set by the most recent constructor call.
	 */
	@SuppressWarnings("deprecation")
	private static boolean isScreenOn2() {
		PowerManager manager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		return manager.isScreenOn();
	}

	private void processIrCode(int deviceId) {
		Logger.debug("PowerIrCodeManager", "process ir");

		Logger.debug("PowerIrCodeManager", "irBinFileName == " + irBinFileName);

		if (irBin == null) {
			Logger.debug("PowerIrCodeManager", "ircode_bin == null");
			return;
		}

		// Needs an earlier prepareIrState for this device; without an entry nothing is written.
		if (irStates.containsKey(deviceId)) {
			IrCodeState state = (IrCodeState) irStates.get(deviceId);
			if (state.hasIrCode) {
				Logger.debug("PowerIrCodeManager", "dongleMark = "
						+ state.dongleMark);
				// 判断是否与当前的平台相匹配
				if (!state.dongleMark.equals(this.irBinFileName)) {// 不匹配则更新
					updateIrState(deviceId, state, irBinFileName);
				} else {
					Logger.debug("PowerIrCodeManager", "与当前平台匹配");
				}
			} else {
				Logger.debug("PowerIrCodeManager", "Dongle  没有被标记");
				updateIrState(deviceId, state, irBinFileName);
			}
		} else {
			Logger.debug("PowerIrCodeManager", "init 失败");
		}
	}

	private void updateIrState(int deviceId, IrCodeState state, String fileName) {
		// Once loaded, the code is rewritten only if the dongle did not report a user write; the
		// write origin is read from the dongle only while loaded is false.
		if(state.loaded){
			Logger.debug("PowerIrCodeManager", "已经度过遥控器红外信息");
			if (!state.userWritten) {
				state.userWritten = false;
				state.loaded = true;
				if (saveIrCode(deviceId,this.irBinFileName)) {
					state.dongleMark = fileName;
				}
				irStates.put(deviceId, state);
			}
		}else{
			// 未读遥控器红外信息
			Logger.debug("PowerIrCodeManager", "未读遥控器红外信息");
			// 读取dongle的状态信息
			RawPacket rawPacket = new RawPacket();
			int res = DongleManager.getInstance().readIrInfo(deviceId, rawPacket);
			// res 0 with code 1 records a user write and writes nothing; code 0 or res 6 writes
			// the code and mark; any other result leaves the state unloaded, so the next call
			// reads the dongle again.
			if (res == 0) {
				if (rawPacket.code == 1) {
					Logger.debug("PowerIrCodeManager", "USER_WRITE");
					state.userWritten = true;
					state.loaded = true;
					irStates.put(deviceId, state);
				} else if (rawPacket.code == 0) {
					Logger.debug("PowerIrCodeManager", "XIRI_WRITE");
					state.userWritten = false;
					state.loaded = true;
					if (saveIrCode(deviceId,this.irBinFileName)) {
						state.hasIrCode = true;
						state.dongleMark = fileName;
					}
					irStates.put(deviceId, state);
				}
			} else if (res == 6) {
				Logger.debug("PowerIrCodeManager", "未写过");
				// 没有被写过红外码在此写上
				state.userWritten = false;
				state.loaded = true;
				if (saveIrCode(deviceId,this.irBinFileName)) {
					state.hasIrCode = true;
					state.dongleMark = fileName;
				}
				irStates.put(deviceId, state);
			} else {
				Logger.debug("PowerIrCodeManager",
						"---------------------读失败");
			}
		}
	}

	private boolean saveIrCode(int deviceId,String fileName) {
		boolean saved = false;
		// The mark is written only after the code itself is stored, and the method returns true
		// only if both succeed; the trailing NUL is what initIrState looks for.
		if (DongleManager.getInstance().saveIrCode(deviceId, POWER_IR_SLOT, this.irBin)) {
			Logger.debug("PowerIrCodeManager", "save poweroffIrcode success");
			saved = DongleManager.getInstance().writeDongleMark(deviceId, (fileName + "\0").getBytes());
		} else {
			Logger.debug("PowerIrCodeManager", "save poweroffIrcode fail");
		}
		return saved;
	}

	private static byte[] loadIrBin(String FILE_NAME) {
		Logger.debug("PowerIrCodeManager", "getIrCodeBin");
		if (!TextUtils.isEmpty(FILE_NAME)) {
			Logger.debug("PowerIrCodeManager", "ircode filename = " + FILE_NAME);
			InputStream ins;
			byte[] byt = null;
			try {
				ins = context.getAssets().open(FILE_NAME);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// Reads the asset in 128-byte chunks; an IOException is logged and yields null, as
				// does a blank name.
				byte buf[] = new byte[128];
				int size;
				while (true) {
					size = ins.read(buf);
					if (size == -1)
						break;
					baos.write(buf, 0, size);
				}
				baos.flush();
				byt = baos.toByteArray();

				baos.close();
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (byt != null)
				return byt;
		}
		return null;
	}

}
