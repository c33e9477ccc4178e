/*
 * An ExtendApp subclass for one app. init fetches the channel list from channelListUrl and hands
 * the reply to VstDesktopCallback, which parses it and uploads the channels. onShowVideoItem opens
 * the detail screen for a uuid and picks the activity class by getVersionCode.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

public final class VstDesktopHandler extends ExtendApp implements ExtendProvider {

    /**
     * This field is static so VstDesktopParseTask can read it to tell which reply shape to expect.
     */
    static String channelListUrl = "";
    //key为频道名，value为频道号
    HashMap nameToNumber = new HashMap();
    //key为频道号
    HashMap numberToName = new HashMap();

    protected VstDesktopHandler(Context context) {
        super(context, "", "VST全聚合桌面版", "", false);
    }

    @Override
    protected void init() {
        HttpRequest request = new HttpRequest();
        request.open("GET", channelListUrl, new VstDesktopCallback(this, new JSONArray()));
        request.sendBody(null);
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.vst.allinone.vod.PlayActivity";
    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

    @Override
    public void onShowVideoItem(String extend) {
    	Logger.debug(TAG, "onShow:" + extend);

    	 try {
    		 JSONObject json = new JSONObject(extend);
             String id = json.getString("uuid");
             Logger.debug(TAG, "s uuid:" +id);
    		Intent intent = new Intent();
    		int serviceVersion = getVersionCode();
    		Logger.debug(TAG, "cd code = " + serviceVersion);
    		// The cutoff is 3008: for example, 3007 opens the older MediaDetailsActivity, while
    		// 3008 and above open DetailActivity. The two branches together cover every int.
    		if(serviceVersion < 3008){
    			intent.setComponent(new ComponentName("", "net.myvst.v2.activity.MediaDetailsActivity"));
    		}else if(serviceVersion >=3008){
    			intent.setComponent(new ComponentName("", "com.vst.allinone.detail.DetailActivity"));
    		}
    		
            intent.putExtra("uuid", id);
            // This limits the intent to the handler's own package name, in addition to the
            // component set above.
            intent.setPackage(getPackagename());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);   
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
   
}
