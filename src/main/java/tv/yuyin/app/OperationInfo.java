/*
 * Reads the first operation, queried and channel elements found under the given element into
 * public strings, each left as "" when the tag is absent.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

public final class OperationInfo {

	public String operation = "";
	public String queried = "";
	public String channel = "";

	public OperationInfo(Element element) {

		// getElementsByTagName searches all descendants, so a nested tag with the same name also
		// matches.
		if (element.getElementsByTagName("operation").getLength() > 0) {
			operation = ((Element) element.getElementsByTagName("operation")
					.item(0)).getTextContent();
		}
		if (element.getElementsByTagName("queried").getLength() > 0) {
			queried = ((Element) element.getElementsByTagName("queried").item(0))
					.getTextContent();
		}

		if (element.getElementsByTagName("channel").getLength() > 0) {
			channel = ((Element) element.getElementsByTagName("channel").item(0))
					.getTextContent();
		}

	}

}
