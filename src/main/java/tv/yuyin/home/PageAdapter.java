/*
 * Feeds a ViewPager with pages whose views come from the BasePage objects in the pages list.
 * instantiateItem attaches a page's view and returns that same view as the item key, destroyItem
 * detaches it, and isViewFromObject matches by identity. No pager state is saved or restored, and
 * titles come from each page.
 */
package tv.yuyin.home;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.List;

import tv.yuyin.home.pages.BasePage;

public final class PageAdapter extends PagerAdapter {
    final HomeActivity activity;
    /**
     * Raw list whose elements are cast to BasePage throughout the adapter. It is public because
     * VoiceCommandHandler reads the current page from it.
     */
    public final List pages;

    public PageAdapter(HomeActivity activity, List pages) {
        super();
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        Log.d(HomeActivity.TAG, "view pager destroyItem " + position);
        ((ViewPager) container).removeView(((BasePage) pages.get(position)).getView());
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        Log.d(HomeActivity.TAG, "view pager instantiateItem " + position);
        // The elapsed time logged below covers only adding the page's view to the pager at child
        // index 0.
        long currentTime = System.currentTimeMillis();
        ((ViewPager) container).addView(((BasePage) pages.get(position)).getView(), 0);
        Log.d(HomeActivity.TAG, "view pager instantiateItem " + position + "  cost "
                + (System.currentTimeMillis() - currentTime));
        return ((BasePage) pages.get(position)).getView();
    }

    @Override
    public final void finishUpdate(View container) {
        // noop
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void startUpdate(View container) {
        // noop
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader loader) {
        Log.d(HomeActivity.TAG, "restoreState " + parcelable + "---" + loader);
    }

    @Override
    public final int getItemPosition(Object object) {
        Log.d(HomeActivity.TAG, "getItemPosition ---->" + object);
        // Keys are views while the list holds pages, so indexOf finds a match only if some page
        // equals the view. A miss gives -1, which PagerAdapter reads as POSITION_UNCHANGED.
        return pages.indexOf(object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        Log.d(HomeActivity.TAG, "getPageTitle ---->" + position);
        return ((BasePage) pages.get(position)).getTitle();
    }
}
