/*
 * On a recommendation action, opens the smart control app by its package name.
 */
package tv.yuyin.view;

import android.content.Intent;

import tv.yuyin.app.recommend.RecommendListener;

final class SmartControlLauncher implements RecommendListener {
   SmartControlLauncher(BigVideoView video) {
      this.video = video;
   }

   @Override
   public final void onAction() {
      Intent intent = this.video.context.getPackageManager().getLaunchIntentForPackage("tv.yuyin.smartcontrol");
      // Nothing happens when that package has no launch intent, for example when it is not
      // installed.
      if (intent != null) {
         this.video.context.startActivity(intent);
      }
   }

   final BigVideoView video;
}
