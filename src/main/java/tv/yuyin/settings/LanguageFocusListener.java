/*
 * Reacts to focus landing on a language button. It records that button as the placeholder and the
 * focused button, sets the text colour and VoiceManager.currentLanguage to the button's number,
 * and shows the up and down arrows only for Mandarin. Unless a speak is pending, it refreshes the
 * roles. If the focused button is not the clicked language and the list view is ready, it also
 * clears the selected flag on every role of that language. Any focus gain then makes all seven
 * buttons focusable.
 */
package tv.yuyin.settings;

import android.view.View;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

final class LanguageFocusListener implements View.OnFocusChangeListener {
	final VoiceSetListView listView;

	LanguageFocusListener(VoiceSetListView voiceSetListView) {
		listView = voiceSetListView;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Each case follows one pattern with its own button, role list and number: mand 1, yueyu
		// 2, sichuan 3, dongbei 4, henan 5, hunan 6, shanxi 7. Losing focus skips every case.
		switch (v.getId()) {
		case R.id.setting_btn_mand:
			if (hasFocus) {
				// placeholderView is assigned before the comparison below, so that comparison is
				// between the newly focused button and the clicked language button.
				listView.placeholderView = listView.mandarinButton;
				// Only the Mandarin case shows the arrows; every other case hides them with GONE.
				listView.upArrow.setVisibility(View.VISIBLE);
				listView.downArrow.setVisibility(View.VISIBLE);
				listView.setLanguageTextColor(1);
				listView.focusedButton = listView.mandarinButton;
				// The language number changes as focus moves, before any click;
				// LanguageClickListener uses the same numbers with selectLanguage.
				VoiceManager.currentLanguage = 1;
				// While pendingSpeak is true the roles are neither refreshed nor cleared; only the
				// button fields, arrows, colour and language number change.
				if (!listView.pendingSpeak) {
					listView.refreshRoles();
					// When focus returns to the clicked language, its role selections are kept.
					if (listView.placeholderView == listView.currentLanguageButton) {
						listView.refreshRoles();
					} else {
						listView.refreshRoles();
						// Example: with Cantonese clicked and the list view ready, moving focus to
						// Mandarin clears the selected flag of every Mandarin role.
						if (listView.ready && listView.currentLanguageButton != v) {
							for (LanguageItem role : VoiceManager.defaultRoles) {
								role.selected = false;
							}
						}
						listView.refreshRoles();
					}
				}
			}
			break;
		case R.id.setting_btn_yueyu:
			if (hasFocus) {
				listView.placeholderView = listView.yueyuButton;
				listView.upArrow.setVisibility(View.GONE);
				listView.downArrow.setVisibility(View.GONE);
				listView.setLanguageTextColor(2);
				listView.focusedButton = listView.yueyuButton;
				VoiceManager.currentLanguage = 2;
				if (!listView.pendingSpeak) {
					listView.refreshRoles();
					if (listView.placeholderView == listView.currentLanguageButton) {
						listView.refreshRoles();
					} else {
						listView.refreshRoles();
						if (listView.ready && listView.currentLanguageButton != v) {
							// The same clearing rule, applied to cantoneseRoles.
							for (LanguageItem role : VoiceManager.cantoneseRoles) {
								role.selected = false;
							}
						}
						listView.refreshRoles();
					}
				}
			}
			break;
		case R.id.setting_btn_sichuan:
			if (hasFocus) {
				listView.placeholderView = listView.sichuanButton;
				listView.upArrow.setVisibility(View.GONE);
				listView.downArrow.setVisibility(View.GONE);
				listView.setLanguageTextColor(3);
				listView.focusedButton = listView.sichuanButton;
				VoiceManager.currentLanguage = 3;
				if (!listView.pendingSpeak) {
					listView.refreshRoles();
					if (listView.placeholderView == listView.currentLanguageButton) {
						listView.refreshRoles();
					} else {
						listView.refreshRoles();
						if (listView.ready && listView.ready
								&& listView.currentLanguageButton != v) {
							for (LanguageItem role : VoiceManager.sichuanRoles) {
								role.selected = false;
							}
						}
						listView.refreshRoles();
					}
				}
			}
			break;
		case R.id.setting_btn_dongbei:
			if (hasFocus) {
				listView.placeholderView = listView.dongbeiButton;
				listView.upArrow.setVisibility(View.GONE);
				listView.downArrow.setVisibility(View.GONE);
				listView.setLanguageTextColor(4);
				listView.focusedButton = listView.dongbeiButton;
				VoiceManager.currentLanguage = 4;
				if (!listView.pendingSpeak) {
					listView.refreshRoles();
					if (listView.placeholderView == listView.currentLanguageButton) {
						listView.refreshRoles();
					} else {
						listView.refreshRoles();
						if (listView.ready && listView.ready
								&& listView.currentLanguageButton != v) {
							for (LanguageItem role : VoiceManager.dongbeiRoles) {
								role.selected = false;
							}
						}
						listView.refreshRoles();
					}
				}
			}
			break;
		case R.id.setting_btn_henan:
			if (hasFocus) {
				listView.placeholderView = listView.henanButton;
				listView.upArrow.setVisibility(View.GONE);
				listView.downArrow.setVisibility(View.GONE);
				listView.setLanguageTextColor(5);
				listView.focusedButton = listView.henanButton;
				VoiceManager.currentLanguage = 5;
				if (!listView.pendingSpeak) {
					listView.refreshRoles();
					if (listView.placeholderView == listView.currentLanguageButton) {
						listView.refreshRoles();
					} else {
						listView.refreshRoles();
						if (listView.ready && listView.ready
								&& listView.currentLanguageButton != v) {
							for (LanguageItem role : VoiceManager.henanRoles) {
								role.selected = false;
							}
						}
						listView.refreshRoles();
					}
				}
			}
			break;
		case R.id.setting_btn_hunan:
			if (hasFocus) {
				listView.placeholderView = listView.hunanButton;
				listView.upArrow.setVisibility(View.GONE);
				listView.downArrow.setVisibility(View.GONE);
				listView.setLanguageTextColor(6);
				listView.focusedButton = listView.hunanButton;
				VoiceManager.currentLanguage = 6;
				if (!listView.pendingSpeak) {
					listView.refreshRoles();
					if (listView.placeholderView == listView.currentLanguageButton) {
						listView.refreshRoles();
					} else {
						listView.refreshRoles();
						if (listView.ready && listView.ready
								&& listView.currentLanguageButton != v) {
							for (LanguageItem role : VoiceManager.hunanRoles) {
								role.selected = false;
							}
						}
						listView.refreshRoles();
					}
				}
			}
			break;
		case R.id.setting_btn_shanxi:
			if (hasFocus) {
				listView.placeholderView = listView.shanxiButton;
				listView.upArrow.setVisibility(View.GONE);
				listView.downArrow.setVisibility(View.GONE);
				listView.setLanguageTextColor(7);
				listView.focusedButton = listView.shanxiButton;
				VoiceManager.currentLanguage = 7;
				if (!listView.pendingSpeak) {
					listView.refreshRoles();
					// This case tests the opposite condition but gives the same result. Roles are
					// cleared only when the focused button differs from the clicked one, and the
					// list is refreshed in both branches.
					if (listView.placeholderView != listView.currentLanguageButton) {
						listView.refreshRoles();
						if (listView.ready && listView.ready && listView.currentLanguageButton != v) {
							for (LanguageItem role : VoiceManager.shanxiRoles) {
								role.selected = false;
							}
						}
					}
					listView.refreshRoles();
				}
			}
			break;
		}
		// Logged on every focus change, gained or lost, including ids that no case matches.
		Logger.debug(VoiceSetListView.TAG,
				"VoiceManager.mLanguageType focus= " + VoiceManager.currentLanguage);
		// Any focus gain makes all language buttons focusable again, so the d-pad can reach each
		// of them.
		if (hasFocus) {
			listView.sichuanButton.setFocusable(true);
			listView.mandarinButton.setFocusable(true);
			listView.yueyuButton.setFocusable(true);
			listView.dongbeiButton.setFocusable(true);
			listView.henanButton.setFocusable(true);
			listView.hunanButton.setFocusable(true);
			listView.shanxiButton.setFocusable(true);
		}
	}
}
