/*
 * Builds a QR code bitmap that points a phone at this device's embedded web server, then delivers
 * it through a callback. getMobileQR stores the size, background and listener in static fields and
 * reads the channel on the calling thread. It then starts a worker thread, which adds the local
 * IP, server port and channel to a query string and calls createImage. createImage encodes the
 * text with ZXing and turns the module matrix into ARGB pixels. It can scale an icon resource and
 * draw it over the center before passing the bitmap to the listener.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.xiri.Constants;
import tv.yuyin.servlet.RemoteWebServer;
import com.iflytek.xiri.utility.IPUtil;
import com.iflytek.xiri.utility.XiriUtil;

import java.net.URLEncoder;
import java.util.Hashtable;

import tv.yuyin.R;

public class MobileQRManager {
	private static final String TAG = MobileQRManager.class.getSimpleName();

	/**
	 * These defaults are overwritten on every getMobileQR call by the dp-converted sizes passed
	 * in.
	 */
	private static int QR_WIDTH = 300;
	private static int QR_HEIGHT = 300;
	private static MobileQRListener mListener = null;
	private static Context mContext = null;
	private static boolean isShowBg = false;

	public static void getMobileQR(Context paramContext,
			MobileQRListener listener, boolean isShowWhiteBg, int width,
			int height, final boolean isShowIcon, final int iconsize) {
		mContext = paramContext;
		mListener = listener;
		isShowBg = isShowWhiteBg;
		QR_HEIGHT = XiriUtil.dp2px(paramContext, height);
		QR_WIDTH = XiriUtil.dp2px(paramContext, width);
		final String channel = Constants.getChannel(paramContext);

		// The IP lookup, encoding and drawing all run off the calling thread. As a result,
		// onResult is also invoked on this worker thread, not the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "http://qr.example/m/?";
				String ip = new IPUtil().getIPAddress(true, mContext);
				int port = RemoteWebServer.getInstance(mContext).getPort();
				// Each value is URL-encoded, so the IP, port and channel survive as single query
				// parameters.
				url += ("&ip=" + URLEncoder.encode(ip))
						+ ("&port=" + URLEncoder.encode(String.valueOf(port)))
						+ ("&f=" + URLEncoder.encode(channel));
				createImage(url, isShowIcon, iconsize);
			}
		}).start();

	}

	/**
	 * 生成二维码图
	 * 
	 * @param text
	 * @param isShowIcon
	 * @param iconsize
	 */
	private static void createImage(String text, boolean isShowIcon, int iconsize) {

		try {
			// For null or empty text nothing is drawn and the listener is never called.
			if (text != null && !"".equals(text) && text.length() >= 1) {
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix bitMatrix = new QRCodeWriter().encode(text,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (bitMatrix.get(x, y)) {
							// Pixels are stored row by row. For example, x = 5, y = 2 at width 300
							// lands at index 2 * 300 + 5 = 605.
							pixels[y * QR_WIDTH + x] = 0xff000000;
						} else {
							// Without the white background, light modules keep the array's default
							// 0, which in ARGB_8888 is fully transparent.
							if (isShowBg)
								pixels[y * QR_WIDTH + x] = 0xffffffff;
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
						Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(bitmap, QR_WIDTH / 2 - bitmap.getWidth() / 2,
						QR_HEIGHT / 2 - bitmap.getWidth() / 2, new Paint());

				if (isShowIcon) {
					Bitmap iconSrcBitmap = null;
					iconSrcBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.icon_mobile_wedge);
					int width = iconSrcBitmap.getWidth();
					int height = iconSrcBitmap.getHeight();
					// The icon size goes through dp2dp to adapt it to screen width, then through
					// dp2px.
					int newWidth = XiriUtil.dp2px(mContext,
							dp2dp(mContext, iconsize));
					int newHeight = XiriUtil.dp2px(mContext,
							dp2dp(mContext, iconsize));
					// 计算压缩的比率
					float scaleWidth = ((float) newWidth) / width;
					// Scale factors are target over source. For example, a 100 px icon with a 60
					// px target gives 0.6 on each axis.
					float scaleHeight = ((float) newHeight) / height;
					// 获取想要缩放的matrix
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// 获取新的bitmap
					Bitmap resizedBitmap = Bitmap.createBitmap(iconSrcBitmap,
							0, 0, width, height, matrix, true);
					Log.d(TAG,
							"pointx: "
									+ (QR_WIDTH / 2 - resizedBitmap.getWidth()
											/ 2));
					Log.d(TAG,
							"pointy: "
									+ (QR_HEIGHT / 2 - resizedBitmap.getWidth()
											/ 2));
					canvas.drawBitmap(resizedBitmap,
							QR_WIDTH / 2 - resizedBitmap.getWidth() / 2,
							QR_HEIGHT / 2 - resizedBitmap.getWidth() / 2,
							new Paint());
				}
				canvas.save();
				canvas.restore();

				// A null listener means the bitmap is built and then dropped.
				if (mListener != null) {
					mListener.onResult(bitmap);
				}
			}
		} catch (WriterException e) {
			// An encoding failure is only printed, so the listener gets no callback at all.
			e.printStackTrace();
		}
	}// createImage

	public interface MobileQRListener {
		public void onResult(Bitmap bitmap);
	}
	
	//dp2dp
	public static int dp2dp(Context context,int dp){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	int width = wm.getDefaultDisplay().getWidth();
    	float scale = context.getResources().getDisplayMetrics().density;
    	// Treats the screen as 1280 units wide. For example, with width 1920 px, density 1.5 and
    	// dp 40: 1920 / 1.5 / (1280 / 40) = 1280 / 32 = 40. With density 1.0 the same input gives
    	// 60. The result is truncated to int.
    	int px=(int) (width/scale/(1280f/dp));
		return px;
	}
}
