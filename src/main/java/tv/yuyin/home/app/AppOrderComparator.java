/*
 * Orders package names so installed packages come before uninstalled ones. When both have the same
 * installed state, a package that ExtendManager flags with needUpdateXiri sorts after one that is
 * not flagged, and any other pair compares equal. Installation is checked through the selector's
 * context on every comparison.
 */
package tv.yuyin.home.app;

import java.util.Comparator;

import tv.yuyin.util.AppUtil;

/**
 * 多应用排序接口
 */
final class AppOrderComparator implements Comparator {
    AppOrderComparator(AppSelector selector) {
        this.selector = selector;
    }

    final AppSelector selector;

    @Override
    public int compare(Object arg0, Object arg1) {
        String app1 = (String) arg0;
        String app2 = (String) arg1;
        if (AppUtil.isPackageInstalled(selector.context, app1) && !AppUtil.isPackageInstalled(selector.context, app2)) {
            return -1;
        } else if (!AppUtil.isPackageInstalled(selector.context, app1)
                && AppUtil.isPackageInstalled(selector.context, app2)) {
            return 1;
        } else if (ExtendManager.getInstance().needUpdateXiri(app1) && !ExtendManager.getInstance().needUpdateXiri(app2)) {
            return 1;
        } else if (!ExtendManager.getInstance().needUpdateXiri(app1) && ExtendManager.getInstance().needUpdateXiri(app2)) {
            return -1;
        }
        return 0;
    }
}
