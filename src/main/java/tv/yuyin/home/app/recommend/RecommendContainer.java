/*
 * Full-width frame of the install overlay, holding at most one screen at a time inside
 * recsc_content. setInfo stores the texts. Each switchView clears the content and builds a fresh
 * confirm, progress or success view from those texts, passing the showcase's handler so that
 * clicks reach ShowcaseHandler. updateProgress then feeds the most recent progress view.
 */
package tv.yuyin.home.app.recommend;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.yuyin.R;

public final class RecommendContainer extends RelativeLayout {
	private Context context;
	private View containerView;
	private LinearLayout contentLayout;
	private Handler handler;
	private String appName = "";
	private String title = "";
	private String description = "";
	InstallSuccessView successView;
	InstallProgressView progressView;
	RecommendView recommendView;

	public RecommendContainer(Context ctx, Handler handler) {
		super(ctx);
		this.context = ctx;
		this.handler = handler;
		
		LayoutInflater inflate = LayoutInflater.from(context);
		containerView = inflate.inflate(R.layout.recsc_background, this, true);
		contentLayout = (LinearLayout) this.findViewById(R.id.recsc_content);
	}

	/**
	 * The showcase calls this as setInfo(title, appName, description), so appName here holds the
	 * caller's title and title holds its app name. They are read only when switchView next builds
	 * a screen.
	 */
	public final void setInfo(String title1, String title2, String detail) {
		this.appName = title1;
		this.title = title2;
		this.description = detail;
	}

	public final void switchView(int which) {
		// The old screen is always removed first, so each case starts from an empty content area.
		contentLayout.removeAllViews();
		switch(which){
		// Builds a confirm view that is never added and clicks its install button at once. This
		// sends message 5 and leaves the content empty.
		case 16:
			recommendView = new RecommendView(this.context, this.appName, this.title, this.description, this.handler);
			recommendView.clickInstall();
			break;
		case 3:
			successView = new InstallSuccessView(this.context, this.appName, this.title, this.handler);
			contentLayout.addView(successView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			break;
		case 2:
			progressView = new InstallProgressView(this.context, this.title);
			contentLayout.addView(progressView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			break;
		case 1:
			recommendView = new RecommendView(this.context, this.appName, this.title, this.description, this.handler);
			contentLayout.addView(recommendView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			break;
		}
	}

	/**
	 * Does nothing until a progress screen has been built. The update is posted to the bar's
	 * message queue, so the write runs on the UI thread.
	 */
	public final void updateProgress(int progress) {
		if(this.progressView != null)
			this.progressView.progressBar.post(new ProgressUpdater(this.progressView, progress));
	}
}
