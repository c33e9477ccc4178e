/*
 * Moves focus on to the item's focusView whenever the watched view gains focus; losing focus is
 * ignored.
 */
package tv.yuyin.app.epg;

import android.view.View;

final class ChannelSearchItemFocusListener implements View.OnFocusChangeListener {
    final ChannelSearchOsdItem item;

    ChannelSearchItemFocusListener(ChannelSearchOsdItem item) {
        this.item = item;
    }

    @Override
    public final void onFocusChange(View view, boolean isFocused) {
        if (isFocused) {
            item.focusView.requestFocus();
        }
    }
}
