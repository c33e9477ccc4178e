/*
 * Starts the activity's shared media player once asynchronous preparation finishes.
 */
package tv.yuyin.view.translate;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final TranslateWordActivity activity;

    PlayerPreparedListener(TranslateWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        activity.mediaPlayer.start();
    }
}
