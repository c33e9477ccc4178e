/*
 * Parses the channel list on a background thread; the response is a top-level JSON array of
 * objects with "channel" and "number". LinkinExtend.channelNumbers is rebuilt from normalized
 * names, and one channelname/cachehours/number object per channel is appended to the callback's
 * array, which is then sent to ExtendManager.updateChannelList. An exception partway leaves a
 * partly filled map and skips the update.
 */
package tv.yuyin.app.extend;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

final class LinkinParseTask implements Runnable {

    final LinkinChannelCallback callback;
    final String response;

    LinkinParseTask(LinkinChannelCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        try {
            String tmpVal = response;
            LinkinExtend owner = callback.owner;
            JSONArray channels = callback.channels;
            if (tmpVal != null) {
                JSONArray jsarr = new JSONArray(tmpVal);
                LinkinExtend.channelNumbers.clear();
                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject chnlJsObj = jsarr.getJSONObject(i);
                    String channelName = chnlJsObj.getString("channel");
                    int number = chnlJsObj.getInt("number");
                    // 去掉频道名中的间隔号、空格和连字符
                    String normalizedName = channelName.replace("·", "");
                    String withoutSpaces = normalizedName.replace(" ", "");
                    // Example: "A·B 1-HD" becomes "AB1HD".
                    normalizedName = withoutSpaces.replace("-", "");
                    LinkinExtend.channelNumbers.put(normalizedName, number);
                    JSONObject linkinChannel = new JSONObject();
                    linkinChannel.put("channelname", normalizedName);
                    linkinChannel.put("cachehours", 0);
                    linkinChannel.put("number", number);
                    channels.put(linkinChannel);
                }
            } else {
                Logger.debug(owner.TAG, "没有获取到数据！");
            }
            // A null response leaves the array empty, but "[]" is non-empty text, so an empty list
            // is still sent.
            if (channels != null && !TextUtils.isEmpty(channels.toString())) {
                ExtendManager.updateChannelList(owner.mContext, owner.getPackagename(), channels.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
