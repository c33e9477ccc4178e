/*
 * Holds one datetime element of a program: the first date, date_orig, time and time_orig tags as
 * strings, each left empty rather than null when its tag is absent. TvBackProgramInfo builds one
 * per datetime tag and reads date and time to form start and end values.
 */
package tv.yuyin.app;

import org.w3c.dom.Element;

public final class DateTimeInfo {
	public String date;
	public String dateOrig;
	public String time;
	public String timeOrig;
	final TvBackProgramInfo program;

	public DateTimeInfo(TvBackProgramInfo program, Element element) {
		this.program = program;
		date = "";
		dateOrig = "";
		time = "";
		timeOrig = "";

		if (element.getElementsByTagName("date").getLength() > 0) {
			date = ((Element) element.getElementsByTagName("date").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("date_orig").getLength() > 0) {
			dateOrig = ((Element) element.getElementsByTagName("date_orig").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("time").getLength() > 0) {
			time = ((Element) element.getElementsByTagName("time").item(0)).getTextContent();
		}
		if (element.getElementsByTagName("time_orig").getLength() > 0) {
			timeOrig = ((Element) element.getElementsByTagName("time_orig").item(0)).getTextContent();
		}
	}
}
