/*
 * Runs air control a second time: it queries the air-control apps again, then calls
 * AirControl.handle with the same element and value but a null callback, so this second run cannot
 * queue a third.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

final class AirControlCallback
  implements Action
{
  final CommandDispatcher dispatcher;
  final Element element;
  final String value;

  AirControlCallback(CommandDispatcher dispatcher, Element element, String value)
  {
    this.dispatcher = dispatcher;
    this.element = element;
    this.value = value;
  }

  @Override
  public final void execute()
  {
    this.dispatcher.manager.queryApps("$P(_AIRCONTROL)");
    this.dispatcher.airControlHandler.handle(this.dispatcher.manager.context, this.element, null, this.value);
  }
}
