/*
 * Routes clicks on the cartoon page's tiles: every click is first reported through the page, then
 * a PosterItem is launched via BasePage.launchPoster and a PosterButton opens a category search
 * under the page label.
 */
package tv.yuyin.home.pages;

import android.view.View;

import tv.yuyin.home.HomeActivity;

/** Click handler for the cartoon page's posters and buttons */
final class CartoonClickListener implements View.OnClickListener {
    final CartoonPage page;

    CartoonClickListener(CartoonPage page){
        this.page = page;
    }

    @Override
    public final void onClick(View v){
        page.reportClick(v, "动漫", "");

        if(v instanceof PosterItem) {
            BasePage.launchPoster(v.getContext(), (PosterItem) v);
        } else if(v instanceof PosterButton) {
            // open category
            HomeActivity.startSearchCategory(v.getContext(), "动漫", ((PosterButton) v).getCategory());
        }
    }
}
