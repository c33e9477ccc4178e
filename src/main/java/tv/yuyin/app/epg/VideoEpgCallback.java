/*
 * Handles the EPG response for a VideoEpgOsdView. A successful body swaps the no-item text for the
 * text layout and records the server time as nowDate and currentTime. It stores the "chs" array,
 * finds this app's index in "apps", and passes both to parseChannels. A request failure or
 * malformed JSON clears channel, program and poster info, marks the view not loaded and shows
 * noItemText. Only the request-failure path sets that text.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;
import android.view.View;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.HttpCallback;
import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

final class VideoEpgCallback
  implements HttpCallback
{
  final VideoEpgOsdView view;

  VideoEpgCallback(VideoEpgOsdView view)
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
    VideoEpgOsdView.clearChannelInfo(this.view);
    VideoEpgOsdView.clearProgramInfo(this.view);
    VideoEpgOsdView.clearPosters(this.view);
    this.view.loaded = false;
    this.view.textLayout.setVisibility(View.INVISIBLE);
    this.view.noItemText.setText("检查网络连接");
    this.view.noItemText.setTextSize(this.view.textSize);
    this.view.noItemText.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onTextLoaded(String content)
  {
    try
    {
      Logger.debug(VideoEpgOsdView.TAG, content);
      // The text layout is shown before parsing; every failure path below swaps it back to
      // noItemText.
      this.view.textLayout.setVisibility(View.VISIBLE);
      this.view.noItemText.setVisibility(View.INVISIBLE);
      JSONObject jsonObject = new JSONObject(content);
      // currentTime is derived from the same server time in "yyyy-MM-dd HH:mm:ss" form.
      this.view.nowDate = tv.yuyin.net.HttpRequest.serverDate;
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      this.view.currentTime = df.format(this.view.nowDate);
      JSONArray channelArray = jsonObject.getJSONArray("chs");
      // The channels are stored before the emptiness check, so an empty response still replaces
      // them.
      this.view.channels = channelArray;
      JSONArray appArray = jsonObject.getJSONArray("apps");
      int i =0;
      // index of this app in the "apps" array, -1 if it is not listed
      while (true) {
        if (i < appArray.length()) {
          // Entries without "pkg" are skipped. The comparison uses appInfo.targetPackage, and the
          // first match stops the search.
          if (((JSONObject)appArray.get(i)).opt("pkg") != null && ((JSONObject)appArray.get(i)).opt("pkg").equals(this.view.appInfo.targetPackage)){
            break;}
          else i++;
        }

        else {
          i = -1;
          break;
        }}
      Logger.debug(VideoEpgOsdView.TAG, "flag = " + i);
      // An empty "chs" only swaps the visible layout; loaded and the previously shown info are
      // left as they were.
      if (this.view.channels.length() == 0)
      {
        this.view.textLayout.setVisibility(View.INVISIBLE);
        this.view.noItemText.setVisibility(View.VISIBLE);
      }
      else
      {
        this.view.channelCount = channelArray.length();
        int isSet = 0 ;
        if(channelArray.length() > 0)
        {
          // loaded is set true before parseChannels runs.
          this.view.loaded = true;
          isSet = 1;
        }

        if (isSet == 0) {
          Logger.debug(VideoEpgOsdView.TAG, "channelCount=null");
          VideoEpgOsdView.clearChannelInfo(this.view);
          VideoEpgOsdView.clearProgramInfo(this.view);
          VideoEpgOsdView.clearPosters(this.view);
          this.view.loaded = false;
          this.view.textLayout.setVisibility(View.INVISIBLE);
          this.view.noItemText.setVisibility(View.VISIBLE);
          return;
        }
        Logger.debug(VideoEpgOsdView.TAG, "channelCount!=null");
        // i is -1 when this app is not listed in "apps".
        this.view.parseChannels(channelArray, i);
      }
      return;
    }
    catch (JSONException e)
    {
      // A missing "chs" or "apps" array, or a parse failure, ends here. noItemText keeps whatever
      // text it last had.
      VideoEpgOsdView.clearChannelInfo(this.view);
      VideoEpgOsdView.clearProgramInfo(this.view);
      VideoEpgOsdView.clearPosters(this.view);
      this.view.loaded = false;
      this.view.textLayout.setVisibility(View.INVISIBLE);
      this.view.noItemText.setVisibility(View.VISIBLE);
    }
  }
}
