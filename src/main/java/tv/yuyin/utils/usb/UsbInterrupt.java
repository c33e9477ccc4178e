/*
 * Drives interrupt transfers on an open USB device file descriptor through JNI, keeping a pool of
 * UsbRequest2 objects that each own a native request. Callers take a free request from getRequest2
 * or prefill the pool with allocateRequests, then initialize and submit it. After that,
 * reapRequest reports which request completed, matched by the id each request passed to
 * nativeRequestAlloc. flushRequests2 cancels outstanding requests and drains their completions.
 */
package tv.yuyin.utils.usb;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class UsbInterrupt {
	int fileDescriptor;
	int maxPacketsPerRequest;
	int maxPacketSize;
	/**
	 * Diagnostic trail shared with UsbRequest2: getRequest2 and each request constructor append to
	 * it, and each reapRequest clears it and starts it again.
	 */
	StringBuffer log = new StringBuffer();
	private ArrayList requests = new ArrayList();
	private ArrayList pendingRequests = new ArrayList();

	public UsbInterrupt(int fileDescriptor, int maxPacketSize) {
        // Each request carries one packet, and UsbRequest2's readPacket, getStatus and
        // getPacketActualLength all address packet 0.
        maxPacketsPerRequest = 1;
        this.fileDescriptor = fileDescriptor;
        this.maxPacketSize = maxPacketSize;
    }
    	
	static {
        // load the shared library containing the JNI code
        System.loadLibrary("UsbInterrupt");
    }

	 	
     public final void allocateRequests()
     {
         int numTransfer = 10;
         // allocate requests; each new request adds itself to the list
         while(requests.size() < numTransfer)
         {
             // The result is discarded because the constructor adds the request to the list, which
             // is what ends the loop.
             new UsbRequest2(this, requests);
         }
     }

     public final void flushRequests2()
         throws IOException
     {
         for(Iterator iter = requests.iterator(); iter.hasNext();)
         {
             UsbRequest2 request = (UsbRequest2)iter.next();
             if(request.inFlight)
                 request.cancel();
         }

         for(Iterator iter = pendingRequests.iterator(); iter.hasNext();)
         {
             UsbRequest2 request = (UsbRequest2)iter.next();
             if(request.inFlight)
                 request.cancel();
         }

         // Drains completions, including those of the cancels, until reapRequest returns null. A
         // null also comes back when the reaped id matches no request, and a reaped request that
         // was not in flight throws.
         if(requests.size() != 0 || pendingRequests.size() != 0)
             for(; reapRequest(false) != null;);
         int n = 0;
         for(Iterator iter = requests.iterator(); iter.hasNext();)
         {
             UsbRequest2 request = (UsbRequest2)iter.next();
             if(request.inFlight)
                 n++;
         }

         for(Iterator iter = pendingRequests.iterator(); iter.hasNext();)
         {
             UsbRequest2 request = (UsbRequest2)iter.next();
             if(request.inFlight)
                 n++;
         }

         // A request still marked in flight was never reaped, so the flush fails and reports how
         // many are left.
         if(n > 0)
             throw new IOException("The number of queued requests after flushRequests() is " + n + ".");
         else
             return;
     }
     
     public final UsbRequest2 getRequest2()
     {
         log.append("getRequest()\n");
    	 // Returns the first request not in flight, so reaped requests are reused before the pool
    	 // grows; a new one is added only when every pooled request is busy.
    	 for(Iterator iter = requests.iterator(); iter.hasNext();)
         {
             UsbRequest2 request = (UsbRequest2)iter.next();
             if(!request.inFlight)
                 return request;
         }
    	 UsbRequest2 request = new UsbRequest2(this, requests);
         return request;
     }
     
     public final UsbRequest2 reapRequest(boolean wait)
         throws IOException
     {
         int urbNdx = nativeReapRequest(fileDescriptor, wait);
         Log.d("UsbInterrupt", "urbNdx = " + urbNdx);
         log.setLength(0);
         log.append("reapRequest urbNdx = " + urbNdx + "\n");
         UsbRequest2 request = null;
         for(Iterator iter = requests.iterator(); iter.hasNext();)
         {
             UsbRequest2 candidate = (UsbRequest2)iter.next();
             if(candidate.hashCode() == urbNdx)
                 request = candidate;
         }

         if(request == null)
         {
             for(Iterator iter = pendingRequests.iterator(); iter.hasNext();)
             {
                 UsbRequest2 candidate = (UsbRequest2)iter.next();
                 if(candidate.hashCode() == urbNdx)
                     request = candidate;
             }

         }
         // Null means the id matched no request and is returned as it is; a match that was not in
         // flight is an error.
         if(request != null)
             if(request.inFlight)
             {
                 request.inFlight = false;
                 request.prepared = false;
             } else
             {
                 throw new IOException("URB returned by ioctl(USBDEVFS_REAPURB) was not queued.");
             }
         return request;
     }
     
     private static native int nativeReapRequest(int i, boolean flag);
     
     static native long nativeRequestAlloc(int i, int j, int k);

     static native void nativeRequestFree(long l);

     static native void nativeRequestInitialize(long l, int j);

     static native void nativeRequestReadPacket(long l, int i, byte abyte0[], int j, int k);

     static native int nativeRequestSubmit(long l, int i);

     static native int nativeRequestCancel(long l, int i);

     static native int nativeRequestGetActualLength(long l);

     static native int nativeRequestGetPacketActualLength(long l, int i);

     static native int nativeRequestGetPacketStatus(long l, int i);
}
