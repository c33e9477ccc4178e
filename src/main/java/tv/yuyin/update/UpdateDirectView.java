/*
 * Shows a mandatory-update prompt with a single download button that gets focus at once. A click
 * tells Update to switch to its download view state and notifies CustomUpdate. A back key press is
 * reported to CustomUpdate and is still dispatched as normal.
 */
package tv.yuyin.update;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

class UpdateDirectView extends RelativeLayout {
    private Context mContext;

    final View view;
    private TextView versionNameTextView;
    private TextView infoTextView;

    public UpdateDirectView(Context context) {
        super(context);
        mContext = context;

        view = LayoutInflater.from(context).inflate(
                R.layout.update_dialog_mandatory, this, true);
        Button dowload = (Button) view.findViewById(R.id.download);
        versionNameTextView = (TextView) view.findViewById(R.id.versionName);
        infoTextView = (TextView) view.findViewById(R.id.info);
        dowload.setFocusableInTouchMode(true);
        // Focus is requested here so a remote's confirm key hits download without any navigation.
        dowload.requestFocus();

        dowload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Update.getInstance(mContext).setMViewStatusDownload();
                CustomUpdate.getInstance(context).onUpdateDirectViewDownloadClick();
            }
        });
    }

    public void setInfo(String versionName,String versionInfo) {
        versionNameTextView.setText("星河电视助手" + versionName + "版本更新");
        this.infoTextView.setText(versionInfo);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is checked, so each back press is reported once and the key-up is ignored.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CustomUpdate.getInstance(mContext).onUpdateDirectViewBackClick();
        }
        return super.dispatchKeyEvent(event);
    }

}
