/*
 * Asks the com.moretv.android app to open a detail page by sending it a broadcast rather than
 * starting an activity. The receiver class is chosen by the installed version code, and the
 * request is encoded as a query-like string in the "Data" extra. The remaining overrides give
 * ExtendApp fixed answers for push support, the play activity and the minimum version.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class MoretvExtend extends ExtendApp implements ExtendProvider {

    protected MoretvExtend(Context context) {
        super(context, "com.moretv.android", "电视猫", "", false);
    }

    @Override
    protected final void init() {
    }

    @Override
    public final void onShowVideoItem(String data) {
        Logger.debug(TAG, "onShow:" + data);
        try {
            JSONObject obj = new JSONObject(data);
            Bundle extras = new Bundle();
            
            String channeltype = obj.optString("contentType");
            String sid = obj.optString("sid");
            // For example, contentType "movie" and sid "abc" give
            // "page=detail&contentType=movie&sid=abc". The values are joined as they are, without
            // URL encoding, and a missing key leaves an empty value.
            String strData = "page=detail&contentType=" + channeltype + "&sid=" + sid;
            extras.putString("Data", strData);
            extras.putInt("ReturnMode", 0);

            Intent intent = new Intent();
            // Version codes below 261 use the middleware receiver path; 261 and above use the
            // peersless path.
            if (getVersionCode() < 261) {
                intent.setComponent(new ComponentName("com.moretv.android","com.moretv.middleware.externalcall.ExternalCallReceiver"));
            } else {
                intent.setComponent(new ComponentName("com.moretv.android","com.peersless.api.externalcall.ExternalCallReceiver"));
            }
            intent.setAction("moretv.action.external");
            intent.putExtras(extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit component means only that receiver gets this broadcast.
            mContext.sendBroadcast(intent);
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
        return "com.moretv.module.lowmm.SingleActivity";
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }
}
