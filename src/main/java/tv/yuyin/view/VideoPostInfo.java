package tv.yuyin.view;

/**
 * Holds a title and URL, bound to one BigVideoView.
 */
public final class VideoPostInfo {

    final BigVideoView videoView;

    public String title;

    public String url;

    public VideoPostInfo(BigVideoView v1) {
        videoView = v1;
    }

}
