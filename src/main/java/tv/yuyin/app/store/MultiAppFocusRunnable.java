/*
 * Restores focus in a multi-app view. It focuses the first page item when the controller moved
 * forward and the last one otherwise. It then makes the store button focusable only when it is
 * shown, and always makes the cancel button focusable.
 */
package tv.yuyin.app.store;

final class MultiAppFocusRunnable implements Runnable {
  final MultiAppView mAppView;
  
  MultiAppFocusRunnable(MultiAppView view) {
    this.mAppView = view;
  }

  @Override
  public final void run() {
    if(mAppView.controller.forward) {
      mAppView.pageItems[0].setFocusable(true);
      mAppView.pageItems[0].requestFocus();
    } else {
      mAppView.pageItems[mAppView.pageItems.length -1].setFocusable(true);
      mAppView.pageItems[mAppView.pageItems.length -1].requestFocus();
    }
    if(mAppView.showStore) {
      mAppView.storeButton.setFocusable(true);
    }
    mAppView.cancelButton.setFocusable(true);
  }

}
