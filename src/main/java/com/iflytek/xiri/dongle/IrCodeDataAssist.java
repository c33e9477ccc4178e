package com.iflytek.xiri.dongle;

/**
 * Holds the IR code data a dongle reads or learns.
 */
public final class IrCodeDataAssist
{
	/** One IR code: carrier frequency, code type and the code bytes. */
	public static final class IrCodeDataInfo
	{
		public int freq;
		public int type = -1;
		public byte[] irCodeBytes;

		/** Hands the code on in the packet form the manager's callers take. */
		void copyTo(RawPacket packet)
		{
			if (packet != null)
			{
				packet.type = type;
				packet.code = freq;
				packet.data = irCodeBytes;
			}
		}
	}
}
