/*
 * Download progress panel that inflates its layout into itself, shows the app name, and sets the
 * bar and its text to 0 and 0%. ProgressUpdater later writes to the package-visible bar and text
 * fields.
 */
package tv.yuyin.app.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

/**
 * 
 *说明：应用下载过程中UI
 */
public final class DownloadProgressView extends RelativeLayout
{
    //context
    private Context context;
    //根view
    private View root;
    //进度条
    ProgressBar progressBar;
    //进度条文本
    TextView progressText;
    
    /**
     * appName is written only here, so showing a different app needs a new instance.
     */
    public DownloadProgressView(Context context, String appName)
    {
        super(context);
        this.context = context;
        //生成窗口view
        this.root = LayoutInflater.from(this.context).inflate(R.layout.recsc_installview, this, true);
        //更新应用名称
        TextView recText = (TextView) root.findViewById(R.id.recsc_title2);
        recText.setText(appName);
        //进度条和进度文本
        this.progressBar = (ProgressBar) root.findViewById(R.id.recsc_progress);
        this.progressBar.setProgress(0);
        this.progressText = (TextView) root.findViewById(R.id.recsc_progress_text);
        this.progressText.setText("0%");
    }
}
