/*
 * An action handler whose process ignores the context, element and list it is given.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Element;

public final class DefaultProcessor extends ActionHandler
{
  @Override
  public final void process(Context context, Element element, List list)
  {
  }
}
