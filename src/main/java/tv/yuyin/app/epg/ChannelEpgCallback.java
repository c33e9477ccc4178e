/*
 * Handles the text response of a channel EPG request for a ChannelEpgOsdView. It records the
 * request time and takes the channel's display name from the "apps" list. It then hands the whole
 * body to the view's parser and caches it under the current page index.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.HttpCallback;
import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

final class ChannelEpgCallback
  implements HttpCallback
{
  final ChannelEpgOsdView owner;

  ChannelEpgCallback(ChannelEpgOsdView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap)
  {
  }

  @Override
  public final void onError()
  {
    // A request failure only reports an error on the owning view, and nothing is cached.
    this.owner.showError("请检查网络连接");
  }

  @Override
  public final void onTextLoaded(String content)
  {
    Logger.debug("ChannelEpgOsdView", "json = " + content);
    try
    {
      // This is set before parsing, so the time is recorded even when the JSON is malformed.
      this.owner.mRequestTime = tv.yuyin.net.HttpRequest.serverDate;
      JSONArray appArray = new JSONObject(content).getJSONArray("apps");
      for(int i = 0; i < appArray.length(); i++){
          JSONObject app = (JSONObject)appArray.get(i);
          // Each match overwrites channelName, so if several entries share the package, the last
          // one wins.
          if(this.owner.channel.targetPackage.equals(app.optString("pkg"))){
             this.owner.channelName = app.optString("cname");
          }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // This runs even after a JSONException above, and the page is still cached below.
    this.owner.parseEpgResponse(content);
    // A later response for the same pageIndex replaces the cached body.
    this.owner.mPageHashMap.put(Integer.valueOf(this.owner.pageIndex), content);
  }
}
