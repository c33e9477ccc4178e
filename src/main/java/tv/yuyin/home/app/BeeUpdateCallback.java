/*
 * Completion listener for the version-gated install path in AppPageView.onClick. When done, it
 * passes the list entry at the saved position to the selector's callback.
 */
package tv.yuyin.home.app;

import tv.yuyin.app.recommend.OnDoneListener;

final class BeeUpdateCallback implements OnDoneListener {
    final AppPageView page;
    final int position;
    BeeUpdateCallback(AppPageView pageView,int pos) {
        page = pageView;
        position = pos;
    }

    @Override
    public void onDone() {
        page.selector.callback.onAppSelected((String)page.selector.appList.get(position));
    }
}
