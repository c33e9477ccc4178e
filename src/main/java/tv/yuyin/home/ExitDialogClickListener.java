/*
 * Handles the exit dialog's button clicks: confirm finishes the dialog's activity, cancel only
 * dismisses the dialog, and any other view id is ignored.
 */
package tv.yuyin.home;

import android.view.View;

import tv.yuyin.R;

final class ExitDialogClickListener implements View.OnClickListener {
    final ExitDialog dialog;

    ExitDialogClickListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_exit_btn_sure: {
                dialog.activity.finish();
                break;
            }

            case R.id.home_exit_btn_cancel: {
                dialog.dismiss();
                break;
            }
        }
    }
}
