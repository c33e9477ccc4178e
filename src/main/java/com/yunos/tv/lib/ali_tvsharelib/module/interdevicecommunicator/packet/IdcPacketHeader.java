/*
 * Parses the fixed 16-byte header at the front of a packet on a TCP stream, so that a reader can
 * tell where the packet ends. decodeHeader reads four ints in order: it checks a fixed magic
 * value, stores the key and packet ID through the base setters, and returns the total length. The
 * parameter encode, decode, length and toString overrides are not meant for this class, and each
 * one asserts false.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

/**
 * 包头<br>
 * 作为TCP流拆包的依据
 * */
public final class IdcPacketHeader
    extends BaseIdcPacket
{

    private String tag()
    {
        return LogEx.tag(this);
    }

    /**
     * 获得长度。
     */
    public final int decodeHeader(final ByteBuffer hd)
    {
        AssertEx.logic(null != hd);
        // Reading must start at offset 0 with at least 16 bytes available, because exactly four
        // 4-byte ints are read.
        AssertEx.logic(hd.position() == 0);
        AssertEx.logic((hd.capacity() - hd.position()) >= 16);
        int magicNumber = hd.getInt();
        if (magicNumber != 130311) // 判断头是不是我们的包
        {
            LogEx.e(tag(), "invalid magic number: " + magicNumber);
            return -1;
        }

        setKey(hd.getInt());
        setPacketID(hd.getInt());
        final int plen = hd.getInt();
        // The length includes the 16-byte header, so a value below 16 cannot describe a real
        // packet. For example, 24 means an 8-byte body, while 12 returns -1.
        if (plen >= 0x10) // 算上(16字节的)包头
        {
            return plen; // [长度，算上包头]
        }
        else
        {// 长度不够
            LogEx.e(tag(), "invalid packet length: " + plen);
            return -1;
        }
    }

    @Override
    public final boolean param_decode(final ByteBuffer bbuf)
    {
        AssertEx.logic(false);
        return false;
    }

    @Override
    public final void param_encode(final ByteBuffer bbuf)
    {
        AssertEx.logic(false);
    }

    @Override
    public final int param_length()
    {
        AssertEx.logic(false);
        return 0;
    }

    @Override
    public final String param_toString()
    {
        AssertEx.logic(false);
        return null;
    }

    @Override
    public final void param_preEncode()
    {
        AssertEx.logic(false);
    }

}
