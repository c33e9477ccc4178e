/*
 * An ExtendApp subclass for one app, with pushes always allowed. onShowVideoItem reads showid from
 * the JSON, builds a detail URI from it and starts the welcome activity with that URI as its
 * intent data.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class YoukuVideoHandler extends ExtendApp implements ExtendProvider {

    protected YoukuVideoHandler(Context context) {
        super(context, "", "", "", false);
    }

    @Override
    protected void init() {

    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.youku.player.activity.YoukuTVPlayerActivity";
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
            // A missing showid yields an empty string, so a URI is still built and the activity
            // still launched.
            String id = json.optString("showid");
            
            String extendParam = "youkutv://detail?showid=" + id;
            Intent i = new Intent();
            i.setComponent(new ComponentName("", "com.youku.tv.WelcomeActivity"));
            // The id is passed in the intent's data rather than in an extra.
            i.setData(Uri.parse(extendParam));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);  
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
}
