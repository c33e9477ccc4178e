package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import java.nio.ByteBuffer;

/**
 * Keeps a logged-in connection alive; carries a sequence number.
 */
public class IdcPacket_HeartBeat extends BaseIdcPacket {

    public long mSeq;

    public IdcPacket_HeartBeat() {
        super(10200);
    }

    @Override
    public boolean param_decode(ByteBuffer bbuf) {
        mSeq = bbuf.getLong();
        return true;
    }

    @Override
    public void param_encode(ByteBuffer bbuf) {
        bbuf.putLong(mSeq);
    }

    @Override
    public int param_length() {
        return 8;
    }

    @Override
    public String param_toString() {
        return " seq: " + mSeq;
    }

    @Override
    public void param_preEncode() {
    }
}
