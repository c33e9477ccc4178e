/*
 * Parses the live-search reply for the live-program search overlay, then either shows a message or
 * builds the owner's paged program list. It first finds which entry of "apps" has the owner's
 * target package. For each entry of "chs" it takes the channel name that app gives it, falling
 * back to the entry's own name, together with the live title, poster and logo. It sets the owner's
 * pendingCount, pageCount, page dots and programs, calls flipPage, and reposts loadRunnable 300 ms
 * later. An empty result, malformed JSON or a request error each replace the flipper's content
 * with one centred message and move focus to clickMoreButton.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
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

final class LiveSearchDataListener implements HttpCallback {
    final ProgramLiveSearchOsdView osdView;

    LiveSearchDataListener(ProgramLiveSearchOsdView programLiveSearchOsdView) {
        this.osdView = programLiveSearchOsdView;
    }

    @Override
    public void onTextLoaded(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            Logger.info("ProgramLiveSearchOsdView", "jo=" + jo);
            JSONArray content = jo.getJSONArray("chs");
            JSONArray appName = jo.getJSONArray("apps");
            // index of the current app's package in "apps", -1 if absent
            int flag = -1;
            // The search stops at the first match and skips entries that have no "pkg".
            int i = 0;
            while (true) {
                if (i >= appName.length()) {
                    break;
                } else if (((JSONObject) appName.get(i)).opt("pkg") != null && ((JSONObject) appName.get(i)).opt("pkg").equals(this.osdView.channelInfo.targetPackage)) {
                    flag = i;
                    Logger.info("ProgramLiveSearchOsdView", "flag = " + flag);
                    break;
                } else {
                    i++;
                }
            }
            this.osdView.pendingCount = content.length();
            Logger.info("ProgramLiveSearchOsdView", "mItemCount=" + this.osdView.pendingCount);
            // With no results, only the flipper content and focus change; pageCount, the dots and
            // programs keep their earlier values.
            if (this.osdView.pendingCount == 0) {
                this.osdView.flipper.removeAllViews();
                TextView errorView = new TextView(this.osdView.context);
                errorView.setText("无相关节目");
                errorView.setTextSize(this.osdView.netErrorTextSize);
                errorView.setTextColor(Color.WHITE);
                RelativeLayout container = new RelativeLayout(this.osdView.context);
                RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                errorView.setGravity(Gravity.CENTER);
                container.addView(errorView, container_params);
                this.osdView.flipper.addView(container);
                this.osdView.flipper.setDisplayedChild(0);
                this.osdView.clickMoreButton.requestFocus();
                return;
            }
            // Rounds up to whole pages of six; for example, 13 results give 13 / 6 = 2, plus 1 for
            // the remainder, so 3 pages.
            this.osdView.pageCount = this.osdView.pendingCount / 6;
            if (this.osdView.pendingCount % 6 != 0) {
                ProgramLiveSearchOsdView programLiveSearchOsdView = this.osdView;
                programLiveSearchOsdView.pageCount++;
            }
            // Creates one unselected dot for every page but one; the remaining page is drawn by
            // the separate selectedDot. Three pages give two unselected dots.
            this.osdView.dotViews = new ImageView[(this.osdView.pageCount - 1)];
            for (int i2 = 0; i2 < this.osdView.pageCount - 1; i2++) {
                this.osdView.dotViews[i2] = new ImageView(this.osdView.context);
                this.osdView.dotViews[i2].setImageBitmap(this.osdView.unselectedDotBitmap);
            }
            this.osdView.selectedDot = new ImageView(this.osdView.context);
            this.osdView.selectedDot.setImageBitmap(this.osdView.selectedDotBitmap);
            this.osdView.updateIndicator();
            this.osdView.programs = new ArrayList<>();
            for (int m = 0; m < this.osdView.pendingCount; m++) {
                JSONObject item = content.getJSONObject(m);
                JSONArray app = item.getJSONArray("app");
                String channelName = "";
                // Takes the name from the app entry whose "ix" equals flag. If several entries
                // match, the last one wins.
                for (int cnt = 0; cnt < app.length(); cnt++) {
                    if (flag == app.getJSONObject(cnt).getInt("ix")) {
                        channelName = app.getJSONObject(cnt).getString("cname");
                    }
                }
                if ("".equals(channelName)) {
                    channelName = item.getString("name");
                }
                Map<String, Object> map = new HashMap<>();
                map.put("channelname", channelName);
                // "name" is always the live title, which may be empty, while "title" is put only
                // when the title is non-empty. A missing "vvimg" gives the string "null". A
                // missing "logo", "name" or "live" throws, and the catch below discards the whole
                // reply.
                map.put("name", item.getJSONObject("live").optString("title", ""));
                if (!TextUtils.isEmpty(item.getJSONObject("live").optString("title", ""))) {
                    map.put("title", item.getJSONObject("live").optString("title", ""));
                }
                map.put("poster", item.getJSONObject("live").optString("vvimg", "null"));
                map.put("logo", item.getString("logo"));
                map.put("flag", Integer.valueOf(flag));
                this.osdView.programs.add(map);
            }
            this.osdView.flipPage();
            // Removing any pending loadRunnable first keeps a single run queued when replies
            // arrive in quick succession.
            this.osdView.handler.removeCallbacks(this.osdView.loadRunnable);
            this.osdView.handler.postDelayed(this.osdView.loadRunnable, 300);
        } catch (JSONException e) {
            e.printStackTrace();
            this.osdView.pendingCount = 0;
            this.osdView.pageCount = 0;
            this.osdView.programs = null;
            this.osdView.flipper.removeAllViews();
            TextView errorView2 = new TextView(this.osdView.context);
            errorView2.setText("无相关节目");
            errorView2.setTextSize(this.osdView.netErrorTextSize);
            errorView2.setTextColor(Color.WHITE);
            RelativeLayout container2 = new RelativeLayout(this.osdView.context);
            RelativeLayout.LayoutParams container_params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            errorView2.setGravity(Gravity.CENTER);
            container2.addView(errorView2, container_params2);
            this.osdView.flipper.addView(container2);
            this.osdView.flipper.setDisplayedChild(0);
            this.osdView.clickMoreButton.requestFocus();
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp) {
    }

    @Override
    public void onError() {
        // A request error shows the network message but leaves counts and programs unchanged.
        Logger.error("ProgramLiveSearchOsdView", "onError");
        this.osdView.flipper.removeAllViews();
        TextView errorView = new TextView(this.osdView.context);
        errorView.setText("检查网络连接");
        errorView.setTextSize(this.osdView.netErrorTextSize);
        errorView.setTextColor(Color.WHITE);
        RelativeLayout container = new RelativeLayout(this.osdView.context);
        RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        errorView.setGravity(Gravity.CENTER);
        container.addView(errorView, container_params);
        this.osdView.flipper.addView(container);
        this.osdView.flipper.setDisplayedChild(0);
        this.osdView.clickMoreButton.requestFocus();
    }
}
