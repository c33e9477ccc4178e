/*
 * Parses the channel-list response on a background thread. The JSON has an "actions" array whose
 * first object carries a "data" string, which is itself a JSON array of groups, each with a
 * "channels" array. For each channel with "streams", the first stream's URL goes into the owner's
 * channelUrls as "name;url" and the number-to-name pair into channelNames. A
 * channelname/cachehours/number object is also appended to the callback's array, which is sent to
 * ExtendManager.updateChannelList at the end. Any exception outside the inner try ends the parse
 * in the outer catch, before the update is sent.
 */
package tv.yuyin.app.extend;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yuyin.net.Logger;

final class ElinkwayParseTask implements Runnable {

    final ElinkwayChannelCallback callback;
    final String response;

    ElinkwayParseTask(ElinkwayChannelCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        try {
            String tmpVal = response;
            ElinkwayExtend owner = callback.owner;
            JSONArray channels = callback.channels;
            if (tmpVal != null) {
                JSONObject uDataJson = new JSONObject(new JSONTokener(tmpVal));
                JSONArray actions = uDataJson.getJSONArray("actions");
                JSONObject uData = actions.getJSONObject(0);
                // "data" 字段本身是一个 JSON 数组字符串
                String data = uData.getString("data").toString();
                JSONArray array = new JSONArray(data);
                // Only channelUrls is cleared; channelNames keeps entries from earlier loads, and
                // each number is simply overwritten.
                owner.channelUrls.clear();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject addressObject = array.optJSONObject(i);
                    JSONArray jsonarray = addressObject.optJSONArray("channels");
                    if (jsonarray != null) {
                        Logger.debug("jsonarray",
                                    (new StringBuilder("jsonarray "))
                                    .append(jsonarray.length()).append("   ")
                                    .append(jsonarray.toString()).toString());
                        int jsonarraysize = jsonarray.length();
                        for (int j = 0; j < jsonarraysize; j++) {
                            String channelname = jsonarray.getJSONObject(j).optString("name");
                            String channelnum = jsonarray.getJSONObject(j).optString("channelNum");
                            JSONObject zJsonObject = jsonarray.getJSONObject(j);
                            // Channels without "streams" are skipped and appear in neither map nor
                            // the array.
                            if (zJsonObject.has("streams")) {
                                JSONArray streamsArray = null;
                                String lastUrl = "";
                                try {
                                    streamsArray = zJsonObject.optJSONArray("streams");
                                    lastUrl = streamsArray.getJSONObject(0).optString("url");
                                    // A channel whose first stream has an empty URL is skipped
                                    // completely.
                                    if (TextUtils.isEmpty(lastUrl)) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                owner.channelUrls.put(channelname,
                                    (new StringBuilder())
                                    .append(channelname).append(";")
                                    .append(lastUrl).toString());
                                // optString gives "" for a missing channelNum, and parseInt then
                                // throws into the outer catch, which stops the whole parse before
                                // updateChannelList.
                                owner.channelNames.put(Integer.parseInt(channelnum),
                                                       channelname);
                                JSONObject flexibleChannel = new JSONObject();
                                flexibleChannel.put("channelname", channelname);
                                flexibleChannel.put("cachehours", 0);
                                flexibleChannel.put("number", (new StringBuilder())
                                                              .append(channelnum)
                                                              .toString());
                                channels.put(flexibleChannel);
                            }
                        }
                    }
                }
            } else {
                System.out.println("没有获取到数据！");
            }
            // The check passes even when the list is empty: an empty JSONArray prints as "[]", so
            // an empty list is still sent.
            if (channels != null && !TextUtils.isEmpty(channels.toString())) {
                ExtendManager.updateChannelList(owner.mContext, owner.getPackagename(), channels.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
