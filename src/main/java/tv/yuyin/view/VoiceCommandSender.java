/*
 * Reports recognition progress to another app by starting a service in it, with one intent per
 * event: start, volume level, recognizing, and end with a code and a message. Every intent comes
 * from buildIntent, so nothing is sent while packageName is empty, which it is until something
 * assigns it.
 */
package tv.yuyin.view;

import android.content.Intent;
import android.text.TextUtils;

// 指令发送器
final class VoiceCommandSender {
   private VoiceCommandSender(VoiceViewClient client) {
      this.service = client;
      this.packageName = "";
   }

   VoiceCommandSender(VoiceViewClient client, byte marker) {
      this(client);
   }

   /**
    * Each intent carries the connect action, protocol version 4096 and the client's current talk
    * token, and is limited to packageName so that only that app receives it.
    */
   private Intent buildIntent() {
      if(TextUtils.isEmpty(this.packageName)) {
         return null;
      } else {
         Intent intent = new Intent("tv.yuyin.voiceview.connect");
         intent.putExtra("protocal_version_i", 4096);
         intent.putExtra("talk_token_i", service.talkToken);
         intent.setPackage(this.packageName);
         return intent;
      }
   }

   public final void start() {
      Intent intent = this.buildIntent();
      if(intent != null) {
         // The receiver tells events apart by the OPERATION_s extra.
         intent.putExtra("OPERATION_s", "onStart");
         this.service.context.startService(intent);
      }
   }

   // 发送音量大小
   public final void sendVoice(int volume) {
      Intent intent = this.buildIntent();
      if(intent != null) {
         intent.putExtra("OPERATION_s", "onVoice");
         intent.putExtra("onVoice_vol_i", volume);
         this.service.context.startService(intent);
      }
   }

   // 发送正在识别指令
   public final void sendRecognizing() {
      Intent intent = this.buildIntent();
      if(intent != null) {
         intent.putExtra("OPERATION_s", "onRecognizing");
         this.service.context.startService(intent);
      }
   }

   // 发送识别结束
   public final boolean sendEnd(int code, String message) {
      Intent intent = this.buildIntent();
      if(intent != null) {
         intent.putExtra("OPERATION_s", "onEnd");
         intent.putExtra("onEnd_code_i", code);
         intent.putExtra("onEnd_msg_s", message);
         this.service.context.startService(intent);
      }

      return false;
   }

   final VoiceViewClient service;
   String packageName;
}
