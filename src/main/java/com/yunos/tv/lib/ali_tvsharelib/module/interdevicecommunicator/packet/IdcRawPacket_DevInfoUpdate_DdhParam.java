/*
 * Carries a keyed binary parameter: first a length-prefixed JSON string {"ddhparamkey": key}, then
 * the bytes of mParam as a length-prefixed array. param_preEncode must run before param_length and
 * param_encode to build the JSON from mKey; param_decode reads both parts in the same order and
 * fails if either is bad.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcRawPacket_DevInfoUpdate_DdhParam extends BaseIdcPacket {
    public String mKey;
    public byte[] mParam;
    private String mJStr;

    public IdcRawPacket_DevInfoUpdate_DdhParam() {
        super(11100);
    }

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public String param_toString() {
        int len = -1;
        if (mParam != null) {
            len = mParam.length;
        }
        return "key:" + mKey + ", param len: " + len;
    }

    @Override
    public boolean param_decode(ByteBuffer pb) {
        mJStr = PacketUtil.decodeStringFromByteBuffer(pb);

        try {
            JSONObject jObj = new JSONObject(mJStr);
            mKey = jObj.getString("ddhparamkey");
            // A key that StrUtil.isValidStr rejects fails the decode before the byte array is
            // read.
            if (!StrUtil.isValidStr(mKey)) {
                LogEx.e(tag(), "null ddh param key");
                return false;
            }
        } catch (JSONException e) {
            LogEx.e(tag(), "JSONException: " + e);
            return false;
        }

        mParam = PacketUtil.decodeByteArrFromByteBuffer(pb);
        // Only a negative or overlong length gives null here; a zero length gives an empty array,
        // which passes, so a null mParam sent by param_encode arrives as an empty array.
        if (mParam != null) {
            return true;
        } else {
            LogEx.e(tag(), "null ddh param");
            return false;
        }
    }

    @Override
    public void param_encode(ByteBuffer pb) {
        PacketUtil.encodeStringToByteBuffer(mJStr, pb);
        PacketUtil.encodeByteArrToByteBuffer(mParam, pb);
    }

    @Override
    public int param_length() {
        // For key "k" the JSON is {"ddhparamkey":"k"}, 19 bytes, and with a 16-byte param the
        // total is (4 + 19) + (4 + 16) = 43.
        return PacketUtil.getStringEncodeSize(mJStr)
                + PacketUtil.getByteArrEncodeSize(mParam);
    }

    @Override
    public void param_preEncode() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ddhparamkey", mKey);
        } catch (JSONException e) {
            LogEx.e(tag(), "JSONException: " + e);
            throw new RuntimeException(e);
        }
        mJStr = jObj.toString();
    }

}
