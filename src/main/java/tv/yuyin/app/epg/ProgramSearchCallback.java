/*
 * Handles the response of a program search for a ProgramSearchOsdView. The "video" array is split
 * into pages of six with indicators. Each entry becomes a map of channel name, program name and
 * poster URL in itemData. The view is then redrawn, with a refresh scheduled 300 ms later. An
 * error, an empty list or malformed JSON instead leave one centred white message page as the
 * flipper's only child.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

final class ProgramSearchCallback
  implements HttpCallback
{
  final ProgramSearchOsdView view;

  ProgramSearchCallback(ProgramSearchOsdView view)
  {
    this.view = view;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap)
  {
  }

  @Override
  public final void onError()
  {
    // A request failure shows the network message in place of any previous result pages.
    this.view.viewFlipper.removeAllViews();
    TextView textView = new TextView(this.view.context);
    textView.setText("检查网络连接");
    textView.setTextSize(this.view.textSize);
    textView.setTextColor(-1);
    RelativeLayout layout = new RelativeLayout(this.view.context);
    android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
    textView.setGravity(17);
    layout.addView(textView, layoutParams);
    this.view.viewFlipper.addView(layout);
    this.view.viewFlipper.setDisplayedChild(0);
  }

  @Override
  public final void onTextLoaded(String content)
  {
    try
    {
      Map<String,Object> map;
      JSONObject json = new JSONObject(content);
      Logger.debug("ProgramSearchOsdView", "jo=" + json);
      JSONArray videoArray = json.getJSONArray("video");
      this.view.itemCount = videoArray.length();
      if(this.view.itemCount == 0)
      {
          this.view.viewFlipper.removeAllViews();
          TextView textView = new TextView(this.view.context);
          textView.setText("无该节目");
          textView.setTextSize(this.view.textSize);
          textView.setTextColor(-1);
          RelativeLayout layout = new RelativeLayout(this.view.context);
          android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
          textView.setGravity(17);
          layout.addView(textView, layoutParams);
          this.view.viewFlipper.addView(layout);
          this.view.viewFlipper.setDisplayedChild(0);
      }
      else  {
          // This is a ceiling division by six. For example, 6 videos give 1 page, and 7 give 2.
          this.view.pageCount = (this.view.itemCount / 6);
          if (this.view.itemCount % 6 != 0)
              this.view.pageCount = (1 + this.view.pageCount);
          // One plain indicator is made per page except one, with the selected indicator covering
          // the last. One page therefore yields an empty array and only the selected indicator.
          this.view.pageIndicators = new ImageView[-1 + this.view.pageCount];
          for (int i1 = 0; i1 < -1 + this.view.pageCount; i1++) {
              this.view.pageIndicators[i1] = new ImageView(this.view.context);
              this.view.pageIndicators[i1].setImageBitmap(this.view.indicatorBitmap);
          }
          this.view.selectedIndicator = new ImageView(this.view.context);
          this.view.selectedIndicator.setImageBitmap(this.view.selectedIndicatorBitmap);
          ProgramSearchOsdView.addPageIndicators(this.view);
          this.view.itemData = new ArrayList<Map<String, Object>>();

          for (int i2 = 0; i2 < this.view.itemCount; i2++) {
              JSONObject videoObject = videoArray.getJSONObject(i2);
              map = new HashMap<String, Object>();
              try {
                  // The channel name comes from the first "epg" entry. When any part is missing,
                  // the exception is swallowed and the map has no "channelname" key at all.
                  map.put("channelname", videoObject.getJSONArray("epg").getJSONObject(0).getJSONObject("channel").optString("name", ""));
              }catch(Exception e)
              {}
              // A video without "name" throws JSONException, which sends the whole response to the
              // catch branch below.
              map.put("name", videoObject.getString("name"));
              // The poster falls back to the literal string "null" when "imgurl" is absent.
              map.put("poster", videoObject.optString("imgurl", "null"));
              this.view.itemData.add(map);
          }
          this.view.updateViews();

          // Removing before posting leaves a single pending refreshRunnable.
          this.view.handler.removeCallbacks(this.view.refreshRunnable);
          this.view.handler.postDelayed(this.view.refreshRunnable, 300L);
      }
    }catch(JSONException e ) {
        // The message here differs from the empty-list message. itemData may hold the maps built
        // before the failure.
        this.view.viewFlipper.removeAllViews();
        TextView textView = new TextView(this.view.context);
        textView.setText("无正在直播的该节目");
        textView.setTextSize(this.view.textSize);
        textView.setTextColor(-1);
        RelativeLayout layout = new RelativeLayout(this.view.context);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        textView.setGravity(17);
        layout.addView(textView, layoutParams);
        this.view.viewFlipper.addView(layout);
        this.view.viewFlipper.setDisplayedChild(0);
    }
  }
}
