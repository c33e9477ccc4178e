/*
 * Singleton text toast drawn as its own non-touchable, non-focusable window. A centered text view
 * sits in a full-width container that is added to the window manager when not visible; each show
 * replaces the text and restarts a 3-second timer whose runnable removes the window. The visible
 * flag, shared with that runnable, keeps the container from being added twice.
 */
package tv.yuyin.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.util.AppUtil;

/**
 * 通用悬浮提示
 */
public final class TipToast {
    private Context context;
    boolean visible;
    private Handler handler;
    RelativeLayout container;
    WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private static TipToast instance;
    private TextView textView;
    private Runnable hideRunnable;

    private TipToast(Context context) {
        this.visible = false;
        this.handler = new Handler();
        this.hideRunnable = new TipHideRunnable(this);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // verticalMargin is a fraction of the screen height, so the toast sits at a proportional
        // offset on any resolution.
        this.layoutParams.verticalMargin = 0.38f;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        this.textView = new TextView(context);
        this.textView.setBackgroundResource(R.drawable.dark_blue_bg);
        this.textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.textView.setTextColor(-1);
        this.textView.setGravity(Gravity.CENTER);
        // Text size and padding scale with screen width, so the toast keeps its proportions across
        // resolutions.
        this.textView.setTextSize(AppUtil.scaleByScreenWidth(context, 28.0f));

        int padHor = (int) AppUtil.scaleByScreenWidth(context, 16.0f);
        int padVert = (int) AppUtil.scaleByScreenWidth(context, 14.0f);
        this.textView.setPadding(padHor, padVert, padHor, padVert);

        this.container = new RelativeLayout(context);
        this.container.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.container.setGravity(Gravity.CENTER_HORIZONTAL);
        this.container.addView(textView);
    }

    public static TipToast getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold onto the caller's
            // context.
            instance = new TipToast(context.getApplicationContext());
        }
        return instance;
    }

    public final void show(String text) {
        // Two spaces on each side widen the text inside its background, e.g. ok shows as two
        // spaces, ok, two spaces.
        textView.setText("  " + text + "  ");
        if (!this.visible) {
            this.windowManager.addView(this.container, this.layoutParams);
        }
        this.visible = true;
        // Removing the pending hide first means repeated shows keep the toast up until 3 seconds
        // after the last call.
        this.handler.removeCallbacks(this.hideRunnable);
        this.handler.postDelayed(this.hideRunnable, 3000L);
    }
}
