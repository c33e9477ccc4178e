/*
 * An extension that forwards a JSON video description to a service rather than to an activity.
 * onShowVideoItem copies videoid as mvid, plus groupid and the name value, into extras, each
 * defaulting to an empty string when absent. It sets isFromXiriRecommend to true and starts the
 * service with an action intent limited to one package. JSON and start failures are caught and
 * printed. init is empty and the minimum supported version is 1.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class MvApp extends ExtendApp implements ExtendProvider {

    protected MvApp(Context context) {
        super(context, "","", "", false);
    }

    @Override
    public void onShowVideoItem(String video) {
        Logger.log(TAG, "tagshowkong in");
        try {
            JSONObject vp = new JSONObject(video);
            Logger.log(TAG, "tagshowkong in" + vp.toString());
            Intent intent = new Intent();
            intent.setAction("com.lunzn.video.install.action");
            intent.putExtra("mvid", vp.optString("videoid", ""));
            intent.putExtra("groupid", vp.optString("groupid", ""));
            intent.putExtra("", vp.optString("name", ""));
            intent.setPackage("");
            intent.putExtra("isFromXiriRecommend", true);
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

    @Override
    public String getPlayActivityName() {
        return "com.smart.comprehensive.activity.MVPlayVideoActivity";
    }

    @Override
    public boolean needPush() {
        return true;
    }
}
