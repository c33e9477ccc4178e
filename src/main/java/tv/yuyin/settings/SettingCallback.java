/*
 * Lets a settings panel send focus back to the tabs or request a refresh.
 */
package tv.yuyin.settings;

public interface SettingCallback {
   void requestFocus();

   void refresh();
}
