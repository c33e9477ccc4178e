/*
 * Supplies the home screen's view pager with one page per entry of a shared list of HomePage
 * objects, each of which already owns its view. instantiateItem attaches a page's view to the
 * pager and hands back that same view as the page key, so isViewFromObject can compare by identity
 * and destroyItem can detach by position alone. No adapter state is saved or restored.
 */
package tv.yuyin.home;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.List;

import tv.yuyin.home.pages.HomePage;

public final class HomePagerAdapter extends PagerAdapter {
    final HomeActivity activity;
    /**
     * Raw list whose elements are cast to HomePage; it is public because the voice handler reads
     * the current page from it by pager index, so the order here decides which page each pager
     * position shows.
     */
    public final List pages;

    public HomePagerAdapter(HomeActivity paramHomeActivity, List paramList) {
        this.activity = paramHomeActivity;
        this.pages = paramList;
    }

    @Override
    public final void destroyItem(View paramView, int paramInt, Object paramObject) {
        Log.d(HomeActivity.TAG, new StringBuilder("view pager destroyItem ").append(paramInt).toString());
        ((ViewPager) paramView).removeView(((HomePage) this.pages.get(paramInt)).getView());
    }

    @Override
    public final void finishUpdate(View paramView) {
    }

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    @Override
    public final int getItemPosition(Object paramObject) {
        Log.d(HomeActivity.TAG, new StringBuilder("getItemPosition ---->").append(paramObject).toString());
        return this.pages.indexOf(paramObject);
    }

    @Override
    public final CharSequence getPageTitle(int paramInt) {
        Log.d(HomeActivity.TAG, new StringBuilder("getPageTitle ---->").append(paramInt).toString());
        return ((HomePage) this.pages.get(paramInt)).getTitle();
    }

    @Override
    public final Object instantiateItem(View paramView, int paramInt) {
        Log.d(HomeActivity.TAG, new StringBuilder("view pager instantiateItem ").append(paramInt).toString());
        // The timestamp is taken only to log how long attaching the page view takes.
        long l1 = System.currentTimeMillis();
        ((ViewPager) paramView).addView(((HomePage) this.pages.get(paramInt)).getView(), 0);
        Log.d(HomeActivity.TAG, new StringBuilder("view pager instantiateItem ").append(paramInt).append("  cost ").append(System.currentTimeMillis() - l1).toString());
        // The view itself, not the HomePage, is returned as the key that ViewPager later passes to
        // isViewFromObject and destroyItem.
        return ((HomePage) this.pages.get(paramInt)).getView();
    }

    @Override
    public final boolean isViewFromObject(View paramView, Object paramObject) {
        return paramView == paramObject;
    }

    @Override
    public final void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
        Log.d(HomeActivity.TAG, new StringBuilder("restoreState ").append(paramParcelable).append("---").append(paramClassLoader).toString());
    }

    @Override
    public final Parcelable saveState() {
        // Returning null tells ViewPager there is no adapter state to keep, so restoreState only
        // logs what it receives.
        return null;
    }

    @Override
    public final void startUpdate(View paramView) {
    }
}
