package tv.yuyin.home.pages;

import android.view.View;

import tv.yuyin.home.HomeActivity;

/** Click handler for the hot page's posters and buttons */
final class HotClickListener implements View.OnClickListener {
    final HotPage page;

    HotClickListener(HotPage page){
        this.page = page;
    }

    @Override
    public final void onClick(View v){

        // report the click
        page.reportClick(v, "热搜", "");

        // Unlike the other pages, a category opens under the button's own title.
        if(v instanceof PosterItem) {
            BasePage.launchPoster(v.getContext(), (PosterItem) v);
        } else if(v instanceof PosterButton) {
            // open category
            HomeActivity.startSearchCategory(v.getContext(), ((PosterButton) v).getTitle(), ((PosterButton) v).getCategory());
        }
    }
}
