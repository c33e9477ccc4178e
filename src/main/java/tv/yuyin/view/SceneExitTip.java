/*
 * Shows a confirmation overlay as a system alert window and registers a voice scene whose two
 * commands confirm or cancel it. A single instance, created on first request, holds the window
 * manager, layout parameters, handler and scene receiver. show() registers the scene, adds the
 * view or updates the one already shown, and schedules CountdownTicker to run after 1500 ms.
 * hide() unregisters the scene and removes the view. execute() maps "key1" to the stored
 * callback's onConfirm and "key2" to its onCancel.
 */
package tv.yuyin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;
import tv.yuyin.app.ActionCallback;

public final class SceneExitTip implements SceneHandler {

	/**
	 * The context passed on the first getInstance call is kept for the life of this instance.
	 */
	private static SceneExitTip instance;

	private SceneReceiver session;

	/**
	 *  提示VIEW
	 */
	public ExitTipView tipView;

	/**
	 * 窗口管理
	 */
	public WindowManager windowManager;

	/**
	 * 窗体参数设置
	 */
	public WindowManager.LayoutParams layoutParams;

	/**
	 * Set back to 3 on every show().
	 */
	int countdown = 3;

	Handler handler;
	Runnable hideRunnable;

	String viewTag = "SceneExitTipView";

	boolean visible;

	/**
	 * key1 and key2 must match the commands checked in execute(Intent).
	 */
	private String sceneConfig = "{\"_scene\":\"场景锁定确认界面\",\"_commands\":{\"key1\":[\"确定\"],\"key2\":[\"取消\"]}}";

	private Context context;

	private SceneExitTip(Context context) {
		if (null == windowManager) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		if (null == layoutParams) {
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// A system alert window type lets the overlay appear above other applications'
			// windows.
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.x = layoutParams.y = 0;
			layoutParams.alpha = 1;
		}
		this.context = context;

		handler = new Handler();
		hideRunnable = new CountdownTicker(this);
		
		session = new SceneReceiver(context);
	}

	public static SceneExitTip getInstance(Context context) {
		if (null == instance) {
			instance = new SceneExitTip(context);
		}
		return instance;
	}

	ActionCallback callback;

	public void show(Context context, String text, ActionCallback callback) {
		this.callback = callback;
		session.register(this);
		this.countdown = 3;
		// When the view is already showing, only its text and focus change, so the view is never
		// added to the window manager twice.
		if (visible) {
			tipView.setContentText(text);
			tipView.focusOkButton();
		} else {
			if (null == tipView) {
				tipView = new ExitTipView(this,context);
			}
			tipView.setContentText(text);

			tipView.focusOkButton();
			windowManager.addView(tipView, layoutParams);
			visible = true;
		}
		// Removing the pending task before posting keeps a single ticker pending. It fires 1500 ms
		// after the most recent show().
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 1500);
	}

	public void hide() {
		session.unregister();
		if (visible && null != tipView) {
			windowManager.removeView(tipView);
			// The view reference is dropped, so the next show() after hide() builds a new
			// ExitTipView.
			tipView = null;
			visible = false;
			
			handler.removeCallbacks(hideRunnable);
		}
	}
	
	@Override
	public void execute(Intent data) {
		String command = data.getStringExtra("_command");
		// The command names must match the keys in sceneConfig. key1 hides before confirming,
		// while key2 runs onCancel before hiding.
		if(command.equals("key1")){
			hide();
			callback.onConfirm();
			XiriCore.getInstance(context).showResult("确定", 2);
		}else if(command.equals("key2")){
			callback.onCancel();
			hide();
			XiriCore.getInstance(context).reset();
		}
		
	}

	@Override
	public String getSceneId() {
		// Returns the whole JSON scene description, with the scene name and command keys, rather
		// than a short identifier.
		return sceneConfig;
	}

}
