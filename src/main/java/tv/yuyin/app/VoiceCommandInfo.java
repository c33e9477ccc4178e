/*
 * Reads the operation, queried and channel strings of one voice command element; each stays ""
 * when its tag is absent.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

public final class VoiceCommandInfo {
    public String operation = "";
    public String queried = "";
    public String channel = "";

    /**
     * Reads the child tags &lt;operation&gt;, &lt;queried&gt; and &lt;channel&gt; of the element.
     */
    public VoiceCommandInfo(Element element) {
        // getElementsByTagName looks through all descendants, so the first matching tag at any
        // depth wins, and only its text content is kept.
        if (element.getElementsByTagName("operation").getLength() > 0) {
            operation = ((Element)element.getElementsByTagName("operation").item(0)).getTextContent();
        }
        if (element.getElementsByTagName("queried").getLength() > 0) {
            queried = ((Element)element.getElementsByTagName("queried").item(0)).getTextContent();
        }
        if (element.getElementsByTagName("channel").getLength() > 0) {
            channel = ((Element)element.getElementsByTagName("channel").item(0)).getTextContent();
        }
    }
}
