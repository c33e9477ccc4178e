/*
 * Issues a GET for the owner's logoUrl as a bitmap and delivers the result to EpgImageCallback.
 * Nothing is requested when logoUrl is null, and any exception raised while opening or starting
 * the request is dropped.
 */
package tv.yuyin.app.epg;

import tv.yuyin.net.HttpRequest;

final class EpgImageLoader
  implements Runnable
{
  final ChannelEpgOsdView owner;

  EpgImageLoader(ChannelEpgOsdView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.owner.logoUrl != null)
      {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.open("GET", this.owner.logoUrl, new EpgImageCallback(this));
        httpRequest.requestBitmap(-1, -1);
      }
      return;
    }
    catch (Exception e)
    {
    }
  }
}
