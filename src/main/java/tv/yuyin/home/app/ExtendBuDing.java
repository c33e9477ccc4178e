/*
 * Links an outside video app: onShowVideoItem reduces a JSON item to its "id", stores it as
 * "entry_id" in a Bundle and passes it to runInSys. The static runFromSys reads that same key back
 * and opens the app's detail activity. The overrides mark the app as needing push and name its
 * play activity.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public class ExtendBuDing extends ExtendApp implements ExtendProvider {
    public static final String APP_PKG_NAME = "com.dianlv.tv";

    protected ExtendBuDing(Context context) {
        super(context, APP_PKG_NAME, "布丁视频", "", true);
    }

    @Override
    public void onShowVideoItem(String extend) {
        Logger.debug(TAG, "extend = " + extend);
        try {
            JSONObject obj = new JSONObject(extend);
            Bundle b = new Bundle();
            // optString returns an empty string when "id" is absent, so the key is still stored
            // instead of the call throwing.
            b.putString("entry_id", obj.optString("id"));
            runInSys(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runFromSys(Context context, Bundle b) {
        Logger.debug("ExtendBuDing", "111 runfromsys = " + b.getString("entry_id"));
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(APP_PKG_NAME, "com.verycd.tv.VeryCDDetailAct"));
        intent.putExtra("entry_id", b.getString("entry_id"));
        // CLEAR_TOP with NEW_TASK brings back an already open detail activity and removes
        // activities stacked above it.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.verycd.tv.VeryCDPlayAct";
    }

    @Override
    protected void init() {
    }

    @Override
    protected int getMinSupportVersion() {
        return 0;
    }

}
