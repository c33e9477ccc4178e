/*
 * Mutable holder for one EPG program row, filled by parsing code and turned into list-row maps by
 * ChannelEpgListUpdater.
 */
package tv.yuyin.app.epg;

public final class EpgProgramInfo
{
  public String endTime;
  public String extra;
  public String name;
  public String startTime;
  public String remark;
  public String type;
  public String appId;
  public int index;
  public String title;
  public int state;
  public String date;
  public int epgIndex;
  public int vodIndex;
  public String channel;
  final ChannelEpgOsdView owner;

  public EpgProgramInfo(ChannelEpgOsdView owner)
  {
    this.owner = owner;
    // The constructor sets the display strings to "" and state to 0; remark, date and channel stay
    // null.
    this.name = "";
    this.title = "";
    this.startTime = "";
    this.endTime = "";
    this.state = 0;
    this.extra = "";
    this.type = "";
    this.appId = "";
  }
}
