// Stand-in for the TV's device-info library: it reports the TV this host plays, whose model the
// setting tv.yuyin.tv.model names (e.g. T968, 838C); without the setting the device has no
// project and no client type. Only the members PlatformFactory calls.
package com.ralsadex.deviceinfo;

public class TDeviceInfo {
    private static final TDeviceInfo INSTANCE = new TDeviceInfo();

    public static TDeviceInfo getInstance() {
        return INSTANCE;
    }

    private static String model() {
        return System.getProperty("tv.yuyin.tv.model", "");
    }

    /** The TV's project: 1 when a model is set, 0 (none) otherwise. */
    public int getProjectID() {
        return model().isEmpty() ? 0 : 1;
    }

    /** The client type (the model) of the given project; empty for any other project. */
    public String getClientType(int projectID) {
        return projectID != 0 && projectID == getProjectID() ? model() : "";
    }
}
