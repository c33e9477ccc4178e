/*
 * Shows a QR code for a session link built from the device id and a fixed app id. onCreate encodes
 * both values into the link and passes it to createImage. createImage renders a 300 by 300 bit
 * matrix from the zxing QRCodeWriter into an ARGB bitmap and puts it in the qr_img view. If either
 * id is null or empty, only an error is logged and no image appears.
 */
package com.iflytek.xiri.custom.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.utility.MyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import tv.yuyin.R;

public class QRActivity extends Activity {

    private final String TAG = "QRActivity";
    private static final int QR_WIDTH = 300;
    private static final int QR_HEIGHT = 300;
    private String mAppid = "";
    private String mDvc = "";
    
    ImageView imageView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        imageView = (ImageView)findViewById(R.id.qr_img);
        
        mDvc = ChannelUtil.getDeviceId(this);
        mAppid = "YOUR_APP_ID";
        
        if(mDvc != null && mAppid != null && !"".equals(mDvc) && !"".equals(mAppid)){
        	String urlString = "";
        	try {
				// The device id is URL-encoded as UTF-8, while the app id goes through the
				// one-argument encode, which uses the platform default charset.
				urlString = "http://session-log.example/interaction-reproduce/session/" + URLEncoder.encode(mDvc,"utf-8") + "/" + URLEncoder.encode(mAppid);
			} catch (UnsupportedEncodingException e) {
				MyLog.logD(TAG,"encode exception:"+e.getMessage());
			}
        	
        	// urlString stays empty only when the encoding step threw, so in that case the link is
        	// built from the raw, unencoded ids.
        	if("".equals(urlString)){
	        	urlString = "http://session-log.example/interaction-reproduce/session/" + mDvc + "/" + mAppid;
        	}
        	Log.v(TAG,"urlString>>"+urlString);
        	createImage(urlString);
        }else{
        	Log.e(TAG,"DVC或APPID错误！");
        }
    }

    private void createImage(String text) {
        try {
            Log.i(TAG, "生成的文本：" + text);
            // An empty text returns before encoding, which leaves the view without an image.
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Pixels are stored row by row: module (x, y) lands at index y * 300 + x, so (5, 2) is
            // index 605. Set modules become opaque black and clear ones become opaque white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if(bitMatrix.get(x, y)){
                    	pixels[y * QR_WIDTH + x] = 0xff000000;
                    }
                    else {
                    	pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            
	            Canvas canvas = new Canvas(bitmap);
	            BitmapFactory.Options opt = new BitmapFactory.Options();
	            opt.inSampleSize = 0;
	            
	            // The offset is 150 - 300/2 = 0 on each axis, so the bitmap is drawn onto itself
	            // at the origin.
	            canvas.drawBitmap(bitmap, 
	                    150-bitmap.getWidth()/2,
	                    150-bitmap.getWidth()/2, 
	                    new Paint());
	            canvas.save();
	            canvas.restore();
            // If encode throws a WriterException, this line is skipped and no image is set.
            imageView.setImageBitmap(bitmap);
            
        } catch (WriterException e) {
        }
    }
}
