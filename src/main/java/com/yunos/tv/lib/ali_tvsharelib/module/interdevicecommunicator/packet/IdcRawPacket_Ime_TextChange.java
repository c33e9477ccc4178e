/*
 * Carries a text and a cursor position: a length-prefixed string followed by a four-byte int,
 * decoded in the same order.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import java.nio.ByteBuffer;

public class IdcRawPacket_Ime_TextChange extends BaseIdcPacket {

    public String mText;
    public int mCursorPos;

    public IdcRawPacket_Ime_TextChange() {
        super(10800);
    }

    @Override
    public String param_toString() {
        return "cursor pos: " + mCursorPos;
    }

    @Override
    public boolean param_decode(ByteBuffer pb) {
        mText = PacketUtil.decodeStringFromByteBuffer(pb);
        mCursorPos = pb.getInt();
        return true;
    }

    @Override
    public void param_encode(ByteBuffer pb) {
        PacketUtil.encodeStringToByteBuffer(mText, pb);
        pb.putInt(mCursorPos);
    }

    @Override
    public int param_length() {
        // Four bytes for the cursor int plus the string's own prefix and bytes; for "hi" that is 4
        // + (4 + 2) = 10.
        return 4 + PacketUtil.getStringEncodeSize(mText);
    }

    @Override
    public void param_preEncode() {
        // nothing to do
    }

}
