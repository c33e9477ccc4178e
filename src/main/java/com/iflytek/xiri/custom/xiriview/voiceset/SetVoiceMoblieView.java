/*
 * Prompts the user to scan a QR code, which is requested from MobileQRManager at a size scaled by
 * a dimension coefficient and shown when the bitmap arrives.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.yuyin.R;

public class SetVoiceMoblieView extends LinearLayout {

	private ImageView imageView = null;
	private static final String TAG = "SetVoiceMoblieView";
	/**
	 * Scale factor from resources; 300 * coef gives the QR width and height, e.g. 450 for 1.5.
	 */
	private float coef;
	/**
	 * Created on the constructing thread's looper, so posted work runs on that thread.
	 */
	private Handler mHandler = new Handler();

	public SetVoiceMoblieView(Context context) {
		super(context);
		coef = context.getResources().getDimension(R.dimen.basic_coefficient);

		LayoutInflater.from(context).inflate(R.layout.layout_voice_set_mobile,
				this, true);

		TextView textView = (TextView) findViewById(R.id.set_mobile_text);

		// The HTML colors and bolds the phrase about scanning; fromHtml turns it into styled text.
		String s = "请<font color='#02bdfe'><b>扫描二维码</b></font>，下载安装讯飞电视助手";
		textView.setText(Html.fromHtml(s));

		imageView = (ImageView) findViewById(R.id.set_voice_mobile_qr);

		MobileQRManager.getMobileQR(context, new MobileQRManager.MobileQRListener() {

			@Override
			public void onResult(final Bitmap bitmap) {
				// The bitmap is set through mHandler so the ImageView is updated on the
				// constructing thread, whatever thread calls onResult.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}, true, (int) (300 * coef), (int) (300 * coef), true, 32);

	}

}
