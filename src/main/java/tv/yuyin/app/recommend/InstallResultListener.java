/*
 * Called by AppChangeRegistry when apps change; when the watched package is installed it pauses
 * RecommendShow for the install manager's context, and removals or other packages are ignored.
 */
package tv.yuyin.app.recommend;

import com.iflytek.xiri.AppChangeListener;

final class InstallResultListener implements AppChangeListener {
    final InstallManager owner;

    InstallResultListener(InstallManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAppChanged(boolean isInstall, String pckg) {
        if (isInstall && pckg.equals(this.owner.packageName)) {
            RecommendShow.getInstance(this.owner.context).pauseRecommend();
        }
    }
}
