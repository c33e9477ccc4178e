/*
 * Tip panel that SilentUpdateWay places in a window. It is inflated from update_dialog_silencetip,
 * with an OK button and two text views for the version name and the info text. The OK button takes
 * focus when the view is built and dismisses the tip when clicked; pressing Back dismisses it the
 * same way through dispatchKeyEvent.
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

final class SilenceTipView extends RelativeLayout
{
    final View contentView;
    public Button okButton;
    final SilentUpdateWay owner;
    private TextView versionNameView;
    private TextView infoView;

    public SilenceTipView(final SilentUpdateWay superInstance, final Context context) {
        super(context);
        this.owner = superInstance;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.update_dialog_silencetip, this, true);
        this.okButton = (Button)this.contentView.findViewById(R.id.ok);
        // Making the button focusable in touch mode lets requestOkFocus give it focus in touch
        // mode as well, so key presses land on OK at once.
        this.okButton.setFocusableInTouchMode(true);
        this.versionNameView = (TextView)this.contentView.findViewById(R.id.versionName);
        this.infoView = (TextView)this.contentView.findViewById(R.id.info);
        this.requestOkFocus();
        this.okButton.setOnClickListener(new SilenceTipClickListener(this, superInstance));
    }

    public final void setVersionInfo(final String versionName, final String text) {
        // The version name is placed between two fixed text pieces, and the info text is shown
        // unchanged.
        this.versionNameView.setText((CharSequence)("\u7535\u89c6\u52a9\u624b" + versionName + "\u65b0\u7279\u6027"));
        this.infoView.setText((CharSequence)text);
    }

    public final void requestOkFocus() {
        if (this.okButton != null) {
            this.okButton.requestFocus();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        final int keyCode = keyEvent.getKeyCode();
        boolean dispatchKeyEvent;
        // Back is consumed on press and never
        // reaches the child views. All other keys go through normally.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN is caught here, so the matching Back key-up event still goes
            // through super.
            SilentUpdateWay.dismissTip(this.owner);
            dispatchKeyEvent = true;
        }
        else {
            dispatchKeyEvent = super.dispatchKeyEvent(keyEvent);
        }
        return dispatchKeyEvent;
    }
}
