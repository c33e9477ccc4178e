/*
 * Timer task that reads the current time, builds the hour text, the weekday text and the
 * second-line text, and posts them to TimeBar's main-thread handler as a TimeBarUpdater.
 */
package tv.yuyin.home.pages;

import java.util.Calendar;
import java.util.TimerTask;

final class TimeTickTask extends TimerTask {
    final TimeBar timeBar;

    private TimeTickTask(TimeBar timeBar) {
        this.timeBar = timeBar;
    }

    /**
     * The byte parameter is not used; it only selects this package-visible constructor.
     */
    TimeTickTask(TimeBar timeBar, byte b) {
        this(timeBar);
    }

    @Override
    public final void run() {
        if ((this.timeBar.uiHandler != null) && (this.timeBar.hourText != null)) {
            this.timeBar.calendar = Calendar.getInstance();
            // Fields 10 and 12 are Calendar.HOUR and Calendar.MINUTE, so hour runs from 0 to 11
            // and 0 is shown as 12.
            int hour = this.timeBar.calendar.get(10);
            int minu = this.timeBar.calendar.get(12);
            String text = "";
            if (hour == 0) {
                hour = 12;
            }
            // Minutes below 10 get a leading zero: hour 3 and minute 5 give 3:05, and minute 42
            // gives 3:42.
            if (minu < 10)
                text = hour + ":0" + minu;
            else if (minu >= 10) {
                text = hour + ":" + minu;
            }

            if (this.timeBar.weekText2 != null) {
                String text2 = "";
                // Field 9 is Calendar.AM_PM, and field 7, read below, is Calendar.DAY_OF_WEEK.
                int i = this.timeBar.calendar.get(9);
                if (i == 0)
                    text2 = "";
                else {
                    text2 = "";
                }

                // An update is posted only when hourText, weekText2 and weekText1 all exist.
                if (this.timeBar.weekText1 != null) {
                    int day = this.timeBar.calendar.get(7);
                    String text3 = "" + (String) TimeBar.weekdayNames.get(day);

                    this.timeBar.uiHandler.post(new TimeBarUpdater(this.timeBar, text, text3, text2));
                }
            }
        }
    }
}
