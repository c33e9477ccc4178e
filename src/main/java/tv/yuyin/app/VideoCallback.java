/*
 * Starts video again: it queries the video apps again and calls onBegin for the same element,
 * using the video handler that doVideo has already created.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

final class VideoCallback
  implements Action
{
  final CommandDispatcher dispatcher;
  final Element element;

  VideoCallback(CommandDispatcher dispatcher, Element element)
  {
    this.dispatcher = dispatcher;
    this.element = element;
  }

  @Override
  public final void execute()
  {
    this.dispatcher.videoHandler.onBegin(this.dispatcher.manager.context, this.element, this.dispatcher.manager.queryApps("_video"));
  }
}
