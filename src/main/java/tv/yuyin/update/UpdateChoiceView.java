/*
 * Shows an optional-update prompt with a download button that gets focus and a later button.
 * Download exits XiriCore, starts a Downloader download of the VersionInfo given through
 * setVersionInfo and notifies CustomUpdate. Later notifies CustomUpdate and sets the later flag on
 * Update. setVersionInfo must be called before any download click, because the click passes the
 * field as it stands.
 */
package tv.yuyin.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.R;

public class UpdateChoiceView extends RelativeLayout {

    /**
     * Public so callers can refocus it, and setDownloadRequestFocus checks it for null.
     */
    public Button dowload;
    final View choiceView;
    private TextView versionNameTextView;
    private TextView infoTextView;
    private Context mContext;

    public UpdateChoiceView(Context context) {
        super(context);
        mContext = context;
        choiceView = LayoutInflater.from(context).inflate(
                R.layout.update_dialog_selectable, this, true);
        dowload = (Button) choiceView.findViewById(R.id.download);
        dowload.setFocusableInTouchMode(true);
        Button dowloadLater = (Button) choiceView.findViewById(R.id.updateLater);
        versionNameTextView = (TextView) choiceView.findViewById(R.id.versionName);
        infoTextView = (TextView) choiceView.findViewById(R.id.info);
        setDownloadRequestFocus();

        dowload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XiriCore.getInstance(mContext).exit();
                // Passes null if setVersionInfo was never called.
                Downloader.getInstance(context).startDownload(versionInfo);
                CustomUpdate.getInstance(context).onUpdateChoiceViewDownloadClick();
            }
        });

        dowloadLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomUpdate.getInstance(context).onUpdateChoiceViewDownloadLaterClick();
                Update.getInstance(context).setDownloaderLater(true);
            }
        });
    }

    private UpdateCheck.VersionInfo versionInfo;

    public void setDownloadRequestFocus() {
        if (dowload != null) {
            dowload.requestFocus();
        }
    }

    public void setVersionInfo(UpdateCheck.VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setText(String versionName, String versionInfo) {
        // The heading is the fixed product text with the version name inside it. The info text is
        // shown as given.
        versionNameTextView.setText("电视语点" + versionName + "版本更新");
        this.infoTextView.setText(versionInfo);
    }

}
