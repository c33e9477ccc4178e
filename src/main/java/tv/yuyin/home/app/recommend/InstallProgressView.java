/*
 * Progress screen for an install. It inflates its layout into itself, shows the given title, and
 * starts the bar at 0 and the text at "0%". The bar and text fields are package-visible so that
 * ProgressUpdater can rewrite them.
 */
package tv.yuyin.home.app.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

public final class InstallProgressView extends RelativeLayout {
	ProgressBar progressBar;
	TextView progressText;
	private Context context;
	private View installView;

	public InstallProgressView(Context ctx, String title) {
		super(ctx);
		this.context = ctx;
		LayoutInflater inflate = LayoutInflater.from(context);
		installView = inflate.inflate(R.layout.recsc_installview, this, true);
		
		// set info
		((TextView)installView.findViewById(R.id.recsc_title2)).setText(title);
		// initial progress bar
		this.progressBar = (ProgressBar) installView.findViewById(R.id.recsc_progress);
		this.progressBar.setProgress(0);
		this.progressText = (TextView)installView.findViewById(R.id.recsc_progress_text);
		this.progressText.setText("0%");
	}
}
