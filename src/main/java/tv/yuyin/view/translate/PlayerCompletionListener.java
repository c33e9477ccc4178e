/*
 * Resets the player after each playback so it returns to the idle state, ready for a new data
 * source.
 */
package tv.yuyin.view.translate;

import android.media.MediaPlayer;
import android.util.Log;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final TranslateWordActivity activity;

    PlayerCompletionListener(TranslateWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.reset();
        Log.d(TranslateWordActivity.TAG, "on play Completion ...");
    }
}
