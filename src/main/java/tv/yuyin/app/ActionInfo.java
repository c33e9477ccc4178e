/*
 * Reads the text of the first operation, queried and channel elements found under an action
 * element into public strings. Each string stays empty when its tag is absent, and the owning
 * FilterVideoHandler is kept as given.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

final class ActionInfo
{
  public String channel;
  public String operation;
  public String queried;
  final FilterVideoHandler owner;

  public ActionInfo(FilterVideoHandler owner, Element root)
  {
    this.owner = owner;
    this.operation = "";
    this.queried = "";
    this.channel = "";

    // getElementsByTagName searches every descendant, so an element of the same name nested deeper
    // also counts, and the first one in document order is taken.
    if (root.getElementsByTagName("operation").getLength() > 0) {
      this.operation = ((Element)root.getElementsByTagName("operation").item(0)).getTextContent();
    }

    if (root.getElementsByTagName("queried").getLength() > 0) {
      this.queried = ((Element)root.getElementsByTagName("queried").item(0)).getTextContent();
    }

    if (root.getElementsByTagName("channel").getLength() > 0)
      this.channel = ((Element)root.getElementsByTagName("channel").item(0)).getTextContent();
  }
}
