/*
 * Singleton overlay view, added directly to the WindowManager, whose background is one of two tip
 * drawables. show adds the view and registers DongleConnectReceiver for the
 * "tv.yuyin.remote.connect" action. The view is taken down either by that broadcast or by pressing
 * Back. The package-visible showing flag, window manager, context and receiver are shared with the
 * receiver, so both paths keep add and remove, and register and unregister, paired.
 */
package tv.yuyin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import tv.yuyin.R;
import tv.yuyin.util.Logger;

public final class DongleTipsView extends View {

    WindowManager windowManager = null;
    /**
     * True exactly while this view is added to the window; both removal paths clear it.
     */
    boolean showing;
    private WindowManager.LayoutParams layoutParams = null;
    private IntentFilter filter;
    BroadcastReceiver receiver;
    Context context;
    /**
     * Created with the first context passed to getInstance; later context arguments are ignored.
     */
    private static DongleTipsView instance;

    private DongleTipsView(Context context) {
        super(context);
        this.receiver = new DongleConnectReceiver(this);
        this.showing = false;
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService("window");
        this.filter = new IntentFilter();
        this.filter.addAction("tv.yuyin.remote.connect");
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.flags = 256;
        this.layoutParams.type = 2002;
        this.layoutParams.gravity = 17;
        Display d1 = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Logger.log("DongleUnconnectTipsView", " display.getHeight()=" + d1.getHeight());
        // The overlay takes 430/720 of the display height and 680/1280 of its width. For example,
        // 1280x720 gives 680x430, and 1920x1080 gives 1020x645.
        this.layoutParams.height = ((d1.getHeight() * 430) / 720);
        Display d2 = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Logger.log("DongleUnconnectTipsView", " display.getWidth()=" + d2.getWidth());
        this.layoutParams.width = ((d2.getWidth() * 680) / 1280);
    }

    public static DongleTipsView getInstance(Context context) {
        if (instance == null) {
            instance = new DongleTipsView(context);
        }
        return instance;
    }

    public void show(int showType) {
        // Removing an already added view first avoids adding the same view to the WindowManager
        // twice.
        if (this.showing) {
            this.windowManager.removeView(this);
            this.showing = false;
        }
        // 4097 selects one drawable; any other value selects the other.
        if (showType == 4097) {
            setBackgroundResource(R.drawable.dongle_uninsert);
        } else {
            setBackgroundResource(R.drawable.dongle_unconnect);
        }
        this.windowManager.addView(this, this.layoutParams);
        this.showing = true;
        this.context.registerReceiver(this.receiver, this.filter);
    }

    public boolean isShowing() {
        return this.showing;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of Back (ACTION_DOWN) removes the overlay, and the key still reaches the
        // normal dispatch below.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && this.showing) {
            this.windowManager.removeView(this);
            this.showing = false;
            this.context.unregisterReceiver(this.receiver);
        }
        return super.dispatchKeyEvent(event);
    }

}
