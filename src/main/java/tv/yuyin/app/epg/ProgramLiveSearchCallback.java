/*
 * Handles the response of a live-program search for a ProgramLiveSearchOsdView. On success it
 * reads the "chs" channel list and the "apps" list, builds page indicators for six items per page,
 * and fills itemData with one map per channel. It then asks the view to redraw and schedules a
 * refresh. Errors, an empty result and malformed JSON each replace the flipper's contents with one
 * centred message page and move focus to focusView.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.text.TextUtils;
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

final class ProgramLiveSearchCallback
  implements HttpCallback
{
  final ProgramLiveSearchOsdView view;

  ProgramLiveSearchCallback(ProgramLiveSearchOsdView view)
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
    Logger.error("ProgramLiveSearchOsdView", "onError");
    this.view.viewFlipper.removeAllViews();
    // Builds a full-size RelativeLayout holding a centred white TextView and makes it the
    // flipper's only child. Gravity 17 is CENTER, colour -1 is opaque white, and -1 sizes are
    // MATCH_PARENT.
    TextView textView = new TextView(this.view.context);
    textView.setText("检查网络连接");
    textView.setTextSize(this.view.textSize);
    textView.setTextColor(-1);
    RelativeLayout layout = new RelativeLayout(this.view.context);
    android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
    textView.setGravity(17);
    layout.addView(textView, layoutparams);
    this.view.viewFlipper.addView(layout);
    this.view.viewFlipper.setDisplayedChild(0);
    this.view.focusView.requestFocus();
  }

  @Override
  public final void onTextLoaded(String content)
  {
    try
    {
      JSONObject json = new JSONObject(content);
      Logger.debug("ProgramLiveSearchOsdView", "jo=" + json);
      JSONArray channelArray = json.getJSONArray("chs");
      JSONArray appArray = json.getJSONArray("apps");
      int i = 0;
      int m;
      int flag;
      // index of this app in the "apps" array, -1 if it is not listed
      for (;;)
      {
        if (i < appArray.length())
        {
          // Matches on the view's appInfo package name; the first matching entry gives the index.
          if (((JSONObject)appArray.get(i)).opt("pkg").equals(this.view.appInfo.packageName))
          {
            flag = i;
            Logger.debug("ProgramLiveSearchOsdView", "flag = " + flag);
            break;
          }
          i++;
        }
        else
        {
          flag = -1;
          break;
        }
      }
      // Each channel in "chs" becomes one item, so the page math and the map loop below both use
      // this count.
      this.view.itemCount = channelArray.length();
      Logger.debug("ProgramLiveSearchOsdView", "mItemCount=" + this.view.itemCount);
      if (this.view.itemCount == 0)
      {
        this.view.viewFlipper.removeAllViews();
        TextView textView = new TextView(this.view.context);
        textView.setText("无相关节目");
        textView.setTextSize(this.view.textSize);
        textView.setTextColor(-1);
        RelativeLayout layout = new RelativeLayout(this.view.context);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        textView.setGravity(17);
        layout.addView(textView, layoutparams);
        this.view.viewFlipper.addView(layout);
        this.view.viewFlipper.setDisplayedChild(0);
        this.view.focusView.requestFocus();
        return;
      }
      else
      {
        // This is a ceiling division by six. For example, 13 channels give 2 full pages plus 1
        // partial, so 3 pages.
        this.view.pageCount = (this.view.itemCount / 6);
        if (this.view.itemCount % 6 != 0)
          this.view.pageCount = (1 + this.view.pageCount);
        // One plain indicator is made per page except one, because the selected indicator below
        // stands for the remaining page. With 3 pages that is 2 plain and 1 selected. itemCount is
        // at least 1 here, so the length is at least 0.
        this.view.pageIndicators = new ImageView[-1 + this.view.pageCount];
        m = 0;
        while (m < -1 + this.view.pageCount)
        {
          this.view.pageIndicators[m] = new ImageView(this.view.context);
          this.view.pageIndicators[m].setImageBitmap(this.view.indicatorBitmap);
          m++;
        }
      }
      this.view.selectedIndicator = new ImageView(this.view.context);
      this.view.selectedIndicator.setImageBitmap(this.view.selectedIndicatorBitmap);
      // The indicators must exist before addPageIndicators places them on the view.
      ProgramLiveSearchOsdView.addPageIndicators(this.view);
      this.view.itemData = new ArrayList<Map<String,Object>>();
      int n = 0;
      while (n < this.view.itemCount)
      {
        JSONObject channelObject = channelArray.getJSONObject(n);
        JSONArray channelApps = channelObject.getJSONArray("app");
        String channelName = "";
        // Takes the cname of each "app" entry whose "ix" equals this app's index in "apps". A
        // later match overrides an earlier one; for example, with flag 2, entries with ix 0 and 2
        // give the cname of ix 2.
        for (int i1 = 0; i1 < channelApps.length(); i1++)
          if (flag == channelApps.getJSONObject(i1).getInt("ix"))
            channelName = channelApps.getJSONObject(i1).getString("cname");
        // Falls back to the channel's own name when no entry matched or the matching cname was
        // empty.
        if ("".equals(channelName))
          channelName = channelObject.getString("name");
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("channelname", channelName);
        // Both "name" and "title" come from the live program title. "title" is only added when
        // that title is non-empty, so its absence marks a missing title.
        map.put("name", channelObject.getJSONObject("live").optString("title", ""));
        if (!TextUtils.isEmpty(channelObject.getJSONObject("live").optString("title", "")))
          map.put("title", channelObject.getJSONObject("live").optString("title", ""));
        // The poster falls back to the literal string "null" when "vvimg" is absent.
        map.put("poster", channelObject.getJSONObject("live").optString("vvimg", "null"));
        map.put("logo", channelObject.getString("logo"));
        map.put("flag", Integer.valueOf(flag));

        this.view.itemData.add(map);
        n++;
      }
      this.view.updateViews();

      // Removing before posting leaves exactly one pending refreshRunnable, due in 300 ms.
      this.view.handler.removeCallbacks(this.view.refreshRunnable);
      this.view.handler.postDelayed(this.view.refreshRunnable, 300L);

      return;
    }
    catch (JSONException e)
    {
      // A missing key in any channel abandons the whole list for the no-programs message. itemData
      // keeps whatever maps were already added.
      e.printStackTrace();

      this.view.viewFlipper.removeAllViews();
      TextView textView = new TextView(this.view.context);
      textView.setText("无相关节目");
      textView.setTextSize(this.view.textSize);
      textView.setTextColor(-1);
      RelativeLayout layout = new RelativeLayout(this.view.context);
      android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
      textView.setGravity(17);
      layout.addView(textView, layoutparams);
      this.view.viewFlipper.addView(layout);
      this.view.viewFlipper.setDisplayedChild(0);
      this.view.focusView.requestFocus();
    }
  }
}
