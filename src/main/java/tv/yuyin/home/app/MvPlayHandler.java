/*
 * Forwards a show-item request as a service start, carrying the video id, group id and name from
 * the JSON payload as extras. Before sending, it picks which installed package receives the intent
 * by checking two candidates in order with AppUtil.isPackageEnabled.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public final class MvPlayHandler extends ExtendApp implements ExtendProvider {

    protected MvPlayHandler(Context context) {
        super(context, "", "", "", false);
    }

    @Override
    protected final void init() {
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

    @Override
    public final void onShowVideoItem(final String extend) {
        Logger.d(TAG, "tagshowkong in");
        try {
            final JSONObject obj = new JSONObject(extend);
            Logger.d(TAG, "tagshowkong in" + obj.toString());

            final Intent intent = new Intent();

            intent.setAction("com.lunzn.video.install.action");

            intent.putExtra("mvid", obj.optString("videoid", ""));
            intent.putExtra("groupid", obj.optString("groupid", ""));
            intent.putExtra("", obj.optString("name", ""));

            // The first enabled candidate wins. If neither is enabled, no package is set and the
            // intent goes out with its action only.
            if (AppUtil.isPackageEnabled(mContext, "")) {
                intent.setPackage("");
            } else if (AppUtil.isPackageEnabled(mContext, "")) {
                intent.setPackage("");
            }
            intent.putExtra("isFromXiriRecommend", true);
            mContext.startService(intent);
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
        return "com.smart.comprehensive.activity.MVPlayVideoActivity";
    }
}
