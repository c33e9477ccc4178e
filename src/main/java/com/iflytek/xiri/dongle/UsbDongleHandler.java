/*
 * Driver for a USB key dongle identified by its serial-number string. open stores the ids and
 * calls openDevice. openDevice reads the device descriptor to learn the serial string index, then
 * rejects any device whose serial does not start with "XFR3-". It then claims the vendor interface
 * (class 0xFF, subclass 0xF1, protocol 3) that has an interrupt IN endpoint. On success, open
 * starts a UsbReadThread that turns incoming packets into key callbacks. The chosen interface and
 * endpoint sit in static fields that UsbReadThread reads, so only one dongle can be driven at a
 * time. close2 releases and clears what open set up.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.UnsupportedEncodingException;

import tv.yuyin.net.Logger;

public final class UsbDongleHandler implements DongleCloseable
{
	UsbDeviceConnection connection;
	DongleKeyListener keyListener;
	DongleAttributes dongleInfo;
	/**
	 * Static and shared with UsbReadThread, which reads its max packet size and queues requests on
	 * it. It must be set before the read thread starts.
	 */
	static UsbEndpoint inEndpoint;
	private static UsbInterface dongleInterface;
	private UsbInterface claimedInterface;
	private UsbEndpoint claimedEndpoint;
	private UsbManager usbManager;
	private UsbDevice usbDevice;
	private UsbReadThread readThread;
	private String authorization;
    /**
     * wValue for a GET_DESCRIPTOR string request: the high byte 0x03 is the string descriptor type
     * and the low byte is the index. openDevice may overwrite it, and the change then applies to
     * every handler.
     */
    private static int serialIndex = 0x303;
	
	/**
	 * Logs every interface and endpoint, then looks for the vendor interface with an interrupt IN
	 * endpoint (direction 0x80, type 3). On a match it stores both in the statics and returns
	 * true. It does not open or claim anything.
	 */
	public static boolean selectEndpoint(UsbDevice usbDevice)
	{
		int vid = usbDevice.getVendorId();
		int pid = usbDevice.getProductId();
		UsbEndpoint ep;
		UsbInterface ui;
		int i;

		Logger.debug("DongleThirdParty", "vid="+vid+", pid="+pid);

		for(i=0; i<usbDevice.getInterfaceCount(); i++) {
			ui = usbDevice.getInterface(i);
			String s = String.format("=>Interface: Id=%d, Class=0x%02X, Subclass=0x%02X, Protocol=0x%02X",
					ui.getId(), ui.getInterfaceClass()&0xFF, ui.getInterfaceSubclass()&0xFF, ui.getInterfaceProtocol()&0xFF);
			Logger.debug("DongleThirdParty", s);
			
			for(int j=0; j<ui.getEndpointCount(); j++) {
				ep = ui.getEndpoint(j);
				s = String.format("===>Endpoint: Number=%d, Type=%d, Direction=0x%02X, MaxPacketSize=%d",
						ep.getEndpointNumber(), ep.getType(), ep.getDirection(), ep.getMaxPacketSize());
				Logger.debug("DongleThirdParty", s);
			}
		}

		for(i=0; i<usbDevice.getInterfaceCount(); i++) {
			ui = usbDevice.getInterface(i);
			if (ui.getInterfaceClass()!=0x01 &&
					( ui.getInterfaceClass()&0xFF)==0xFF &&
					( ui.getInterfaceSubclass()&0xFF)==0xF1 &&
					( ui.getInterfaceProtocol()     )==0x03 ){
				
				for(int j=0; j<ui.getEndpointCount(); j++) {
					ep = ui.getEndpoint(j);
					if ((ep.getDirection()==0x80) && (ep.getType()==0x03)) {
						dongleInterface = ui;
						inEndpoint = ep;
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	private boolean openDevice(UsbManager manager, UsbDevice usbDevice)
	{
		UsbEndpoint ep;
		UsbInterface ui;
		
		try {
			this.connection = manager.openDevice(usbDevice);
		} catch (Exception e) {
			return false;
		}
		
		if (connection==null) {
			Logger.error("DongleThirdParty", "open usb device error!");
			return false;
		}

		// read the device descriptor to find the serial number string index
		int descriptorLength = readStringDescriptorLength(connection, 0x100);
		// A standard device descriptor is 18 bytes, and byte 16 is iSerialNumber, so lengths of 16
		// or less skip this and keep the previous serialIndex.
		if (descriptorLength > 16) {
			byte[] buffer = new byte[descriptorLength];
			controlTransferIn(connection, 0x100, buffer, buffer.length);
			Logger.dumpHex("descriptor index", buffer);

			int serialStringIndex = buffer[16] & 0xFF;
			// For example, a serial string index of 3 gives 0x303.
			serialIndex = 0x300 | serialStringIndex;
			Logger.debug("DongleThirdParty", "VALUE_SERIALNUMBER="
					+ serialIndex);
		}
		
		String serialNumber = readSerialNumber(connection);
		// Devices without a readable "XFR3-" serial are left unopened, but the connection is not
		// closed on this path.
		if ((serialNumber == null) || (!serialNumber.startsWith("XFR3-"))) {
		    return false;
		}
		
		Logger.debug("DongleThirdParty", "interfaceCount="+usbDevice.getInterfaceCount());
		for(int i=0; i<usbDevice.getInterfaceCount(); i++) {
			ui = usbDevice.getInterface(i);
			if ( (ui.getInterfaceClass()&0xFF)==0xFF && (ui.getInterfaceSubclass()&0xFF)==0xF1 && ui.getInterfaceProtocol()==0x03 ) {
				for(int j=0; j<ui.getEndpointCount(); j++) {
					ep = ui.getEndpoint(j);
					if (ep.getDirection()==0x80 && ep.getType()==0x03) {
						dongleInterface = ui;
						// The true argument forces any kernel driver off the interface so this
						// process can read it.
						if (dongleInterface==null || !connection.claimInterface(dongleInterface, true)) {
							Logger.error("DongleThirdParty", "claim isp interface error!");
							connection.close();
							connection = null;
							dongleInterface = null;
							return false;
						}

						inEndpoint = ep;
						claimedInterface = dongleInterface;
						claimedEndpoint = ep;
						// Called here to cache the authorization while the connection is known to
						// be good.
						getAuthorization();
						return true;
					}
				}
			}
		}
		
		// No matching interface was found, so the connection opened above is closed.
		connection.close();
		connection = null;
		dongleInterface = null;
		return false;
	}
	
	/**
	 * Returns false without side effects if manager or device is null. On a failed openDevice, it
	 * resets dongleInfo and returns false.
	 */
	public final boolean open(int dongleId, UsbManager manager, UsbDevice usbDevice, DongleKeyListener listener)
	{
		if (manager==null || usbDevice==null)
			return false;

		usbManager = manager;
		this.usbDevice = usbDevice;
		dongleInfo.dongleId     = dongleId;
		dongleInfo.vendorId  = usbDevice.getVendorId();
		dongleInfo.productId = usbDevice.getProductId();
		keyListener = listener;
		
		// The read thread is started only after openDevice succeeds, because it uses connection
		// and the static inEndpoint.
		if (!openDevice(usbManager, this.usbDevice)) {
			Logger.debug("DongleThirdParty", "init failed");
			dongleInfo.reset();
			return false;
		}

		// The thread is kept in a local variable, so the readThread field is not set by open.
		UsbReadThread readThread = new UsbReadThread(this);
		readThread.start();
		
		return true;
	}

	@Override
	public final void close2()
	{
		// The interface is released before the connection is closed, since releaseInterface needs
		// the open connection.
		if (connection != null && claimedInterface != null) {
			connection.releaseInterface(claimedInterface);
		}
		if (connection != null) {
			connection.close();
		}
		connection = null;
		// Another handler may have replaced the shared static interface since open, so it is
		// cleared only if it is still this handler's.
		if (dongleInterface == claimedInterface) {
			dongleInterface = null;
		}
		claimedInterface = null;
		dongleInfo.reset();
		// The static field is cleared only if it still holds this handler's endpoint.
		if (inEndpoint == claimedEndpoint) {
			inEndpoint = null;
		}
		claimedEndpoint = null;
		readThread = null;
	}

	public UsbDongleHandler()
	{
		connection = null;
		keyListener = null;
		readThread = null;
		authorization = null;
		dongleInfo = new DongleAttributes ();
	}

	/**
	 * Caches the serial number with its "XFR3-" prefix removed. For example, "XFR3-AB12" gives
	 * "AB12". While the result is null and a connection exists, each call reads the serial again.
	 */
	public final String getAuthorization()
	{
		if (authorization==null && connection!=null) {
			String serialNumber = readSerialNumber(connection);
			if (serialNumber != null && serialNumber.startsWith("XFR3-")) {
			    authorization = serialNumber.substring(5);
			} else {
			    authorization = null;
			}
		}
		
		Logger.debug("DongleThirdParty", "Authorization = "+authorization);
		return authorization;
	}
	
	/**
	 * Reads the length first, then the full string descriptor at serialIndex, and decodes its
	 * UTF-16 payload. It returns null when the length is 0 or negative.
	 */
	private static String readSerialNumber (UsbDeviceConnection connection) {
	    int length = readStringDescriptorLength(connection, serialIndex);
	    if (length <= 0) {
	        return null;
	    }

	    // String Descriptor
	    byte[] buffer = new byte[length];
	    int ret = controlTransferIn(connection, serialIndex, buffer, buffer.length);
	    Logger.debug("DongleThirdParty", "ret of getSerialNumber = " + ret);
	    Logger.dumpHex("buffer", buffer, buffer.length);

	    // Byte 0 is bLength. For example, a bLength of 26 leaves 24 payload bytes, which is 12
	    // characters. The payload is also capped at 74 bytes and at the buffer size minus the
	    // header.
	    int size = buffer[0] - 2;    // skip the first 2 bytes: size and type
	    int max = Math.min(74, buffer.length - 2);
	    size = size > max ? max : size;
	    if (size < 0) {
	        return null;
	    }
	    byte[] unicode = new byte[size];
	    Logger.dumpHex("unicode", unicode, unicode.length);
	    System.arraycopy(buffer, 2, unicode, 0, unicode.length);
	    return decodeUnicode(unicode, unicode.length);
	}
	
	/**
	 * Fetches only the 2-byte header (bLength and bDescriptorType) with a standard GET_DESCRIPTOR
	 * request and a 500 ms timeout, and returns bLength. If the transfer fails, the zero-filled
	 * buffer makes it return 0.
	 */
	private static int readStringDescriptorLength (UsbDeviceConnection connection, int descriptorIndex) {
	    //获取字符串描述符长度
	    byte[] buffer = new byte[2];
	    try {
	        connection.controlTransfer(0x80, 0x06, descriptorIndex, 0, buffer, 2, 500);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return buffer[0];
	}
	
	/**
	 * Returns the byte count from controlTransfer, which is negative on failure and 0 if an
	 * exception was thrown.
	 */
	private static int controlTransferIn(UsbDeviceConnection connection, int value, byte[] buffer, int length) {
	    int ret = 0;
	    try {
	        ret = connection.controlTransfer(0x80, 0x06, value, 0, buffer, length, 500);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    if (ret > 0) {
	        Logger.dumpHex("controlTransfer", buffer, ret);
	    }
	    return ret;
	}
	
	/**
	 * Prepends the bytes 0xFF 0xFE, a little-endian byte order mark. This makes the "UNICODE"
	 * (UTF-16) decoder read the USB little-endian string correctly. It returns an empty string if
	 * the charset is unavailable.
	 */
	private static String decodeUnicode (byte[] unicode, int length)
	{
		String str = "";
		byte[] p = new byte[length + 2];
		p[0] = -1;
		p[1] = -2;
		System.arraycopy(unicode, 0, p, 2, length);
		
		try {
			str = new String(p, "UNICODE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return str;
	}
}
