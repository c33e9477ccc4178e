/*
 * Handles a click on a voice-role row in VoiceSetListView. It turns the row's tag into an index in
 * the current language's role list, marks that role as the only selected one, and makes its id the
 * TTS default voice. It also mirrors the choice into the list view's language fields and saves it
 * through VoiceManager. Once list data is loaded, it schedules a delayed handler message, updates
 * the language check and asks the registered SettingCallback to refresh. It reads and writes
 * static fields of VoiceSetListView, VoiceManager and TtsPlayer, so it shares that state with
 * them.
 */
package tv.yuyin.settings;

import android.view.View;

import java.util.Iterator;
import java.util.Timer;

import tv.yuyin.ai.synthesis.TtsPlayer;
import tv.yuyin.net.Logger;

final class RoleClickListener implements View.OnClickListener {
   final VoiceSetListView listView;

   RoleClickListener(VoiceSetListView voiceSetListView) {
      super();
      this.listView = voiceSetListView;
   }

   @Override
   public final void onClick(View v) {
      Logger.debug(VoiceSetListView.TAG, "VoiceManager.mLanguageType = " + VoiceManager.currentLanguage + " mIndex " + this.listView.languageIndex);

      // Recomputed before any branch runs, so the topPosition offsets read below are current.
      VoiceSetListView.computeTopPositions();

      // Role focus is switched off and, when an animation object exists, message 2 is sent, both
      // before the selection changes.
      this.listView.roleFocusEnabled = false;
      if (this.listView.animation != null) {
         this.listView.handler.sendMessage(this.listView.handler.obtainMessage(2));
      }

      // currentLanguage picks one of seven branches, each with its own role list, offset,
      // selectedIndex field and button. A value outside 1 to 7 skips them all, and the save below
      // then stores the unchanged languageIndex and defaultVoice.
      if (VoiceManager.currentLanguage == 1) {
         // Clearing every flag first leaves exactly one selected role in this list after the
         // assignment below.
         Iterator iterator = VoiceManager.defaultRoles.iterator();

         while (iterator.hasNext()) {
            ((LanguageItem) iterator.next()).selected = false;
         }

         // The tag is added to topPosition1 minus one; for example tag 3 with topPosition1 4 gives
         // position 6. The tag must be an Integer, and the position must lie inside defaultRoles
         // or get throws IndexOutOfBoundsException.
         int position = ((Integer)v.getTag()).intValue() + VoiceSetListView.topPosition1 - 1;
         ((LanguageItem) VoiceManager.defaultRoles.get(position)).selected = true;
         this.listView.refreshRoles();
         VoiceSetListView.selectedIndex1 = position;
         // The chosen role's id goes into the static TtsPlayer.defaultVoice, and that same value
         // is saved below.
         TtsPlayer.defaultVoice = ((LanguageItem) VoiceManager.defaultRoles.get(position)).id;
         this.listView.setButtonSelected(1);
         // Language 1 pairs with mandarinButton. languageType and languageIndex record the
         // language and position that are saved below.
         this.listView.currentLanguageButton = this.listView.mandarinButton;
         this.listView.languageType = 1;
         this.listView.languageIndex = position;
      } else if (VoiceManager.currentLanguage == 2) {
         Iterator iterator = VoiceManager.cantoneseRoles.iterator();

         while (iterator.hasNext()) {
            ((LanguageItem) iterator.next()).selected = false;
         }

         int position = ((Integer)v.getTag()).intValue() + VoiceSetListView.topPosition2 - 1;
         Logger.debug("position", position + " mlist2" + VoiceManager.cantoneseRoles.size());
         ((LanguageItem) VoiceManager.cantoneseRoles.get(position)).selected = true;
         this.listView.refreshRoles();
         VoiceSetListView.selectedIndex2 = position;
         TtsPlayer.defaultVoice = ((LanguageItem) VoiceManager.cantoneseRoles.get(position)).id;
         this.listView.setButtonSelected(2);
         this.listView.currentLanguageButton = this.listView.yueyuButton;
         this.listView.languageType = 2;
         this.listView.languageIndex = position;
      } else if (VoiceManager.currentLanguage == 3) {
         Iterator iterator = VoiceManager.sichuanRoles.iterator();

         while (iterator.hasNext()) {
            ((LanguageItem) iterator.next()).selected = false;
         }

         int position = ((Integer)v.getTag()).intValue() + VoiceSetListView.topPosition3 - 1;
         ((LanguageItem) VoiceManager.sichuanRoles.get(position)).selected = true;
         this.listView.refreshRoles();
         VoiceSetListView.selectedIndex3 = position;
         TtsPlayer.defaultVoice = ((LanguageItem) VoiceManager.sichuanRoles.get(position)).id;
         this.listView.setButtonSelected(3);
         this.listView.currentLanguageButton = this.listView.sichuanButton;
         this.listView.languageType = 3;
         this.listView.languageIndex = position;
      } else if (VoiceManager.currentLanguage == 4) {
         Iterator iterator = VoiceManager.dongbeiRoles.iterator();

         while (iterator.hasNext()) {
            ((LanguageItem) iterator.next()).selected = false;
         }

         int position = ((Integer)v.getTag()).intValue() + VoiceSetListView.topPosition4 - 1;
         ((LanguageItem) VoiceManager.dongbeiRoles.get(position)).selected = true;
         this.listView.refreshRoles();
         VoiceSetListView.selectedIndex4 = position;
         TtsPlayer.defaultVoice = ((LanguageItem) VoiceManager.dongbeiRoles.get(position)).id;
         this.listView.setButtonSelected(4);
         this.listView.currentLanguageButton = this.listView.dongbeiButton;
         this.listView.languageType = 4;
         this.listView.languageIndex = position;
      } else if (VoiceManager.currentLanguage == 5) {
         Iterator iterator = VoiceManager.henanRoles.iterator();

         while (iterator.hasNext()) {
            ((LanguageItem) iterator.next()).selected = false;
         }

         int position = ((Integer)v.getTag()).intValue() + VoiceSetListView.topPosition5 - 1;
         ((LanguageItem) VoiceManager.henanRoles.get(position)).selected = true;
         this.listView.refreshRoles();
         VoiceSetListView.selectedIndex5 = position;
         TtsPlayer.defaultVoice = ((LanguageItem) VoiceManager.henanRoles.get(position)).id;
         this.listView.setButtonSelected(5);
         this.listView.currentLanguageButton = this.listView.henanButton;
         this.listView.languageType = 5;
         this.listView.languageIndex = position;
      } else if (VoiceManager.currentLanguage == 6) {
         Iterator iterator = VoiceManager.hunanRoles.iterator();

         while (iterator.hasNext()) {
            ((LanguageItem) iterator.next()).selected = false;
         }

         int position = ((Integer)v.getTag()).intValue() + VoiceSetListView.topPosition6 - 1;
         ((LanguageItem) VoiceManager.hunanRoles.get(position)).selected = true;
         this.listView.refreshRoles();
         VoiceSetListView.selectedIndex6 = position;
         TtsPlayer.defaultVoice = ((LanguageItem) VoiceManager.hunanRoles.get(position)).id;
         this.listView.setButtonSelected(6);
         this.listView.currentLanguageButton = this.listView.hunanButton;
         this.listView.languageType = 6;
         this.listView.languageIndex = position;
      } else if (VoiceManager.currentLanguage == 7) {
         Iterator iterator = VoiceManager.shanxiRoles.iterator();

         while (iterator.hasNext()) {
            ((LanguageItem) iterator.next()).selected = false;
         }

         int position = ((Integer)v.getTag()).intValue() + VoiceSetListView.topPosition7 - 1;
         ((LanguageItem) VoiceManager.shanxiRoles.get(position)).selected = true;
         this.listView.refreshRoles();
         VoiceSetListView.selectedIndex7 = position;
         TtsPlayer.defaultVoice = ((LanguageItem) VoiceManager.shanxiRoles.get(position)).id;
         this.listView.setButtonSelected(7);
         this.listView.currentLanguageButton = this.listView.shanxiButton;
         this.listView.languageType = 7;
         this.listView.languageIndex = position;
      }

      // Runs even when no branch matched. The saved index is a position within the current
      // language's list, not a global index.
      VoiceManager.savePreferences(this.listView.context, VoiceManager.currentLanguage, this.listView.languageIndex, TtsPlayer.defaultVoice);
      // Until data is loaded, no task is scheduled and the listener is not told to refresh.
      if (VoiceSetListView.dataLoaded) {
         this.listView.scrollTimer = new Timer();
         // Any task still pending from an earlier click is cancelled, so only the newest one sends
         // its message.
         if (this.listView.scrollTask != null) {
            this.listView.scrollTask.cancel();
         }

         this.listView.scrollTask = new DelayedMessageTask(this.listView);
         // After 500 ms the task sends message 3 to the list view's handler.
         this.listView.scrollTimer.schedule(this.listView.scrollTask, 500L);
         this.listView.updateLanguageCheck();
         // The callback fires only when the list view is enabled and a listener has been set.
         if (this.listView.enabled && this.listView.listener != null) {
            this.listView.listener.refresh();
         }
      }
   }
}
