/*
 * Turns the channel list response into two lookup maps on VstChannelHandler and a JSON array of
 * channel records. It then uploads that array through ExtendManager under the handler's package
 * name.
 */
package tv.yuyin.home.app;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

// Parses the fetched channel list into the handler's maps and uploads it
final class ChannelListUploadTask implements Runnable {

	final ChannelListCallback callback;
	final String response;
		
	ChannelListUploadTask(ChannelListCallback callback, String response) {
		super();
		this.callback = callback;
		this.response = response;
	}
	
	@Override
	public final void run() {
		try {
			final VstChannelHandler vstchannelhandler = callback.handler;
			final JSONArray jsonarray = callback.channels;
            if (response != null) {
                JSONArray jsonarray1;
                // channelListUrl selects the response shape. One shape is an object that already
                // holds a live array. The other is a bare array, wrapped as {"live":...} so both
                // paths read the same key; for example, [{"name":"A"}] becomes
                // {"live":[{"name":"A"}]}.
                if (VstChannelHandler.channelListUrl.equals("")) {
					JSONTokener jsonTokener = new JSONTokener(response); 
					JSONObject obj = new JSONObject(jsonTokener);   
					jsonarray1 = obj.getJSONArray("live");
				} else {
                	String mstr = "{\"live\":" + response + "}";
                	JSONTokener jsonTokener = new JSONTokener(mstr); 
                	JSONObject obj = new JSONObject(jsonTokener);
					jsonarray1 = new JSONArray(obj.getString("live").toString());
                }
                // Both maps are cleared before refilling so that a reload drops stale entries. If
                // a name or number repeats, the last record seen wins.
                vstchannelhandler.nameToNumber.clear();
                vstchannelhandler.numberToName.clear();
                for (int i = 0; i < jsonarray1.length(); i++) {
                    final String channel = jsonarray1.getJSONObject(i).getString("");
                    final String channelName = jsonarray1.getJSONObject(i).getString("name");
                    
                    vstchannelhandler.nameToNumber.put(channelName, channel);
                    vstchannelhandler.numberToName.put(channel, channelName);

                    // Each record carries its name, its number and a cachehours of 0, and is
                    // appended to the array created in init.
                    JSONObject objchannellist = new JSONObject();
                    objchannellist.put("channelname", channelName);
                    objchannellist.put("cachehours", 0);
                    objchannellist.put("number", channel);
                    jsonarray.put(objchannellist);
                }
            } else {
            	System.out.println("没有获取到数据！");
            }		
                    
            // The upload also runs when the response was null. In that case the array from init is
            // still empty, and its toString is "[]", which TextUtils.isEmpty does not treat as
            // empty.
            if (callback.channels != null) {
               if (!TextUtils.isEmpty(callback.channels.toString())) {
            	   ExtendManager.uploadChannelList(callback.handler.mContext, callback.handler.getPackagename(), callback.channels.toString());
               }
            }

         } catch (Exception e) {
             e.printStackTrace();
         }
	}
}
