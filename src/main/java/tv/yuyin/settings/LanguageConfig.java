/*
 * Saved language number paired with a role index, as returned by VoiceManager.loadPreferences.
 */
package tv.yuyin.settings;

public final class LanguageConfig {
   public int language;
   public int index;

   public LanguageConfig(int language, int index) {
      this.language = -1;
      this.index = -1;
      this.language = language;
      this.index = index;
   }
}
