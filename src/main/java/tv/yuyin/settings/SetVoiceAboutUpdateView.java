package tv.yuyin.settings;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.ChannelUtil;

import tv.yuyin.R;

/**
 * The hidden debug window opened by seven quick clicks on the About tab: version, server switch
 * (default or Beijing, each restarting the process), the MSC log screen, stopping the plugin and
 * exiting. Back closes it.
 */
final class SetVoiceAboutUpdateView extends RelativeLayout {

	final Context context;
	private final WindowManager windowManager;
	private final WindowManager.LayoutParams layoutParams;
	private boolean shown;

	SetVoiceAboutUpdateView(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater.from(context).inflate(R.layout.set_about_update, this, true);
		((TextView) findViewById(R.id.about_update_core_version)).setText("版本号："
				+ ChannelUtil.getVersionName(context));
		findViewById(R.id.about_update_server_default).setOnClickListener(new ServerChangeClickListener(this));
		findViewById(R.id.about_update_server_bj).setOnClickListener(new VoiceAboutUpdateClickListener(this));
		findViewById(R.id.about_update_msclog).setOnClickListener(new MscLogClickListener(this));
		findViewById(R.id.about_update_killplugin).setOnClickListener(new UpdatePluginClickListener(this));
		findViewById(R.id.about_update_exit).setOnClickListener(new ExitClickListener(this));
	}

	final void show() {
		if (!shown) {
			windowManager.addView(this, layoutParams);
			shown = true;
			findViewById(R.id.about_update_server_default).requestFocus();
		}
	}

	final void dismiss() {
		if (shown) {
			windowManager.removeView(this);
			shown = false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dismiss();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
