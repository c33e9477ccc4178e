/*
 * Content view of the exit confirmation tip owned by a SceneExitTip controller. The constructor
 * inflates the layout, fills a fixed help line, focuses OK and wires the OK and cancel listeners;
 * the controller then updates the subtitle, the OK countdown label and focus. The back key is
 * handled here: its press is swallowed and its release cancels the same way the cancel button
 * does.
 */
package tv.yuyin.view;

import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.R;
import tv.yuyin.util.Logger;

/**
 * 退出确认提示
 */
public final class ExitTipView extends RelativeLayout {
    final SceneExitTip controller;
    private View contentView;
    private TextView contentText;
    private TextView helpText;
    private Button okButton;
    private Button cancelButton;
    Context context;

    public ExitTipView(SceneExitTip controller, Context context) {
        super(context);
        this.controller = controller;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.layout_scene_exit, this, true);

        contentText = (TextView) contentView.findViewById(R.id.tips_content);
        helpText = (TextView) contentView.findViewById(R.id.tips_help);
        helpText.setText(Html.fromHtml("您可以直接按<font color=#45A5D5>语音键</font>取消并重说"));
        okButton = (Button) contentView.findViewById(R.id.ok);
        // Focus starts on OK, so it is the button that key navigation begins from.
        okButton.requestFocus();

        okButton.setOnClickListener(new ExitOkListener(this, controller));
        // Looked up on this view rather than contentView; both reach the same tree because
        // inflation attached it here.
        cancelButton = (Button) findViewById(R.id.install_dialog_cancel);

        cancelButton.setOnClickListener(new ExitCancelListener(this, controller));
    }

    /**
     * 副标题
     */
    public final void setContentText(String content) {
        contentText.setText(content);
    }

    /**
     * ok对焦
     */
    public final void focusOkButton() {
        if (okButton != null) {
            okButton.requestFocus();
        }
    }

    /**
     * 确定按钮倒计时
     */
    public final void setCountdown(int time) {
        // Example: time 5 shows the label 确定 [5秒].
        okButton.setText("确定 [" + time + "秒]");
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down is consumed so nothing else sees it; the matching key up does the
        // cancel work, calling onCancel, hiding and resetting the voice core, and returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.debug(controller.viewTag, "event.getKeyCode() = " + event.getKeyCode());
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        } else if ((event.getAction() == KeyEvent.ACTION_UP)) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Logger.debug(controller.viewTag, "dismiss tip view");
                controller.callback.onCancel();
                controller.hide();
                XiriCore.getInstance(context).reset();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
