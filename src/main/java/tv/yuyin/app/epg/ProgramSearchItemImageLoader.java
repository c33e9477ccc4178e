/*
 * Fetches the item's posterUrl as a bitmap and hands the result to ProgramSearchItemImageCallback.
 * The requested width and height are 240 and 150, each converted with DisplayUtil.toPixels against
 * the item's context.
 */
package tv.yuyin.app.epg;

import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.HttpRequest;

final class ProgramSearchItemImageLoader
  implements Runnable
{
  final ProgramSearchOsdItem item;

  ProgramSearchItemImageLoader(ProgramSearchOsdItem item)
  {
    this.item = item;
  }

  @Override
  public final void run()
  {
    HttpRequest httpRequest = new HttpRequest();
    httpRequest.open("GET", this.item.posterUrl, new ProgramSearchItemImageCallback(this));
    httpRequest.requestBitmap(DisplayUtil.toPixels(this.item.context, 240), DisplayUtil.toPixels(this.item.context, 150));
  }
}
