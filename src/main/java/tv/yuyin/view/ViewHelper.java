package tv.yuyin.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Helper activity started when an overlay window cannot be added directly: once it is in front
 * it broadcasts the start action its caller listens for, and it finishes on the finish action.
 * It sends the same actions as MainViewActiviy but leaves the main view alone.
 */
public class ViewHelper extends Activity {

    public static final String helperStartAction = "tv.yuyin.view.helper.start";
    public static final String helperFinishAction = "tv.yuyin.view.helper.finish";
    /** Sent by MainViewActiviy when a USB dongle is attached (its helperStart2Action). */
    public static final String BROADCAST_ACTION = "tv.yuyin.view.helper.start2";
    public static final String ACTION = helperStartAction;
    public static final String HELPER_START = helperStartAction;
    public static final String ACTION_SHOW_TIP = helperStartAction;
    public static final String ACTION_SHOW_SELECT = helperStartAction;
    public static final String ACTION_SHOW_CONTENT = helperStartAction;
    public static final String ACTION_SHOW_DOWNLOAD = helperStartAction;
    public static final String ACTION_HELPER_READY = "tv.yuyin.view.recommend.start";
    public static final String ACTION_HELPER_EXIT = helperFinishAction;

    private HelperFinishBroadcastReceiver finishReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        finishReceiver = new HelperFinishBroadcastReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter(helperFinishAction));

        String whostart = getIntent().getStringExtra("whostart");
        Intent intent = new Intent();
        if ("recommend".equals(whostart)) {
            intent.setAction(ACTION_HELPER_READY);
        } else if ("updatedownview".equals(whostart)) {
            intent.setAction("tv.yuyin.view.updatedown.start");
        } else {
            intent.setAction(helperStartAction);
        }
        sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(finishReceiver);
        finish();
        super.onStop();
    }
}
