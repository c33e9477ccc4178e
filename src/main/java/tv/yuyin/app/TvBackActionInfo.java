/*
 * Holds the text of the first operation, queried and channel elements found under the given
 * element, each left as an empty string when that element is absent, so the fields start non-null.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

final class TvBackActionInfo {
    final TvBackCommandProcessor owner;
    public String operation;
    public String queried;
    public String channel;

    public TvBackActionInfo(TvBackCommandProcessor tvbackcommandprocessor, Element element) {
        owner = tvbackcommandprocessor;
        operation = "";
        queried = "";
        channel = "";
        // getElementsByTagName searches all descendants, not only direct children, so a nested
        // operation element also counts.
        if (element.getElementsByTagName("operation").getLength() > 0) {
            Element element1 = (Element) element.getElementsByTagName("operation").item(0);
            operation = element1.getTextContent();
        }
        if (element.getElementsByTagName("queried").getLength() > 0) {
            Element element2 = (Element) element.getElementsByTagName("queried").item(0);
            queried = element2.getTextContent();
        }
        if (element.getElementsByTagName("channel").getLength() > 0) {
            Element element3 = (Element) element.getElementsByTagName("channel").item(0);
            channel = element3.getTextContent();
        }

    }
}
