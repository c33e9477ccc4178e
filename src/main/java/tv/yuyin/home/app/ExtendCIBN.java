/*
 * Links the CIBN app in two steps: onShowVideoItem starts the app's welcome screen, then after
 * five seconds posts a RunInSysTask that carries the item's "showid". The static runFromSys builds
 * an intent for the detail screen from the bundle's "showid". The Handler set up in init is shared
 * state that onShowVideoItem needs, so init must run first.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public class ExtendCIBN extends ExtendApp implements ExtendProvider {

    private Handler mHandler;

    protected ExtendCIBN(Context context) {
        super(context, "com.cibn.tv", "CIBN合一影视", "firm_youku",false);
    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

    @Override
    protected void init() {
        // The Handler attaches to the calling thread's Looper, so the delayed task runs on that
        // thread.
        mHandler = new Handler();
    }

    public static void runFromSys(Context context, Bundle b) {
        Intent i = new Intent();
        i.setComponent(new ComponentName("com.cibn.tv",
                "com.cibn.tv.ui.activity.DetailActivity"));
        // If the key is missing, showid becomes an empty string instead of null.
        String showid = b.getString("showid", "");
        i.putExtra("showid", showid);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        Logger.debug("ExtendCIBN", "startActivity  detail");
    }

    @Override
    public void onShowVideoItem(String extend) {
        Logger.debug(TAG, "onShow:" + extend);
        try {
            JSONObject obj = new JSONObject(extend);
            // A missing "showid" gives an empty string, and the welcome screen still opens.
            String showid = obj.optString("showid");
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.cibn.tv",
                    "com.cibn.tv.WelcomeActivity"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
            Logger.debug(TAG, "startActivity home");
            // open the detail page once the app's home screen has had time to start
            mHandler.postDelayed(new RunInSysTask(this, showid), 5000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.youku.player.YoukuTVNewPlayerActivity";
    }
}
