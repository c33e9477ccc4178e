/*
 * Accepts TCP connections forever on its own thread and hands each Socket to RemoteClient's
 * handler as the obj of a message with what 2. The port comes from the system property
 * tv.yuyin.remote.port, or 9081 if it is not set. If the server socket cannot be created, it waits
 * 20 seconds and tries again.
 */
package tv.yuyin.remote;

import android.os.Message;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import tv.yuyin.net.Logger;

/**
 * <p>
 * tcp 9081端口监听
 * </p>
 */
final class SocketAcceptor implements Runnable {
	final RemoteClient service;

	SocketAcceptor(RemoteClient service) {
		this.service = service;
	}

	/**
	 * <p>
	 * 侦听连接请求，并将接收到的socket交给handler处理
	 * </p>
	 */
	@Override
	public final void run() {
		ServerSocket serverSocket = null;
		while (true) {
			if (serverSocket != null)
				try {
					Logger.debug(RemoteClient.TAG,
							"server go to get socket");
					// Blocks until a client connects. An exception from accept or from sending the
					// message is ignored, and the loop keeps using the same server socket.
					Socket socket = serverSocket.accept();
					Logger.debug(RemoteClient.TAG,
							"server.accept() get socket");
					Message message = this.service.handler
							.obtainMessage(2);
					message.obj = socket;
					this.service.handler.sendMessage(message);
				} catch (Exception e) {
				}
			else {
				try {
					Logger.debug(RemoteClient.TAG, "create server");
					// Integer.getInteger reads a JVM system property and falls back to 9081 when
					// the property is unset or not a number.
					serverSocket = new ServerSocket(Integer.getInteger("tv.yuyin.remote.port", 9081));
				} catch (IOException e) {
					try {
						Thread.sleep(20000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
}
