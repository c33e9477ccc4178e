/*
 * Shows one shared confirmation window over other apps and lets the user answer it by button or by
 * voice command. show registers the voice scene, adds the window once, and sets the prompt text
 * and the callback. execute maps the spoken command to confirm or cancel, and dismiss undoes both
 * the registration and the window.
 */
package tv.yuyin.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.iflytek.xiri.XiriManager;
import com.iflytek.xiri.scene.SceneExecutor;
import com.iflytek.xiri.scene.SceneReceiver;

import tv.yuyin.net.DisplayUtil;

// 确认对话框
public final class ConfirmDialog implements SceneExecutor {
	private ConfirmDialog(Context context) {
		this.sceneJson = "{\"_scene\":\"确认界面\",\"_commands\":{\"key1\":[\"确定\"],\"key2\":[\"取消\"]}}";
		this.showing = false;
		this.context = context;
		this.windowManager = (WindowManager)context.getSystemService("window");
		this.layoutParams = new LayoutParams();
		this.layoutParams.flags = this.layoutParams.flags | 1024;
		this.layoutParams.type = 2002;
		this.layoutParams.format = 1;
		this.layoutParams.gravity = 17;
		this.layoutParams.y = 0;
		this.layoutParams.x = 0;
		this.layoutParams.alpha = 1.0F;
		this.layoutParams.height = DisplayUtil.toPixels(context, 400);
		this.layoutParams.width = DisplayUtil.toPixels(context, 650);
		this.inflater = LayoutInflater.from(context);
		this.registrar = new SceneReceiver(context);
	}

	/**
	 * The first Context passed creates the single instance and is kept; contexts given in later
	 * calls are ignored.
	 */
	public static ConfirmDialog getInstance(Context context) {
		if(null == instance) {
			instance = new ConfirmDialog(context);
		}

		return instance;
	}

	// 显示对话框
	public final void show(String text, ConfirmCallback callback) {
		// Registration runs on every call, including when the window is already showing.
		this.registrar.register(this);// 注册
		if(!this.showing) {
			this.showing = true;
			if(this.view == null) {
				this.view = new ConfirmView(this, this.context);
			}

			this.windowManager.addView(this.view, this.layoutParams);
		}

		// This must follow the view creation above, because tipsText is only assigned inside the
		// ConfirmView constructor.
		this.tipsText.setText(text);
		this.callback = callback;
	}

	@Override
	public final void execute(Intent intent) {
		String command = intent.getStringExtra("_command");
		// The command keys match those declared in sceneJson, where key1 is spoken as 确定 and key2
		// as 取消.
		if(command.equals("key1")) {// 确认
			this.callback.onConfirm();
			this.dismiss();
			XiriManager.getInstance(this.context).feedback("关机", 2);
		} else if(command.equals("key2")) {// 取消
			ConfirmCallback callback = this.callback;
			this.dismiss();
			XiriManager.getInstance(this.context).feedback("取消", 2);
		}

	}

	// 消失
	final void dismiss() {
		this.registrar.unregister();// 解除注册
		if(this.view != null) {
			this.windowManager.removeView(this.view);
			this.showing = false;
		}

		// Clearing the view makes the next show build a fresh ConfirmView.
		this.view = null;
	}

	@Override
	public final String getSceneId() {
		return this.sceneJson;
	}

   ConfirmView view;
   private static ConfirmDialog instance;
   private Context context;
   private WindowManager windowManager;
   private LayoutParams layoutParams;
   LayoutInflater inflater;
   TextView tipsText;
   ConfirmCallback callback;
   private String sceneJson;
   private SceneReceiver registrar;
   private boolean showing;
}
