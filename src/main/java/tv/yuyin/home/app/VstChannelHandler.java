/*
 * Serves one app in two ways. init fetches a channel list over HTTP, and its callback chain
 * through ChannelListCallback and ChannelListUploadTask fills nameToNumber and numberToName and
 * uploads the list. onShowVideoItem opens a detail screen for a uuid, choosing the activity by the
 * installed version code.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.net.HttpRequest;
import tv.yuyin.util.Logger;

public final class VstChannelHandler extends ExtendApp implements ExtendProvider {
    
	/**
	 * Written by ChannelListUploadTask on its worker thread. The two maps are inverse views of the
	 * same channel records.
	 */
	HashMap nameToNumber = new HashMap();
    HashMap numberToName = new HashMap();
    
    /**
     * Serves both as the request URL and, in ChannelListUploadTask, as the switch for how the
     * response is parsed.
     */
    static String channelListUrl = "";
    
    protected VstChannelHandler(Context context) {
        super(context, "", "VST全聚合桌面版", "", false);
    }
    
	@Override
	protected final void init() {
		
		JSONArray channels = new JSONArray();
		
        HttpRequest request = new HttpRequest();
        request.open("GET", channelListUrl, new ChannelListCallback(this, channels));
        // A GET with no body. The maps stay unfilled until ChannelListUploadTask has run on the
        // response.
        request.sendBody(null);
	}
	
	@Override
    public final void onShowVideoItem(String extend) {
		Logger.d(TAG, "onShow:" + extend);
        try {
            final JSONObject jobj = new JSONObject(extend);
            final String uuid = jobj.getString("uuid");
            Logger.d(TAG, "s uuid:" + uuid);
            final Intent intent = new Intent();

            final int versionCode = getVersionCode();
            Logger.d(TAG, "cd code = " + versionCode);
            // Codes below 3008 open the older details activity, and 3008 and above the newer one;
            // 3007 gives the older and 3008 the newer. The second test is the complement of the
            // first, so exactly one branch sets the component.
            if (versionCode < 3008) {
                intent.setComponent(new ComponentName("", "net.myvst.v2.activity.MediaDetailsActivity"));
            } else if (versionCode >= 3008) {
                intent.setComponent(new ComponentName("", "com.vst.allinone.detail.DetailActivity"));
            }
            intent.putExtra("uuid", uuid);
            // Pins the intent to getPackagename() in addition to the explicit component.
            intent.setPackage(getPackagename());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		mContext.startActivity(intent);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean needPush() {
        return true;
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

    @Override
    public final String getPlayActivityName() {
        return "com.vst.allinone.vod.PlayActivity";
    }
}
