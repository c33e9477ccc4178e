/*
 * Parses a channel-list reply on a worker thread for MyvstChannelHandler. It refills the handler's
 * nameToNumber and numberToName maps and appends one entry per channel to the callback's
 * JSONArray. It then uploads that array through ExtendManager.uploadChannelList under the
 * handler's package name. Any parse error stops the work at that point and is only printed.
 */
package tv.yuyin.home.app;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class MyvstChannelParseTask implements Runnable {

    final MyvstChannelCallback callback;
    final String responseJson;

    MyvstChannelParseTask(MyvstChannelCallback callback, String responseJson) {
        this.callback = callback;
        this.responseJson = responseJson;
    }

    @Override
    public void run() {
        try {
            if (responseJson != null) {
                JSONArray arrJson = null;
                JSONObject jsonObj = null;
                // 数据为含live数组的对象
                if (MyvstChannelHandler.channelListUrl.equals("")) {
                    JSONTokener token = new JSONTokener(responseJson);
                    jsonObj = new JSONObject(token);
                    arrJson = jsonObj.getJSONArray("live");
                } else {// 数据为数组本身，包装后再解析
                    // Wrapping the raw array as the value of "live" lets one JSONObject parse step
                    // handle both reply shapes; the array is then parsed again from its string
                    // form.
                    JSONTokener token = new JSONTokener("{\"live\":" + responseJson
                            + "}");
                    jsonObj = new JSONObject(token);
                    arrJson = new JSONArray(jsonObj.getString("live")
                            .toString());
                }
                String uuid;
                String channelName;
                // Both maps are cleared first, so a reply replaces earlier entries instead of
                // merging with them; for a duplicate name or number, the later channel wins.
                callback.handler.nameToNumber.clear();
                callback.handler.numberToName.clear();
                for (int i = 0; i < arrJson.length(); i++) {
                    uuid = arrJson.getJSONObject(i)
                            .getString("");
                    channelName = arrJson.getJSONObject(i)
                            .getString("name");
                    callback.handler.nameToNumber.put(channelName, uuid);
                    callback.handler.numberToName.put(uuid, channelName);

                    JSONObject channelJson = new JSONObject();
                    channelJson.put("channelname", channelName);
                    // Each entry has channelname, cachehours fixed at 0, and number, which holds
                    // the same id used as a map key.
                    channelJson.put("cachehours", 0);
                    channelJson.put("number", uuid);
                    callback.channelArray.put(channelJson);
                }
            } else {
                System.out.println("没有获取到数据！");
            }
            // JSONArray.toString is never empty (an empty array prints []), so this uploads
            // whenever the array exists, even with no channels or after a null reply.
            if (!(callback.channelArray == null || TextUtils
                    .isEmpty(callback.channelArray.toString()))) {
                ExtendManager.uploadChannelList(
                        callback.handler.mContext,
                        callback.handler.getPackagename(),
                        callback.channelArray.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
