package tv.yuyin.home.app;

import tv.yuyin.home.app.recommend.RecommendListener;

final class BeeUpdateCallback implements RecommendListener {
    final AppPageView page;
    final int position;
    BeeUpdateCallback(AppPageView pageView,int pos) {
        page = pageView;
        position = pos;
    }

    @Override
    public void onComplete() {
        page.selector.callback.onAppSelected((String)page.selector.appList.get(position));
    }
}
