/*
 * Delivers the delayed selection: it stores the focused item as the owner's selectedView and
 * notifies the owner's listener if one is set.
 */
package tv.yuyin.home.search;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class ListItemHandler extends Handler {

    final LeftListView owner;

    ListItemHandler(LeftListView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The cast expects msg.obj to be the TextView queued by ListItemFocusListener.
        TextView view = (TextView) msg.obj;
        owner.selectedView = view;
        if (owner.listener != null) {
            owner.listener.onItemFocused(view);
        }
    }
}
