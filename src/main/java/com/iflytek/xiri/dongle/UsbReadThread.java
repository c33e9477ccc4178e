/*
 * Read thread for UsbDongleHandler. It keeps ten interrupt-IN requests queued on the static
 * inEndpoint and decodes each completed packet into a key down or key up for the xiri key. It
 * stops when an initialize fails or requestWait returns null. The handler's connection and the
 * static endpoint must be set before start.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

import tv.yuyin.net.Logger;

final class UsbReadThread extends Thread
{
	final UsbDongleHandler dongle;

	UsbReadThread(UsbDongleHandler dev)
	{
		dongle = dev;
	}

	@Override
	public final void run()
	{
		// The thread was created without a Runnable target, so Thread.run does nothing here.
		super.run();

		Logger.debug("DongleThirdParty", "readThread start ["+Thread.currentThread().getId()+"]");
		readLoop();
		Logger.debug("DongleThirdParty", "readThread end ["+Thread.currentThread().getId()+"]");
	}

	private void readLoop ()
	{
		UsbRequest[] usbRequest = new UsbRequest[10];
		ByteBuffer[] buffer = new ByteBuffer[10];
		// Throws if openDevice has not set the static endpoint.
		int dataLength = UsbDongleHandler.inEndpoint.getMaxPacketSize();
		
		for(int i=0; i<usbRequest.length; i++) {
			buffer[i] = ByteBuffer.allocate(dataLength);
			usbRequest[i] = new UsbRequest();
			usbRequest[i].setClientData(buffer[i]);
			
			// A failed initialize ends the thread, leaving any requests already queued in place.
			if (!usbRequest[i].initialize(dongle.connection, UsbDongleHandler.inEndpoint)) {
				Logger.error("DongleThirdParty", "usb request init error!");
				return;
			}
			
			usbRequest[i].queue(buffer[i], dataLength);
		}
		
		Logger.debug("DongleThirdParty", "waiting for data from dongle...");
		
		while(true) {
			// Blocks until any queued request completes. A null result ends the loop after all
			// requests are closed.
			UsbRequest ret = dongle.connection.requestWait();
			if (ret == null) {
				Logger.error("DongleThirdParty", "recv error!");
				for(int i=0; i<usbRequest.length; i++) {
					usbRequest[i].close();
				}
				break;
			}
			
			for(int request_idx=0; request_idx<usbRequest.length; request_idx++) {
				if (ret == usbRequest[request_idx]) {
					byte[] bytes =  buffer[request_idx].array();
					Logger.dumpHex("usbRequest["+request_idx+"]" + "Return", bytes, bytes.length);
	
					boolean processed = false;
					// Only packets starting 0x80 are decoded. Bytes 1 to 3 of 01 00 00 mean key
					// down, and 00 00 00 means key up. Anything else is logged as invalid.
					if ( (bytes[0]&0xFF) == 0x80) {
						if (bytes[1]==0x01 && bytes[2]==0x00 && bytes[3]==0x00) {
							// With no listener, even a well-formed packet is logged as invalid.
							if (dongle.keyListener != null) {
								processed = true;
	
								Logger.debug("DongleThirdParty", "ISP_KEYDOWN");
								dongle.keyListener.onKeyDown(dongle.dongleInfo.dongleId, DongleKeyDefines.key_xiri);
								Logger.debug("DongleThirdParty", "ISP_KEYDOWN end");
							} 
						} else if (bytes[1]==0x00 && bytes[2]==0x00 && bytes[3]==0x00) {
							if (dongle.keyListener != null) {
								processed = true;
	
								Logger.debug("DongleThirdParty", "ISP_KEYUP");
								dongle.keyListener.onKeyUp(dongle.dongleInfo.dongleId, DongleKeyDefines.key_xiri);
								Logger.debug("DongleThirdParty", "ISP_KEYUP end");
							}
						}
					}
					
					if (!processed) {
						Logger.error("DongleThirdParty", "return data invalid");
					}
					
					// The buffer is cleared and re-queued so ten reads stay outstanding.
					buffer[request_idx].clear();
					usbRequest[request_idx].queue(buffer[request_idx], dataLength);
				}
			}
		}
		
		Logger.debug("DongleThirdParty", "exit read()");
	}
}
