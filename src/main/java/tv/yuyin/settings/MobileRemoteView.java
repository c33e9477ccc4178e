/*
 * Settings page for the phone remote. It inflates its layout and fills the two captions from HTML,
 * so the highlighted phrases appear bold and colored. It then asks QrCodeGenerator, which works on
 * a new thread, for a square QR code with the background flag set, passing a QrCodeCallback built
 * on this view.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.util.AppUtil;

public final class MobileRemoteView extends LinearLayout
{
	private float coefficient;
	ImageView qrImage = null;
	Handler handler = new Handler();

	public MobileRemoteView(Context context)
	{
		super(context);
		coefficient = context.getResources().getDimension(
				R.dimen.basic_coefficient);
		
		LayoutInflater.from(context).inflate(
				R.layout.layout_voice_set_mobile, this, true);
		TextView topText = (TextView) findViewById(R.id.set_mobile_text);
		TextView bottomText = (TextView) findViewById(R.id.set_mobile_text2);
		topText.setText(Html
				.fromHtml("请<font color='#48ded7'>"
						+ "<b>扫描二维码</b></font>下载安装手机遥控器，立即用语音遥控电视"));
		bottomText
				.setText(Html
						.fromHtml("通过手机或语音遥控器，"
								+ "<font color='#48ded7'><b>星河语音</b></font>实现了语音控制电视"));
		// qrImage is looked up before the QR request starts, so it is already set when the
		// callback gets this view.
		qrImage = (ImageView) findViewById(R.id.set_voice_mobile_qr);
		QrCodeGenerator.showQrCode(context, new QrCodeCallback(this),
				AppUtil.scaleToDisplayWidth(context, 380),
				AppUtil.scaleToDisplayWidth(context, 380), true);
	}
}
