/*
 * About page that shows the version from ChannelUtil and an update button wired to
 * CheckUpdateClickListener. D-pad left on that button hands focus back through the settings
 * callback.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.ChannelUtil;

import tv.yuyin.R;

public final class SetVoiceAboutView extends RelativeLayout {

	/**
	 * Package-visible so that CheckUpdateClickListener can reach it.
	 */
	Context context = null;
	private Button checkUpdateButton = null;
	private SettingCallback callback = null;

	public SetVoiceAboutView(Context context, SettingCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		LayoutInflater.from(context).inflate(R.layout.layout_voice_set_about,
				this, true);
		TextView versionTextView = (TextView) findViewById(R.id.set_version_text);
		versionTextView.setText("版本号：" + ChannelUtil.getVersionName(this.context));
		checkUpdateButton = (Button) findViewById(R.id.checkupdate);
		checkUpdateButton.setOnClickListener(new CheckUpdateClickListener(this));

	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down is intercepted; the matching key-up goes through normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// 当前按钮获得焦点
				if (this.checkUpdateButton.isFocused()) {
					if (this.callback != null) {
						this.callback.requestFocus();
					}
					// The key is consumed even without a callback, so left never moves focus off
					// the button by itself.
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
