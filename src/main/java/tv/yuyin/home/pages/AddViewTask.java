/*
 * Runs on the page's main-looper handler, attaching the inflated layout to the container before
 * the subclass binds its child views.
 */
package tv.yuyin.home.pages;

import android.view.View;

final class AddViewTask implements Runnable {
    final BasePage page;
    final View view;

    AddViewTask(BasePage page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public final void run() {
        this.page.container.addView(this.view);
        this.page.bindViews(this.view);
        return;
    }
}
