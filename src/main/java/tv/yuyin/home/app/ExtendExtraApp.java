package tv.yuyin.home.app;

import android.content.Context;

/**
 * An extra supported app with no video entry of its own (its package name is blanked).
 */
public final class ExtendExtraApp extends ExtendApp
{
  protected ExtendExtraApp(Context context)
  {
    super(context, "", "", "", false);
  }

  @Override
  protected final int getMinSupportVersion()
  {
    return 1;
  }

  @Override
  protected final void init()
  {
  }
}
