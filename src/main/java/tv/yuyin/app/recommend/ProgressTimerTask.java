/*
 * Timer job that moves the owner's recommendState, used here as an install progress value, from 81
 * up to a cap of 99, reporting it to RecommendShow on every run.
 */
package tv.yuyin.app.recommend;

import java.util.TimerTask;

import tv.yuyin.util.Logger;

final class ProgressTimerTask extends TimerTask {
    final AppRecommender owner;

    ProgressTimerTask(AppRecommender owner) {
        this.owner = owner;
        this.owner.recommendState = 81;
    }

    @Override
    public final void run() {
        RecommendShow.getInstance(this.owner.context).onInstallProgress(this.owner.recommendState);
        Logger.error("AppRecommender", "Showcome progress = " + this.owner.recommendState);
        // Stops at 99, so this task never reports 100; later runs keep reporting 99.
        if (this.owner.recommendState < 99) {
            AppRecommender appRecommender = this.owner;
            appRecommender.recommendState++;
        }
    }
}
