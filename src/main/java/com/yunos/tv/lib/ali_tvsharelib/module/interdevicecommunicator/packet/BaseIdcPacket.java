package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

/**
 * A packet between the TV and its helper: a 16-byte header (magic 130311, connection key, packet
 * id, total length with the header, all big-endian ints) and the parameters the subclass encodes.
 */
public abstract class BaseIdcPacket {

    static final int MAGIC = 130311;
    static final int HEADER_LEN = 16;

    private int mPacketID;
    private int mKey;

    public BaseIdcPacket() {
    }

    public BaseIdcPacket(int id) {
        mPacketID = id;
    }

    public final int getPacketID() {
        return mPacketID;
    }

    public final void setPacketID(int id) {
        mPacketID = id;
    }

    public final int getKey() {
        return mKey;
    }

    public final void setKey(int key) {
        mKey = key;
    }

    public abstract boolean param_decode(ByteBuffer bbuf);

    public abstract void param_encode(ByteBuffer bbuf);

    public abstract int param_length();

    public abstract String param_toString();

    public abstract void param_preEncode();

    /** Total length with the header. */
    public int length() {
        return HEADER_LEN + param_length();
    }

    public final ByteBuffer encode() {
        param_preEncode();
        int len = length();
        ByteBuffer bbuf = ByteBuffer.allocate(len);
        bbuf.putInt(MAGIC);
        bbuf.putInt(mKey);
        bbuf.putInt(mPacketID);
        bbuf.putInt(len);
        param_encode(bbuf);
        bbuf.rewind();
        return bbuf;
    }

    /** Reads header and parameters; false if the header is not this packet's or a parameter is bad. */
    public final boolean decode(ByteBuffer bbuf) {
        if (bbuf.remaining() < HEADER_LEN || bbuf.getInt() != MAGIC) {
            return false;
        }
        mKey = bbuf.getInt();
        int id = bbuf.getInt();
        int len = bbuf.getInt();
        if (id != mPacketID || len < HEADER_LEN) {
            LogEx.e(LogEx.tag(this), "bad header, id " + id + ", length " + len);
            return false;
        }
        try {
            return param_decode(bbuf);
        } catch (RuntimeException e) {
            LogEx.e(LogEx.tag(this), "decode failed: " + e);
            return false;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id " + mPacketID + ", key " + mKey + "]" + param_toString();
    }
}
