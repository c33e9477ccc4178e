/*
 * Runs fan control a second time: it queries the fan-control apps again, then calls
 * FanControlHandler.handle with the same element and value but a null callback, so the retry
 * cannot queue another.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

final class FanControlCallback
  implements Action
{
  final CommandDispatcher dispatcher;
  final Element element;
  final String value;

  FanControlCallback(CommandDispatcher dispatcher, Element element, String value)
  {
    this.dispatcher = dispatcher;
    this.element = element;
    this.value = value;
  }

  @Override
  public final void execute()
  {
    this.dispatcher.manager.queryApps("$P(_FANCONTROL)");
    this.dispatcher.fanHandler.handle(this.dispatcher.manager.context, this.element, null, this.value);
  }
}
