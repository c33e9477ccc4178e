package tv.yuyin.app.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.util.Logger;

public class RecommendShow$HelperBroadcastReceiver extends BroadcastReceiver {
    final RecommendShow owner;

    public RecommendShow$HelperBroadcastReceiver(RecommendShow owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("CustomRecommendShowcome", "onReceive addView");
        this.owner.windowManager.addView(this.owner.view, this.owner.layoutParams);
    }
}
