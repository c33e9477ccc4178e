package tv.yuyin.view;

import android.view.View;

import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class BigVideoAttachListener implements View.OnAttachStateChangeListener {
   BigVideoAttachListener(BigVideoView video) {
      this.video = video;
   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      Logger.debug("BigVideoView", "bigshow onViewDetachedFromWindow");
      this.video.attached = false;
   }

   @Override
   public final void onViewAttachedToWindow(View view) {
      Logger.debug("BigVideoView", "bigshow onViewAttachedToWindow");
      this.video.attached = true;
      this.video.focusView.requestFocus();
      BigVideoView.access$2900(this.video);
      BigVideoView.access$3000(this.video);
      EventTracker.getInstance().track("xiriNavigation");
   }
   final BigVideoView video;
}
