/*
 * Overlay that offers the current update. It shows the item's name and info text, with a download
 * button wired to SelectDownloadListener and an update-later button wired to OptionClickListener.
 * UpdateWayChoose builds it in showTip and calls updateText and requestDownloadFocus when it is
 * already on screen.
 */
package tv.yuyin.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

final class SelectableView extends RelativeLayout {
    final UpdateWayChoose owner;
    Context context;
    private TextView infoView;
    public Button downloadButton;


    private TextView versionNameView;
    final View view;

    /**
     * The constructor reads owner.currentUpdate directly, so the owner's current item must be set
     * before this view is built.
     */
    public SelectableView(UpdateWayChoose updateWayChoose, Context context) {
        super(context);

        this.owner = updateWayChoose;
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.update_dialog_selectable, this, true);
        this.downloadButton = (Button) this.view.findViewById(R.id.download);
        // Allowing focus in touch mode lets requestDownloadFocus succeed even in touch mode.
        this.downloadButton.setFocusableInTouchMode(true);
        Button updateLaterButton = (Button) this.view.findViewById(R.id.updateLater);
        this.versionNameView = (TextView) this.view.findViewById(R.id.versionName);
        this.infoView = (TextView) this.view.findViewById(R.id.info);
        this.versionNameView.setText("\u793a\u4f8b\u5e94\u7528" + updateWayChoose.currentUpdate.name + "\u7248\u672c\u66f4\u65b0");
        this.infoView.setText(updateWayChoose.currentUpdate.info);
        requestDownloadFocus();
        this.downloadButton.setOnClickListener(new SelectDownloadListener(this, updateWayChoose));
        updateLaterButton.setOnClickListener(new OptionClickListener(this, updateWayChoose));
    }

    /**
     * Refreshes both text views for another item without rebuilding the view.
     */
    public final void updateText(UpdateItem updateItem) {
        this.versionNameView.setText("\u793a\u4f8b\u5e94\u7528" + updateItem.name + "\u7248\u672c\u66f4\u65b0");
        this.infoView.setText(updateItem.info);
    }

    public final void requestDownloadFocus() {
        if (this.downloadButton != null) {
            this.downloadButton.requestFocus();
        }
    }
}
