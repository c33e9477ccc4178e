/*
 * Tells the owner's listener when the list's scroll view gains focus; listener must already be
 * set, since it is not null-checked.
 */
package tv.yuyin.home.search;

import android.view.View;

final class ScrollFocusListener implements View.OnFocusChangeListener {
    final LeftListView owner;

    ScrollFocusListener(LeftListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.listener.onListFocused();
        }
    }
}
