/*
 * Settings row for making the voice input method the default. The constructor inflates the layout,
 * sets the title text, resolves the system input-method settings activity and installs the click
 * listener. The row is made unclickable only when neither a plugin nor that activity exists.
 * refreshStatus reads the secure default-IME setting to show set or unset, and the constructor
 * does not call it. A left key press asks the settings callback for focus.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.Logger;

/**
 * Voice Input Method Setting View
 */ 
public final class SetImeView extends LinearLayout {
	private final String TAG = "SetImeView";
	Context context = null;
	private TextView statusText = null;
	private SettingCallback listener = null;
	private float textSize;

	public SetImeView(Context context, SettingCallback listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		textSize = this.context.getResources().getDimension(
				R.dimen.basic_coefficient);

		LayoutInflater.from(context)
				.inflate(R.layout.layout_set_ime, this, true);
		TextView textView = (TextView) findViewById(R.id.ime_text);
		statusText = (TextView) findViewById(R.id.ime_settext);
		textView.setText(Html.fromHtml("<html><h3>星声输入法设置为默认输入法</h3><h7>"
				+ "<font color='#B5B5B5'>"
				+ "语音输入，更快、更方便"
				+ "</font>" + "</h7></html>"));
		Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
		intent.setPackage("com.android.settings");
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		this.findViewById(R.id.ime_line).setOnClickListener(new SetImeClickListener(this, info));
		// The listener stays attached; only clickability is removed.
		if (!PluginConfig.getInstance(this.context).hasPlugin() && info == null) {
			Logger.debug(TAG,"no plugin and no system setting, cannot click");
			this.findViewById(R.id.ime_line).setClickable(false);
		}
	}

	/**
	 * Update status
	 */
	public void refreshStatus() {
		boolean isAvailable;
		String def = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// A substring match, so any IME id containing tv.yuyin counts as set; a null setting
		// counts as unset.
		if (def != null && def.contains("tv.yuyin")) {
			isAvailable = true;
		} else {
			isAvailable = false;
		}

		if (isAvailable) {
			statusText.setText("已设置");
			statusText.setTextColor(Color.WHITE);
		} else {
			statusText.setText("未设置");
			statusText.setTextColor(Color.GRAY);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.debug(TAG,"dispatchKeyEvent:  " + event.getKeyCode() + "   " + event.getAction());
		// The event is never consumed here: after asking the callback for focus it still goes to
		// the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN ){
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) { // arrow left
				if(listener != null)listener.requestFocus();
			}

		}
		return super.dispatchKeyEvent(event);
	}
}
