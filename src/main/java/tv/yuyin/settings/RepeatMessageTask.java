package tv.yuyin.settings;

import java.util.TimerTask;

final class RepeatMessageTask extends TimerTask {
   final VoiceSetListView manager;

   RepeatMessageTask(VoiceSetListView voiceSetListView) {
      super();
      this.manager = voiceSetListView;
   }

   @Override
   public final void run() {
      // This runs on the Timer thread, so it only posts message 4 for the view's handler to act
      // on.
      this.manager.handler.sendMessage(this.manager.handler.obtainMessage(4));
   }
}
