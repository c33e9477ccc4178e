package tv.yuyin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the request body that home.VideoService answers to BigVideoView.startVideoService()
 * ("tv.yuyin.broadcast.requestbody", extra "body") and sends the hot search request with it.
 */
final class BodyBroadCast extends BroadcastReceiver {

    final BigVideoView videoView;

    BodyBroadCast(BigVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BigVideoView.requestHotSearch(videoView, intent.getStringExtra("body"));
    }
}
