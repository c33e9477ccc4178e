/*
 * Builds a settings panel that explains the mobile voice remote and shows a QR code for installing
 * it. The constructor inflates the layout into this view and fills two text views with HTML-styled
 * messages. It then asks MobileQRManager for the QR bitmap. The callback hands the bitmap to the
 * ImageView through the view's Handler.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.utility.XiriUtil;

public class SetVoiceMoblieView extends LinearLayout {
    private static final String TAG = "SetVoiceMoblieView";
    private ImageView imageView = null;
    private float coef;
    /**
     * Created while the view is constructed, so it binds to the constructing thread's Looper.
     * Posting through it makes the ImageView update run on that thread, whichever thread delivers
     * the result.
     */
    private Handler mHandler = new Handler();

    public SetVoiceMoblieView(Context context) {
        super(context);
        coef = context.getResources().getDimension(R.dimen.basic_coefficient);
        LayoutInflater.from(context).inflate(R.layout.layout_voice_set_mobile, this, true);
        TextView textView = (TextView)findViewById(R.id.set_mobile_text);
        TextView textView2 = (TextView)findViewById(R.id.set_mobile_text2);
        String str1 = "请<font color='#02bdfe'><b>扫描二维码</b></font>下载安装手机遥控器，立即用语音遥控电视";
        // Html.fromHtml turns the font and b tags into spans, so only the marked phrase shows bold
        // in the highlight colour.
        textView.setText(Html.fromHtml(str1));
        String str2 = "通过手机或语音遥控器，<font color='#02bdfe'><b>讯飞电视助手</b></font>实现了语音控制电视";
        textView2.setText(Html.fromHtml(str2));
        imageView = (ImageView)findViewById(R.id.set_voice_mobile_qr);
        // Both the width and height of the requested image come from XiriUtil.dp2dp(context, 380),
        // so the code is square.
        MobileQRManager.getMobileQR(context, new MobileQRManager.MobileQRListener() {
            
            @Override
            public void onResult(final Bitmap bitmap) {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
                
            }
        }, true, XiriUtil.dp2dp(context, 380), XiriUtil.dp2dp(context, 380), true, 60);
    }

}
