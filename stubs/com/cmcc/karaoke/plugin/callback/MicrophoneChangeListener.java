/* Stand-in for the karaoke app's plugin SDK (com.cmcc.karaoke.plugin, outside code): only the members the plugin in tv.yuyin.karaoke.miguplugin implements or calls. */
package com.cmcc.karaoke.plugin.callback;

public interface MicrophoneChangeListener {
}
