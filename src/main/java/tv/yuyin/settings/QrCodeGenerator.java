/*
 * Renders QR codes for the settings screens. showQrCode stores the context, callback and pixel
 * size in static fields, reads the channel from manifest metadata, and starts a QrUrlTask on a new
 * thread. generateQrBitmap encodes a string with ZXing into a bitmap of the stored size, can
 * overlay the app icon in the centre, and hands the bitmap to the stored listener. Because all of
 * this state is static, generateQrBitmap always reads the values from the most recent showQrCode
 * call.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import tv.yuyin.R;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

public class QrCodeGenerator
{
	static final String TAG = QrCodeGenerator.class.getSimpleName();
    private static String channel;
    /**
     * Default size in pixels; showQrCode overwrites both values with dpToPx of its arguments.
     */
    static int qrHeight = 300;
    static int qrWidth = 300;
	static QrBitmapCallback listener = null;
	static Context appContext = null;
	static boolean hasBackground = false;

	// 生成二维码图片，可在中间叠加图标，完成后回调 listener
	static void generateQrBitmap(String content, boolean withLogo, int logoSize)
	{
		try
		{
			// Null or empty content skips everything, so the listener is not called in that case.
			if (content != null && !"".equals(content) && content.length() > 0)
			{
				// The UTF-8 hint lets the encoder take non-ASCII text such as Chinese.
				Hashtable<EncodeHintType, String> hints = new Hashtable<>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix bitMatrix = new QRCodeWriter().encode(content,
						BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
				// Pixels start at 0, which is fully transparent in ARGB_8888. Only the inner area
				// is written, so the 30-pixel border stays transparent; for a 300-pixel code, x
				// and y run from 30 to 269.
				int[] pixels = new int[qrWidth * qrHeight];
				// 四周各留 30 像素空白
				for (int y = 30; y < qrHeight - 30; y++)
				{
					for (int x = 30; x < qrWidth - 30; x++)
					{
						// Set modules get -16777216. Unset ones get -1 only when hasBackground is
						// true; otherwise they keep 0 and stay transparent.
						if (bitMatrix.get(x, y))
						{
							pixels[qrWidth * y + x] = -16777216;
						}
						else if (hasBackground)
						{
							pixels[qrWidth * y + x] = -1;
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(bitmap, qrWidth / 2 - bitmap.getWidth() / 2,
						qrHeight / 2 - bitmap.getWidth() / 2, new Paint());
				if (withLogo)
				{
					// The icon is scaled to a square dpToPx(getScaledSize(logoSize)) pixels wide
					// and drawn in the centre; a 60-pixel logo on a 300-pixel code lands at (120,
					// 120).
					Bitmap icon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_wbg);
					int width = icon.getWidth();
					int height = icon.getHeight();
					int logoWidth = AppUtil.dpToPx(appContext, getScaledSize(appContext, logoSize));
					int logoHeight = AppUtil.dpToPx(appContext, getScaledSize(appContext, logoSize));
					Matrix scaleMatrix = new Matrix();
					scaleMatrix.postScale((float) logoWidth / width, (float) logoHeight / height);
					Bitmap logo = Bitmap.createBitmap(icon, 0, 0, width, height, scaleMatrix, true);
					Logger.d(TAG, "pointx: " + (qrWidth / 2 - logo.getWidth() / 2));
					Logger.d(TAG, "pointy: " + (qrHeight / 2 - logo.getWidth() / 2));
					canvas.drawBitmap(logo, qrWidth / 2 - logo.getWidth() / 2,
							qrHeight / 2 - logo.getWidth() / 2, new Paint());
				}
				canvas.save();
				canvas.restore();
				// With a null listener, the bitmap is built and then dropped.
				if (listener != null)
				{
					listener.onBitmapReady(bitmap);
				}
			}
		}
		catch (WriterException e)
		{
			// Encoding errors are only printed, and the listener is not called.
			e.printStackTrace();
		}
	}

	public static void showQrCode(Context context, QrBitmapCallback codeListener,
								  int width, int height, boolean hasBg)
	{
		// generateQrBitmap reads these static fields, so they are set before the thread starts.
		appContext = context;
		listener = codeListener;
		// The static flag is set to true on every call. The hasBg argument is passed only to
		// QrUrlTask.
		hasBackground = true;
		qrHeight = AppUtil.dpToPx(context, height);
		qrWidth = AppUtil.dpToPx(context, width);
		String channel = getChannel();
		new Thread(new QrUrlTask(channel, hasBg)).start();
	}
	
	private static String getChannel()
    {
        // An empty cached value, including the "" stored after a lookup failure, is looked up
        // again on the next call.
        if (TextUtils.isEmpty(channel))
        {
            PackageManager localPackageManager = appContext.getPackageManager();
            try
            {
                ApplicationInfo localAppliInfo = localPackageManager.getApplicationInfo(
                		appContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle localBundle = localAppliInfo.metaData;
                
                // A channel stored as a string is used as is. Otherwise the key is read as an int
                // and turned into text; Bundle.getInt gives 0 for a missing key, which yields "0".
                String value = localBundle.getString("IFLYTEK_CHANNEL");
                if (value == null)
                {
                    value = String.valueOf(localBundle.getInt("IFLYTEK_CHANNEL"));
                }
                if (value == null)
                {
                    value = "";
                }
                Logger.d(TAG, "current channel is : " + value);
                channel = value;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            	channel = "";
            }
        }
        return channel;
    }
	
	static int getScaledSize(Context context, int size)
    {
        WindowManager wManager = (WindowManager) context
                .getSystemService("window");
        // This is the display width in dp divided by (1280 / size), in floating point, so a size
        // that does not divide 1280 scales too: a 1920 px display at density 1.5 gives size 60 back.
        int scaleSize = (int) (wManager.getDefaultDisplay().getWidth()
                / context.getResources().getDisplayMetrics().density / (1280f / size));
        return scaleSize;
    }
}
