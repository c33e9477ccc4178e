/*
 * Timer task that sends message 4 to the VoiceSetListView handler from the timer thread.
 */
package tv.yuyin.settings;

import java.util.TimerTask;

final class RepeatMessageTask extends TimerTask {
   final VoiceSetListView listView;

   RepeatMessageTask(VoiceSetListView voiceSetListView) {
      super();
      this.listView = voiceSetListView;
   }

   @Override
   public final void run() {
      this.listView.handler.sendMessage(this.listView.handler.obtainMessage(4));
   }
}
