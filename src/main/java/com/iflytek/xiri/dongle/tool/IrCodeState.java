/*
 * Per-dongle record kept by PowerIrCodeManager: whether a power-code mark exists, the mark's text,
 * and whether the dongle's write origin has been read.
 */
package com.iflytek.xiri.dongle.tool;

public final class IrCodeState {
	final PowerIrCodeManager owner;

	public IrCodeState(PowerIrCodeManager owner, boolean hasIrCode,
			String dongleMark) {
		this.owner = owner;
		this.hasIrCode = hasIrCode;
		this.dongleMark = dongleMark;
		this.loaded = false;// 未度过遥控器的信息
	}

	public boolean hasIrCode;
	public String dongleMark;
	public boolean loaded;
	public boolean userWritten;
}
