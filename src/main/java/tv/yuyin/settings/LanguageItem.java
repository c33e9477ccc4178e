/*
 * One TTS role: its display name, its voice id, and whether it is selected in its list.
 */
package tv.yuyin.settings;

final class LanguageItem {
   public String name;
   public String id;
   public boolean selected;

   public LanguageItem(String name, String id) {
      super();
      this.selected = false;
      this.name = name;
      this.id = id;
   }
}
