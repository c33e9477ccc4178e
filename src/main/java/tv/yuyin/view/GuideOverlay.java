/*
 * Singleton overlay window showing a guide image. show acts only for one dispatch channel and only
 * when not already showing; on first use it builds a focusable image with a back-key listener,
 * then adds it to the window manager. dismiss removes it and drops the image so a later show
 * rebuilds it. Window add and remove failures are logged rather than thrown.
 */
package tv.yuyin.view;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.xiri.DeviceInfo;
import tv.yuyin.R;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/**
 * 引导
 */
public class GuideOverlay {
    private String TAG = GuideOverlay.class.getSimpleName();
    private static GuideOverlay instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView guideView;
    private Context context;
    private boolean showing;

    private GuideOverlay(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.flags = this.layoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        this.layoutParams.format = 1;
        this.layoutParams.gravity = 17;

        this.layoutParams.y = 0;
        this.layoutParams.x = 0;
        this.layoutParams.alpha = 1.0f;
        // Window size: 680 by 430 dp, converted to pixels.
        this.layoutParams.height = AppUtil.dpToPx(context, 430);
        this.layoutParams.width = AppUtil.dpToPx(context, 680);

    }

    public static GuideOverlay getInstance(Context context) {
        if (instance == null) {
            instance = new GuideOverlay(context);
        }
        return instance;
    }

    public final void show() {
        String channel = DeviceInfo.getDispatchChannel(this.context);
        // Any other channel, including null, returns without showing, since equals is called on
        // the constant.
        if (!"iflytek-tcl".equals(channel)) {
            return;
        }
        if (showing) {
            return;
        }
        if (guideView == null) {
            guideView = new ImageView(context);
            guideView.setBackgroundResource(R.drawable.xiriguider);
            guideView.setFocusable(true);
            guideView.setOnKeyListener(new GuideKeyListener(this));
        }
        try {
            windowManager.addView(guideView, layoutParams);
            // showing flips only after addView succeeds, so a failed add leaves a later show free
            // to retry.
            showing = true;
        } catch (Exception e) {
            Logger.debug(TAG, "show:" +e.getMessage());
        }
    }

    public final void dismiss() {
        if (showing) {
            try {
                windowManager.removeView(guideView);
                showing = false;
            } catch (Exception e) {
                Logger.debug(TAG, "dismiss:" + e.getMessage());
            }
        }
        // Runs even when nothing was showing, so the next show that gets past its checks builds a
        // new image.
        guideView = null;
    }
}
