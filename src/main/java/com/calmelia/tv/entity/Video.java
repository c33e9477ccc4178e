/*
 * Serializable record of one playable video: play id, source, category and subject identifiers.
 */
package com.calmelia.tv.entity;

import java.io.Serializable;

public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	public long playId;
	public String videoSource;
	public String categoryId;
	public String subjectId;
}
