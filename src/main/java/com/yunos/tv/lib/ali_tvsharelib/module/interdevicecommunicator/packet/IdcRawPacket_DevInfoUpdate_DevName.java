/*
 * Sends a device name inside the JSON text {"dev_name": name}, written as one length-prefixed
 * string. param_preEncode turns mDevName into mJStr and must precede param_length and
 * param_encode; param_decode parses mDevName back out of the received mJStr.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcRawPacket_DevInfoUpdate_DevName extends BaseIdcPacket {
    public String mDevName;
    private String mJStr;

    public IdcRawPacket_DevInfoUpdate_DevName() {
        super(11000);
    }

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public String param_toString() {
        return "dev name: " + mDevName;
    }

    @Override
    public boolean param_decode(ByteBuffer pb) {
        mJStr = PacketUtil.decodeStringFromByteBuffer(pb);

        try {
            JSONObject jObj = new JSONObject(mJStr);
            // getString throws when "dev_name" is absent or the text is not JSON, including the ""
            // a failed string decode returns, so the method gives false.
            mDevName = jObj.getString("dev_name");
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
            jObj.put("dev_name", mDevName);
        } catch (JSONException e) {
            LogEx.e(tag(), "JSONException: " + e);
            throw new RuntimeException(e);
        }
        // With mDevName "TV" this is {"dev_name":"TV"}, 17 bytes, so param_length gives 4 + 17 =
        // 21.
        mJStr = jObj.toString();
    }

}
