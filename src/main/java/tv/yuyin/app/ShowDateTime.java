/*
 * Holds one datetime entry of a show: the text of the first date, date_orig, time and time_orig
 * descendants of the given element, each empty when missing. ShowInfo builds one of these per
 * datetime element and reads the fields in its date getters.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

public final class ShowDateTime
{
  public String date;
  public String dateOrig;
  public String time;
  public String timeOrig;
  final ShowInfo owner;

  public ShowDateTime(final ShowInfo owner, final Element root)
  {
    this.owner = owner;
    this.date = "";
    this.dateOrig = "";
    this.time = "";
    this.timeOrig = "";

    // Tag names are matched exactly, so date never picks up a date_orig element.
    if (root.getElementsByTagName("date").getLength() > 0)
    {
      this.date = ((Element)root.getElementsByTagName("date").item(0)).getTextContent();
    }

    if (root.getElementsByTagName("date_orig").getLength() > 0)
    {
      this.dateOrig = ((Element)root.getElementsByTagName("date_orig").item(0)).getTextContent();
    }

    if (root.getElementsByTagName("time").getLength() > 0)
    {
      this.time = ((Element)root.getElementsByTagName("time").item(0)).getTextContent();
    }

    if (root.getElementsByTagName("time_orig").getLength() > 0) {
      this.timeOrig = ((Element)root.getElementsByTagName("time_orig").item(0)).getTextContent();
    }
  }
}
