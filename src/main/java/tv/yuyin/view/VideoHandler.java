/*
 * Routes messages to BigVideoView by message code: refresh the hot list, load cached videos, set
 * the top image from a Bitmap, show the empty hot-video state, or parse a video list from a
 * String. Unknown codes are ignored. The no-argument Handler constructor binds it to the looper of
 * the thread that creates it.
 */
package tv.yuyin.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import tv.yuyin.util.Logger;

final class VideoHandler extends Handler {

    final BigVideoView videoView;

    VideoHandler(BigVideoView view) {
        videoView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.log("BigVideoView", "Handler recieve msg [ " + msg.what + " ]");
        switch (msg.what) {
            case 65537:
                // Uses the view's current videoList field at the moment the message is handled.
                BigVideoView.refreshHotList(videoView, videoView.videoList);
                break;
            case 65538:
                BigVideoView.loadCachedVideos(videoView);
                break;
            case 65539:
                Logger.log("BigVideoView", "set post background");
                // Senders of this code must put a Bitmap in obj, or the cast throws.
                Bitmap b = (Bitmap) msg.obj;
                videoView.topImage.setBackgroundDrawable(new BitmapDrawable(b));
                break;
            case 65540:
                Logger.log("BigVideoView", "-->HOTVIDEO_NO_HOTVIDEO");
                BigVideoView.showNoHot(videoView);
                break;
            case 65541:
                // Senders of this code must put the raw String in obj, and it is parsed here on
                // the handler's thread.
                String test = (String) msg.obj;
                videoView.parseVideoList(test);
                break;
            default:
                break;
        }
    }

}
