/*
 * Task that VolumeOverlay posts to remove its overlay window; the overlayShown check makes a run
 * after the view is already gone do nothing.
 */
package tv.yuyin;

final class HideRunnable implements Runnable {

  private final VolumeOverlay owner;

  HideRunnable(VolumeOverlay owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    if (owner.overlayShown) {
      owner.overlayShown = false;
      owner.windowManager.removeView(owner.overlayView);
    }
  }

}
