/*
 * Playback-end hook that ActionManager installs on TtsPlayer for each text it speaks. It notifies
 * that text's listener, then, if speaking is still set, starts the next queued text or runs and
 * clears pendingCallback.
 */
package tv.yuyin.ai.synthesis;

import tv.yuyin.util.Logger;

final class QueueSpeakCallback implements PlaybackEndListener {
 final ActionManager manager;
 final SpeakListener callback;
 final boolean replace;

 QueueSpeakCallback(ActionManager actionManager, SpeakListener callback,
   boolean replace) {
  manager = actionManager;
  this.callback = callback;
  this.replace = replace;
 }

 @Override
 public final void onPlaybackEnd() {
  Logger.debug(ActionManager.TAG, "QueueTTS speak end");
  if (callback != null) {
   callback.onSpeakEnd();
  }
  // If cancelAll already cleared speaking, nothing more plays.
  if (manager.speaking) {
   // Prepare put next action
   manager.speaking = false;
   QueuedSpeak next = (QueuedSpeak) manager.pendingQueue.poll();
   if (next != null) {
    // The queued text is spoken with this callback's replace flag, not one stored with it.
    manager.speak(next.text, replace, next.callback);
   } else {
    manager.speaking = false;
    if (manager.pendingCallback != null) {
     manager.pendingCallback.run();
     manager.pendingCallback = null;
    }
   }
  }
 }

}
