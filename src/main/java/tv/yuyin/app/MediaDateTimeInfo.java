/*
 * Copies the first date, date_orig, time and time_orig elements found under one datetime element
 * into public string fields. Each field stays an empty string when its tag is absent, and the
 * object keeps a reference to the MediaInfo that built it.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

public final class MediaDateTimeInfo {
  final MediaInfo owner;
  public String date;
  public String dateOrig;
  public String time;
  public String timeOrig;
  public MediaDateTimeInfo(MediaInfo mediaInfo, Element eleSrc)
  {
    this.owner = mediaInfo;
    this.date = "";
    this.dateOrig = "";
    this.time = "";
    this.timeOrig = "";
    // getElementsByTagName searches all descendants, so a same-named tag nested deeper still
    // matches; only item 0 is read.
    if (eleSrc.getElementsByTagName("date").getLength() > 0)
    {
      Element eleTmp = (Element)eleSrc.getElementsByTagName("date").item(0);
      this.date = eleTmp.getTextContent();
    }

    if (eleSrc.getElementsByTagName("date_orig").getLength() > 0)
    {
      Element eleTmp = (Element)eleSrc.getElementsByTagName("date_orig").item(0);
      this.dateOrig = eleTmp.getTextContent();
    }

    if (eleSrc.getElementsByTagName("time").getLength() > 0)
    {
      Element eleTmp = (Element)eleSrc.getElementsByTagName("time").item(0);
      this.time = eleTmp.getTextContent();
    }

    if (eleSrc.getElementsByTagName("time_orig").getLength() > 0)
    {
      Element eleTmp = (Element)eleSrc.getElementsByTagName("time_orig").item(0);
      this.timeOrig = eleTmp.getTextContent();
    }
  }
}
