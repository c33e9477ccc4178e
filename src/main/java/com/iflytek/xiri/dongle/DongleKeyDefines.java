package com.iflytek.xiri.dongle;

/**
 * Keys a dongle reports or maps. The ordinal goes to the dongle and over IPC.
 */
public enum DongleKeyDefines {
	key_unknown, key_power, key_home, key_back, key_menu, key_up, key_down, key_left, key_right,
	key_center, key_dpad_center, key_plus, key_minus, key_mici, key_mute, key_xiri, key_translate,
	key_showcome, key_tv_power, key_tv_av, key_tv_s1, key_tv_volumn_up, key_tv_volumn_down
}
