/*
 * Performs one text HTTP request on a background thread and passes the body as a string to the
 * HttpCallback on the main thread. HttpRequest.sendBody fills url, body, method and callback
 * before running the task. fetch makes up to three attempts, each on a fresh connection with a
 * user agent built from channel, uuid and device model. A successful attempt stores the server
 * date in HttpRequest.serverDate, and a null or empty result reaches the callback as onError.
 */
package tv.yuyin.net;

import android.os.AsyncTask;
import android.os.Build;

import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.util.zip.GZIPInputStream;

public final class TextTask extends AsyncTask {

	public String url;
	public String body;
	public String method;
	public HttpCallback callback;

	final HttpRequest httpRequest;

	/**
	 * Null until an attempt reads a 200 response, so fetch uses it as its retry condition.
	 */
	private String result = null;
	HttpURLConnection connection = null;

	public TextTask(HttpRequest h) {
		httpRequest = h;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		return fetch();

	}

	@Override
	protected void onPostExecute(final Object result) {
		String strResult = (String) result;
		super.onPostExecute(strResult);
		// An empty string also counts as failure, so a 200 response with an empty body ends in
		// onError.
		if (strResult != null && !"".equals(strResult)) {

			Logger.debug(HttpRequest.TAG, System.currentTimeMillis() + "");
			Logger.debug("ifly_timestamp", "VideoSearchResponse");
			if (callback != null) {
				callback.onTextLoaded(strResult);
			}
			Logger.debug("ifly_timestamp", "VideoDone");
		} else {
			Logger.error(HttpRequest.TAG, "==>  onError  "
					+ System.currentTimeMillis());
			if (callback != null) {
				callback.onError();
			}
		}
	}

	/**
	 * Every line gets a newline appended, so non-empty content ends with one. Any exception
	 * returns the empty string, and the reader uses the platform default charset.
	 */
	private static String readStream(InputStream input) {
		String str = "";
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			reader.close();
			str = sb.toString();
		} catch (Exception e) {
		}
		return str;
	}

	private String fetch() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
		int retries = 0;
		request();
		// One first attempt plus at most two retries, ending early on a result or on cancellation.
		while (retries < 2 && result == null
				&& !this.isCancelled()) {
			Logger.debug(HttpRequest.TAG, "url: " + url + " retry,"
					+ (retries + 1));
			request();
			retries++;
		}

		return result;
	}

	private void request() {
		result = null;
		try {

			URL target = new URL(url);
			connection = (HttpURLConnection) target.openConnection();
			connection.setDefaultUseCaches(false);
			connection.setRequestMethod(method);
			connection.setDoInput(true);

			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);

			String channel = ChannelUtil.getChannel(XiriApplication.appContext);
			String uuid = ChannelUtil.getUuid(XiriApplication.appContext);
			String model = Build.MODEL;
			String userAgent = channel + " (uuid=" + uuid + ";model=" + model
					+ ")";

			connection.setRequestProperty("User-Agent", userAgent);
			// Asks the server to close the connection. The keepAlive system property set below
			// turns off connection reuse for the whole process.
			connection.setRequestProperty("Connection", "close");

			if (httpRequest.gzipEnabled) {
				connection.setRequestProperty("Accept-Encoding", "gzip");
			}

			System.setProperty("http.keepAlive", "false");
			// A non-empty body is sent UTF-8 encoded, with a matching fixed length and
			// Content-Length.
			if (body != null && body.length() > 0) {
				byte[] data = body.getBytes("UTF-8");

				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(data.length);
				connection.setRequestProperty("Content-Length",
						String.valueOf(data.length));

				OutputStream os = connection.getOutputStream();
				os.write(data);
				os.close();

			} else if (!"GET".equals(method)) {
				/** for utility. request without body: an empty body (a GET has none). */
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(0);

			}
			// A non-200 status leaves result null, which makes fetch retry.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error(HttpRequest.TAG, "HttpURLConnection.HTTP_ERROR:"
						+ connection.getResponseCode());
			} else {
				InputStream is;
				if ("gzip".equals(connection.getContentEncoding())) {
					is = new GZIPInputStream(connection.getInputStream());
				} else {
					is = connection.getInputStream();
				}

				// getDate returns 0 when the response has no Date header, which yields the epoch.
				long time = connection.getDate();
				HttpRequest.serverDate = new Date(time);
				result = readStream(is);
				Logger.debug(HttpRequest.TAG,
						"get mReslut " + System.currentTimeMillis());
				is.close();
			}
		} catch (MalformedURLException e) {
			String ex = e.getMessage() == null ? "null" : e.getMessage();
			Logger.error(HttpRequest.TAG, ex);
		} catch (IOException e) {
			String ex = e.getMessage() == null ? "null" : e.getMessage();
			Logger.error(HttpRequest.TAG, ex);
		} catch (Exception e) {
			if (callback != null) {
				callback.onError();
			}
			String ex = e.getMessage() == null ? "null" : e.getMessage();
			Logger.error(HttpRequest.TAG, ex);
		} finally {
			// Runs after every attempt, whether it succeeded or failed.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
