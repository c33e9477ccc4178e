/*
 * Sorts AppItem objects by the strings AppUtil.convertToPinyin returns for their app names,
 * compared ignoring case; any argument that is not an AppItem fails with ClassCastException.
 */
package tv.yuyin.app.store;

import java.util.Comparator;

import tv.yuyin.util.AppUtil;

final class AppNameComparator implements Comparator {
    
    final AppAllActivity activity;

    AppNameComparator(AppAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object a, Object b) {
        AppItem albumA = (AppItem) a;
        AppItem albumB = (AppItem) b;
        String pinyinA = AppUtil.convertToPinyin(albumA.getAppName());
        String pinyinB = AppUtil.convertToPinyin(albumB.getAppName());
        return pinyinA.compareToIgnoreCase(pinyinB);
    }
}
