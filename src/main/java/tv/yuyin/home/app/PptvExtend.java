/*
 * Opens a channel detail page in the com.pplive.androidxl app from a JSON item's vid. The
 * remaining overrides give ExtendApp fixed answers for push support, the play activity and the
 * minimum version.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class PptvExtend extends ExtendApp implements ExtendProvider {

    protected PptvExtend(Context context) {
        super(context, "com.pplive.androidxl", "CIBN聚精彩", "pptv", false);
    }

    @Override
    protected final void init() {
    }

    @Override
    public final void onShowVideoItem(String data) {
        Logger.debug(TAG, "onShow:" + data);
        try {
            JSONObject obj = new JSONObject(data);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                            "com.pplive.androidxl",
                            "com.pplive.androidxl.ChannelDetailActivity"));
            // optInt turns a numeric string into an int and returns 0 when vid is missing or not
            // numeric, so the page is still opened, with id 0.
            intent.putExtra("DETAIL_ID_EXTRA", obj.optInt("vid"));
            // Together with NEW_TASK, CLEAR_TOP removes any activities above an existing
            // ChannelDetailActivity in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
    public final String getPlayActivityName() {
        return "com.pplive.androidtv.tvplayer.player.TVPlayerActivity";
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

}
