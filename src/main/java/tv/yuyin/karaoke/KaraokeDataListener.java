package tv.yuyin.karaoke;

import android.util.Log;

import tv.yuyin.ai.core.DataListener;

/**
 * Receives the microphone audio of a karaoke session and pipes it into the karaoke stream, with
 * the volume put in front of each chunk when the recorder gives one.
 */
final class KaraokeDataListener implements DataListener {
    final KaraokeManager manager;

    KaraokeDataListener(KaraokeManager manager) {
        this.manager = manager;
    }

    @Override
    public final int onRecordData(byte[] data, int len, int volume) {
        if (manager.karaoke != null) {
            if (volume >= 0) {
                byte[] targets = KaraokeManager.prependVolume(manager, data, len, volume);
                manager.karaoke.write(targets, targets.length);
            } else {
                manager.karaoke.write(data, len);
            }
        }
        return 0;
    }

    @Override
    public final void onError(String errorMsg) {
        Log.d(manager.tag, "onError " + errorMsg);
    }

    @Override
    public final void onDataEnd() {
        Log.d(manager.tag, "onDataEnd");
    }
}
