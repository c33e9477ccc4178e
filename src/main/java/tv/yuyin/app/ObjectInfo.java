/*
 * Reads one semantic `object` element into public fields for FilterVideoProcessor. String fields
 * default to "" and stay "" when their element is missing. The list fields stay null unless a
 * matching element exists, so callers must check for null before using them. getElementsByTagName
 * searches all descendants, so a tag nested anywhere under the object is matched, and
 * single-valued fields take the first match in document order. The getters expose the first
 * datetime and a filtered channel.
 */
package tv.yuyin.app;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ObjectInfo {

	/**
	 * Null when no category element exists; otherwise every category text in document order.
	 */
	public ArrayList categories;

	public String name;

	/**
	 * Collects every actor, then every director, dubber and hoster, then at most one player, in
	 * that order. Duplicates are kept.
	 */
	public ArrayList persons;

	public String popularity;

	public String season;

	public String episode;

	public String tvchannel;

	public String area;

	/**
	 * One DateTimeInfo per datetime element, or null when there is none, so a non-null list is
	 * never empty.
	 */
	public List datetimes;

	public String timeFunc;

	public String definition;

	public String decade;

	public String channelId;

	/**
	 * Up to three entries: the first home_team, the first away_team and the first team, each only
	 * if present.
	 */
	public ArrayList teams;

	/**
	 * Never null, so callers can call equals on it directly.
	 */
	public String keycode;

	final FilterVideoProcessor owner;

	public ObjectInfo(FilterVideoProcessor owner, Element element) {
		this.owner = owner;
		this.name = "";
		this.season = "";
		this.episode = "";
		this.tvchannel = "";
		this.popularity = "";
		this.area = "";
		this.timeFunc = "";
		this.definition = "";
		this.decade = "";
		this.channelId = "";
		this.keycode = "";

		if (element.getElementsByTagName("keycode").getLength() > 0) {
			this.keycode = ((Element) element.getElementsByTagName("keycode").item(0)).getTextContent();
		}

		if (element.getElementsByTagName("actor").getLength() > 0) {
			if (this.persons == null)
				this.persons = new ArrayList();
			NodeList nodelist = element.getElementsByTagName("actor");
			for (int i = 0; i < nodelist.getLength(); ++i) {
				Element actor = (Element) nodelist.item(i);
				this.persons.add(actor.getTextContent());
			}
		}
		if (element.getElementsByTagName("director").getLength() > 0) {
			if (this.persons == null)
				this.persons = new ArrayList();
			NodeList nodelist = element.getElementsByTagName("director");
			for (int i = 0; i < nodelist.getLength(); ++i) {
				Element actor = (Element) nodelist.item(i);
				this.persons.add(actor.getTextContent());
			}
		}
		if (element.getElementsByTagName("dubber").getLength() > 0) {
			if (this.persons == null)
				this.persons = new ArrayList();
			NodeList nodelist = element.getElementsByTagName("dubber");
			for (int i = 0; i < nodelist.getLength(); ++i) {
				Element actor = (Element) nodelist.item(i);
				this.persons.add(actor.getTextContent());
			}
		}
		if (element.getElementsByTagName("hoster").getLength() > 0) {
			if (this.persons == null)
				this.persons = new ArrayList();
			NodeList nodelist = element.getElementsByTagName("hoster");
			for (int i = 0; i < nodelist.getLength(); ++i) {
				Element actor = (Element) nodelist.item(i);
				this.persons.add(actor.getTextContent());
			}
		}
		// Only the first player is taken, unlike the other person tags.
		if (element.getElementsByTagName("player").getLength() > 0) {
			Element person = (Element) element.getElementsByTagName("player")
					.item(0);
			if (this.persons == null)
				this.persons = new ArrayList();
			this.persons.add(person.getTextContent());
		}
		if (element.getElementsByTagName("home_team").getLength() > 0) {
			Element team = (Element) element.getElementsByTagName("home_team")
					.item(0);
			if (this.teams == null)
				this.teams = new ArrayList();
			this.teams.add(team.getTextContent());
		}
		if (element.getElementsByTagName("away_team").getLength() > 0) {
			Element team = (Element) element.getElementsByTagName("away_team")
					.item(0);
			if (this.teams == null)
				this.teams = new ArrayList();
			this.teams.add(team.getTextContent());
		}
		if (element.getElementsByTagName("team").getLength() > 0) {
			Element team = (Element) element.getElementsByTagName("team")
					.item(0);
			if (this.teams == null)
				this.teams = new ArrayList();
			this.teams.add(team.getTextContent());
		}

		if (element.getElementsByTagName("category").getLength() > 0) {
			this.categories = new ArrayList();
			NodeList nodelist = element.getElementsByTagName("category");
			for (int i = 0; i < nodelist.getLength(); ++i) {
				Element category = (Element) nodelist.item(i);
				this.categories.add(category.getTextContent());
			}
		}
		if (element.getElementsByTagName("episode").getLength() > 0) {
			this.episode = ((Element) element.getElementsByTagName("episode").item(0)).getTextContent();
		}
		// `name_orig` wins over `name` when both exist.
		if (element.getElementsByTagName("name_orig").getLength() > 0) {
			this.name = ((Element) element.getElementsByTagName("name_orig").item(0)).getTextContent();
		} else if (element.getElementsByTagName("name").getLength() > 0) {
			this.name = ((Element) element.getElementsByTagName("name").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("popularity").getLength() > 0) {
			this.popularity = ((Element) element.getElementsByTagName("popularity").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("season").getLength() > 0) {
			this.season = ((Element) element.getElementsByTagName("season").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("tvchannel").getLength() > 0) {
			this.tvchannel = ((Element) element.getElementsByTagName("tvchannel").item(0)).getTextContent();
		}
		// Area comes only from a `country` inside the first location; any other location content
		// leaves it "".
		if (element.getElementsByTagName("location").getLength() > 0) {
			Element locationObj = (Element) element.getElementsByTagName("location").item(0);
			if (locationObj.getElementsByTagName("country").getLength() > 0) {
				this.area = ((Element) locationObj.getElementsByTagName("country").item(0)).getTextContent();
			}
		}
		if (element.getElementsByTagName("time_func").getLength() > 0) {
			this.timeFunc = ((Element) element.getElementsByTagName("time_func").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("definition").getLength() > 0) {
			this.definition = ((Element) element.getElementsByTagName("definition").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("decade").getLength() > 0) {
			this.decade = ((Element) element.getElementsByTagName("decade").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("channel_id").getLength() > 0) {
			this.channelId = ((Element) element.getElementsByTagName("channel_id").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("datetime").getLength() > 0) {
			this.datetimes = new ArrayList();
			NodeList nodelist = element.getElementsByTagName("datetime");
			for (int i = 0; i < nodelist.getLength(); ++i) {
				Element timeObj = (Element) nodelist.item(i);
				DateTimeInfo dti = new DateTimeInfo(this, timeObj);
				this.datetimes.add(dti);
			}
		}
	}

	/**
	 * Returns the first datetime's original date text, or "" when there are no datetimes.
	 */
	public String getDateOrig() {
		if ((this.datetimes != null) && (this.datetimes.size() > 0)) {
			return ((DateTimeInfo)this.datetimes.get(0)).dateOrig;
		}
		return "";
	}

	public String getTimeOrig() {
		if ((this.datetimes != null) && (this.datetimes.size() > 0)) {
			return ((DateTimeInfo)this.datetimes.get(0)).timeOrig;
		}
		return "";
	}

	/**
	 * A null channel or the marker "queried" both yield "", so callers can test isEmpty without a
	 * null check.
	 */
	public String getTvchannel() {
		if ((this.tvchannel != null) && (!"queried".equals(this.tvchannel)))
			return this.tvchannel;
		return "";
	}
}
