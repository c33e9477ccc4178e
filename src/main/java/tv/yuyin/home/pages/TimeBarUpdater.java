/*
 * Holds one set of time texts built on the timer thread and writes them into TimeBar's views when
 * it runs on the main thread through uiHandler.
 */
package tv.yuyin.home.pages;

final class TimeBarUpdater implements Runnable {
    final TimeBar timeBar;
    final String hourText;
    final String weekdayText;
    final String periodText;

    TimeBarUpdater(TimeBar timeBar, String hourText, String weekdayText, String periodText) {
        this.timeBar = timeBar;
        this.hourText = hourText;
        this.weekdayText = weekdayText;
        this.periodText = periodText;
    }

    @Override
    public final void run() {
        // Each view is checked on its own, so a missing view does not stop the others from
        // updating.
        if (this.timeBar.hourText != null) {
            this.timeBar.hourText.setText(this.hourText);
        }
        if (this.timeBar.weekText1 != null) {
            this.timeBar.weekText1.setText("" + this.weekdayText);
        }
        if (this.timeBar.weekText2 != null)
            this.timeBar.weekText2.setText("" + this.periodText);
    }
}
