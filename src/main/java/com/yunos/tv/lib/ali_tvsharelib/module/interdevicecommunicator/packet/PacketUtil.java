/*
 * Static helpers for the length-prefixed fields the packets use: each string or byte array is
 * written as a four-byte int length followed by that many bytes, and the size helpers return the
 * same count so param_length can report it before encoding. Decoders read the length first and
 * return an empty or null result for a negative or overlong length.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class PacketUtil {

    private String tag() {
        return LogEx.tag(this);
    }

    public static String decodeStringFromByteBuffer(ByteBuffer pb) {
        int len = pb.getInt();
        // On the error paths below, the four length bytes are already consumed but the string
        // bytes are not.
        if (len < 0) {
            /* error */
            return "";
        }
        if (len == 0) {
            return new String();
        }
        if (pb.remaining() < len) {
            /* error */
            return "";
        }

        String s = "";
        try {
            // Reads straight from the backing array, so pb must be array-backed; the position is
            // then moved by hand because this String constructor does not advance it.
            s = new String(pb.array(), pb.position(), len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogEx.e("", "Exception: " + e.toString());
        }
        pb.position(pb.position() + len);

        if (!StrUtil.isValidStr(s)) {
            return "";
        }
        return s;
    }

    public static void encodeStringToByteBuffer(String s, ByteBuffer pb) {
        if (!StrUtil.isValidStr(s)) {
            pb.putInt(0);
            return;
        }
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        int len = bytes.length;
        pb.putInt(len);
        pb.put(bytes);
    }

    public static int getStringEncodeSize(String s) {
        int result = 0;
        if (StrUtil.isValidStr(s)) {
            // "abc" gives 3 + 4 = 7; a string StrUtil.isValidStr rejects still counts the 4-byte
            // zero length that encodeStringToByteBuffer writes.
            result += s.getBytes().length;
        }
        result += 4;
        return result;
    }

    public static int getByteArrEncodeSize(byte[] arr) {
        int result = 0;
        if (arr != null) {
            result += arr.length;
        }
        result += 4;
        return result;
    }

    public static void encodeByteArrToByteBuffer(byte[] arr, ByteBuffer pb) {
        // Null and empty arrays both become a lone zero length, which decodes as an empty array,
        // not null.
        if (arr != null && arr.length > 0) {
            pb.putInt(arr.length);
            pb.put(arr);
        } else {
            pb.putInt(0);
        }
    }

    public static byte[] decodeByteArrFromByteBuffer(ByteBuffer pb) {
        int len = pb.getInt();
        if (len < 0) {
            /* error */
            return null;
        }
        if (len == 0) {
            return new byte[0];
        }
        if (pb.remaining() < len) {
            /* error */
            return null;
        }

        byte[] b = new byte[len];
        pb.get(b);
        return b;
    }

}
