/*
 * Receives speech playback start and end events for a VoiceViewService and does nothing with
 * either.
 */
package tv.yuyin.view;

import tv.yuyin.ai.synthesis.SpeakListener;

// 服务状态变化
final class ServiceStateListener implements SpeakListener {
   ServiceStateListener(VoiceViewService service) {
      this.service = service;
   }

   // 播放开始
   @Override
   public final void onSpeakBegin() {
   }

   // 播放结束
   @Override
   public final void onSpeakEnd() {
   }

   final VoiceViewService service;
}
