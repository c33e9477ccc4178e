package tv.yuyin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.iflytek.xiri.b.a_2;
import com.iflytek.xiri.b.c;
import com.iflytek.xiri.l;
import tv.yuyin.app.ConfirmCallback;

/**
 * Singleton overlay that asks the user to confirm or cancel by voice.
 */
public final class SceneExitTip implements c {

	private static SceneExitTip instance;

	private a_2 session;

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

	int countdown = 3;

	Handler handler;
	Runnable hideRunnable;

	String viewTag = "SceneExitTipView";

	boolean visible;

	/**
	 * key1 and key2 must match the commands checked in a(Intent).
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
			// A system alert window shows above other apps, and this type needs overlay
			// permission.
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.x = layoutParams.y = 0;
			layoutParams.alpha = 1;
		}
		this.context = context;

		handler = new Handler();
		hideRunnable = new CountdownTicker(this);
		
		session = new a_2(context);
	}

	/**
	 * Only the first context builds the instance, and later calls return it unchanged.
	 */
	public static SceneExitTip getInstance(Context context) {
		if (null == instance) {
			instance = new SceneExitTip(context);
		}
		return instance;
	}

	ConfirmCallback callback;

	public void show(Context context, String text, ConfirmCallback callback) {
		this.callback = callback;
		session.a(this);
		// Every show restarts the countdown at 3 and posts hideRunnable after 1500 ms.
		this.countdown = 3;
		if (visible) {
			tipView.setMessage(text);
			tipView.refresh();
		} else {
			if (null == tipView) {
				tipView = new ExitTipView(this,context);
			}
			tipView.setMessage(text);

			tipView.refresh();
			windowManager.addView(tipView, layoutParams);
			visible = true;
		}
		handler.postDelayed(hideRunnable, 1500);
	}

	public void hide() {
		session.a();
		if (visible && null != tipView) {
			windowManager.removeView(tipView);
			// Dropping the view makes the next show build a new one.
			tipView = null;
			visible = false;
			
			handler.removeCallbacks(hideRunnable);
		}
	}
	
	@Override
	public void a(Intent data) {
		String command = data.getStringExtra("_command");
		// Confirm hides before calling back, while cancel calls back first. Other commands are
		// ignored.
		if(command.equals("key1")){
			hide();
			callback.onConfirm();
			l.a(context).a("确定", 2);
		}else if(command.equals("key2")){
			callback.onCancel();
			hide();
			l.a(context).l();
		}
		
	}

	@Override
	public String a() {
		return sceneConfig;
	}

}
