/*
 * Receives the remote-connect broadcast while the dongle tip overlay is shown. It removes the
 * overlay, clears its showing flag and unregisters itself, mirroring the setup done in
 * DongleTipsView.show. It then shows one of two long toasts, chosen by the intent's "type" extra.
 */
package tv.yuyin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class DongleConnectReceiver extends BroadcastReceiver {

    final DongleTipsView tips;

    DongleConnectReceiver(DongleTipsView dongleTipsView) {
        this.tips = dongleTipsView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the overlay is not showing, the broadcast is ignored, so a stray broadcast does
        // nothing.
        if (this.tips.showing) {
            this.tips.windowManager.removeView(this.tips);
            this.tips.showing = false;
            // Unregistering here balances the registration in show; the Back-key path in
            // DongleTipsView does the same.
            this.tips.context.unregisterReceiver(this.tips.receiver);
            // A missing extra defaults to 8193, which selects the first message.
            int type = intent.getIntExtra("type", 8193);
            if (type == 8193) {
                Toast.makeText(context, "\u65e0\u7ebf\u63a5\u6536\u5668\u5df2\u63d2\u5165\uff0c\u9065\u63a7\u5668\u53ef\u4ee5\u6b63\u5e38\u4f7f\u7528\u4e86", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "\u9065\u63a7\u5668\u5df2\u914d\u5bf9\uff0c\u53ef\u4ee5\u6b63\u5e38\u4f7f\u7528\u4e86", Toast.LENGTH_LONG).show();
            }
        }
    }

}
