/*
 * Runs music again: it queries the music apps again and calls handleMusic for the same element
 * with a null callback, so the chain stops here.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

final class MusicCallback
  implements Action
{
  final CommandDispatcher dispatcher;
  final Element element;

  MusicCallback(CommandDispatcher dispatcher, Element element)
  {
    this.dispatcher = dispatcher;
    this.element = element;
  }

  @Override
  public final void execute()
  {
    this.dispatcher.musicHandler.handleMusic(this.dispatcher.manager.context, this.element, this.dispatcher.manager.queryApps("$P(_MUSIC)"), null);
  }
}
