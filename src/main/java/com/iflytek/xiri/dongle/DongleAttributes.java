/*
 * Mutable record of one USB dongle's identity: its id, type, vendor and product ids, firmware
 * version, names, serial number and channel. The constructor calls reset, so a new object starts
 * with -1 for the numeric ids, the unknown type, channel 0 and null strings. clone gives a shallow
 * copy, so the copy shares the same String objects.
 */
package com.iflytek.xiri.dongle;

public final class DongleAttributes implements Cloneable
{
    public int dongleId;
    public DongleTypes deviceType;
    public int vendorId;
    public int productId;
    public String firmwareVersion;
    public String productName;
    public String serialNumber;
    public int channel;
    public String deviceName;
	public String deviceDescription;

    public DongleAttributes()
    {
        reset();
    }

    /**
     * Puts every field back to the "no dongle" state; UsbDongleHandler calls it when opening fails
     * and on close2.
     */
    public final void reset()
    {
        dongleId = -1;
        deviceType = DongleTypes.dongle_unknown;
        vendorId = -1;
        productId = -1;
        firmwareVersion = null;
        productName = null;
        serialNumber = null;
        channel = 0;
        deviceName = null;
		deviceDescription = null;
    }

    /**
     * super.clone cannot throw here because the class implements Cloneable, so the null fallback
     * is never returned.
     */
    public final Object clone()
    {
        DongleAttributes dongleInfo = null;
        try {
            dongleInfo = (DongleAttributes)super.clone();
        } catch(CloneNotSupportedException e) {}

        return dongleInfo;
    }
}
