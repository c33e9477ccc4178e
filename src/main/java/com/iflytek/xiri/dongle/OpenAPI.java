package com.iflytek.xiri.dongle;

/**
 * Key setup a dongle's owner offers: makes the dongle report the key as an event of its own.
 */
public interface OpenAPI {
	boolean configureKey(int dongleId, DongleKeyDefines key);
}
