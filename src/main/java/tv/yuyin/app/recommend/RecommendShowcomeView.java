/*
 * Hosts one of several recommendation panels inside the content area of an inflated background
 * layout, and setView picks which one. Each panel copies the text from setRequestText when it is
 * built, so that text must be set before setView; until then the fields hold empty strings. The
 * caller's handler is handed to the confirm and completed panels.
 */
package tv.yuyin.app.recommend;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.yuyin.R;

/**
 * 推荐主界面，安装进度view，完成view
 *
 *
 */
public class RecommendShowcomeView extends RelativeLayout{
	private Context mContext;
	private Handler mHandler;
	private View mView;
	private LinearLayout mContentView;
	private String request = "";
	private String appName = "";
	private String appType = "";	


	
	public RecommendShowcomeView(Context context,Handler handler){
		super(context);
		mContext = context;
		mHandler = handler;

		mView = LayoutInflater.from(mContext)
				.inflate(R.layout.recsc_background,this,true);
		mContentView = (LinearLayout)findViewById(R.id.recsc_content);
	}

	public void setRequestText(String request, String appname, String apptype){
		this.request = request;
		appName = appname;
		appType = apptype;
	}
	/**
	 * Clears the content, then builds a fresh panel: 1 for confirm, 2 for install progress, 3 for
	 * completed; 16 builds a confirm panel without adding it and calls installNow; any other value
	 * leaves the area empty.
	 */
	public void setView(int choice){
		mContentView.removeAllViews();
		switch (choice) {
		case 1:
			// 确认界面
			recommend = new RecommendView(mContext, request, appName, appType,mHandler);
			mContentView.addView(recommend,android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
								android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
			
			break;
		case 2:
			// 安装进度界面
			install = new InstallingView(mContext, appName);
			mContentView.addView(install, android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
								android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
			break;
		case 3:
			// 完成界面
			complete = new CompletedView(mContext, request, appName,mHandler);
			mContentView.addView(complete, android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
					android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
			break;
		case 16:
			// 不显示确认界面，直接安装
			recommend = new RecommendView(mContext, request, appName, appType,mHandler);
			recommend.installNow();
			break;
		default:
			break;
		}
	}
	/**
	 * Does nothing until choice 2 has created an install panel.
	 */
	public void updateProgress(int progress){
		if (install!=null) {
			install.updateProgress(progress);
		}
	}
	RecommendView recommend;
	InstallingView install;
	CompletedView complete;
}
