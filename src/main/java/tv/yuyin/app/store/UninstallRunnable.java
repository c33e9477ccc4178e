/*
 * Puts focus back on the uninstall screen's items. It picks the first item when isForward is set
 * and the last item otherwise, enabling focus on that item before requesting it.
 */
package tv.yuyin.app.store;

final class UninstallRunnable implements Runnable {
  final AppUninstallActivity mActivity;
  
  UninstallRunnable(AppUninstallActivity activity) {
    this.mActivity = activity;
  }

  @Override
  public final void run() {
    if (mActivity.isForward) {
      mActivity.items[0].enableFocus();
      mActivity.items[0].requestItemFocus();
    } else {
      
      mActivity.items[mActivity.items.length -1].enableFocus();
      mActivity.items[mActivity.items.length -1].requestItemFocus();
    }
  }
}
