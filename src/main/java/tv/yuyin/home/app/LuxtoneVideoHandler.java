/*
 * An ExtendApp subclass for one app. Each onShowVideoItem call opens the target app's main
 * activity, with extras naming a detail page and the media id read from the JSON.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class LuxtoneVideoHandler extends ExtendApp implements ExtendProvider{

    protected LuxtoneVideoHandler(Context context) {
        super(context, "", "", "", false);
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.luxtone.tvplayer.activity.TvPlayerActivity";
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
        Logger.debug(TAG, "onShow:" + extend);
        try {
            JSONObject json = new JSONObject(extend);
            // optString returns an empty string when the key is missing, so a launch is still
            // made, with an empty mediaId.
            String id = json.optString("");
            
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("", "com.luxtone.tuzi3.activity.Main"));
            intent.putExtra("page", "com.luxtone.tuzi3.page.detail.MediaDetailPage");
            intent.putExtra("mediaId", id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent); 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
