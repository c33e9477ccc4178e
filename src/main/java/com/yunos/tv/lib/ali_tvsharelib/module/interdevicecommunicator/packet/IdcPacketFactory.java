package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

/**
 * Makes the empty packet for an id read from a header.
 */
public class IdcPacketFactory {

    public static boolean isRecognizedPacketID(int id) {
        return createPacket(id) != null;
    }

    /** null for an id no packet class has. */
    public static BaseIdcPacket createPacket(int id) {
        switch (id) {
            case 10000:
                return new IdcPacket_LoginReq();
            case 10100:
                return new IdcPacket_LoginResp();
            case 10200:
                return new IdcPacket_HeartBeat();
            case 10400:
                return new IdcRawPacket_OpCmd_MouseClick();
            case 10500:
                return new IdcRawPacket_OpCmd_Key();
            case 10600:
                return new IdcRawPacket_Ime_StartInput();
            case 10700:
                return new IdcRawPacket_Ime_FinishInput();
            case 10800:
                return new IdcRawPacket_Ime_TextChange();
            case 10900:
                return new IdcRawPacket_Ime_Action();
            case 11000:
                return new IdcRawPacket_DevInfoUpdate_DevName();
            case 11100:
                return new IdcRawPacket_DevInfoUpdate_DdhParam();
            case 20200:
                return new IdcPacket_VConnSyn();
            case 20300:
                return new IdcPacket_VConnFin();
            case 20400:
                return new IdcPacket_Cmd_LaunchSth();
            default:
                return null;
        }
    }
}
