/*
 * Device record that adds a service-provider name, the recorded top activity's package and class,
 * and a set of channel strings. Null strings become empty, and the caller's channels are copied
 * into this object's own set.
 */
package tv.yuyin.app.extend;

import java.util.HashSet;
import java.util.Set;

public final class ChannelDeviceInfo extends DeviceInfo {
    private String spName;
    String topActivityPackage;
    String topActivityClass;
    Set channels = new HashSet();

    public ChannelDeviceInfo(
			String smartType, String deviceType, String deviceCid, String deviceVendor, String deviceName,
			String spName, String topPkgName, String topClsName, Set channels) {
		super(smartType, deviceType, deviceCid, deviceVendor, deviceName);
		this.topActivityPackage = topPkgName == null ? "" : topPkgName;
		this.topActivityClass = topClsName == null ? "" : topClsName;
		this.spName = spName == null ? "" : spName;
		this.channels.clear();
		if (channels != null) {
			this.channels.addAll(channels);
		}
	}
}
