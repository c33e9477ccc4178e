/*
 * Shows the progress of a download with a bar running from 0 to 100 and a cancel button, all
 * inflated from one layout. Callers push values in through setProgress, and the view keeps no
 * download state of its own. Pressing cancel notifies the downloader first and then the custom
 * recommendation flow.
 */
package com.iflytek.xiri.custom.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iflytek.xiri.recommend.Downloader;

import tv.yuyin.R;

public class DownloadView extends RelativeLayout implements View.OnClickListener {
	private Context mContext;
	private Button cancelButton;
	private ProgressBar mProgressBar;

	/**
	 * The value goes straight to the bar. Because the constructor sets the max to 100, it reads as
	 * a percentage, and ProgressBar clamps anything outside 0 to 100.
	 */
	public void setProgress(int progresss) {
		mProgressBar.setProgress(progresss);
	}

	public DownloadView(Context context) {
		this(context, null);
	}

	public DownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.recommend_downloading,
				this, true);
		cancelButton = (Button) findViewById(R.id.recommend_downloading_cancel);
		mProgressBar = (ProgressBar) findViewById(R.id.recommend_downloading_progressbar);
		cancelButton.setOnClickListener(this);
		mProgressBar.setProgress(0);
		mProgressBar.setMax(100);
	}

	@Override
	public void onClick(View v) {
		// The view registers itself only on the cancel button, so the id check just guards against
		// other sources.
		if (v != null && v.getId() == cancelButton.getId()) {
			Downloader.getInstance(mContext).onCancelClick();
			CustomRecomend.getInstance(mContext).onDownloadCancel();
		}

	}

}
