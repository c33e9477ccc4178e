/*
 * Broadcast receiver that reacts only to the system's input-method-changed action by asking
 * VoiceSetting's IME option panel to refresh its status. It does nothing when that panel has not
 * been created yet.
 */
package tv.yuyin.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yuyin.net.Logger;

final class ImeChangeReceiver extends BroadcastReceiver {
   final VoiceSetting setting;

   ImeChangeReceiver(VoiceSetting voiceSetting) {
      super();
      this.setting = voiceSetting;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("android.intent.action.INPUT_METHOD_CHANGED".equals(action)) {
         Logger.debug("VoiceSetting", "Default IME has changed, modify.");
         if (this.setting.optionPanel != null) {
            this.setting.optionPanel.refreshStatus();
         }
      }
   }
}
