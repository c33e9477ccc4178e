/*
 * Tells the user that no voice-capable app of the given type was found, and recommends installing
 * the named app while quoting the request. The cancel button sends message 4 and the install
 * button sends message 5 to the owner's handler. The owner's handler is the same one that
 * CompletedView uses, where 4 is also sent on confirm.
 */
package com.iflytek.xiri.custom.recommend.showcome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

public class RecommendView extends RelativeLayout {

	private Context mContext;
	private View mView;
	private String request;
	private String appName;
	private String appType;
	private Handler mHandler;

	public RecommendView(Context context, String req, String appname,
			String apptype, Handler handler) {
		super(context);
		mContext = context;
		request = req;
		appName = appname;
		appType = apptype;
		mHandler = handler;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.recsc_recommendview, this, true);
		init();
	}

	private void init() {
		Button cancelbutton = (Button) mView
				.findViewById(R.id.recsc_cancel_btn);
		Button installbutton = (Button) mView
				.findViewById(R.id.recsc_install_btn);
		cancelbutton.setOnClickListener(onClickListener);
		installbutton.setOnClickListener(onClickListener);
		// Install takes the initial focus, so the default key press chooses install rather than
		// cancel.
		installbutton.requestFocus();
		TextView title = (TextView) mView.findViewById(R.id.recsc_title1);
		// The title reads "no voice-capable <type> app found". appType fills the gap, for example
		// "视频" gives "未找到支持语音的视频应用".
		String titleText = "未找到支持语音的" + appType + "应用";
		title.setText(titleText);
		TextView recommendText = (TextView) mView
				.findViewById(R.id.recsc_recommendtext);
		// The recommendation names the app inside 《》 and then appends the request in double
		// quotes.
		String text = "推荐您安装《" + appName + "》 \"" + request + "\"";
		recommendText.setText(text);
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons share this listener, and ids other than these two do nothing.
			switch (v.getId()) {
			case R.id.recsc_cancel_btn:
				Message message = new Message();
				message.what = 4;
				mHandler.sendMessage(message);
				break;
			case R.id.recsc_install_btn:
				Message message2 = new Message();
				message2.what = 5;
				mHandler.sendMessage(message2);
				break;
			}
		}
	};
}
