package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import java.nio.ByteBuffer;

/**
 * Logs a client in; the answer is IdcPacket_LoginResp, whose header key is the connection key.
 */
public class IdcPacket_LoginReq extends BaseIdcPacket {

    public String mName;

    public String mClientType;

    public IdcPacket_LoginReq() {
        super(10000);
    }

    @Override
    public boolean param_decode(ByteBuffer bbuf) {
        mName = PacketUtil.decodeStringFromByteBuffer(bbuf);
        mClientType = PacketUtil.decodeStringFromByteBuffer(bbuf);
        return true;
    }

    @Override
    public void param_encode(ByteBuffer bbuf) {
        PacketUtil.encodeStringToByteBuffer(mName, bbuf);
        PacketUtil.encodeStringToByteBuffer(mClientType, bbuf);
    }

    @Override
    public int param_length() {
        return PacketUtil.getStringEncodeSize(mName) + PacketUtil.getStringEncodeSize(mClientType);
    }

    @Override
    public String param_toString() {
        return " name: " + mName + ", client type: " + mClientType;
    }

    @Override
    public void param_preEncode() {
    }
}
