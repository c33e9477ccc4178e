/*
 * Receives the channel logo fetched by EpgImageLoader and shows it in the ChannelEpgOsdView's
 * mChannelIcon. Errors and text responses are ignored, so the icon keeps its previous image.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;

import tv.yuyin.net.HttpCallback;

final class EpgImageCallback
  implements HttpCallback
{
  final EpgImageLoader owner;

  EpgImageCallback(EpgImageLoader owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap)
  {
    this.owner.owner.mChannelIcon.setImageBitmap(bitmap);
  }

  @Override
  public final void onError()
  {
  }

  @Override
  public final void onTextLoaded(String content)
  {
  }
}
