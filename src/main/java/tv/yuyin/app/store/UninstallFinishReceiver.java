/*
 * Closes the uninstall activity when a finish broadcast names any other view. The activity stays
 * open only when the "app_view" extra equals "AppUninstallActivity"; a missing extra also finishes
 * it.
 */
package tv.yuyin.app.store;

import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class UninstallFinishReceiver extends FinishReceiver {
  final AppUninstallActivity mActivity;

  UninstallFinishReceiver(AppUninstallActivity activity) {
    this.mActivity = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    String appView = intent.getStringExtra("app_view");
    Logger.debug(mActivity.logTag, "app_view:" + appView);
    if(!"AppUninstallActivity".equals(appView)){
      mActivity.finish();
    }
  }
}
