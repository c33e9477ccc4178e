/*
 * Reads one channel element of a parsed XML reply into plain fields: the text of every name tag
 * into a list, and the first category and channel_id tags as strings. getElementsByTagName matches
 * descendants at any depth, not only direct children.
 */
package tv.yuyin.app;

import java.util.ArrayList;

import org.w3c.dom.Element;

final class ChannelInfo {
	public ArrayList<String> names;
	public String category;
	public String channelId;
	final TvLiveChannelHandler owner;

	public ChannelInfo(TvLiveChannelHandler owner, Element element) {
		this.owner = owner;
		// names stays null when there is no name tag, so readers must test for null rather than
		// for an empty list; category and channelId stay empty strings.
		names = null;
		category = "";
		channelId = "";

		if (element.getElementsByTagName("name").getLength() > 0) {
			names = new ArrayList();
			for (int i = 0; i < element.getElementsByTagName("name").getLength(); i++) {
				String channelName = element.getElementsByTagName("name").item(i).getTextContent();
				names.add(channelName);
			}
		}
		if (element.getElementsByTagName("category").getLength() > 0) {
			category = ((Element) element.getElementsByTagName("category").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("channel_id").getLength() > 0) {
			channelId = ((Element) element.getElementsByTagName("channel_id").item(0)).getTextContent();
		}
	}

}
