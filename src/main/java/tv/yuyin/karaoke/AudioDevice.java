package tv.yuyin.karaoke;

import lombok.SneakyThrows;
import tv.yuyin.net.Logger;

/**
 * 自动获取到的可录音设备的信息
 * 
 * 
 */
public final class AudioDevice {

	/** 设备的卡ID和设备ID,代表设备的节点 */
	int card = -1;
	private int device = -1;

	/** 设备的简名, 如 "SoC-Audio: cs4344" */
	private String simpleName = "";
	/** 全名, 格式为 "x-x: xxxx: xxxx:" */
	String line = "";

	public AudioDevice(String device) {
		parse(device, true);
	}

	public AudioDevice(String device, byte dummy) {
		parse(device, false);
	}

	/** @return 设备所在的卡号 */
	public final int getCard() {
		return card;
	}

	/** @return 设备所在的设备号 */
	public final int getDevice() {
		return device;
	}

	/** @return 设备的名字 */
	public final String getLine() {
		return line;
	}

	@SneakyThrows
	private void parse(String device, boolean strict) {
		if (device == null)
			throw new Exception("device name is illegal: null");

		line = device;
		if ("".equals(device)) {
			Logger.debug("KaraokeDeviceManager",
					"Device Name is Empty, see as no playback");
			simpleName = "不回放麦克风声音";
			card = -1;
			this.device = -1;
			return;
		}

		// 0-0: SoC-Audio: cs4344: cs4344-i2s-HiFi:
		final int p0 = device.indexOf(':');
		if (p0 <= 0) {
			throw new Exception("device name is illegal: " + device);
		}

		String id = device.substring(0, p0);
		String name = device.substring(p0 + 1);

		// 带了":playback" 则去掉之, 使得更简短
		int p1 = name.indexOf(" : playback");
		if (p1 > 0) {
			name = name.substring(0, p1);
		} else {
			if (strict)
				throw new Exception("device do not have playback");
		}

		p1 = name.indexOf(" : capture"); // 带了":capture" 则去掉之, 使得更简短
		if (p1 > 0) {
			name = name.substring(0, p1);
		}

		if (name.endsWith(" : ")) {
			// 去掉
			name = name.substring(0, name.lastIndexOf(" : "));
		}
		// 取名字
		simpleName = name.trim();

		p1 = id.indexOf('-');
		if (p1 <= 0) {
			throw new Exception("device name is illegal");
		} else {
			card = Integer.parseInt(id.substring(0, p1));
			this.device = Integer.parseInt(id.substring(p1 + 1));
		}

		Logger.debug("KaraokeDeviceManager", "simpleName=" + simpleName
				+ ", card=" + card + ", device=" + this.device);
	}
}
