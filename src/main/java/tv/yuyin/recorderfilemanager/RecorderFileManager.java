package tv.yuyin.recorderfilemanager;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

public final class RecorderFileManager {

    static public RecorderFileManager instance = null;
    public static RecorderFileManager altInstance = null;

    static Boolean muted = false;
    String tag = "AudioPlayer";
    Handler callbackHandler = new AudioPlayerHandler(this);
    private Thread playbackThread = new PlaybackThread(this);
    PlaybackCallback callback = null;
    Handler playbackHandler = null;

    private RecorderFileManager() {
        playbackThread.start();
    }

    public static RecorderFileManager getInstance() {

        if (instance == null) {
            instance = new RecorderFileManager();
        }

        muted = false;
        return instance;
    }

    public final void playStream(PlaybackCallback callback, InputStream input) {
        this.callback = callback;

        // wait until the playback thread has created its handler
        while (this.playbackHandler == null) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }

        Message msg = this.playbackHandler.obtainMessage(1);
        msg.obj = input;

        this.playbackHandler.sendMessage(msg);
    }

    public final void stopPlayback() {
        while (this.playbackHandler == null) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }
        this.playbackHandler.sendEmptyMessage(2);
    }
}
