/*
 * Confirm screen asking whether to install an app, with cancel and install buttons wired to a
 * RecommendClickListener that messages the handler. The install button takes focus, so the default
 * key press installs. clickInstall lets RecommendContainer trigger the same path without showing
 * the view.
 */
package tv.yuyin.home.app.recommend;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

public final class RecommendView extends RelativeLayout {
	private Context context;
	private String sourceName;
	private String appName;
	private String subtitle;
	Handler handler;
	private View view;
	private View.OnClickListener clickListener = new RecommendClickListener(this);

	public RecommendView(Context ctx, String source, String name, String subtitle, Handler handler) {
		super(ctx);
		this.context = ctx;
		this.sourceName = source;
		this.appName = name;
		this.subtitle = subtitle;
		this.handler = handler;
		LayoutInflater inflate = LayoutInflater.from(context);
		this.view = inflate.inflate(R.layout.recsc_recommendview, this, true);
		Button cancelBtn = (Button)this.view.findViewById(R.id.recsc_cancel_btn);
		Button installBtn = (Button)this.view.findViewById(R.id.recsc_install_btn);
		cancelBtn.setOnClickListener(this.clickListener);
		installBtn.setOnClickListener(this.clickListener);
		installBtn.requestFocus();
		
		
		((TextView)this.view.findViewById(R.id.recsc_title1)).setText("安装应用");
		((TextView)this.view.findViewById(R.id.recsc_recommendtext)).setText(this.sourceName + "，需要安装《" + this.appName + "》 ");
	}

	/**
	 * performClick runs the listener even when the view is not attached, which is how state 16
	 * installs without a dialog.
	 */
	public final void clickInstall() {
		Button install = (Button)this.view.findViewById(R.id.recsc_install_btn);
		install.performClick();
	}
}
