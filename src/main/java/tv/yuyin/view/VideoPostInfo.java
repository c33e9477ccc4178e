package tv.yuyin.view;

/**
 * Holds a video name and poster URL, bound to one BigVideoView.
 */
public final class VideoPostInfo {

    final BigVideoView videoView;

    public String name;

    public String pic;

    public VideoPostInfo(BigVideoView view) {
        videoView = view;
    }

}
