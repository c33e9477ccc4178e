/*
 * Holds one video's title and URL for a BigVideoView.
 */
package tv.yuyin.view;

public final class VideoItem {
   public VideoItem(BigVideoView video) {
      this.video = video;
   }

   public String title;
   public String url;
   final BigVideoView video;
}
