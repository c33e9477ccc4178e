/*
 * Stores a logo fetched for one cache key in the owner's logoCache, then redraws the logos for the
 * current channelIndex. On error, the owner's noImageBitmap is stored under the key instead.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;

final class VideoEpgImageCallback
  implements HttpCallback
{
  final VideoEpgOsdView owner;
  final String key;

  VideoEpgImageCallback(VideoEpgOsdView owner, String key)
  {
    this.owner = owner;
    this.key = key;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap)
  {
    // An existing entry is kept, so the first bitmap cached for a key wins. The logos are
    // refreshed either way.
    if (!this.owner.logoCache.containsKey(this.key))
      this.owner.logoCache.put(this.key, bitmap);
    this.owner.refreshLogos(this.owner.channelIndex);
  }

  @Override
  public final void onError()
  {
    // The placeholder overwrites any entry for the key, and no refresh is triggered.
    this.owner.logoCache.put(this.key, this.owner.noImageBitmap);
  }

  @Override
  public final void onTextLoaded(String content)
  {
  }
}
