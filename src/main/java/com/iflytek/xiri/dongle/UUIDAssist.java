/*
 * Converts a 16-byte identifier to a 32-character lowercase hex string and back, two hex digits
 * per byte, so the two conversions round-trip for valid input.
 */
package com.iflytek.xiri.dongle;

public class UUIDAssist {
    public static final int DONGLE_UUID_LEN = 16;

    /**
     * Maps one hex digit of either case to 0 to 15; any other character yields 0 instead of being
     * rejected.
     */
    private static int char_to_int(char s) {
        int v = 0;
        if (s >= 'A' && s <= 'F') {
            v = (s - 'A') + 10;
        } else if (s >= 'a' && s <= 'f') {
            v = (s - 'a') + 10;
        } else if (s >= '0' && s <= '9') {
            v = s - '0';
        }
        return v;
    }

    // uuid to string
    public static String uuid_to_string(byte[] uuid_bytes) {
        // A null array or one shorter than 16 gives null; longer arrays use only the first 16
        // bytes.
        if (null != uuid_bytes && uuid_bytes.length >= DONGLE_UUID_LEN) {
            return uuid_to_string(uuid_bytes, 0, DONGLE_UUID_LEN);
        }
        return null;
    }

    public static String uuid_to_string(byte[] uuid_bytes, int offset, int len) {
        // len must be exactly 16, and offset is not range-checked, so offset+16 past the array end
        // throws ArrayIndexOutOfBoundsException.
        if (null != uuid_bytes && DONGLE_UUID_LEN == len) {
        	StringBuilder result = new StringBuilder();
            for (int i = 0; i < len; ++i) {
            	// Masking stops sign extension: byte -1 becomes 255 and prints "ff".
            	result.append(String.format("%02x", uuid_bytes[offset+i] & 0x00ff));
            }
            return result.toString();
        }
        return null;
    }


    // string to uuid
    public static byte[] string_to_uuid(String uuid_string) {
        byte[] result = null;
        if (null != uuid_string && 2 * DONGLE_UUID_LEN == uuid_string.length()) {
            result = new byte[DONGLE_UUID_LEN];
            for (int i = 0; i < DONGLE_UUID_LEN; ++i) {
                char c0 = uuid_string.charAt(2*i);
                char c1 = uuid_string.charAt(2*i+1);
                // High nibble first: "a5" gives (10 << 4) | 5 = 0xa5.
                result[i] = (byte) ((char_to_int(c0) & 0x0f) << 4
                					| char_to_int(c1) & 0x0f);
            }
        }
        return result;
    }
}
