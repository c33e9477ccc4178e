/*
 * On confirm, starts AppSearchActivity with the owning AppCommandHandler's category hint as title,
 * its store URL, post info built from storeApps and the matched app list as text, with
 * isUninstallView set to false.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.app.store.AppSearchActivity;
import tv.yuyin.collector.Collector;

final class OpenAppSearchCallback implements ActionCallback {
    final AppCommandHandler owner;

    OpenAppSearchCallback(AppCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        Intent intent = new Intent(owner.context, AppSearchActivity.class);
        intent.putExtra("title", owner.getCategoryHint());
        intent.putExtra("url", owner.buildStoreUrl());
        intent.putExtra("postInfo", owner.buildPostInfo(owner.storeApps));
        intent.putExtra("matchApps", owner.appList.toString());
        intent.putExtra("isUninstallView", false);
        // This flag lets startActivity work when the context is not an Activity, such as a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
        intent.toUri(0);
        Collector.getInstance().noop();
    }

    @Override
    public final void onCancel() {
        Collector.getInstance().noop();
    }
}
