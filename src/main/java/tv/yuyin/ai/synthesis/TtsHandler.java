/*
 * Turns TtsPlayer's playback messages into end notifications: messages 2 and 3 both call the
 * current endListener, and any other code, such as 1, is ignored.
 */
package tv.yuyin.ai.synthesis;

import android.os.Handler;
import android.os.Message;

final class TtsHandler extends Handler {
    final TtsPlayer owner;

 TtsHandler(TtsPlayer ttsplayer) {
  owner = ttsplayer;
 }

 @Override
 public final void handleMessage(Message message) {
  switch (message.what) {
  case 3:
   if (owner.endListener != null) {
    owner.endListener.onPlaybackEnd();
   }
   break;
  case 2:
   if (owner.endListener != null) {
    owner.endListener.onPlaybackEnd();
   }
   break;
  default:
   break;
  }
  super.handleMessage(message);
 }

}
