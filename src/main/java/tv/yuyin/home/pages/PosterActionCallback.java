package tv.yuyin.home.pages;

import tv.yuyin.home.HomeActivity;
import tv.yuyin.home.app.AppSelectListener;
import tv.yuyin.net.DisplayUtil;

final class PosterActionCallback implements AppSelectListener {
    final BasePage page;
    final PosterItem item;

    PosterActionCallback(BasePage page, PosterItem item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public final void onAppSelected(String packageName) {
        // If the chosen app is not installed, the choice is ignored: nothing opens and nothing is
        // reported.
        if (DisplayUtil.isAppInstalled(page.context, packageName)) {
            HomeActivity.openVideoItem(page.context, packageName, item.getAppLabel(packageName));
        }
    }
}
