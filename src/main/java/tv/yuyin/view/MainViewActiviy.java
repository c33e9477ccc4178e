/*
 * Hosts the shared MainView as an activity's content and announces its start through broadcasts.
 * onCreate detaches that view from any previous parent and sets it as content. onStart registers a
 * receiver for the finish action, then sends one start broadcast chosen by the launching intent,
 * or, for a USB attach launch, either finishes at once or sends the second start action. onStop
 * unregisters the receiver, hides the view through onShortClickSilently and finishes unless
 * finishHandled is set.
 */
package tv.yuyin.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.dongle.DongleManager;

import tv.yuyin.util.Logger;

public class MainViewActiviy extends Activity {

    public static String helperStartAction    = "tv.yuyin.view.helper.start";
    public static String recommendStartAction = "tv.yuyin.view.recommend.start";
    public static String updateDownStartAction = "tv.yuyin.view.updatedown.start";
    public static String helperStart2Action   = "tv.yuyin.view.helper.start2";
    public static String helperFinishAction   = "tv.yuyin.view.helper.finish";

    private HelperFinishBroadcastReceiver helperFinishReceiver;

    private ShortClickCallback viewController;

    boolean finishHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A view can have only one parent, so the old parent is emptied with
        // removeAllViewsInLayout, which skips a layout request, before the view is set as content.
        ViewGroup parent = (ViewGroup) XiriCore.getInstance(MainViewActiviy.this).getMainView().getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        setContentView(XiriCore.getInstance(MainViewActiviy.this).getMainView());
        viewController = XiriCore.getInstance(MainViewActiviy.this).getMainView();

    }

    @Override
    protected void onStart() {
        super.onStart();


        helperFinishReceiver = new HelperFinishBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter(helperFinishAction);
        // Registered on every start, including the USB path that may finish at once, because
        // onStop unregisters unconditionally.
        registerReceiver(helperFinishReceiver, intentFilter);
        // The dongle tips start only after 50000 ms of uptime, for dongle version 1017 or later
        if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(getIntent().getAction())) {
            long atime = SystemClock.elapsedRealtime();
            int vcode = getUsbVersionCode();

            Logger.d("ViewHelper", "onCreate  ATTACHED time=" + atime + " code=" + vcode);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

            DeviceInfo.setPlatform("controller");
            // Besides the uptime and version limits, the launch is dropped when the tips view is
            // already showing or on the one excluded dispatch channel; a -1 from getUsbVersionCode
            // also fails the version check.
            if (atime <= 50000 || vcode < 1017 || DongleTipsView.getInstance(MainViewActiviy.this).isShowing()
                    || "iflytek-tcl".equals(DeviceInfo.getDispatchChannel(this))) {
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(helperStart2Action);
            sendBroadcast(intent);
            return;
        }

        // A launch with no whostart extra, or an unrecognized one, sends the plain helper start
        // action.
        String whostart = getIntent().getStringExtra("whostart");
        Intent intent = new Intent();
        if ("recommend".equals(whostart)) {
            intent.setAction(recommendStartAction);
        } else if ("updatedownview".equals(whostart)) {
            intent.setAction(updateDownStartAction);
        } else {
            intent.setAction(helperStartAction);
        }
        sendBroadcast(intent);

    }

    @Override
    protected void onStop() {
        unregisterReceiver(helperFinishReceiver);
        // Resetting through onShortClickSilently clears MainView's added flag and runs its full
        // hide, so leaving this activity ends the session.
        viewController.onShortClickSilently();
        if (!finishHandled) {
            finish();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Takes the third underscore-separated part of the dongle version name and parses its first
     * four characters as a decimal number; any failure, such as a null name, fewer than three
     * parts, a short part or non-digits, yields -1.
     */
    private static int getUsbVersionCode() {
        int vc = -1;
        try {
            String versionName = DongleManager.getInstance().getVersionName();
            String[] ss = versionName.split("_");
            int ver = Integer.parseInt(ss[2].substring(0, 4), 10);
            vc = ver;
        } catch (Exception localException) {
        }
        return vc;
    }

}
