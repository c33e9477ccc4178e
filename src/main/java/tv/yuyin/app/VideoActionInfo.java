/*
 * Reads the text of the first operation, queried and channel elements found under an action
 * element, keeping an empty string for any tag that is absent, for VideoHandler to read.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

final class VideoActionInfo {

		public VideoActionInfo(VideoHandler videohandler, Element element) {
			super();
			owner = videohandler;
			operation = "";
			queried = "";
			channel = "";
			// getElementsByTagName searches all descendants, so a nested match counts too.
			if (element.getElementsByTagName("operation").getLength() > 0) {
				operation = ((Element) element.getElementsByTagName("operation").item(0)).getTextContent();
			}
			if (element.getElementsByTagName("queried").getLength() > 0) {
				queried = ((Element) element.getElementsByTagName("queried").item(0)).getTextContent();
			}
			if (element.getElementsByTagName("channel").getLength() > 0) {
				channel = ((Element) element.getElementsByTagName("channel").item(0)).getTextContent();
			}
		}


	final VideoHandler owner;
	public String operation;
	public String queried;
	public String channel;

	
	}
