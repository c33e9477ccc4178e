/*
 * Singleton floating confirm dialog that can be answered by button or by voice. show registers it
 * as a voice scene, adds the layout window when not already showing, and sets the tip text and
 * callback; dismiss unregisters the scene and removes the window. The scene description returned
 * by getSceneId maps key1 and key2 voice commands, which execute turns into confirm-and-dismiss or
 * plain dismiss, each followed by a short result message.
 */
package tv.yuyin.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;
import tv.yuyin.util.AppUtil;

/**
 * 确认对话框
 */
public final class ConfirmSceneView implements SceneHandler {
    private static ConfirmSceneView instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Scene JSON handed to the voice engine; its key1 and key2 names must match the strings
     * compared in execute.
     */
    private String sceneJson = "{\"_scene\":\"确认界面\","
            + "\"_commands\":{\"key1\":[\"确定\"],\"key2\":[\"取消\"]}}";

    ConfirmLayout layout;
    LayoutInflater inflater;
    private Context context;
    private boolean showing;
    ConfirmCallback callback;
    TextView tipText;
    private SceneReceiver scene;

    private ConfirmSceneView(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.flags = this.layoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        this.layoutParams.format = 1;
        this.layoutParams.gravity = Gravity.CENTER;

        this.layoutParams.y = 0;
        this.layoutParams.x = 0;
        this.layoutParams.alpha = 1f;
        // Window size is given in dp and converted to pixels: 650 by 400 dp.
        this.layoutParams.height = AppUtil.dpToPx(context, 400);
        this.layoutParams.width = AppUtil.dpToPx(context, 650);

        this.inflater = LayoutInflater.from(context);
        this.scene = new SceneReceiver(context);
    }

    /**
     * Lazily creates the single instance; the context of the first caller is kept for every later
     * call.
     */
    public static ConfirmSceneView getInstance(Context context) {
        if (instance == null) {
            instance = new ConfirmSceneView(context);
        }
        return instance;
    }

    public final void show(String tipText1, ConfirmCallback confirmCallback) {
        // Registration happens on every call, even when already showing, so a repeated show also
        // refreshes the text and callback without adding a second window.
        this.scene.register(this);
        if (!this.showing) {
            this.showing = true;
            if (this.layout == null) {
                this.layout = new ConfirmLayout(this, this.context);
            }
            this.windowManager.addView(this.layout, layoutParams);
        }
        // tipText is assigned inside ConfirmLayout's constructor, which has run by this point
        // whenever a new layout was built above.
        this.tipText.setText(tipText1);
        this.callback = confirmCallback;
    }

    final void dismiss() {
        this.scene.unregister();
        if (layout != null) {
            this.windowManager.removeView(this.layout);
            this.showing = false;
        }
        // Clearing layout makes the next show build a fresh ConfirmLayout.
        layout = null;
    }

    @Override
    public final void execute(Intent intent) {
        String command = intent.getStringExtra("_command");
        if (command.equals("key1")) {
            this.callback.onConfirm();
            this.dismiss();
            XiriCore.getInstance(context).showResult("关机", 2);
        } else if (command.equals("key2")) {
            this.dismiss();
            XiriCore.getInstance(context).showResult("取消", 2);
        }
    }

    @Override
    public final String getSceneId() {
        return sceneJson;
    }
}
