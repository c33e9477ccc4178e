/*
 * Handles focus changes on LeftListView items. It restores normal styling on blur. On focus gain
 * it makes the text bold and white and queues a delayed selection message on the owner's handler,
 * unless the owner is locked.
 */
package tv.yuyin.home.search;

import android.graphics.Typeface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.yuyin.R;

final class ListItemFocusListener implements View.OnFocusChangeListener {
    final LeftListView owner;

    ListItemFocusListener(LeftListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Styling is reset even while locked, so an item does not stay bold after losing focus.
        if (!hasFocus && (view instanceof TextView)) {
            ((TextView) view).setTextColor(owner.context.getResources().getColor(R.color.listview_text_nor_color));
            ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (owner.focusLocked) {
            return;
        }
        Log.d("qqqhhh", "focus" + hasFocus);
        Log.d("qqqhhh", "v.getTag:" + view.getTag());
        Log.d("qqqhhh", "isRightKey:" + owner.rightKeyPressed);
        if (!owner.rightKeyPressed) { // 右键按下时保留待发送的消息
            // Dropping all pending messages means that moving quickly through items notifies only
            // for the item where focus rests for 800 ms.
            owner.handler.removeCallbacksAndMessages(null);
        }
        if (hasFocus) {
            Message msg = owner.handler.obtainMessage();
            msg.obj = view;
            owner.handler.sendMessageDelayed(msg, 800); // 延迟0.8秒通知选中
            // Refocusing the item that is already selected cancels the message just queued, along
            // with any kept for the right-key case, so no repeat notification is sent.
            if (owner.selectedView == view) { // 与上次选中的相同，则取消通知
                owner.handler.removeCallbacksAndMessages(null);
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(owner.context.getResources().getColor(R.color.white));
                ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }
}
