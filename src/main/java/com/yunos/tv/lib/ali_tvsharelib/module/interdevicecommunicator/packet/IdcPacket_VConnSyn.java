/*
 * Carries the module ID of a syn request as the JSON text {"mid": id} in one length-prefixed
 * string. Call param_preEncode before param_length or param_encode, since both read only the mJStr
 * it sets; param_decode keeps the received text in mJStr and reads the ID from it.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcPacket_VConnSyn extends BaseIdcPacket {
    public int mModuleID;
    private String mJStr;

    public IdcPacket_VConnSyn() {
        super(20200);
    }

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public String param_toString() {
        return "syn to module ID: " + mModuleID;
    }

    @Override
    public boolean param_decode(ByteBuffer pb) {
        mJStr = PacketUtil.decodeStringFromByteBuffer(pb);

        try {
            JSONObject jObj = new JSONObject(mJStr);
            // A missing or non-numeric "mid", or the "" left by a failed string decode, throws
            // here and makes the decode return false.
            mModuleID = jObj.getInt("mid");
            return true;
        } catch (JSONException e) {
            LogEx.e(tag(), "JSONException: " + e);
            return false;
        }
    }

    @Override
    public void param_encode(ByteBuffer pb) {
        PacketUtil.encodeStringToByteBuffer(mJStr, pb);
    }

    @Override
    public int param_length() {
        return PacketUtil.getStringEncodeSize(mJStr);
    }

    @Override
    public void param_preEncode() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("mid", mModuleID);
        } catch (JSONException e) {
            LogEx.e(tag(), "JSONException: " + e);
            throw new RuntimeException(e);
        }
        // A module ID of 42 gives {"mid":42}, ten bytes, so param_length returns 4 + 10 = 14.
        mJStr = jObj.toString();
    }

}
