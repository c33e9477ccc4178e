/*
 * Handles clicks on every SeriesPage tile. Each click is reported first with an empty item label.
 * A PosterItem is then launched through BasePage.launchPoster, and a PosterButton starts a series
 * category search using the button's own category.
 */
package tv.yuyin.home.pages;

import android.view.View;

import tv.yuyin.home.HomeActivity;

final class SeriesClickListener
    implements View.OnClickListener
{

    final SeriesPage page;

    SeriesClickListener(SeriesPage seriespage)
    {
        page = seriespage;
    }

    @Override
    public final void onClick(View view)
    {
        page.reportClick(view, "电视剧", "");
        if (view instanceof PosterItem)
            BasePage.launchPoster(view.getContext(), (PosterItem) view);
        else if (view instanceof PosterButton) {
            HomeActivity.startSearchCategory(view.getContext(), "电视剧", ((PosterButton) view).getCategory());
        }
    }
}
