/*
 * Opens a video in the com.molitv.android app by starting its launcher activity with a Bundle that
 * names the video. The remaining overrides give ExtendApp fixed answers for push support, the play
 * activity and the minimum version.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class MolitvExtend extends ExtendApp implements ExtendProvider {

    protected MolitvExtend(Context context) {
        super(context, "com.molitv.android", "魔力视频", "molitv", false);
    }

    @Override
    protected final void init() {
    }

    @Override
    public final void onShowVideoItem(String data) {
    	Logger.debug(TAG, "extend: "+data);
        try {
            JSONObject obj = new JSONObject(data);
            // The intent carries the MAIN action, the LAUNCHER category and an explicit component,
            // so it targets LauncherActivity directly.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setComponent(new ComponentName("com.molitv.android",
                    "com.molitv.android.activity.LauncherActivity"));
            Bundle bundle = new Bundle();
            bundle.putInt("isRoot", 1);
            // optInt returns 0 when webVideoId is missing or not numeric, so the app receives
            // value 0 instead of the call failing.
            bundle.putInt("value", obj.optInt("webVideoId"));
            bundle.putInt("type", 1);
            bundle.putString("appName", "Xiri");
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        return "com.molitv.android.activity.PlayerActivity";
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }//最小支持版本

}
