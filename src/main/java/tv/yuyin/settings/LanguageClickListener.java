package tv.yuyin.settings;

import android.view.View;

import tv.yuyin.R;

final class LanguageClickListener implements View.OnClickListener {
	final VoiceSetListView listView;

	LanguageClickListener(VoiceSetListView voiceSetListView) {
		super();
		this.listView = voiceSetListView;
	}

	@Override
	public final void onClick(View button) {
		switch (button.getId()) {
		case R.id.setting_btn_mand:
			if (VoiceConfig.defaultRoles.size() > 0) {
				listView.changeLanguageTo(1);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.mandarinButton;
			}
			break;
		case R.id.setting_btn_yueyu:
			if (VoiceConfig.cantoneseRoles.size() > 0) {
				listView.changeLanguageTo(2);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.yueyuButton;
			}
			break;
		case R.id.setting_btn_sichuan:
			if (VoiceConfig.sichuanRoles.size() > 0) {
				listView.changeLanguageTo(3);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.sichuanButton;
			}
			break;
		case R.id.setting_btn_dongbei:
			if (VoiceConfig.dongbeiRoles.size() > 0) {
				listView.changeLanguageTo(4);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.dongbeiButton;
			}
			break;
		case R.id.setting_btn_henan:
			if (VoiceConfig.henanRoles.size() > 0) {
				listView.changeLanguageTo(5);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.henanButton;
			}
			break;
		case R.id.setting_btn_hunan:
			if (VoiceConfig.hunanRoles.size() > 0) {
				listView.changeLanguageTo(6);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.hunanButton;
			}
			break;
		case R.id.setting_btn_shanxi:
			if (VoiceConfig.shanxiRoles.size() > 0) {
				listView.changeLanguageTo(7);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.shanxiButton;
			}
			break;
		}
		listView.speakRefresh();
	}
}
