/*
 * Sends voice-session events to a registered app by starting its service with a connect action.
 * Each public method builds a fresh intent carrying protocol version 4096 and the controller's
 * current talk token, addressed to targetPackage, adds an operation name and extras, and sends it;
 * the controller sets targetPackage before each call.
 */
package tv.yuyin.view;

import android.content.Intent;
import android.text.TextUtils;

final class VoiceIntentSender {
    String targetPackage;
    final VoiceViewController manager;

    private VoiceIntentSender(VoiceViewController controller) {
        manager = controller;
        targetPackage = "";
    }

    VoiceIntentSender(VoiceViewController controller, byte ignored) {
        this(controller);
    }

    private Intent buildIntent() {
        Intent intent = null;
        // An empty or null target yields no intent, so every send method then does nothing.
        if (!TextUtils.isEmpty(this.targetPackage)) {
            intent = new Intent("tv.yuyin.voiceview.connect");
            intent.putExtra("protocal_version_i", 4096);
            intent.putExtra("talk_token_i", manager.talkToken);
            intent.setPackage(this.targetPackage);
        }
        return intent;
    }

    /**
     * 开始语音识别
     */
    public final void start() {
        Intent intent = this.buildIntent();
        if (intent != null) {
            intent.putExtra("OPERATION_s", "onStart");
            // startService goes to the target package's service that handles the connect action.
            manager.context.startService(intent);
        }
    }

    /**
     * 音量大小
     */
    public final void sendVolume(int volume) {
        Intent intent = this.buildIntent();
        if (intent != null) {
            intent.putExtra("OPERATION_s", "onVoice");
            intent.putExtra("onVoice_vol_i", volume);
            manager.context.startService(intent);
        }
    }

    /**
     * 正在识别
     */
    public final void recognizing() {
        Intent intent = this.buildIntent();
        if (intent != null) {
            intent.putExtra("OPERATION_s", "onRecognizing");
            manager.context.startService(intent);
        }
    }

    /**
     * 结束识别
     */
    public final boolean end(int code, String action) {
        Intent intent = this.buildIntent();
        if (intent != null) {
            intent.putExtra("OPERATION_s", "onEnd");
            // Example: the controller's hide sends code 4099 with a null message.
            intent.putExtra("onEnd_code_i", code);
            intent.putExtra("onEnd_msg_s", action);
            manager.context.startService(intent);
        }
        return false;
    }
}
