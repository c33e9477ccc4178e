/*
 * Timer task that sends message 3 to the VoiceSetListView handler from the timer's own thread.
 */
package tv.yuyin.settings;

import java.util.TimerTask;

final class DelayedMessageTask extends TimerTask {
   final VoiceSetListView listView;

   DelayedMessageTask(VoiceSetListView voiceSetListView) {
      super();
      this.listView = voiceSetListView;
   }

   @Override
   public final void run() {
      this.listView.handler.sendMessage(this.listView.handler.obtainMessage(3));
   }
}
