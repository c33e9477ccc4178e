/*
 * Logs each received Intent as a URI under the ExtendShowcomeControl tag. It then acts only when
 * both the action and the "type" extra match exactly; anything else ends after the log.
 */
package tv.yuyin.app.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

/**
 * showcome 设置广播的接收器，类型为 STB 时重新初始化运营商.
 */
final class ShowcomeSettingReceiver extends BroadcastReceiver {

    final ExtendShowcomeControl control;

    ShowcomeSettingReceiver(ExtendShowcomeControl control) {
        super();
        this.control = control;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.debug("ExtendShowcomeControl", "ACTIVITY_MODIFIED_ACTION received, intent="
                                            + intent.toUri(0));
        if ("com.iflytek.TVDCS.showcomesetting".equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            // Calling equals on the literal means a missing type extra (null) falls through
            // without error.
            if ("STB".equals(type)) {
                control.initShowcomeOperator();
                return;
            }
        }
    }
}
