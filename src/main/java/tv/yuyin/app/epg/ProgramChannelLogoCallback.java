/*
 * On a successful channel logo download for a live program item, stores the bitmap on the item,
 * shows it in the logo view, and hides the channel name text when that name starts with "CCTV".
 * Text results and errors are ignored.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.view.View;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class ProgramChannelLogoCallback implements HttpCallback {
    final ProgramChannelLogoLoader loader;

    ProgramChannelLogoCallback(ProgramChannelLogoLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onTextLoaded(String str) {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        loader.item.logoBitmap = bitmap;
        loader.item.logoView.setImageBitmap(loader.item.logoBitmap);
        final String channelName = (String) loader.item.channelNameView.getText();
        if (channelName.startsWith("CCTV")) {
            Logger.debug("ProgramLiveSearchOsdItem", "channelName=" + loader.item.channelNameView.getText());
            loader.item.channelNameView.setVisibility(View.GONE);
        }
    }
}
