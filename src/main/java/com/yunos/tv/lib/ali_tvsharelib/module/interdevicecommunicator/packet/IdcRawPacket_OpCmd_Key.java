/*
 * Sends a single key event as a key code plus an operation: click, press or release. Both go on
 * the wire as two 4-byte ints, with the operation written as its enum ordinal, so the order of the
 * KeyCmdOp constants is part of the format.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

/**
 * 操作-按键
 * */
public class IdcRawPacket_OpCmd_Key
    extends BaseIdcPacket
{

    /**
     * 按键命令-操作
     */
    public enum KeyCmdOp
    {

        /** 单击 */
        keyClick,

        /** 按下 */
        keyDown,

        /** 抬起 */
        keyUp,

    }

    public int keyCode;

    public KeyCmdOp op;

    public IdcRawPacket_OpCmd_Key()
    {
        super(10500);
    }

    private String tag()
    {
        return LogEx.tag(this);
    }

    @Override
    public boolean param_decode(final ByteBuffer bbuf)
    {
        keyCode = bbuf.getInt();
        final int opVal = bbuf.getInt();
        // An op outside 0..2, for example 3, is logged and rejected instead of throwing from the
        // array index.
        if ((opVal >= 0) && (opVal < KeyCmdOp.values().length))
        {
            op = KeyCmdOp.values()[opVal];
        }
        else
        {
            LogEx.e(tag(), "invalid op val: " + opVal);
            return false;
        }

        return true;
    }

    @Override
    public void param_encode(final ByteBuffer bbuf)
    {
        bbuf.putInt(keyCode);
        bbuf.putInt(op.ordinal());
    }

    @Override
    public int param_length()
    {
        // Two 4-byte ints, key code and op, give a fixed 8-byte body.
        return 4 * 2;
    }

    @Override
    public void param_preEncode()
    {
    }

    @Override
    public String param_toString()
    {
        return " key code: " + keyCode + ", op: " + op;
    }

}
