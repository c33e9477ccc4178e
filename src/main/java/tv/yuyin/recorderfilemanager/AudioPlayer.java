package tv.yuyin.recorderfilemanager;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

public final class AudioPlayer {

    static public AudioPlayer instance = null;
    public static AudioPlayer altInstance = null;

    static Boolean muted = false;
    String tag = "AudioPlayer";
    Handler callbackHandler = new AudioPlayerHandler(this);
    private Thread playbackThread = new PlaybackThread(this);
    PlaybackCallback callback = null;
    Handler playbackHandler = null;

    private AudioPlayer() {
        playbackThread.start();
    }

    public static AudioPlayer getInstance() {

        if (instance == null) {
            instance = new AudioPlayer();
        }

        muted = false;
        return instance;
    }

    public final void play(PlaybackCallback callback, InputStream input) {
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
