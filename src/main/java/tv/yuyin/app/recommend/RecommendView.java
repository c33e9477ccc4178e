/*
 * Install confirmation panel: inflates its layout, attaches one shared RecommendClickListener to
 * both the cancel and install buttons, focuses install, and fills in the title and recommendation
 * text; installNow triggers the install path without user input.
 */
package tv.yuyin.app.recommend;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

/**
 * 
 *说明：显示此应用推荐窗口view
 */
public final class RecommendView extends RelativeLayout
{
	// 上下文
	private Context context;
	// 提示语
	private String hint = "";
	// 应用名称
	private String appName = "";
	// 应用包名
	private String packageName = "";
    //根view
    private View root;
	// 监听器
	private View.OnClickListener clickListener = new RecommendClickListener(this);
	// handler
	Handler handler;

	public RecommendView(Context context, String hint, String appName, String packageName, Handler handler)
	{
		super(context);
		this.context = context;
		this.hint = hint;
		this.appName = appName;
		this.packageName = packageName;
		this.handler = handler;
		// 生成窗口view
		root = LayoutInflater.from(this.context).inflate(R.layout.recsc_recommendview, this, true);
		// 获得按钮的view，并挂载事件监听器
		Button cancelBtn = (Button) root.findViewById(R.id.recsc_cancel_btn);
		Button installBtn = (Button) root.findViewById(R.id.recsc_install_btn);
		// Both buttons share one listener, which tells them apart by view id.
		cancelBtn.setOnClickListener(clickListener);
		installBtn.setOnClickListener(clickListener);
		// 使安装按钮聚焦
		installBtn.requestFocus();
		// 更新标题
		TextView title = (TextView) root.findViewById(R.id.recsc_title1);
		title.setText("安装应用");
		// 更新应用名称和推荐内容信息
		TextView recText = (TextView) root.findViewById(R.id.recsc_recommendtext);
		// With hint "Play music" and appName "Radio", the text reads "Play music，需要安装《Radio》 ",
		// with a trailing space.
		recText.setText(hint + "，" + "需要安装《" + appName + "》 ");
	}

	public void installNow()
	{
		Button installBtn = (Button) root.findViewById(R.id.recsc_install_btn);
		// performClick runs the listener at once, even when this view was never attached, as in
		// the hidden state 16.
		installBtn.performClick();
	}
}
