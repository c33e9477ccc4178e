/*
 * Plain holder for one packet: a type, a code and its payload bytes. Type and code are -1 and data
 * is null until set.
 */
package com.iflytek.xiri.dongle;

public final class RawPacket
{
	public int type;
	public int code;
	public byte[] data;

	public RawPacket()
	{
		type = -1;
		code = -1;
		data = null;
	}
}
