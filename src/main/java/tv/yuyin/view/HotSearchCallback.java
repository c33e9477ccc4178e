package tv.yuyin.view;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;

/**
 * Handles the hot search reply for BigVideoView: caches it for a day under the keys
 * loadCachedVideos reads, parses the video list and shows it; a failed request shows the
 * load-failed panel.
 */
final class HotSearchCallback implements HttpCallback {

    final BigVideoView videoView;

    HotSearchCallback(BigVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onTextLoaded(String result) {
        if (result == null) {
            BigVideoView.showLoadFailed(videoView);
            return;
        }
        videoView.prefs.edit().putLong("commvideo_time", System.currentTimeMillis())
                .putString("commvideo_content", result).commit();
        BigVideoView.applyVideoContent(videoView, result);
        videoView.handler.sendEmptyMessage(65537);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
    }

    @Override
    public void onError() {
        BigVideoView.showLoadFailed(videoView);
    }
}
