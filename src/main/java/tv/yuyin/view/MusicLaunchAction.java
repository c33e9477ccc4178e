/*
 * Completion listener that records a usage event and then starts a fixed music package's launch
 * intent through the big video view's context; if that package has no launch intent, only the
 * record happens.
 */
package tv.yuyin.view;

import android.content.Intent;

import tv.yuyin.app.recommend.OnDoneListener;
import tv.yuyin.platform.UsageTracker;

/**
 * 打开apk事件(音乐)
 */
final class MusicLaunchAction implements OnDoneListener {
    final BigVideoView videoView;

    MusicLaunchAction(BigVideoView view) {
        this.videoView = view;
    }

    @Override
    public final void onDone() {
        // 本地音乐
        Intent intent = videoView.context.getPackageManager().getLaunchIntentForPackage("com.lz.smart.music");
        UsageTracker.getInstance(videoView.context).record();
        if (intent != null) {
            this.videoView.context.startActivity(intent);
        }
    }
}
