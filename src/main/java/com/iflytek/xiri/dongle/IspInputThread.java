/*
 * Thread that keeps ten asynchronous USB reads queued on one endpoint and forwards each completed
 * buffer to a receiving DongleBaseObj. It runs until requestWait returns null, then closes all
 * requests and drops its references. The connection and endpoint must already be open and usable
 * when start is called.
 */
package com.iflytek.xiri.dongle;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

import tv.yuyin.net.Logger;

final class IspInputThread extends Thread
{
    final DongleBaseObj owner;
    private DongleBaseObj receiver = null;
	private UsbDeviceConnection connection = null;
	private UsbEndpoint endpoint = null;

	public IspInputThread(DongleBaseObj base, DongleBaseObj parent, UsbDeviceConnection usbConnection, UsbEndpoint port)
	{
	    owner = base;
		receiver = parent;
		connection = usbConnection;
		endpoint = port;
	}

	@Override
	public final void run()
	{
		Logger.debug("DongleBaseObj", "start monitor dongle isp input ...");
		
		// Ten requests stay in flight so the device still has queued buffers while one result is
		// being handled.
		UsbRequest[] usbRequest = new UsbRequest[10];
		ByteBuffer[] buffer = new ByteBuffer[usbRequest.length];
		// Each buffer is sized to the endpoint's max packet size, so one request receives at most
		// one packet.
		int dataLength = this.endpoint.getMaxPacketSize();
		
		for(int i=0; i<usbRequest.length; i++) {
			buffer[i] = ByteBuffer.allocate(dataLength);
			usbRequest[i] = new UsbRequest();
			// A failed initialize is only logged. The loop below still queues that request.
			if (!usbRequest[i].initialize(this.connection, this.endpoint)) {
				Logger.error("DongleBaseObj", "usb request init error!");
			}
		}
		
		Logger.debug("DongleBaseObj", "waiting for data from dongle...");
		
		for(int i=0; i<usbRequest.length; i++) {
			usbRequest[i].queue(buffer[i], dataLength);
		}
		
		while(true) {
			// Blocks until any queued request on this connection completes. The returned object is
			// matched against the array to find its buffer.
			UsbRequest results = this.connection.requestWait();
			// A null result is treated as fatal: every request is closed and the thread ends.
			if (results == null) {
				Logger.error("DongleBaseObj", "recv error!");
				for(int i=0; i<usbRequest.length; i++) {
					usbRequest[i].close();
				}
				break;
			}
			
			for(int i=0; i<usbRequest.length; i++) {
				if (results == usbRequest[i]) {
					Logger.debug("DongleBaseObj", "usbRequest["+i+"] returned!");
					
					// The whole backing array is passed, so the length given is always the max
					// packet size, not the number of bytes actually received.
					byte[] data = buffer[i].array();
					receiver.onDataReceived(data, data.length);
					// The buffer is cleared and re-queued at once, keeping ten reads outstanding.
					buffer[i].clear();
					usbRequest[i].queue(buffer[i], dataLength);
				}
			}
		}
		
		// References are dropped so the connection and receiver are not held by the finished
		// thread.
		receiver = null;
		this.connection = null;
		this.endpoint = null;
		Logger.debug("DongleBaseObj", "dongle recv thread finish");
	}
}
