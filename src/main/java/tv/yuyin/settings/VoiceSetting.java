package tv.yuyin.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

/**
 * The settings screen: a column of tabs (voice, device, input method, mobile, about) and a content
 * area that shows the selected tab's panel. The optional "type" extra (a dialect code, 1..7) opens
 * the voice tab on that dialect.
 */
public class VoiceSetting extends Activity {

	LinearLayout contentLayout;
	TextView voiceBtn;
	TextView deviceBtn;
	TextView imeBtn;
	TextView mobileBtn;
	TextView aboutBtn;
	/** The highlighted tab; panels return focus to it through panelCallback. */
	TextView selectedTab;

	VoiceSetListView voicePanel;
	SetVoiceAboutView aboutPanel;
	SetVoiceDeviceView statusPanel;
	SetImeView optionPanel;
	MobileRemoteView defaultPanel;
	SetVoiceAboutUpdateView aboutUpdateView;

	final SettingCallback panelCallback = new SettingCallbackImpl(this);
	private ImeChangeReceiver imeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_voicesetting);
		voiceBtn = (TextView) findViewById(R.id.set_btn_voice);
		deviceBtn = (TextView) findViewById(R.id.set_btn_device);
		imeBtn = (TextView) findViewById(R.id.set_btn_ime);
		mobileBtn = (TextView) findViewById(R.id.set_btn_mobile);
		aboutBtn = (TextView) findViewById(R.id.set_btn_about);
		contentLayout = (LinearLayout) findViewById(R.id.set_content);

		View.OnClickListener tabListener = new TabClickListener(this);
		voiceBtn.setOnClickListener(tabListener);
		deviceBtn.setOnClickListener(tabListener);
		imeBtn.setOnClickListener(tabListener);
		mobileBtn.setOnClickListener(tabListener);
		aboutBtn.setOnClickListener(tabListener);

		imeReceiver = new ImeChangeReceiver(this);
		registerReceiver(imeReceiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));

		showVoiceType(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showVoiceType(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(imeReceiver);
		super.onDestroy();
	}

	/**
	 * Shows the voice tab, rebuilt from the saved settings. A "type" extra above 0 selects that
	 * dialect so the user can pick one of its roles.
	 */
	final void showVoiceType(Intent intent) {
		int type = intent.getIntExtra("type", 0);
		Logger.debug("VoiceSetting", "showVoiceType type=" + type);
		voicePanel = new VoiceSetListView(getApplicationContext(), panelCallback);
		contentLayout.removeAllViews();
		contentLayout.addView(voicePanel, -1, -1);
		changeFocusBtn(voiceBtn);
		if (type > 0) {
			voicePanel.selectLanguage(type);
		}
	}

	/**
	 * Highlights the given tab; the previous one goes back to white.
	 */
	final void changeFocusBtn(TextView tab) {
		if (selectedTab != null) {
			selectedTab.setTextColor(Color.WHITE);
		}
		selectedTab = tab;
		selectedTab.setTextColor(Color.argb(255, 0, 192, 255));
	}

	final void close() {
		if (aboutUpdateView != null) {
			aboutUpdateView.dismiss();
		}
		if (voicePanel != null) {
			voicePanel.stopSpeaking();
		}
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
