/*
 * Forwards SynthesizerPlayer events to TtsPlayer's handler. Playback start posts message 1 and the
 * end posts message 2, so end handling runs on the handler's thread. Progress, pause and resume
 * are ignored.
 */
package tv.yuyin.ai.synthesis;

import android.os.Message;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayerListener;

final class TtsPlayerListener implements SynthesizerPlayerListener {
 final TtsPlayer owner;

 TtsPlayerListener(TtsPlayer ttsplayer) {
  owner = ttsplayer;
 }

 @Override
 public final void onPlayResumed() {
 }

 @Override
 public final void onPlayPercent(int i, int j, int k) {
 }

 @Override
 public final void onPlayPaused() {
 }

 @Override
 public final void onPlayBegin() {
  owner.handler.sendEmptyMessage(1);
 }

 @Override
 public final void onEnd(SpeechError speecherror) {
  Message message = owner.handler.obtainMessage(2);
  owner.handler.sendMessage(message);
 }

 @Override
 public final void onBufferPercent(int i, int j, int k, String s) {
 }
}
