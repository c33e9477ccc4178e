/*
 * Receives the poster requested by ProgramSearchItemImageLoader. It stores the poster on the item
 * after passing it through DisplayUtil.processBitmap, then shows the result in posterView. Errors
 * and text responses leave the poster as it was.
 */
package tv.yuyin.app.epg;

import android.graphics.Bitmap;

import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.HttpCallback;

final class ProgramSearchItemImageCallback
  implements HttpCallback
{
  final ProgramSearchItemImageLoader loader;

  ProgramSearchItemImageCallback(ProgramSearchItemImageLoader loader)
  {
    this.loader = loader;
  }

  @Override
  public final void onError()
  {
  }

  @Override
  public final void onTextLoaded(String content)
  {
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap)
  {
    this.loader.item.posterBitmap = bitmap;
    // The processed bitmap replaces the raw one in posterBitmap, so the item keeps only the
    // processed version.
    this.loader.item.posterBitmap = DisplayUtil.processBitmap(this.loader.item.posterBitmap);
    this.loader.item.posterView.setImageBitmap(this.loader.item.posterBitmap);
  }
}
