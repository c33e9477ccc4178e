/* Stand-in for the karaoke app's plugin SDK (com.cmcc.karaoke.plugin, outside code): only the members the plugin in tv.yuyin.karaoke.miguplugin implements or calls. */
package com.cmcc.karaoke.plugin;

import com.cmcc.karaoke.plugin.callback.MicrophoneChangeListener;

public interface IMicrophone {
    void setMicrophoneChangeListener(MicrophoneChangeListener listener);

    void setMicVolume(float volume);

    void setReverbMode(int mode);

    int getMicCount();
}
