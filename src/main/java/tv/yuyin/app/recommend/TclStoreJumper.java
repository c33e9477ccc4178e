/*
 * Opens an app store's detail screen for the owner's packageName through an explicit component
 * intent, so the app can be installed from there. If the activity cannot be started, the exception
 * is swallowed and the intent is still logged.
 */
package tv.yuyin.app.recommend;

import android.content.ComponentName;
import android.content.Intent;

import tv.yuyin.util.Logger;

final class TclStoreJumper implements Runnable {
    final AppRecommender owner;

    TclStoreJumper(AppRecommender owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.ralsadex.appmarket2", "com.ralsadex.appmarket2.ui.appdetail.AppDetailActivity"));
        intent.putExtra("", this.owner.packageName);
        intent.putExtra("aidlFlag", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.category.MIAN");
        try {
            this.owner.context.startActivity(intent);
        } catch (Exception e) {
        }
        Logger.info("AppRecommender", "jumpToTclStoreAndInstall:" + intent.toURI());
    }
}
