/*
 * Keeps a BigVideoView's focused flag in step with whether it is attached to a window. On attach
 * it also moves focus to the first item, resets focus tracking, reloads cached videos and records
 * a navigation event.
 */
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
      this.video.focused = false;
   }

   @Override
   public final void onViewAttachedToWindow(View view) {
      Logger.debug("BigVideoView", "bigshow onViewAttachedToWindow");
      this.video.focused = true;
      this.video.item1Layout.requestFocus();
      BigVideoView.resetFocusIndex(this.video);
      BigVideoView.loadCachedVideos(this.video);
      EventTracker.getInstance().track("xiriNavigation");
   }
   final BigVideoView video;
}
