/*
 * Click handler that only dismisses the multi-app controller's popup. The page reference it stores
 * is never read.
 */
package tv.yuyin.app.store;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
  final MultiAppView mAppView;
  final MultiAppPanel mPage;

  BackClickListener(MultiAppView appView, MultiAppPanel page) {
    this.mAppView = appView;
    this.mPage = page;
  }

  @Override
  public final void onClick(View v) {
    mAppView.controller.dismiss();
  }

}
