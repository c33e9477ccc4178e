/*
 * Switches the settings screen's content area when a tab button is clicked. Each panel is built on
 * first use, kept in a VoiceSetting field, and then swapped into contentLayout after the old
 * content is removed. changeFocusBtn is then given that tab's button. The about tab also counts
 * rapid repeated clicks to open a hidden update view.
 */
package tv.yuyin.settings;

import android.view.View;

import tv.yuyin.R;

final class TabClickListener implements View.OnClickListener {
   /**
    * Time of the previous about-tab click; together with clickCount it detects a burst of quick
    * clicks.
    */
   private long lastClickTime;
   private int clickCount;
   final VoiceSetting setting;

   TabClickListener(VoiceSetting voiceSetting) {
      super();
      this.setting = voiceSetting;
      this.lastClickTime = 0L;
      this.clickCount = 0;
   }

   @Override
   public final void onClick(View v) {
      long currentTimeMillis;
      switch (v.getId()) {
         case R.id.set_btn_about:
            currentTimeMillis = System.currentTimeMillis();
            // A click within 5 seconds of the previous one extends the run, while a slower click
            // resets it. The first click also resets it, since lastClickTime starts at 0. Seven
            // quick clicks give counts 0 to 6, and the seventh opens the update view.
            if (currentTimeMillis - this.lastClickTime < 5000L) {
               ++this.clickCount;
            } else {
               this.clickCount = 0;
            }

            if (this.clickCount >= 6) {
               if (this.setting.aboutUpdateView == null) {
                  this.setting.aboutUpdateView = new SetVoiceAboutUpdateView(this.setting.getApplicationContext());
               }

               this.setting.aboutUpdateView.show();
               // After the reset, six more quick clicks are needed to open it again.
               this.clickCount = 0;
            }

            this.lastClickTime = currentTimeMillis;
            if (this.setting.aboutPanel == null) {
               this.setting.aboutPanel = new SetVoiceAboutView(this.setting.getApplicationContext(), this.setting.panelCallback);
            }

            this.setting.contentLayout.removeAllViews();
            // Width and height of -1 mean MATCH_PARENT, so the panel fills the content area.
            this.setting.contentLayout.addView(this.setting.aboutPanel, -1, -1);
            this.setting.changeFocusBtn(this.setting.aboutBtn);
            break;
         case R.id.set_btn_device:
            if (this.setting.statusPanel == null) {
               this.setting.statusPanel = new SetVoiceDeviceView(this.setting);
            }

            this.setting.contentLayout.removeAllViews();
            this.setting.contentLayout.addView(this.setting.statusPanel, -1, -1);
            // Device state is refreshed on every visit to this tab, not only when the panel is
            // created.
            this.setting.statusPanel.updateDeviceState();
            this.setting.changeFocusBtn(this.setting.deviceBtn);
            break;
         case R.id.set_btn_ime:
            if (this.setting.optionPanel == null) {
               this.setting.optionPanel = new SetImeView(this.setting.getApplicationContext(), this.setting.panelCallback);
            }

            // Status is refreshed before the panel is attached, on each visit.
            this.setting.optionPanel.refreshStatus();
            this.setting.contentLayout.removeAllViews();
            this.setting.contentLayout.addView(this.setting.optionPanel, -1, -1);
            this.setting.changeFocusBtn(this.setting.imeBtn);
            break;
         case R.id.set_btn_mobile:
            if (this.setting.defaultPanel == null) {
               this.setting.defaultPanel = new MobileRemoteView(this.setting.getApplicationContext());
            }

            this.setting.contentLayout.removeAllViews();
            this.setting.contentLayout.addView(this.setting.defaultPanel, -1, -1);
            this.setting.changeFocusBtn(this.setting.mobileBtn);
            break;
         case R.id.set_btn_voice:
            // The voice tab keeps no panel here; the work is handed to showVoiceType along with
            // the activity's intent.
            this.setting.showVoiceType(this.setting.getIntent());
            break;
         default:
            break;
      }
   }
}
