/*
 * Moves focus to the first grid cell when AppAllActivity's pageForward flag is set, and otherwise
 * to the last cell, then marks that cell focusable.
 */
package tv.yuyin.app.store;

final class ListEdgeFocusTask implements Runnable {
    final AppAllActivity activity;
        ListEdgeFocusTask(final AppAllActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void run(){
            // pageForward is read when the task executes, so it reflects the activity's state at
            // that moment.
            if(activity.pageForward){
                this.activity.itemViews[0].requestItemFocus();
                this.activity.itemViews[0].enableFocus();
            } else {
                this.activity.itemViews[this.activity.itemViews.length - 1].requestItemFocus();
                this.activity.itemViews[this.activity.itemViews.length - 1].enableFocus();
            }
        }
}
