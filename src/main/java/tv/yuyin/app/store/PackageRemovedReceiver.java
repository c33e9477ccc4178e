/*
 * Keeps the uninstall screen's app list in step with package removals. On a PACKAGE_REMOVED
 * broadcast it looks for the AppItem whose package matches the intent data and removes it. It then
 * closes the activity if the list is now empty, or rebuilds the page indicators and redraws the
 * current page, clamped to the new page count.
 */
package tv.yuyin.app.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class PackageRemovedReceiver extends BroadcastReceiver {
  final AppUninstallActivity mActivity;

  PackageRemovedReceiver(AppUninstallActivity activity) {
    this.mActivity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
      String pkgName = intent.getDataString();
      Logger.debug(mActivity.logTag, "\u5378\u8f7d\u4e86:" + pkgName + "\u5305\u540d\u7684\u7a0b\u5e8f  size:"
          + mActivity.apps.size());

      if (mActivity.apps != null)
        for (int i = 0; i < mActivity.apps.size(); i++) {
          AppItem app = (AppItem) mActivity.apps.get(i);
         
          if (app != null) {
            Logger.debug(mActivity.logTag, pkgName + "  == " + app.getPackageName());
           
            // The intent's data string carries a "package:" scheme, so the prefix is added to the
            // item's package name before comparing, e.g. "package:" + getPackageName().
            if (pkgName.equals("package:" + app.getPackageName())) {
              mActivity.apps.remove(i);

              if (mActivity.apps.size() == 0) {
                mActivity.finish();
                return;
              } else {
                // initPagePoints runs before the clamp so that pageCount already reflects the
                // shortened list.
                mActivity.initPagePoints();
                if (mActivity.currentPage > mActivity.pageCount) {
                  mActivity.currentPage = mActivity.pageCount;
                }
               
                Logger.debug(mActivity.logTag, "");
                mActivity.showPage(mActivity.currentPage);
               
              }
              // Stop after the first match; removing at index i has shifted every later item down
              // by one.
              break;
            }
          }
        }
    }
  }
}
