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
        AppInfo albumA = (AppInfo) a;
        AppInfo albumB = (AppInfo) b;
        String pinyinA = AppUtil.convertToPinyin(albumA.getName());
        String pinyinB = AppUtil.convertToPinyin(albumB.getName());
        return pinyinA.compareToIgnoreCase(pinyinB);
    }
}
