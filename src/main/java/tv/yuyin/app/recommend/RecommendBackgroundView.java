/*
 * Container panel that swaps one child view into its content layout for each numeric state: the
 * recommend prompt, the download progress, the completion view, or a hidden auto-install. setInfo
 * supplies the text the children are built from, and showState replaces the content.
 * updateProgress forwards percentages to the most recently created progress view.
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
 * 
 *说明：推荐、下载、安装应用窗口背景（显示于recommendshow窗口中）
 *			【UI】
 */
public final class RecommendBackgroundView extends RelativeLayout
{
    private Context context;
    private Handler handler;

    private View root;
    private LinearLayout contentLayout;
    //下载进度界面，主要用于更新进度条
    DownloadProgressView progressView;
    //点击确认进行下载的界面
    RecommendView recommendView;
    //完成后的点击确认界面
    CompleteView installView;

    private String hint = "";
    private String appName = "";
    private String packageName = "";

    public RecommendBackgroundView(Context context, Handler handler)
    {
        super(context);
        this.context = context;
        this.handler = handler;
        this.root = LayoutInflater.from(this.context).inflate(R.layout.recsc_background, this, true);

        //recommend背景窗口对应的Linearlayout，用于填充控件view
        this.contentLayout = (LinearLayout) findViewById(R.id.recsc_content);
    }

    /**
     * Call this before showState, because each child view copies these strings when it is
     * constructed; later calls do not change views already shown.
     */
    public void setInfo(String hintstr, String appNamestr, String pkgName)
    {
        this.hint = hintstr;
        this.appName = appNamestr;
        this.packageName = pkgName;
    }

    /*
     * 根据状态切换窗口中显示的界面
     */
    public void showState(int state)
    {
        // Every state, known or not, first clears the previous child, so an unknown state leaves
        // the panel empty.
        this.contentLayout.removeAllViews();
        switch (state)
        {
        case 1:
            // 推荐安装界面
            recommendView = new RecommendView(context, hint, appName, packageName, handler);
            this.contentLayout.addView(recommendView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            break;
        case 2:
            // 下载进度界面
            progressView = new DownloadProgressView(this.context, appName);
            this.contentLayout.addView(progressView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            break;
        case 3:
            installView = new CompleteView(context, hint, appName, handler);
            this.contentLayout.addView(installView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            break;
        // The view is built but never added, so the panel stays empty; installNow clicks its
        // install button, which sends message 5 through the handler.
        case 16:
            // 不显示界面，直接触发安装按钮
            recommendView = new RecommendView(context, hint, appName, packageName, handler);
            recommendView.installNow();
            break;
        default:
            break;
        }
    }

    /*
     * 更新进度条
     */
    public void updateProgress(int percent)
    {
        // Does nothing until state 2 has been shown; after that, progressView keeps pointing at
        // the last progress view even while another state is displayed.
        if (null != progressView)
        {
        	progressView.progressBar.post(new ProgressUpdater(progressView, percent));
        }
    }
}
