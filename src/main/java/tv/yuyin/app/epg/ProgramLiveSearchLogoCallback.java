/*
 * Stores a downloaded channel logo on its live-search item and shows it in the item's logo view;
 * text and error replies are ignored. When the item's channel-name text starts with the prefix
 * tested below, the name label is set to GONE, so it takes no layout space and only the logo
 * shows.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.view.View;

import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

final class ProgramLiveSearchLogoCallback implements HttpCallback {
    final ProgramLiveSearchLogoLoader loader;

    ProgramLiveSearchLogoCallback(ProgramLiveSearchLogoLoader programLiveSearchLogoLoader) {
        this.loader = programLiveSearchLogoLoader;
    }

    @Override
    public void onTextLoaded(String result) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp) {
        this.loader.item.logo = bmp;
        this.loader.item.logoView.setImageBitmap(this.loader.item.logo);
        if (this.loader.item.channelNameView.getText().toString().startsWith("CCTV")) {
            Logger.info("ProgramLiveSearchOsdItem", "channelName=" + this.loader.item.channelNameView.getText());
            this.loader.item.channelNameView.setVisibility(View.GONE);
        }
    }
}
