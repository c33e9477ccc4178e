package com.iflytek.xiri.dongle;

public enum DongleTypes {
	dongle_unknown, dongle_iflytek_24g, dongle_iflytek_ble, dongle_iflytek_young, dongle_third_party
}
