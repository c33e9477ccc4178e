/*
 * Routes panel requests to VoiceSetting: focus goes to the selected tab when one is set, and
 * refresh calls VoiceSetting.close.
 */
package tv.yuyin.settings;

final class SettingCallbackImpl implements SettingCallback {
   final VoiceSetting setting;

   SettingCallbackImpl(VoiceSetting voiceSetting) {
      super();
      this.setting = voiceSetting;
   }

   @Override
   public final void requestFocus() {
      if (this.setting.selectedTab != null) {
         this.setting.selectedTab.requestFocus();
      }
   }

   @Override
   public final void refresh() {
      setting.close();
   }
}
