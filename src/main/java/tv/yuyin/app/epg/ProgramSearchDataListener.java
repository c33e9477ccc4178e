/*
 * Parses a program-search reply for the program search overlay: it reads the "video" array, sets
 * spareCount and pageCount, and builds the page dots. It then builds programList, one map of
 * channel name, program name and poster URL per result, calls flipPage, and reposts flipRunnable
 * after 300 ms. An empty result, a JSON error and a request error each replace the flipper content
 * with a different centred message. None of these three cases moves focus or resets the counts.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

final class ProgramSearchDataListener implements HttpCallback {
    final ProgramSearchOsdView view;

    ProgramSearchDataListener(ProgramSearchOsdView programSearchOsdView) {
        this.view = programSearchOsdView;
    }

    @Override
    public void onTextLoaded(String result) {
        try {
            JSONObject json = new JSONObject(result);
            Logger.info("ProgramSearchOsdView", "jo=" + json);
            JSONArray videoArray = json.getJSONArray("video");
            // spareCount is the total result count; the page refresher combines it with pageIndex
            // to size each page.
            this.view.spareCount = videoArray.length();
            if (this.view.spareCount == 0) {
                this.view.flipper.removeAllViews();
                TextView errorView = new TextView(this.view.context);
                errorView.setText("无该节目");
                errorView.setTextSize(this.view.textSize);
                errorView.setTextColor(Color.WHITE);
                RelativeLayout container = new RelativeLayout(this.view.context);
                RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                errorView.setGravity(Gravity.CENTER);
                container.addView(errorView, container_params);
                this.view.flipper.addView(container);
                this.view.flipper.setDisplayedChild(0);
                return;
            }
            // Rounds up to pages of six; for example, 7 results give 1 full page plus 1 for the
            // remainder, so 2 pages.
            this.view.pageCount = this.view.spareCount / 6;
            if (this.view.spareCount % 6 != 0) {
                ProgramSearchOsdView programSearchOsdView = this.view;
                programSearchOsdView.pageCount++;
            }
            // Creates one unselected dot for every page but one, plus a single selected dot.
            this.view.dotUnselected = new ImageView[(this.view.pageCount - 1)];
            for (int i = 0; i < this.view.pageCount - 1; i++) {
                this.view.dotUnselected[i] = new ImageView(this.view.context);
                this.view.dotUnselected[i].setImageBitmap(this.view.unselectedDotBitmap);
            }
            this.view.dotSelected = new ImageView(this.view.context);
            this.view.dotSelected.setImageBitmap(this.view.selectedDotBitmap);
            this.view.updateIndicator();
            this.view.programList = new ArrayList<>();
            for (int i2 = 0; i2 < this.view.spareCount; i2++) {
                JSONObject jo = videoArray.getJSONObject(i2);
                Map<String, Object> map = new HashMap<>();
                // The channel name comes from the first "epg" entry's channel. If any part of that
                // path is missing, the exception is swallowed and the map has no "channelname" key
                // at all.
                try {
                    map.put("channelname", jo.getJSONArray("epg").getJSONObject(0).getJSONObject("channel").optString("name", ""));
                } catch (Exception e) {
                }
                // A missing "name" throws JSONException, and the handler below then replaces the
                // whole reply with its error message.
                map.put("name", jo.getString("name"));
                // A missing "imgurl" gives the string "null" as the poster.
                map.put("poster", jo.optString("imgurl", "null"));
                this.view.programList.add(map);
            }
            this.view.flipPage();
            // Removing first keeps only one flipRunnable queued.
            this.view.handler.removeCallbacks(this.view.flipRunnable);
            this.view.handler.postDelayed(this.view.flipRunnable, 300);
        } catch (JSONException e2) {
            this.view.flipper.removeAllViews();
            TextView errorView2 = new TextView(this.view.context);
            errorView2.setText("无正在直播的该节目");
            errorView2.setTextSize(this.view.textSize);
            errorView2.setTextColor(Color.WHITE);
            RelativeLayout container2 = new RelativeLayout(this.view.context);
            RelativeLayout.LayoutParams container_params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            errorView2.setGravity(Gravity.CENTER);
            container2.addView(errorView2, container_params2);
            this.view.flipper.addView(container2);
            this.view.flipper.setDisplayedChild(0);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp) {
    }

    @Override
    public void onError() {
        this.view.flipper.removeAllViews();
        TextView errorView = new TextView(this.view.context);
        errorView.setText("检查网络连接");
        errorView.setTextSize(this.view.textSize);
        errorView.setTextColor(Color.WHITE);
        RelativeLayout container = new RelativeLayout(this.view.context);
        RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        errorView.setGravity(Gravity.CENTER);
        container.addView(errorView, container_params);
        this.view.flipper.addView(container);
        this.view.flipper.setDisplayedChild(0);
    }
}
