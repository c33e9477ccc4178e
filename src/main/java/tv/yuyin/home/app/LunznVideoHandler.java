/*
 * An ExtendApp subclass for one app. Its onShowVideoItem does not open an activity: it turns the
 * JSON extend string into a service intent that carries the video, group and name fields, and
 * starts that service.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class LunznVideoHandler extends ExtendApp implements ExtendProvider{

    protected LunznVideoHandler(Context context) {
        super(context, "", "", "", false);
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.smart.comprehensive.activity.MVPlayVideoActivity";
    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

    @Override
    protected void init() {

    }
    @Override
    public void onShowVideoItem(String extend) {
        Logger.debug(TAG, "tagshowkong in");
        try {
            JSONObject json = new JSONObject(extend);
            Logger.debug(TAG, "tagshowkong in" + json.toString());
            
            Intent intent =new Intent();
            intent.setAction("com.lunzn.video.install.action");
            // optString with an empty default makes a missing key an empty extra instead of a
            // failure; only JSON that cannot be parsed reaches the catch.
            intent.putExtra("mvid", json.optString("videoid", ""));
            intent.putExtra("groupid",json.optString("groupid", ""));
            intent.putExtra("",json.optString("name", ""));
            intent.setPackage("");
            // This boolean extra is set on every request this handler sends.
            intent.putExtra("isFromXiriRecommend", true);
            mContext.startService(intent); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
}
