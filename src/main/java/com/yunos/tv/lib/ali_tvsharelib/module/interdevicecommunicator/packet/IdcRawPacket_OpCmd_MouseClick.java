/*
 * An empty packet whose encode and preEncode write nothing, whose decode always succeeds and whose
 * length is 0; param_toString reports the text "deprecated".
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import java.nio.ByteBuffer;

public class IdcRawPacket_OpCmd_MouseClick extends BaseIdcPacket {
    public IdcRawPacket_OpCmd_MouseClick() {
        super(10400);
    }

    @Override
    public String param_toString() {
        return "deprecated";
    }

    @Override
    public boolean param_decode(ByteBuffer pb) {
        return true;
    }

    @Override
    public void param_encode(ByteBuffer pb) {
    }

    @Override
    public int param_length() {
        return 0;
    }

    @Override
    public void param_preEncode() {
    }

}
