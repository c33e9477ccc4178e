package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.view.View;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class ProgramChannelLogoCallback implements HttpCallback {
    final ProgramChannelLogoLoader item;

    ProgramChannelLogoCallback(ProgramChannelLogoLoader progRun) {
        this.item = progRun;
    }

    @Override
    public final void onTextLoaded(String str) {
    }

    @Override
    public final void onError() {
    }

    /**
     * For names starting with "CCTV", the name text is hidden and only the logo remains. Other
     * names stay visible. The name text must be a String for the cast.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        item.item.logoBitmap = bitmap;
        item.item.logoView.setImageBitmap(item.item.logoBitmap);
        final String channelName = (String) item.item.channelNameView.getText();
        if (channelName.startsWith("CCTV")) {
            Logger.debug("ProgramLiveSearchOsdItem", "channelName=" + item.item.channelNameView.getText());
            item.item.channelNameView.setVisibility(View.GONE);
        }
    }
}
