/*
 * Callbacks from LeftListView for a delayed item selection and for the list gaining focus.
 */
package tv.yuyin.home.search;

import android.widget.TextView;

public interface ItemSelectionListener {
    void onItemFocused(TextView selected);

    void onListFocused();
}
