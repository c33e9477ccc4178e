package com.iflytek.xiri.dongle;

/**
 * CRC-16/CCITT (poly 0x1021, init 0) over the first len bytes; a packet whose last two bytes hold
 * the CRC of the rest checks to 0.
 */
final class Crc16 {
	static short checksum(byte[] data, int len) {
		int crc = 0;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return (short) (crc & 0xffff);
	}
}
