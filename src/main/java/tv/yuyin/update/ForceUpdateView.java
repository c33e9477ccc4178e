/*
 * Full-screen overlay for a mandatory update. It inflates the mandatory dialog layout into itself,
 * shows the update item's version name and info, and focuses the download button, whose click
 * starts installation through ForceConfirmClickListener. A first Back press is consumed, so the
 * dialog cannot be dismissed that way.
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

final class ForceUpdateView extends RelativeLayout {

    final View contentView;

    final ForceUpdateWay owner;

    private TextView versionText;

    private TextView infoText;

    public ForceUpdateView(ForceUpdateWay updateWayForce, Context context) {
        super(context);
        this.owner=updateWayForce;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.update_dialog_mandatory, this, true);

        Button btnDownload = (Button) contentView
                .findViewById(R.id.download);
        versionText = (TextView) contentView
                .findViewById(R.id.versionName);
        infoText = (TextView) contentView.findViewById(R.id.info);
        versionText.setText("蓝鲸遥控宝" + updateWayForce.updateInfo.name + "版本更新");
        infoText.setText(updateWayForce.updateInfo.info);
        btnDownload.setFocusableInTouchMode(true);
        btnDownload.requestFocus();
        btnDownload
                .setOnClickListener(new ForceConfirmClickListener(this,updateWayForce));
    }

    /**
     * Refreshes the texts when the view is already shown and a newer update item arrives; it
     * relies on the text fields set in the constructor.
     */
    public final void updateContent(UpdateItem updateItem) {
        versionText.setText("蓝鲸遥控宝" + updateItem.name + "版本更新");
        infoText.setText(updateItem.info);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is consumed here; repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
