/*
 * Handler on a given looper that turns progress codes into the update view's progress indicator
 * and status text. The codes cover log fetching, feature-file generation, uploading, and a final
 * code that shows success or failure according to the upload state.
 */
package tv.yuyin.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class UpdateViewHandler extends Handler {
    final SetVoiceAboutUpdateView owner;

    UpdateViewHandler(SetVoiceAboutUpdateView view, Looper looper) {
        super(looper);
        this.owner = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The status text is touched only when the progress view exists.
        if (msg.what == 2) {
            if (owner.progressView != null) {
                owner.progressView.setVisibility(View.VISIBLE);
                owner.statusText.setVisibility(View.VISIBLE);
                owner.statusText.setText("正在抓取日志......");
            }
        } else if (msg.what == 4) {
            if (owner.progressView != null) {
                owner.progressView.setVisibility(View.GONE);
            }
            // State 2 shows success and 3 shows failure; any other state leaves the text
            // unchanged. The state is then reset to 0 either way.
            if (owner.uploadState == 2) {
                owner.statusText.setText("上传成功！");
            } else if (owner.uploadState == 3) {
                owner.statusText.setText("上传失败！");
            }
            owner.uploadState = 0;
        } else if (msg.what == 3 || msg.what == 13) {

            if (owner.progressView != null) {
                owner.progressView.setVisibility(View.VISIBLE);
                owner.statusText.setVisibility(View.VISIBLE);
                owner.statusText.setText("正在上传......");
            }
        } else if (msg.what == 12) {
            owner.progressView.setVisibility(View.VISIBLE);
            owner.statusText.setVisibility(View.VISIBLE);
            owner.statusText.setText("正在生成特征文件......");
        }
    }
}
