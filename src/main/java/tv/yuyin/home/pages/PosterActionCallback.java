/*
 * Selector callback for the menu key on a focused poster, opening the chosen package only if it is
 * installed.
 */
package tv.yuyin.home.pages;

import tv.yuyin.home.HomeActivity;
import tv.yuyin.home.app.AppSelectCallback;
import tv.yuyin.util.AppUtil;

final class PosterActionCallback implements AppSelectCallback {
    final BasePage page;
    final PosterItem item;

    PosterActionCallback(BasePage page, PosterItem item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public final void onAppSelected(String packageName) {
        // The context comes from the page that showed the selector. An uninstalled choice, like a
        // cancel, does nothing.
        if (AppUtil.isPackageInstalled(page.context, packageName)) {
            HomeActivity.openVideoItem(page.context, packageName, item.getAppLabel(packageName));
        }
    }

    @Override
    public final void onCancel() {
    }
}
