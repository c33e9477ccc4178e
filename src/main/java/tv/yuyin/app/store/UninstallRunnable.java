package tv.yuyin.app.store;

final class UninstallRunnable implements Runnable {
  final AppUninstallActivity mActivity;
  
  UninstallRunnable(AppUninstallActivity activity) {
    this.mActivity = activity;
  }

  /**
   * Forward focus lands on the first item, backward on the last; itemViews must not be empty.
   */
  @Override
  public final void run() {
    if (mActivity.movingForward) {
      mActivity.itemViews[0].setItemFocusable();
      mActivity.itemViews[0].requestItemFocus();
    } else {
      
      mActivity.itemViews[mActivity.itemViews.length -1].setItemFocusable();
      mActivity.itemViews[mActivity.itemViews.length -1].requestItemFocus();
    }
  }
}
