/*
 * An extension for the package named in the constructor that opens that package's activities from
 * a JSON video description. onShowVideoItem parses the string. When it carries extra_cateId, it
 * launches one activity with that id and the clear-top flag; otherwise it launches the detail
 * activity with the videoId value. Parse and launch errors are caught and printed. init does
 * nothing, and the minimum supported version is 0.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public final class BeeVideoApp extends ExtendApp implements ExtendProvider {

    protected BeeVideoApp(Context context) {
        super(context, "cn.beevideo", "", "", false);
    }

    @Override
    public void onShowVideoItem(String video) {
        try {
        JSONObject vp = new JSONObject(video);
            if(vp.has("extra_cateId")){
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "cn.beevideo",
                        "cn.beevideo.v1_5.activity.SportGamesActivity"));
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that may
                // not be an activity. CLEAR_TOP reuses an existing instance and finishes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_cateId",vp.optString("extra_cateId"));
                mContext.startActivity(intent);
            }else{
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "cn.beevideo",
                        "cn.beevideo.v1_5.activity.VideoDetailActivity"));
                // optString yields an empty string when videoId is missing, so the detail activity
                // is still started.
                intent.putExtra("videoId", vp.optString("videoId"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPlayActivityName() {
        return "cn.beevideo.v1_5.activity.VideoPlayActivity";
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getMinSupportVersion() {
        return 0;
    }
}
