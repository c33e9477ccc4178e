package tv.yuyin.utility;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;

/**
 * The request helper of the tv.yuyin.utility callers: open with a ServerListener, then send a
 * text request (optional body) or request a bitmap. The requests are tv.yuyin.net.HttpRequest's.
 */
public class HttpRequest {

	/** Hears the reply: the text, the bitmap, or the failure. */
	public interface ServerListener {
		void onOK(String data);

		void onError();

		void onBitmapOK(Bitmap bitmap);
	}

	private final tv.yuyin.net.HttpRequest request = new tv.yuyin.net.HttpRequest();

	public void open(String method, String url, final ServerListener listener) {
		request.open(method, url, new HttpCallback() {
			@Override
			public void onTextLoaded(String result) {
				if (listener != null) {
					listener.onOK(result);
				}
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (listener != null) {
					listener.onBitmapOK(bitmap);
				}
			}

			@Override
			public void onError() {
				if (listener != null) {
					listener.onError();
				}
			}
		});
	}

	/** Sends the text request with this body (null: no body). */
	public void send(String body) {
		request.sendBody(body);
	}

	public void requestBitmap(int width, int height) {
		request.requestBitmap(width, height);
	}
}
