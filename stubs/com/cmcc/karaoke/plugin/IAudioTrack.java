/* Stand-in for the karaoke app's plugin SDK (com.cmcc.karaoke.plugin, outside code): only the members the plugin in tv.yuyin.karaoke.miguplugin implements or calls. */
package com.cmcc.karaoke.plugin;

public interface IAudioTrack {
    void init(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode, int sessionId);

    void flush();

    void pause();

    void play();

    void release();

    int setStereoVolume(float leftGain, float rightGain);

    void stop();

    int write(byte[] audioData, int offsetInBytes, int sizeInBytes);
}
