/*
 * Holds the date and time strings of one schedule entry for a ProgramInfo. Each field is copied
 * from the first date, date_orig, time or time_orig tag found anywhere under the given element,
 * and a missing tag leaves its field as the empty string rather than null.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

public final class AirTime {

    /**
     * getElementsByTagName searches all descendants, not only direct children, so a nested tag of
     * the same name also counts.
     */
    public AirTime(final ProgramInfo programInfo, final Element element) {
        this.owner = programInfo;
        this.date = "";
        this.dateOrig = "";
        this.time = "";
        this.timeOrig = "";
        if (element.getElementsByTagName("date").getLength() > 0) {
            this.date = ((Element) element.getElementsByTagName("date").item(0)).getTextContent();
        }
        if (element.getElementsByTagName("date_orig").getLength() > 0) {
            this.dateOrig = ((Element) element.getElementsByTagName("date_orig").item(0)).getTextContent();
        }
        if (element.getElementsByTagName("time").getLength() > 0) {
            this.time = ((Element) element.getElementsByTagName("time").item(0)).getTextContent();
        }
        if (element.getElementsByTagName("time_orig").getLength() > 0) {
            this.timeOrig = ((Element) element.getElementsByTagName("time_orig").item(0)).getTextContent();
        }
    }

    public String date;
    public String dateOrig;
    public String time;
    public String timeOrig;
    final ProgramInfo owner;
}
