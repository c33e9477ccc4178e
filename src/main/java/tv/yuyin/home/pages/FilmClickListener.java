/*
 * Routes clicks on the film page's tiles: every click is reported through the page first, then a
 * PosterItem is launched via BasePage.launchPoster and a PosterButton opens a category search
 * under the page label.
 */
package tv.yuyin.home.pages;

import android.view.View;

import tv.yuyin.home.HomeActivity;

/** Click handler for the film page's posters and buttons */
final class FilmClickListener implements View.OnClickListener {
    final FilmPage page;

    FilmClickListener(FilmPage page){
        this.page = page;
    }

    @Override
    public final void onClick(View v){
        page.reportClick(v, "电影", "");

        if(v instanceof PosterItem) {
            BasePage.launchPoster(v.getContext(), (PosterItem)v);
        } else if(v instanceof PosterButton) {
            // open category
            HomeActivity.startSearchCategory(v.getContext(), "电影", ((PosterButton) v).getCategory());
        }
    }
}
