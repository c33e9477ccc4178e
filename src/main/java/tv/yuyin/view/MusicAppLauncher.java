/*
 * On a recommendation action, launches the music app if it is installed, switching the platform
 * input source first.
 */
package tv.yuyin.view;

import android.content.Intent;

import tv.yuyin.app.recommend.RecommendListener;
import tv.yuyin.platform.PlatformFactory;

final class MusicAppLauncher implements RecommendListener {
   MusicAppLauncher(BigVideoView video) {
      this.video = video;
   }

   @Override
   public final void onAction() {
      Intent intent = this.video.context.getPackageManager().getLaunchIntentForPackage("com.lz.smart.music");
      // When the package has no launch intent, the input source is left unchanged.
      if (intent == null) {
         return;
      }
      PlatformFactory.getInstance(this.video.context).changeInputSource();
      this.video.context.startActivity(intent);
   }

   final BigVideoView video;
}
