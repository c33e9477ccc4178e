/*
 * Answers network discovery on UDP, forever, on its own thread. Any datagram that arrives gets a
 * JSON reply with this device's IP and ChannelUtil info, sent to the sender's address. The port
 * comes from the system property tv.yuyin.remote.discoveryport, or 9402 by default. If binding
 * fails, it retries every second.
 */
package tv.yuyin.remote;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;

import org.json.JSONObject;

import com.iflytek.xiri.ChannelUtil;

import tv.yuyin.net.Logger;

/**
 * <p>
 * udp 9402端口监听
 * </p>
 */
final class UdpDiscoveryResponder implements Runnable {
	final RemoteClient service;

	UdpDiscoveryResponder(RemoteClient service) {
		this.service = service;
	}

	/**
	 * udp 9402端口监听，收到数据包后回复本机ip和信息
	 * 
	 */
	@Override
	public final void run() {
		DatagramSocket socket = null;
		while (true) {
			if (socket != null)
				try {
					// Only the first 5 bytes of a datagram are read, and their content is never
					// checked, so any packet triggers a reply.
					byte[] buffer = new byte[5];
					DatagramPacket packet = new DatagramPacket(
							buffer, buffer.length);
					socket.receive(packet);
					Logger.debug(RemoteClient.TAG,
							"mPNPSocketMonitorThread received");
					SocketAddress address = packet
							.getSocketAddress();
					try {
						JSONObject replyJson = new JSONObject();
						replyJson.put("ip",
								RemoteClient.getLocalIp());
						replyJson.put("info", ChannelUtil.getInfo());

						String reply = replyJson.toString();
						// The reply goes out from a new socket on a temporary port. The finally
						// block closes it even when send fails.
						DatagramSocket replySocket = new DatagramSocket();
						try {
							replySocket.send((new DatagramPacket(reply
									.getBytes("utf-8"), reply.getBytes().length,
									address)));
						} finally {
							replySocket.close();
						}
					} catch (Exception e) {
						Logger.debug(RemoteClient.TAG,
								"MSGL_BINDMOBIE exception");
					}
				} catch (Exception e) {
					Logger.error("WifiPreference IpAddress",
							e.toString());
				}
			else {
				try {
					// Integer.getInteger falls back to 9402 when the property is unset or not a
					// number.
					socket = new DatagramSocket(Integer.getInteger("tv.yuyin.remote.discoveryport", 9402));
				} catch (SocketException e) {
					Logger.error("WifiPreference IpAddress",
							e.toString());
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e1) {
					}
				}
			}
		}
	}
}
