package com.iflytek.xiri.custom.reservation;

import java.util.Date;

/**
 * One reserved programme: the channel it is on, its name and logo, and when it starts. The
 * reminder is due when the programme starts.
 */
public class Reserve {
	private int id = -1;
	private String channel = "";
	private String program = "";
	private String logo = "";
	private Date showtime;

	public int getId() {
		return id;
	}

	void setId(int id) {
		this.id = id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Date getShowtime() {
		return showtime;
	}

	public void setShowtime(Date showtime) {
		this.showtime = showtime;
	}

	public Date getRemindtime() {
		return showtime;
	}
}
