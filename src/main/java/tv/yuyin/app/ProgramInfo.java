/*
 * Parses one program description from a request element into public fields: single values such as
 * name, season, channel and country; lists of people, teams and categories; and one AirTime per
 * datetime element. Every string field starts empty and takes the text of the first matching tag
 * when one exists. Each list stays null unless at least one of its tags is present, so readers
 * must check for null. Tags are found with getElementsByTagName, which searches all descendants.
 * The three getters return empty strings instead of null or the literal queried.
 */
package tv.yuyin.app;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ProgramInfo
{

    /**
     * owner is the FilterVideoHandler that created this entry; each AirTime in turn points back
     * here.
     */
    public ProgramInfo(FilterVideoHandler filtervideohandler, Element element)
    {
        owner = filtervideohandler;
        name = "";
        season = "";
        episode = "";
        channel = "";
        popularity = "";
        country = "";
        timeFunc = "";
        definition = "";
        decade = "";
        channelId = "";
        keycode = "";
        if(element.getElementsByTagName("keycode").getLength() > 0)
            keycode = ((Element)element.getElementsByTagName("keycode").item(0)).getTextContent();
        NodeList nodelist;
        int i;
        // people collects every actor, then every director, dubber and hoster, then only the first
        // player, in that order. For example, two actors, one director and a player give [actor1,
        // actor2, director1, player]. Duplicates are kept.
        if(element.getElementsByTagName("actor").getLength() > 0)
        {
            // The null check lets each block create the list only if no earlier block did, so the
            // blocks can be reordered without losing entries.
            if(people == null)
                people = new ArrayList();
            nodelist = element.getElementsByTagName("actor");
            for(i = 0; i < nodelist.getLength(); i++)
            {
                Element element3 = (Element)nodelist.item(i);
                people.add(element3.getTextContent());
            }
        }
        if(element.getElementsByTagName("director").getLength() > 0)
        {
            if(people == null)
                people = new ArrayList();
            nodelist = element.getElementsByTagName("director");
            for(i = 0; i < nodelist.getLength(); i++)
            {
                Element element2 = (Element)nodelist.item(i);
                people.add(element2.getTextContent());
            }
        }
        if(element.getElementsByTagName("dubber").getLength() > 0)
        {
            if(people == null)
                people = new ArrayList();
            nodelist = element.getElementsByTagName("dubber");
            for(i = 0; i < nodelist.getLength(); i++)
            {
                Element element1 = (Element)nodelist.item(i);
                people.add(element1.getTextContent());
            }
        }
        if(element.getElementsByTagName("hoster").getLength() > 0)
        {
            if(people == null)
                people = new ArrayList();
            nodelist = element.getElementsByTagName("hoster");
            for(i = 0; i < nodelist.getLength(); i++)
            {
                Element element4 = (Element)nodelist.item(i);
                people.add(element4.getTextContent());
            }
        }
        if(element.getElementsByTagName("player").getLength() > 0)
        {
            Element element5 = (Element)element.getElementsByTagName("player").item(0);
            if(people == null)
                people = new ArrayList();
            people.add(element5.getTextContent());
        }
        // teams takes at most one value from each of home_team, away_team and team, in that order,
        // so it holds zero to three names.
        if(element.getElementsByTagName("home_team").getLength() > 0)
        {
            Element element6 = (Element)element.getElementsByTagName("home_team").item(0);
            if(teams == null)
                teams = new ArrayList();
            teams.add(element6.getTextContent());
        }
        if(element.getElementsByTagName("away_team").getLength() > 0)
        {
            Element element7 = (Element)element.getElementsByTagName("away_team").item(0);
            if(teams == null)
                teams = new ArrayList();
            teams.add(element7.getTextContent());
        }
        if(element.getElementsByTagName("team").getLength() > 0)
        {
            Element element8 = (Element)element.getElementsByTagName("team").item(0);
            if(teams == null)
                teams = new ArrayList();
            teams.add(element8.getTextContent());
        }
        // Unlike teams, every category tag is kept, in document order.
        if(element.getElementsByTagName("category").getLength() > 0)
        {
            categories = new ArrayList();
            NodeList nodelist1 = element.getElementsByTagName("category");
            for(int j = 0; j < nodelist1.getLength(); j++)
            {
                Element element22 = (Element)nodelist1.item(j);
                categories.add(element22.getTextContent());
            }

        }
        if(element.getElementsByTagName("episode").getLength() > 0)
        {
            Element element9 = (Element)element.getElementsByTagName("episode").item(0);
            episode = element9.getTextContent();
        }
        // name_orig takes precedence over name; if both are missing, name stays empty.
        if(element.getElementsByTagName("name_orig").getLength() > 0)
        {
            Element element10 = (Element)element.getElementsByTagName("name_orig").item(0);
            name = element10.getTextContent();
        } else
        if(element.getElementsByTagName("name").getLength() > 0)
        {
            Element element11 = (Element)element.getElementsByTagName("name").item(0);
            name = element11.getTextContent();
        }
        if(element.getElementsByTagName("popularity").getLength() > 0)
        {
            Element element12 = (Element)element.getElementsByTagName("popularity").item(0);
            popularity = element12.getTextContent();
        }
        if(element.getElementsByTagName("season").getLength() > 0)
        {
            Element element13 = (Element)element.getElementsByTagName("season").item(0);
            season = element13.getTextContent();
        }
        if(element.getElementsByTagName("tvchannel").getLength() > 0)
        {
            Element element14 = (Element)element.getElementsByTagName("tvchannel").item(0);
            channel = element14.getTextContent();
        }
        // country is read only from the first location element; a country tag anywhere else is
        // ignored.
        if(element.getElementsByTagName("location").getLength() > 0)
        {
            Element element15 = (Element)element.getElementsByTagName("location").item(0);
            if(element15.getElementsByTagName("country").getLength() > 0)
            {
                Element element23 = (Element)element15.getElementsByTagName("country").item(0);
                country = element23.getTextContent();
            }
        }
        if(element.getElementsByTagName("time_func").getLength() > 0)
        {
            Element element16 = (Element)element.getElementsByTagName("time_func").item(0);
            timeFunc = element16.getTextContent();
        }
        if(element.getElementsByTagName("definition").getLength() > 0)
        {
            Element element17 = (Element)element.getElementsByTagName("definition").item(0);
            definition = element17.getTextContent();
        }
        if(element.getElementsByTagName("decade").getLength() > 0)
        {
            Element element18 = (Element)element.getElementsByTagName("decade").item(0);
            decade = element18.getTextContent();
        }
        if(element.getElementsByTagName("channel_id").getLength() > 0)
        {
            Element element19 = (Element)element.getElementsByTagName("channel_id").item(0);
            channelId = element19.getTextContent();
        }
        // Each datetime element, including any nested inside another, becomes its own AirTime in
        // document order; the getters below read only the first.
        if(element.getElementsByTagName("datetime").getLength() > 0)
        {
            airTimes = new ArrayList();
            NodeList nodelist2 = element.getElementsByTagName("datetime");
            for(int k = 0; k < nodelist2.getLength(); k++)
            {
                Element element21 = (Element)nodelist2.item(k);
                airTimes.add(new AirTime(this, element21));
            }

        }
    }

    /**
     * Returns the channel text unless it is null or the literal queried, either of which becomes
     * empty; e.g. channel queried gives empty and channel X gives X.
     */
    public final String getChannel()
    {
        String s;
        if(channel != null && !"queried".equals(channel))
            s = channel;
        else
            s = "";
        return s;
    }

    /**
     * Reads dateOrig of the first AirTime; empty when there is no datetime element.
     */
    public final String getDateOrig()
    {
        String s;
        if(airTimes != null && airTimes.size() > 0)
            s = ((AirTime)airTimes.get(0)).dateOrig;
        else
            s = "";
        return s;
    }

    /**
     * Same as getDateOrig but for timeOrig. AirTime fields default to empty, so the result is
     * empty rather than null unless a caller has assigned null.
     */
    public final String getTimeOrig()
    {
        String s;
        if(airTimes != null && airTimes.size() > 0)
            s = ((AirTime)airTimes.get(0)).timeOrig;
        else
            s = "";
        return s;
    }

    public String name;
    public String season;
    public String episode;
    public String channel;
    public String popularity;
    public String country;
    public String timeFunc;
    public String definition;
    public String decade;
    public String channelId;
    public String keycode;
    /**
     * Null when none of actor, director, dubber, hoster or player appear; holds strings.
     */
    public ArrayList people;
    /**
     * Null when none of home_team, away_team or team appear.
     */
    public ArrayList teams;
    public ArrayList categories;
    /**
     * AirTime entries, or null without datetime tags; declared as List though filled with an
     * ArrayList.
     */
    public List airTimes;
    /**
     * Back reference to the handler passed in; set once and never changed here.
     */
    final FilterVideoHandler owner;
}
