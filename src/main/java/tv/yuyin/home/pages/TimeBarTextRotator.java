/*
 * Shows the next hint text in recommendText and posts itself to run again after 3 seconds.
 */
package tv.yuyin.home.pages;

final class TimeBarTextRotator implements Runnable {
    final TimeBar timeBar;
    int index = 0;

    TimeBarTextRotator(TimeBar timeBar) {
        this.timeBar = timeBar;
    }

    @Override
    public final void run() {
        if (this.timeBar.recommendText != null && this.timeBar.uiHandler != null) {
            // index only grows and the modulo picks the text: index 7 with 5 texts shows entry 2,
            // and if index wraps negative on overflow it is reset to 0.
            this.timeBar.recommendText.setText(TimeBar.hintTexts[(this.index % TimeBar.hintTexts.length)]);

            this.timeBar.uiHandler.postDelayed(this, 3000L);
            this.index += 1;
            if (this.index < 0) {
                this.index = 0;
            }
        }
    }
}
