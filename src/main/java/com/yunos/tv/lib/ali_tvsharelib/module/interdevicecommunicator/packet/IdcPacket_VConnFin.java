/*
 * Carries one module ID as the JSON text {"mid": id}, sent as a single length-prefixed string
 * through PacketUtil. param_preEncode must run before param_length and param_encode, which only
 * read the mJStr it builds; param_decode fills mJStr from the buffer and parses the ID out of it.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcPacket_VConnFin extends BaseIdcPacket {
    public int mModuleID;
    private String mJStr;

    public IdcPacket_VConnFin() {
        super(20300);
    }

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public String param_toString() {
        return "fin to module ID: " + mModuleID;
    }

    @Override
    public boolean param_decode(ByteBuffer pb) {
        mJStr = PacketUtil.decodeStringFromByteBuffer(pb);

        try {
            JSONObject jObj = new JSONObject(mJStr);
            // Fails through the catch when "mid" is missing or not a number, or when a failed
            // string decode left "" to parse.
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
        // For mModuleID 5 this is {"mid":5}, nine bytes, so param_length gives 4 + 9 = 13.
        mJStr = jObj.toString();
    }

}
