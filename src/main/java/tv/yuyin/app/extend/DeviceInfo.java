/*
 * Plain holder for a device's two type fields, id, vendor and name, read by ShowcomeOperator when
 * it filters devices and builds commands; every null argument is stored as an empty string, so
 * later comparisons never see null.
 */
package tv.yuyin.app.extend;

public class DeviceInfo {
    String smartType;
    String deviceType;
    String deviceId;
    private String vendorName;
    private String deviceName;

    public DeviceInfo(String smartType, String deviceType, String deviceId, String vendorName, String deviceName) {
        this.smartType = smartType == null ? "" : smartType;
        this.deviceType = deviceType == null ? "" : deviceType;
        this.deviceId = deviceId == null ? "" : deviceId;
        this.vendorName = vendorName == null ? "" : vendorName;
        this.deviceName = deviceName == null ? "" : deviceName;
    }
}
