/*
 * Builds the confirm dialog's content view: inflates the confirm layout into itself, stores the
 * inflated root and tip text view back onto the owning dialog, and wires the OK and cancel buttons
 * to their listeners.
 */
package tv.yuyin.view;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

/**
 * 确认（ok/cancel）布局
 */
final class ConfirmLayout extends RelativeLayout {
    final ConfirmSceneView dialog;

    public ConfirmLayout(ConfirmSceneView dialog1, Context context) {
        super(context);
        this.dialog = dialog1;
        // inflate with attachToRoot true returns the root, so the dialog's layout field ends up
        // pointing at this instance.
        dialog1.layout = (ConfirmLayout) dialog1.inflater.inflate(R.layout.layout_confirm, this, true);

        dialog1.tipText = (TextView) this.findViewById(R.id.tips_content);
        Button okButton = (Button) dialog1.layout.findViewById(R.id.ok);

        Button cancelButton = (Button) dialog1.layout.findViewById(R.id.dialog_cancel);
        okButton.setOnClickListener(new ConfirmOkListener(this, dialog1));
        cancelButton.setOnClickListener(new ConfirmCancelListener(this, dialog1));
    }
}
