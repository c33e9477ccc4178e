/*
 * Routes clicks on page items: a PosterItem, including subclasses such as PosterLandscape, opens
 * through BasePage.launchPoster, a PosterButton starts a category search with its title, and any
 * other view is ignored.
 */
package tv.yuyin.home.pages;

import android.view.View;

import tv.yuyin.home.HomeActivity;

final class ItemClickListener implements View.OnClickListener {
    final VarietyPage owner;

    ItemClickListener(VarietyPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if ((v instanceof PosterItem)) {
            BasePage.launchPoster(v.getContext(), (PosterItem) v);
        } else if ((v instanceof PosterButton)) {
            HomeActivity.startSearchCategory(v.getContext(), "", ((PosterButton) v).getTitle());
        }
    }
}
