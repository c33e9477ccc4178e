/*
 * Mutable snapshot of a dongle's identity and of the state of its key, voice, mic, wake, sleep,
 * TTS and record functions. Key state uses the STATE_ constants (1 to 5), and the other six use
 * the STATUS_ constants (17 to 19). Because the two ranges do not overlap, a value from one group
 * can never equal a value from the other. reset returns identity fields to -1, the unknown type or
 * null and returns states to their initial values. clone makes a shallow copy that
 * InfoReportTask-style readers can take without sharing later writes to primitive fields.
 */
package com.iflytek.xiri.dongle;

public final class DongleInfo implements Cloneable
{
	/**
	 * Static but not final, and assigned in the static block below, so any code could reassign
	 * them at runtime.
	 */
	public static int STATE_INITIAL;
	public static int STATE_READY;
	public static int STATE_ACTIVE;
	public static int STATE_PAUSED;
	public static int STATE_STOPPED;
	public static int STATUS_NONE;
	public static int STATUS_PENDING;
	public static int STATUS_DONE;
	public int     dongleIndex;
	public DongleTypes dongleType;
	public int     vendorId;
	public int     productId;
	public int     keyState;
	public int     voiceState;
	public int     micState;
	public int     wakeState;
	public int     sleepState;
	public int     ttsState;
	public int     recordState;
	public String  firmwareName;
	public String  firmwareVersionText;
	public String  serialNumber;
	public int     rcState;
	public String  rcUuid;
	public String  rcMarketInfo;
	public String  remoteName;

	static {
		STATE_INITIAL = 1;
        STATE_READY   = 2;
        STATE_ACTIVE  = 3;
        STATE_PAUSED  = 4;
        STATE_STOPPED = 5;

        STATUS_NONE=17;
        STATUS_PENDING=18;
        STATUS_DONE=19;
	}

	/**
	 * The state assignments here write the same values reset writes, so a new object ends
	 * identical to one that was just reset.
	 */
	public DongleInfo()
	{
		keyState = STATE_INITIAL;
		wakeState = STATUS_NONE;
		sleepState = STATUS_NONE;
		recordState = STATUS_NONE;
		ttsState = STATUS_NONE;
		voiceState = STATUS_NONE;
		micState = STATUS_NONE;

		reset();
	}

	/**
	 * remoteName is not touched here, so it keeps its value across a reset.
	 */
	public final void reset()
	{
		dongleIndex  = -1;
		dongleType   = DongleTypes.dongle_unknown;
		vendorId     = -1;
		productId    = -1;
		firmwareName = null;
		firmwareVersionText = null;
		serialNumber = null;
		rcState      = 0;
		rcUuid       = null;
		rcMarketInfo = null;
		
		// rcState is set back to 0. InfoReportTask only fills rcUuid and rcMarketInfo when rcState
		// is 1.
		keyState     = STATE_INITIAL;
		wakeState    = STATUS_NONE;
		sleepState   = STATUS_NONE;
		recordState  = STATUS_NONE;
		ttsState = STATUS_NONE;
		voiceState   = STATUS_NONE;
		micState     = STATUS_NONE;
	}

	public final Object clone()
	{
		DongleInfo dongleInfo = null;
		try {
			dongleInfo = (DongleInfo)super.clone();
		} catch(CloneNotSupportedException e) {}

		return dongleInfo;
	}
}
