/*
 * Turns the channel search HTTP response into the state the search OSD needs. It finds the
 * position of the target package in "apps" and builds a ChannelInfo for each entry of "chs". It
 * then stores the list and count on the view, sizes the page dots and calls refreshIndexDots and
 * flipPage. An empty or unparseable result replaces the flipper content with a centred "no related
 * channels" message, and a request error does the same with a "check network connection" message.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.util.HttpCallback;
import tv.yuyin.net.Logger;

final class ChannelSearchResponseHandler implements HttpCallback {
    final ChannelSearchOsdView view;

    ChannelSearchResponseHandler(ChannelSearchOsdView searchOsdView) {
        this.view = searchOsdView;
    }

    @Override
    public final void onTextLoaded(String json) {
        Logger.debug("ChannelSearchOsdView", "onOK json=" + json);

        List<ChannelInfo> channels = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray apps = obj.getJSONArray("apps");
            // appIndex stays -1 when no entry's pkg matches view.channelInfo.targetPackage. Every ChannelInfo
            // receives this value.
            int appIndex = -1;
            int i = 0;
            while (i < apps.length()) {
                // The first matching entry wins; later entries with the same pkg are not checked.
                if (((JSONObject) apps.get(i)).opt("pkg").equals(view.channelInfo.targetPackage)) {
                    appIndex = i;
                    Logger.debug("ChannelSearchOsdView", "flag = " + appIndex);
                    break;
                }
                i++;
            }

            JSONArray chs = obj.getJSONArray("chs");
            // An empty "chs" array leaves channels null. So does any exception thrown before the
            // list is created, since the catch block swallows it.
            if (chs != null && chs.length() > 0) {
                channels = new ArrayList<>();
                for (int j = 0; j < chs.length(); j++) {
                    // Every channel receives the same appIndex as its position and index.
                    channels.add(new ChannelInfo(chs.getJSONObject(j), appIndex));
                }
            }
        } catch (Exception e) {
        }

        // Each message page is a new full-size RelativeLayout with a white, centred TextView,
        // added as the only child of the flipper and displayed at once.
        if (channels == null) {
            view.flipper.removeAllViews();
            TextView textView = new TextView(view.context);
            textView.setText("无相关频道");
            textView.setTextSize(view.errorTextSize);
            textView.setTextColor(Color.WHITE);
            RelativeLayout pageLayout = new RelativeLayout(view.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            pageLayout.addView(textView, params);
            view.flipper.addView(pageLayout);
            view.flipper.setDisplayedChild(0);
            return;
        }

        view.channelList = channels;
        view.itemCount = channels.size();
        Logger.debug("ChannelSearchOsdView", "mItemCount=" + view.itemCount);
        if (view.itemCount == 0) {
            view.flipper.removeAllViews();
            TextView textView = new TextView(view.context);
            textView.setText("无相关频道");
            textView.setTextSize(view.errorTextSize);
            textView.setTextColor(Color.WHITE);
            RelativeLayout pageLayout = new RelativeLayout(view.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            pageLayout.addView(textView, params);
            view.flipper.addView(pageLayout);
            view.flipper.setDisplayedChild(0);
            return;
        }

        // Rounds up to whole pages of nine; for example, 20 channels give 20 / 9 = 2 with
        // remainder 2, so 3 pages.
        view.pageCount = view.itemCount / 9;
        if (view.itemCount % 9 != 0) {
            view.pageCount++;
        }

        // There is one unselected dot per page except one, whose place is taken by selectedDot; a
        // single page gives an empty dots array.
        view.dots = new ImageView[view.pageCount - 1];
        for (int i = 0; i < view.pageCount - 1; i++) {
            view.dots[i] = new ImageView(view.context);
            view.dots[i].setImageBitmap(view.unselectedDotBitmap);
        }
        view.selectedDot = new ImageView(view.context);
        view.selectedDot.setImageBitmap(view.selectedDotBitmap);
        // The view's channel list, counts and dots are all set before refreshIndexDots and
        // flipPage are called.
        view.refreshIndexDots();
        view.flipPage();
    }

    @Override
    public final void onError() {
        Logger.debug("ChannelSearchOsdView", "onError");

        view.flipper.removeAllViews();
        TextView textView = new TextView(view.context);
        textView.setText("检查网络连接");
        textView.setTextSize(view.errorTextSize);
        textView.setTextColor(Color.WHITE);
        RelativeLayout pageLayout = new RelativeLayout(view.context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER);
        pageLayout.addView(textView, params);
        view.flipper.addView(pageLayout);
        view.flipper.setDisplayedChild(0);
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
    }
}
