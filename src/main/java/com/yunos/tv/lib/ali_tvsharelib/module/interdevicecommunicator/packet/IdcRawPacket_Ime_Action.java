/*
 * Carries one int action ID as a fixed four-byte payload with no length prefix.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import java.nio.ByteBuffer;

public class IdcRawPacket_Ime_Action extends BaseIdcPacket {

    private int mActionId = -1;

    public IdcRawPacket_Ime_Action() {
        super(10900);
    }

    @Override
    public String param_toString() {
        return "action id: " + mActionId;
    }

    @Override
    public boolean param_decode(ByteBuffer pb) {
        // Needs four remaining bytes, since ByteBuffer.getInt throws BufferUnderflowException
        // otherwise; this never returns false.
        mActionId = pb.getInt();
        return true;
    }

    @Override
    public void param_encode(ByteBuffer pb) {
        pb.putInt(mActionId);
    }

    @Override
    public int param_length() {
        return 4;
    }

    @Override
    public void param_preEncode() {
        // nothing to do
    }

}
