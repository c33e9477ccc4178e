/*
 * Shows the app name with a progress bar and a percentage label, both starting at 0.
 * updateProgress posts each change to the bar's UI queue, so a worker thread can call it. The
 * label shows the raw value followed by "%".
 */
package com.iflytek.xiri.custom.recommend.showcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

public class InstallingView extends RelativeLayout {
	private Context mContext;

	private View mView;

	ProgressBar progressbar;
	TextView progresstext;

	public InstallingView(Context context, String appname) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.recsc_installview, this, true);
		TextView titile = (TextView) mView.findViewById(R.id.recsc_title2);
		titile.setText(appname);

		progressbar = (ProgressBar) mView.findViewById(R.id.recsc_progress);
		progressbar.setProgress(0);
		progresstext = (TextView) mView.findViewById(R.id.recsc_progress_text);
		progresstext.setText("0%");
	}

	public void updateProgress(final int progress) {
		// View.post runs the update on the UI thread, which is required for touching both widgets.
		progressbar.post(new Runnable() {
			@Override
			public void run() {
				progressbar.setProgress(progress);
				progresstext.setText(progress + "%");
			}
		});
	}
}
