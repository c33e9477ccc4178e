package tv.yuyin.settings;

/**
 * The recognition engine's dialect setting, read back by SettingsStore from the saved voice
 * settings: 1 Mandarin, 2 Cantonese, 3 Sichuan, 4 Dongbei, 5 Henan, 6 Hunan, 7 Shaanxi. The
 * recognizers read the same code as language, engineType, type or mode.
 */
public final class EngineConfig {
    public final int language;
    public final int engineType;
    public final int type;
    public final int mode;

    EngineConfig(int language) {
        this.language = language;
        this.engineType = language;
        this.type = language;
        this.mode = language;
    }
}
