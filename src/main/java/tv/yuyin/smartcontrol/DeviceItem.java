/*
 * Serializable record for one smart-home device, built from a package's device JSON in
 * SmartControlActivity and read back as the "device" intent extra by ShowDevicesFaceplateActivity.
 * The static typeLabels table maps device type codes to display labels and keeps a fallback entry
 * for items with an unknown type.
 */
package tv.yuyin.smartcontrol;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class DeviceItem implements Serializable
{

    public String type;
    public String id;
    public String name;
    public String room;
    public String status;
    // Starts as the empty string rather than null, so an item built without a package still has a
    // non-null packageName.
    public String packageName = "";
    // Unknown types are represented by null. HashMap accepts a null key, so typeLabels.get(null)
    // and SmartControlActivity.deviceIcons.get(null) both return their fallback entries.
    public static final String UNKNOWN_TYPE = null;
    public static HashMap typeLabels;

    static
    {
        typeLabels = new HashMap();
        typeLabels.put("LIGHT", "\u706F");
        typeLabels.put("DIMMER", "\u8C03\u5149\u706F");
        typeLabels.put("FAN", "\u98CE\u6247");
        typeLabels.put("AIR_CONDITIONING", "\u7A7A\u8C03");
        typeLabels.put("HUMIDIFIER", "\u52A0\u6E7F\u5668");
        typeLabels.put("AIR_PURIFIER", "\u7A7A\u6C14\u51C0\u5316\u5668");
        typeLabels.put("HEATING", "\u6696\u6C14");
        typeLabels.put("WINDOW_CURTAIN", "\u7A97\u5E18");
        typeLabels.put("SHUTTER", "\u767E\u53F6\u7A97");
        typeLabels.put("PROJECTOR_CURTAIN", "\u5E55\u5E03");
        typeLabels.put("PROJECTOR", "\u6295\u5F71\u673A");
        typeLabels.put("CLOTHES_RACK", "\u667E\u8863\u6746");
        typeLabels.put("DOOR", "\u95E8");
        typeLabels.put(UNKNOWN_TYPE, "\u672A\u77E5\u8BBE\u5907");
    }

    public DeviceItem()
    {
    }

    public String toString()
    {
        return (new StringBuilder()).append("DeviceItem [type=").append(type).append(", id=").append(id).append(", name=").append(name).append(", room=").append(room).append(", status=").append(status).append(", packageName=").append(packageName).append("]").toString();
    }
}
