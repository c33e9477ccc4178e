/*
 * Handles a click on the channel search input: blank text does nothing; otherwise the platform
 * input source is switched first, and then the trimmed text goes to the item's result listener.
 */
package tv.yuyin.app.epg;

import android.view.View;

import tv.yuyin.platform.PlatformFactory;

final class ChannelSearchClickListener implements View.OnClickListener {
    final ChannelSearchOsdItem item;

    ChannelSearchClickListener(ChannelSearchOsdItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        String inputText = item.inputView.getText().toString().trim();
        if (inputText == null || "".equals(inputText)) {
            return;
        }

        PlatformFactory.getInstance(item.context).changeInputSource();

        item.resultListener.onResult(item.inputView.getText().toString().trim());
    }
}
