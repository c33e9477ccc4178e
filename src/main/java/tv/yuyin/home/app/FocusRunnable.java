/*
 * Posted by AppPageView.showPage. Following the page's firstPage flag, it focuses the first cell
 * after a forward or same-page move, or the last cell after a backward move.
 */
package tv.yuyin.home.app;

final class FocusRunnable implements Runnable {
    final AppPageView page;
    FocusRunnable(AppPageView page) {
        this.page = page;
    }
    @Override
    public void run() {
        if (page.firstPage) {
            page.itemViews[0].setFocusable(true);
            page.itemViews[0].requestFocus();
        }else{
            page.itemViews[page.itemViews.length-1].setFocusable(true);
            page.itemViews[page.itemViews.length-1].requestFocus();
        }
    }
}
