/*
 * Turns one DOM element describing a media query into a flat record. Scalar fields hold the text
 * of the first matching tag, or an empty string when there is none. The people, teams, categories
 * and datetimes lists stay null when no source tag is present. Every lookup uses
 * getElementsByTagName, which matches at any depth under the element. The constructor does all the
 * parsing; the getters only read the first datetime entry or filter the channel value.
 */
package tv.yuyin.app;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MediaInfo {
	final VideoHandler owner;
	public String popularity;
	/**
	 * people mixes names from actor, director, dubber, hoster and player tags in one list, with no
	 * marker of which role each came from.
	 */
	public ArrayList<String> people;
	public ArrayList<String> teams;
	public ArrayList<String> categories;
	public String episode;
	public String keyword;
	public String name;
	public String season;
	public String tvChannel;
	public String country;
	public String timeFunc;
	public String definition;
	public String decade;
	public String channelId;
	public List<MediaDateTimeInfo> datetimes;
	public MediaInfo(VideoHandler handler, Element eleSrc)
	{
		this.owner = handler;
		// Scalar fields start as empty strings so that absent tags read as "" rather than null;
		// the list fields are not created up front.
		this.name = "";
		this.keyword = "";
		this.season = "";
		this.episode = "";
		this.tvChannel = "";
		this.popularity = "";
		this.country = "";
		this.timeFunc = "";
		this.definition = "";
		this.decade = "";
		this.channelId = "";
		// The actor, director, dubber and hoster blocks share one people list, created by
		// whichever block runs first. Each appends every match in that tag order, so two actors
		// and one director give three entries, actors first.
		if (eleSrc.getElementsByTagName("actor").getLength() > 0)
		{
			if (this.people == null) {
				this.people = new ArrayList();
			}
			NodeList nodeList = eleSrc.getElementsByTagName("actor");
			for (int i = 0; i < nodeList.getLength(); ++i) {
				Element e = (Element)nodeList.item(i);
				this.people.add(e.getTextContent());
			}
		}

		if (eleSrc.getElementsByTagName("director").getLength() > 0)
		{
			if (this.people == null) {
				this.people = new ArrayList();
			}
			NodeList nodeList = eleSrc.getElementsByTagName("director");
			for (int i = 0; i < nodeList.getLength(); ++i) {
				Element e = (Element)nodeList.item(i);
				this.people.add(e.getTextContent());
			}

		}

		if (eleSrc.getElementsByTagName("dubber").getLength() > 0)
		{
			if (this.people == null) {
				this.people = new ArrayList();
			}
			NodeList nodeList = eleSrc.getElementsByTagName("dubber");
			for (int i = 0; i < nodeList.getLength(); ++i) {
				Element e = (Element)nodeList.item(i);
				this.people.add(e.getTextContent());
			}
		}


		if (eleSrc.getElementsByTagName("hoster").getLength() > 0)
		{
			if (this.people == null) {
				this.people = new ArrayList();
			}
			NodeList nodeList = eleSrc.getElementsByTagName("hoster");
			for (int i = 0; i < nodeList.getLength(); ++i) {
				Element e = (Element)nodeList.item(i);
				this.people.add(e.getTextContent());
			}
		}

		// Unlike the blocks above, player, home_team, away_team and team each add only their first
		// match, so teams is ordered home, away, then team.
		if (eleSrc.getElementsByTagName("player").getLength() > 0)
		{
			Element eleTmp = (Element)eleSrc.getElementsByTagName("player").item(0);

			if (this.people == null) {
				this.people = new ArrayList();
			}
			this.people.add(eleTmp.getTextContent());
		}

		if (eleSrc.getElementsByTagName("home_team").getLength() > 0)
		{
			Element eleTmp = (Element)eleSrc.getElementsByTagName("home_team").item(0);

			if (this.teams == null) {
				this.teams = new ArrayList();
			}
			this.teams.add(eleTmp.getTextContent());
		}

		if (eleSrc.getElementsByTagName("away_team").getLength() > 0)
		{
			Element eleTmp = (Element)eleSrc.getElementsByTagName("away_team").item(0);

			if (this.teams == null) {
				this.teams = new ArrayList();
			}
			this.teams.add(eleTmp.getTextContent());
		}

		if (eleSrc.getElementsByTagName("team").getLength() > 0)
		{
			Element eleTmp = (Element)eleSrc.getElementsByTagName("team").item(0);

			if (this.teams == null) {
				this.teams = new ArrayList();
			}
			this.teams.add(eleTmp.getTextContent());
		}

		if (eleSrc.getElementsByTagName("category").getLength() > 0)
		{
			// categories is created here and takes every category element in document order.
			this.categories = new ArrayList();
			NodeList nodeList = eleSrc.getElementsByTagName("category");
			for (int i = 0; i < nodeList.getLength(); ++i) {
				Element e = (Element)nodeList.item(i);
				this.categories.add(e.getTextContent());
			}
		}

		// episode and the other single-valued fields below each take only the text of their first
		// match.
		if (eleSrc.getElementsByTagName("episode").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("episode").item(0);
			this.episode = eleTmp.getTextContent();
		}

		if (eleSrc.getElementsByTagName("keyword").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("keyword").item(0);
			this.keyword = eleTmp.getTextContent();
		}
		// name_orig takes precedence; name is read only when no name_orig exists, and the field
		// stays empty if neither tag appears.
		if (eleSrc.getElementsByTagName("name_orig").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("name_orig").item(0);
			this.name = eleTmp.getTextContent();
		}
		else if (eleSrc.getElementsByTagName("name").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("name").item(0);
			this.name = eleTmp.getTextContent();
		}

		if (eleSrc.getElementsByTagName("popularity").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("popularity").item(0);
			this.popularity = eleTmp.getTextContent();
		}
		if (eleSrc.getElementsByTagName("season").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("season").item(0);
			this.season = eleTmp.getTextContent();
		}
		if (eleSrc.getElementsByTagName("tvchannel").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("tvchannel").item(0);
			this.tvChannel = eleTmp.getTextContent();
		}
		// country is read only from inside the first location element; a country tag outside it is
		// ignored.
		if (eleSrc.getElementsByTagName("location").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("location").item(0);
			if (eleTmp.getElementsByTagName("country").getLength() > 0) {
				eleTmp = (Element)eleTmp.getElementsByTagName("country").item(0);
				this.country = eleTmp.getTextContent();
			}
		}
		if (eleSrc.getElementsByTagName("time_func").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("time_func").item(0);
			this.timeFunc = eleTmp.getTextContent();
		}
		if (eleSrc.getElementsByTagName("definition").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("definition").item(0);
			this.definition = eleTmp.getTextContent();
		}

		if (eleSrc.getElementsByTagName("decade").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("decade").item(0);
			this.decade = eleTmp.getTextContent();
		}

		if (eleSrc.getElementsByTagName("channel_id").getLength() > 0) {
			Element eleTmp = (Element)eleSrc.getElementsByTagName("channel_id").item(0);
			this.channelId = eleTmp.getTextContent();
		}

		// Each datetime element becomes its own MediaDateTimeInfo owned by this object. The list stays
		// null when there is none.
		if (eleSrc.getElementsByTagName("datetime").getLength() > 0)
		{
			this.datetimes = new ArrayList();
			NodeList nodeList = eleSrc.getElementsByTagName("datetime");
			for (int i = 0; i < nodeList.getLength(); ++i) {
				Element e = (Element)nodeList.item(i);
				this.datetimes.add(new MediaDateTimeInfo(this, e));
			}
		}
	}

	/**
	 * Returns the date_orig of the first datetime entry only, or an empty string when the list is
	 * null or empty; later entries are never read.
	 */
	public final String getDateOrig()
	{
		if ((this.datetimes != null) && (this.datetimes.size() > 0)) {
			StringBuilder date = new StringBuilder();
			date.append(this.datetimes.get(0).dateOrig);

			return date.toString();
		}

		return "";
	}

	/**
	 * Follows the same rule as getDateOrig but for time_orig; the result is never null, because
	 * MediaDateTimeInfo defaults the field to an empty string.
	 */
	public final String getTimeOrig()
	{
		if ((this.datetimes != null) && (this.datetimes.size() > 0)) {
			String strDesc = "";
			strDesc  = strDesc + this.datetimes.get(0).timeOrig;
			return strDesc;
		}

		return "";
	}

	/**
	 * Yields tvChannel unless it is null or exactly the literal "queried", both of which map to an
	 * empty string; the comparison is case-sensitive.
	 */
	public final String getChannel()
	{
		if (this.tvChannel != null) {
			if (!"queried".equals(this.tvChannel))
				return this.tvChannel;
		}

		return "";
	}
}
