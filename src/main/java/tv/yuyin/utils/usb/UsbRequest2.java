/*
 * Wraps one native transfer request owned by a UsbInterrupt and tracks its lifecycle with two
 * flags. initialize sets prepared, submit turns prepared into inFlight, and
 * UsbInterrupt.reapRequest clears both.
 */
package tv.yuyin.utils.usb;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public final class UsbRequest2 {
	private long nativeHandle;
	final UsbInterrupt owner;
	boolean inFlight;
	boolean prepared;
	private int packetCount;

	UsbRequest2(UsbInterrupt owner1, ArrayList requests) {
		owner = owner1;
		Log.d("UsbInterrupt", "Request.hash " + hashCode() + owner1.log);
		owner.log.append("Request.hash " + hashCode() + "\n");
		// hashCode is the id given to the native side, and UsbInterrupt.reapRequest matches reaped
		// ids against it.
		nativeHandle = UsbInterrupt.nativeRequestAlloc(hashCode(),
				owner1.maxPacketsPerRequest, owner1.maxPacketSize);
		// Adding the request to the owner's list keeps it reachable, so finalize cannot free the
		// native handle while it stays in the list.
		requests.add(this);
	}
	
	@Override
	protected final void finalize()
	   throws Throwable
   {
       UsbInterrupt.nativeRequestFree(nativeHandle);
       super.finalize();
   }
	
	public final void initialize(int packetCount)
    {
        if(inFlight)
        {
            throw new IllegalStateException();
        } else
        {
            this.packetCount = packetCount;
            UsbInterrupt.nativeRequestInitialize(nativeHandle, packetCount);
            prepared = true;
            return;
        }
    }
	public final void submit()
	throws IOException
	{
	if(!prepared || inFlight)
	{
	    throw new IllegalStateException();
	} else
	{
	    // prepared is cleared before the native submit, so a failed submit leaves the request
	    // neither prepared nor in flight, and it must be initialized again.
	    prepared = false;
	    int rc = UsbInterrupt.nativeRequestSubmit(nativeHandle, owner.fileDescriptor);
	    if(rc != 0)
	        throw new IOException("ioctl(USBDEVFS_SUBMITURB) failed, rc=" + rc + ".");
	    inFlight = true;
	    return;
	}
	}
	
	public final void cancel()
    throws IOException
{
    // Only asks the native side to discard the request; the flags stay set until reapRequest
    // collects it.
    int rc = UsbInterrupt.nativeRequestCancel(nativeHandle, owner.fileDescriptor);
    if(rc != 0)
        throw new IOException("ioctl(USBDEVFS_DISCARDURB) failed, rc=" + rc);
    else
        return;
}
	
	public final int getActualLength()
    {
        return UsbInterrupt.nativeRequestGetActualLength(nativeHandle);
    }

	public final int getStatus()
    {
        return UsbInterrupt.nativeRequestGetPacketStatus(nativeHandle, 0);
    }
	public final int getPacketActualLength()
    {
        return UsbInterrupt.nativeRequestGetPacketActualLength(nativeHandle, 0);
    }
	
	/**
	 * Copies packet 0 into buf from offset 0. len must fit both buf and maxPacketSize, so with a
	 * maxPacketSize of 64 a len of 65 throws.
	 */
	public final void readPacket(byte buf[], int len)
    {
        if(owner.maxPacketsPerRequest <= 0 || 0 + len > buf.length || len > owner.maxPacketSize)
        {
            Log.w("UsbIsoc", "packetNo=0, buf.length=" + buf.length + ", offset=0" + ", len=" + len + ", maxPacketsPerRequest=" + owner.maxPacketsPerRequest + ", maxPacketSize=" + owner.maxPacketSize);
            throw new IllegalArgumentException();
        } else
        {
            UsbInterrupt.nativeRequestReadPacket(nativeHandle, 0, buf, 0, len);
            return;
        }
    }
}
