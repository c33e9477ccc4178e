package com.iflytek.xiri.dongle;

/**
 * Converts between the input scan codes the TV's key layouts use and the HID key codes a dongle
 * sends: usage page in the high 16 bits, usage in the low 16 (keyboard page 0x07, consumer page
 * 0x0C, as the HID usage tables give them).
 */
public final class KeyCodeAssist
{
	/** Pairs of {HID key code, scan code}; the first pair for a scan code is the one sent. */
	private static final int[][] MAP = {
		{0x000C0030, 116}, {0x000C0040, 139}, {0x000C00E2, 113}, {0x000C00E9, 115}, {0x000C00EA, 114},
		{0x000C0223, 172}, {0x000C0224, 158}, {0x000C00CD, 164}, {0x000C00B5, 163}, {0x000C00B6, 165},
		{0x000C009C, 402}, {0x000C009D, 403},
		{0x00070028, 28}, {0x00070029, 1}, {0x0007002A, 14}, {0x0007002B, 15}, {0x0007002C, 57},
		{0x0007004F, 106}, {0x00070050, 105}, {0x00070051, 108}, {0x00070052, 103},
		{0x0007004A, 102}, {0x0007004B, 104}, {0x0007004E, 109}, {0x0007004D, 107},
		{0x00070066, 116}, {0x00070076, 139}, {0x0007007F, 113}, {0x00070080, 115}, {0x00070081, 114},
		{0x0007001E, 2}, {0x0007001F, 3}, {0x00070020, 4}, {0x00070021, 5}, {0x00070022, 6},
		{0x00070023, 7}, {0x00070024, 8}, {0x00070025, 9}, {0x00070026, 10}, {0x00070027, 11},
		{0x00070004, 30}, {0x00070005, 48}, {0x00070006, 46}, {0x00070007, 32}, {0x00070008, 18},
		{0x00070009, 33}, {0x0007000A, 34}, {0x0007000B, 35}, {0x0007000C, 23}, {0x0007000D, 36},
		{0x0007000E, 37}, {0x0007000F, 38}, {0x00070010, 50}, {0x00070011, 49}, {0x00070012, 24},
		{0x00070013, 25}, {0x00070014, 16}, {0x00070015, 19}, {0x00070016, 31}, {0x00070017, 20},
		{0x00070018, 22}, {0x00070019, 47}, {0x0007001A, 17}, {0x0007001B, 45}, {0x0007001C, 21},
		{0x0007001D, 44},
		{0x0007003A, 59}, {0x0007003B, 60}, {0x0007003C, 61}, {0x0007003D, 62}, {0x0007003E, 63},
		{0x0007003F, 64}, {0x00070040, 65}, {0x00070041, 66}, {0x00070042, 67}, {0x00070043, 68},
		{0x00070044, 87}, {0x00070045, 88},
	};

	private KeyCodeAssist()
	{
	}

	/** The HID key code for the scan code, -1 if none. */
	public static int convertScanCodeToHidKeyCode(int scanCode)
	{
		for (int i = 0; i < MAP.length; i++)
		{
			if (MAP[i][1] == scanCode)
			{
				return MAP[i][0];
			}
		}
		return -1;
	}

	/** The scan code for the HID key code, -1 if none. */
	public static int convertHidKeyCodeToScanCode(int hidKeyCode)
	{
		for (int i = 0; i < MAP.length; i++)
		{
			if (MAP[i][0] == hidKeyCode)
			{
				return MAP[i][1];
			}
		}
		return -1;
	}

	/** The HID key code from its four bytes, most significant first. */
	public static int generateHidKeyCode(byte b0, byte b1, byte b2, byte b3)
	{
		return ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
	}
}
