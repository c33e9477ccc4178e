/*
 * Holds the settings of one HTTP call and launches it as a TextTask for text or a BitmapTask for
 * images. Callers first call open to set the method, URL, gzip flag and callback, then call
 * sendBody or requestBitmap. Each of these copies those fields into a new task and runs it on a
 * shared thread pool. The tasks read gzipEnabled, width and height back from this object.
 * serverDate is static and holds the Date header of the latest successful text response.
 */
package tv.yuyin.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.sql.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class HttpRequest {

	static String TAG = "HttpRequest";
	private final int maxRetries = 2;
	private final int timeoutMillis = 3000;

	boolean gzipEnabled = false;
	int width = 0;
	int height = 0;

	private TextTask task = null;
	private BitmapTask imgTask = null;

	public HttpCallback callback;
	/**
	 * Both pools are static and shared by every HttpRequest, so at most four text and eight image
	 * requests run at once and later ones wait in the queue.
	 */
	public static Executor textExecutor = Executors.newFixedThreadPool(4);
	public static Executor imageExecutor = Executors.newFixedThreadPool(8);

	public String url;
	public String body;
	public String method;

	public static Date serverDate;

	public void open(final String method, final String url,
			final boolean gzipEnabled, final HttpCallback callback) {

		Logger.debug(TAG, "==>  open" + " url=" + url + " ");
		this.method = method;
		this.url = url;
		this.gzipEnabled = gzipEnabled;
		this.callback = callback;
	}

	public void open(final String method, final String url,
			final HttpCallback callback) {

		// Gzip is off in this overload.
		this.open(method, url, false, callback);
	}

	/**
	 * 根据http报体数据执行异步请求
	 * 
	 * @param body
	 *            报提数据
	 */
	public void sendBody(final String body) {

		Logger.debug(TAG, "==>  send body= " + body);
		this.body = body;
		// Each call makes a new task and replaces the reference used by cancel, so only the latest
		// text task can be cancelled from here.
		task = new TextTask(this);
		task.body = this.body;
		task.url = this.url;
		task.method = this.method;
		task.callback = this.callback;
		task.executeOnExecutor(textExecutor, "");
	}

	public void requestBitmap(final int width, final int height) {

		Logger.debug(TAG, "==>  requestBitmap");
		this.width = width;
		// Stored on this object because BitmapTask reads the expected size from here, not from its
		// own fields.
		this.height = height;
		imgTask = new BitmapTask(this);
		imgTask.body = this.body;
		imgTask.url = this.url;
		imgTask.method = this.method;
		imgTask.callback = this.callback;
		imgTask.executeOnExecutor(imageExecutor, "");
	}

	public void cancel() {

		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the callback then
		// gets neither a result nor onError.
		if (null != task) {
			task.cancel(true);
		}
		if (null != imgTask) {
			imgTask.cancel(true);
		}
	}

	/**
	 * 通过InputStream解析成图片对象
	 */

	static Bitmap decodeSampled(final InputStream inputStream,
			final int expextWidth, final int expextHeigth) {

		try {
			// The whole stream is copied into memory because both the bounds pass and the decode
			// pass need the same bytes, and a network stream can't be rewound. When the buffer is
			// too small, it grows to twice the needed size: from 0, a 1024-byte read gives 2048.
			byte[] bytes = new byte[0];
			byte[] buf = new byte[1024];
			int readLength, offset = 0;
			while ((readLength = inputStream.read(buf)) >= 0) {
				if (readLength != 0) {
					if (offset + readLength > bytes.length) {
						byte[] bytes2 = new byte[(offset + readLength) * 2];
						System.arraycopy(bytes, 0, bytes2, 0, offset);
						bytes = bytes2;
					}
					System.arraycopy(buf, 0, bytes, offset, readLength);
					offset += readLength;
				}
			}
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, offset, options);

			// Retrieve out dimensions from current
			final int height = options.outHeight;
			final int width = options.outWidth;

			// 计算采样比率（向下采样可防止图片内存占用过大）
			int inSampleSize = 1;

			// Example: a 2000x1000 image with an expected 400x400 gives round(1000/400)=3 and
			// round(2000/400)=5, so the sample size is 3.
			if (height > expextHeigth || width > expextWidth) {

				final int widthRatio = Math.round((float) height
						/ (float) expextHeigth);
				final int heightRatio = Math.round((float) width
						/ (float) expextWidth);

				// Choose the smallest ratio as inSampleSize value
				inSampleSize = widthRatio < heightRatio ? widthRatio
						: heightRatio;
			}
			// Decode bitmap with inSampleSize set
			options.inSampleSize = inSampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
					offset, options);

			return bitmap;

		} catch (Exception e) {
		}

		// Any read or decode exception gives null, which BitmapTask counts as a failed attempt.
		return null;
	}
}
