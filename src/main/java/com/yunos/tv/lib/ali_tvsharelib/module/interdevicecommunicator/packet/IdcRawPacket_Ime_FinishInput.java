/*
 * A payload-free packet: nothing is written or read, param_length reports 0, decoding always
 * succeeds, and param_toString gives null rather than a description.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import java.nio.ByteBuffer;

public class IdcRawPacket_Ime_FinishInput extends BaseIdcPacket {

    public IdcRawPacket_Ime_FinishInput() {
        super(10700);
    }

    @Override
    public String param_toString() {
        return null;
    }

    @Override
    public boolean param_decode(ByteBuffer pb) {
        return true;
    }

    @Override
    public void param_encode(ByteBuffer pb) {
        // do nothing
    }

    @Override
    public int param_length() {
        return 0;
    }

    @Override
    public void param_preEncode() {
        // do nothing
    }

}
