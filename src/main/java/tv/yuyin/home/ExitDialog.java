/*
 * Full-screen dialog for leaving the home activity. Its two buttons share one click listener that
 * reads the dialog's activity reference, and showing the dialog moves focus to the confirm button.
 */
package tv.yuyin.home;

import android.app.Dialog;
import android.view.View;

import tv.yuyin.R;

/**
 * 退出弹出框
 */
final class ExitDialog extends Dialog {
    /**
     * Created in a field initializer, so it exists before the constructor wires the buttons. It
     * reads activity only on click, after the constructor has assigned it.
     */
    private View.OnClickListener clickListener = new ExitDialogClickListener(this);
    final HomeActivity activity;

    ExitDialog(HomeActivity activity, byte unused) {
        this(activity);
    }

    private ExitDialog(HomeActivity activity) {
        super(activity, R.style.full_screen_dialog);
        this.activity = activity;
        setContentView(R.layout.home_exit_dialog);
        findViewById(R.id.home_exit_btn_cancel).setOnClickListener(clickListener);
        findViewById(R.id.home_exit_btn_sure).setOnClickListener(clickListener);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void show() {
        super.show();
        findViewById(R.id.home_exit_btn_sure).requestFocus();
    }
}
