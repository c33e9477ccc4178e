package tv.yuyin.util;

/**
 * The request helper of the tv.yuyin.util callers; every call goes through
 * tv.yuyin.net.HttpRequest (open, then a text request with an optional body,
 * or a bitmap request of a given size).
 */
public final class HttpRequest {

	private final tv.yuyin.net.HttpRequest request = new tv.yuyin.net.HttpRequest();

	public void open(String method, String url, tv.yuyin.net.HttpCallback callback) {
		request.open(method, url, callback);
	}

	public void open(String method, String url, boolean gzip, tv.yuyin.net.HttpCallback callback) {
		request.open(method, url, gzip, callback);
	}

	public void prepare(String method, String url, tv.yuyin.net.HttpCallback callback) {
		request.open(method, url, callback);
	}

	public void request(String method, String url, tv.yuyin.net.HttpCallback callback) {
		request.open(method, url, callback);
	}

	/** Sends the text request with this body (null: no body). */
	public void send(String body) {
		request.sendBody(body);
	}

	public void execute(String body) {
		request.sendBody(body);
	}

	public void setPostInfo(String body) {
		request.sendBody(body);
	}

	public void setParams(String body) {
		request.sendBody(body);
	}

	public void sendWithParams(String body) {
		request.sendBody(body);
	}

	/** Only opens the request; setParams (or send with a body) then sends it with that body. */
	public void send(String method, String url, tv.yuyin.net.HttpCallback callback) {
		request.open(method, url, callback);
	}

	/** Requests a bitmap scaled towards width x height. */
	public void send(int width, int height) {
		request.requestBitmap(width, height);
	}

	public void setSize(int width, int height) {
		request.requestBitmap(width, height);
	}

	public void cancel() {
		request.cancel();
	}
}
