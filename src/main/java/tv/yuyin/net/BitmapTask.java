/*
 * Downloads one image over HTTP on a background thread and hands the decoded Bitmap, or an error,
 * to the HttpCallback on the main thread. HttpRequest.requestBitmap fills url, body, method and
 * callback before running the task. downloadBitmap also reads gzipEnabled, width and height back
 * from the shared HttpRequest. doInBackground makes up to three download attempts, stopping early
 * once a bitmap arrives or the task is cancelled, and onPostExecute turns a null result into
 * onError.
 */
package tv.yuyin.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public final class BitmapTask extends AsyncTask {

	String url;
	String body;
	String method;
	HttpCallback callback;

	final HttpRequest httpRequest;
	/**
	 * Reassigned by every download attempt and disconnected in that attempt's finally block, so it
	 * refers only to the current attempt's connection.
	 */
	private HttpURLConnection connection = null;

	public BitmapTask(final HttpRequest h) {

		httpRequest = h;
	}

	@Override
	protected Object doInBackground(final Object... params) {

		Bitmap mBitmap = downloadBitmap();
		int retries = 0;

		// One first attempt plus at most two retries. Example: if every attempt fails, retries
		// runs 0 and 1, reaches 2 and the loop ends after three downloads.
		while (retries < 2 && mBitmap == null
				&& !this.isCancelled()) {
			Logger.debug(HttpRequest.TAG, "url: " + url
					+ "  ImgAsyncTask retry," + (retries + 1));
			mBitmap = downloadBitmap();
			retries++;
		}
		return mBitmap;
	}

	@Override
	protected void onPostExecute(final Object result) {

		final Bitmap mBitmap = (Bitmap) result;
		super.onPostExecute(mBitmap);
		if (mBitmap != null) {
			if (callback != null) {
				callback.onBitmapLoaded(mBitmap);
			}

		} else {
			Logger.error(HttpRequest.TAG, "==> Bitmap onError");
			if (callback != null) {
				callback.onError();
			}
		}
	}

	/**
	 * Returns null on any failure, such as a bad URL, a non-200 status or an exception while
	 * streaming or decoding.
	 */
	private Bitmap downloadBitmap() {

		Bitmap bitmap = null;

		try {
			URL target = new URL(url);
			connection = (HttpURLConnection) target.openConnection();
			connection.setDefaultUseCaches(false);
			connection.setRequestMethod(method);
			connection.setDoInput(true);
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
		} catch (Exception e) {
			connection = null;
			return null;
		}

		try {
			// Only a non-empty body is written, UTF-8 encoded with a matching fixed length;
			// otherwise a fixed length of zero is declared.
			if (body != null && body.length() > 0) {
				byte[] data = body.getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(data.length);
				connection.setRequestProperty("Content-Length",
						String.valueOf(data.length));

				if (httpRequest.gzipEnabled) {
					connection.setRequestProperty("Accept-Encoding", "gzip");
				}
				OutputStream os = connection.getOutputStream();
				os.write(data);
				os.close();
			} else {
				connection.setFixedLengthStreamingMode(0);
			}

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is;

				// Decompression follows the response's Content-Encoding header, whatever was
				// requested.
				if ("gzip".equals(connection.getContentEncoding())) {
					is = new GZIPInputStream(connection.getInputStream());

				} else {
					is = connection.getInputStream();
				}

				// Both expected sizes must be positive for downsampling; otherwise the image is
				// decoded at full size.
				if ((httpRequest.width > 0) && (httpRequest.height > 0)) {
					bitmap = HttpRequest.decodeSampled(is, httpRequest.width,
							httpRequest.height);
				} else {
					bitmap = BitmapFactory.decodeStream(is);

				}
				is.close();
			}
		} catch (Exception e) {
			bitmap = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}
}
