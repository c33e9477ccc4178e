/*
 * Shows an install panel with the app name, a progress bar and a percent label, and both start at
 * 0.
 */
package tv.yuyin.app.recommend;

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
	public InstallingView(Context context,String appname){
		super(context);
		mContext = context;
		mView = LayoutInflater.from(mContext)
				.inflate(R.layout.recsc_installview,this,true);
		TextView titile = (TextView)mView.findViewById(R.id.recsc_title2);
		titile.setText(appname);
		progressbar = (ProgressBar)
				mView.findViewById(R.id.recsc_progress);
		progressbar.setProgress(0);
		
		progresstext = (TextView)
				mView.findViewById(R.id.recsc_progress_text);
		progresstext.setText("0%");
		
	}
	ProgressBar progressbar;
	TextView progresstext;

	/**
	 * Posts the update to the progress bar's thread, so callers on other threads can report
	 * progress; the value goes to the bar and to the label, so 42 shows as 42%.
	 */
	public void updateProgress(final int progress){
		progressbar.post(new Runnable() {
			public void run() {
				progressbar.setProgress(progress);
				progresstext.setText(progress+"%");
			}
			
		});
		
		
	}

}
