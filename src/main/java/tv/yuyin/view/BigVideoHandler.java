/*
 * Routes messages sent to a BigVideoView's handler to the matching view update, so that work
 * started elsewhere, such as a finished poster download, reaches the view on the handler's thread.
 */
package tv.yuyin.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import tv.yuyin.net.Logger;

final class BigVideoHandler extends Handler {
   BigVideoHandler(BigVideoView video) {
      this.video = video;
   }

   @Override
   public final void handleMessage(Message message) {
      Logger.debug("BigVideoView", "Handler recieve msg [ " + message.what + " ]");
      // Codes with no case here are only logged and then dropped.
      switch(message.what) {
         case 65537:
            BigVideoView.access$2000(this.video, this.video.videoData);
            break;
         case 65538:
            BigVideoView.access$2500(this.video);
            break;
         case 65539:
            Logger.debug("BigVideoView", "set post background");
            // The sender must put a Bitmap in obj for this code and a String for the last code, or
            // the cast throws.
            Bitmap bitmap = (Bitmap)message.obj;
            this.video.posterView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            break;
         case 65540:// 无大视频数据
            Logger.debug("BigVideoView", "-->HOTVIDEO_NO_HOTVIDEO");
            BigVideoView.access$2700(this.video);
            break;
         case 65541:
            String text = (String)message.obj;
            BigVideoView.access$2400(this.video, text);
      }

   }

   final BigVideoView video;
}
