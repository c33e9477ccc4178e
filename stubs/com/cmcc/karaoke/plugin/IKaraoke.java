/* Stand-in for the karaoke app's plugin SDK (com.cmcc.karaoke.plugin, outside code): only the members the plugin in tv.yuyin.karaoke.miguplugin implements or calls. */
package com.cmcc.karaoke.plugin;

import com.cmcc.karaoke.plugin.callback.MicrophoneDataListener;

public interface IKaraoke {
    int getMicrophoneSampleRate();

    int getMixSampleRate();

    void pause();

    void prepare();

    void release();

    void resume();

    void setMicrophoneDataListener(MicrophoneDataListener listener);

    void setMixOutputFile(String path);

    void start();

    void stop();
}
