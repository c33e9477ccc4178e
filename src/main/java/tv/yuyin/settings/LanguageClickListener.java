/*
 * Handles a click on one of the seven language buttons, but only when that language has at least
 * one role. In that case it selects the language by its number (1 to 7), focuses the first role
 * view and records the button as the current language.
 */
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
			// With an empty role list nothing changes, so roleViews[0] is only focused when roles
			// exist.
			if (VoiceManager.defaultRoles.size() > 0) {
				listView.selectLanguage(1);
				listView.roleViews[0].requestFocus();
				// LanguageFocusListener compares currentLanguageButton with the focused button to
				// decide whether to clear role selections.
				listView.currentLanguageButton = listView.mandarinButton;
			}
			break;
		case R.id.setting_btn_yueyu:
			if (VoiceManager.cantoneseRoles.size() > 0) {
				listView.selectLanguage(2);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.yueyuButton;
			}
			break;
		case R.id.setting_btn_sichuan:
			if (VoiceManager.sichuanRoles.size() > 0) {
				listView.selectLanguage(3);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.sichuanButton;
			}
			break;
		case R.id.setting_btn_dongbei:
			if (VoiceManager.dongbeiRoles.size() > 0) {
				listView.selectLanguage(4);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.dongbeiButton;
			}
			break;
		case R.id.setting_btn_henan:
			if (VoiceManager.henanRoles.size() > 0) {
				listView.selectLanguage(5);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.henanButton;
			}
			break;
		case R.id.setting_btn_hunan:
			if (VoiceManager.hunanRoles.size() > 0) {
				listView.selectLanguage(6);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.hunanButton;
			}
			break;
		case R.id.setting_btn_shanxi:
			if (VoiceManager.shanxiRoles.size() > 0) {
				listView.selectLanguage(7);
				listView.roleViews[0].requestFocus();
				listView.currentLanguageButton = listView.shanxiButton;
			}
			break;
		}
		// Runs for every click, including ids that match no case and languages with no roles.
		listView.refresh();
	}
}
