package tv.yuyin.settings;

import android.content.Context;

/**
 * Read access to the settings the voice settings screen saves.
 */
public final class SettingsStore {

    /**
     * The dialect chosen in the voice tab, as saved by VoiceManager.savePreferences.
     */
    public static EngineConfig getEngineConfig(Context context) {
        return new EngineConfig(VoiceManager.loadPreferences(context).language);
    }
}
