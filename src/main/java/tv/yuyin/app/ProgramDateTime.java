/*
 * Holds one schedule entry's date and time strings, read from a datetime XML element when
 * ProgramDetail parses its datetime children.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

public final class ProgramDateTime {
    final ProgramDetail program;
    public String date;
    public String dateOrig;
    public String time;
    public String timeOrig;

    /**
     * Bind date/time fields from a datetime XML element.
     * Children: &lt;date&gt;, &lt;date_orig&gt;, &lt;time&gt;, &lt;time_orig&gt;
     */
    public ProgramDateTime(final ProgramDetail program, Element element) {
        this.program = program;
        // Every field starts as an empty string, so a missing child tag yields "" rather than
        // null; getElementsByTagName searches all descendants, and only the first match of each
        // tag is used.
        date = "";
        dateOrig = "";
        time = "";
        timeOrig = "";
        if (element.getElementsByTagName("date").getLength() > 0) {
            date = ((Element)element.getElementsByTagName("date").item(0)).getTextContent();
        }
        if (element.getElementsByTagName("date_orig").getLength() > 0) {
            dateOrig = ((Element) element.getElementsByTagName("date_orig").item(0)).getTextContent();
        }
        if (element.getElementsByTagName("time").getLength() > 0) {
            time = ((Element)element.getElementsByTagName("time").item(0)).getTextContent();
        }
        if (element.getElementsByTagName("time_orig").getLength() > 0) {
            timeOrig = ((Element)element.getElementsByTagName("time_orig").item(0)).getTextContent();
        }
    }
}
