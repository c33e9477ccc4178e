/*
 * Builds a JSON string for one app, given its package name: an "app" array holding one object with
 * the package name and an array of channel names. The channel array is filled only for the
 * smart-control package, using the channels of the first entry known to ExtendManager2.
 */
package tv.yuyin.net;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.app.extend.ExtendEntry;
import tv.yuyin.app.extend.ExtendManager2;

/**
 * 
 * 类描述：Channel Json数据包装类
 * 
 */
public final class ChannelJsonBuilder {

    /**
     * 日志打印
     */
    private static String tag = "EpgUtility";

    /**
     * build GET应用频道数据包装成Json结构数据包
     * 
     * @param pkgName
     *            包名
     * @return Json
     */
    public static String buildChannelJson(final String pkgName) {

        JSONObject allJson = null;
        JSONObject appJson = new JSONObject();
        try {
            appJson.put("pkg", pkgName);
            JSONArray channelArray = new JSONArray();
            // Any other package, or this one with no entries, gets an empty channel array.
            if ("tv.yuyin.smartcontrol".equals(pkgName)) {
                if (ExtendManager2.getInstance().getEntries().size() > 0) {
                    // Only the first entry is consulted, and the channels appear in the returned
                    // Set's iteration order.
                    Set<String> channels = ExtendManager2.getInstance().getChannels(
                            (ExtendEntry) ExtendManager2.getInstance().getEntries().get(0));
                    for (String channel : channels) {
                        Logger.debug(tag, "add channel: " + channel);
                        channelArray.put(channel);
                    }
                }
            }
            appJson.put("", channelArray);
            JSONArray appArray = new JSONArray();
            appArray.put(appJson);
            allJson = new JSONObject();
            allJson.put("app", appArray);
            Logger.debug(tag, "allJson = " + allJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allJson.toString();
    }
}
