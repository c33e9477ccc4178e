package tv.yuyin.settings;

import java.util.TimerTask;

final class DelayedMessageTask extends TimerTask {
   final VoiceSetListView manager;

   DelayedMessageTask(VoiceSetListView voiceSetListView) {
      super();
      this.manager = voiceSetListView;
   }

   @Override
   public final void run() {
      // Scheduled 500 ms after a role click. It posts message 3 from the Timer thread to the
      // view's handler.
      this.manager.handler.sendMessage(this.manager.handler.obtainMessage(3));
   }
}
