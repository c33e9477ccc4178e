/*
 * Builds a URL carrying the device IP, the remote web server's port and the payload, each
 * URL-encoded, then generates a QR bitmap from that URL.
 */
package tv.yuyin.settings;

import com.iflytek.xiri.ChannelUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.servlet.RemoteWebServer;

import java.net.URLEncoder;

final class QrUrlTask implements Runnable {
	final String payload;
	final boolean showLogo;
	final int logoSize;

	QrUrlTask(String data, boolean logo) {
		payload = data;
		showLogo = logo;
		// The logo size is fixed at 60 for every task; only the logo flag varies.
		logoSize = 60;
	}
	
	@Override
	public final void run() {
		String ip = ChannelUtil.getIpAddress(QrCodeGenerator.appContext);
		int port = RemoteWebServer.getInstance(QrCodeGenerator.appContext).getPort();
		String localHttpUrl = "http://qr.remote.example/m/?&ip="+URLEncoder.encode(ip)+"&port="+URLEncoder.encode(String.valueOf(port))+"&f="+URLEncoder.encode(payload);

		Logger.debug(QrCodeGenerator.TAG,"url: " + localHttpUrl);
		QrCodeGenerator.generateQrBitmap(localHttpUrl,showLogo,logoSize);
	}
}
